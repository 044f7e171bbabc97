/*
 * Turns a comments XML document into a list of Commentaire objects, numbered 1, 2, 3 in document
 * order. AUTEUR, DATE and CONTENU each start their own capture, and the end of CONTENU stores
 * content, author and date together. The end of COMMENTAIRE then appends the comment.
 * startDocument resets nothing, so reusing the handler appends to the list and keeps counting.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxCommentairesHandler extends DefaultHandler {

	private static String TAG_COMMENTAIRE = "COMMENTAIRE";
	private static String TAG_AUTEUR = "AUTEUR";
	private static String TAG_DATE = "DATE";
	private static String TAG_CONTENU = "CONTENU";

	Commentaire commentaire;

	private ArrayList<Commentaire> listeCom = new ArrayList<Commentaire>();
	private String typeBalise = "indefinie";
	private StringBuffer sbDate = null;
	private StringBuffer sbAuteur = null;
	private String concatContenu = "";
	/**
	 * The first COMMENTAIRE takes 1 and each later one the next number.
	 */
	int nbCom = 1;

	public ArrayList<Commentaire> getListeCom() {
		return this.listeCom;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	public void startElement(String nameSpaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMENTAIRE)) {
			commentaire = new Commentaire();
			commentaire.setNum(nbCom++);
		} else if (localName.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_DATE)) {
			sbDate = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CONTENU)) {
			typeBalise = localName;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {

		if (typeBalise.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_DATE)) {
			sbDate.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_CONTENU)) {
			concatContenu += new String(ch, start, length);
		}

	}

	public void endElement(String namespaceURI, String localName, String qName) {
		typeBalise = "indefinie";
		// Author and date are copied here, so inside each comment AUTEUR and DATE must come before
		// CONTENU.
		if (localName.equalsIgnoreCase(TAG_CONTENU)) {

			// Example: "50%" is stored as "50&#37;".
			concatContenu = concatContenu.replace("%", "&#37;");

			// Replace mis-decoded accented characters with HTML entities
			concatContenu = concatContenu.replace("\u221a\u2020", "&agrave;");
			// Every replacement writes only ASCII entity text, so no output can be matched again
			// by a later call, including the percent rule above.
			concatContenu = concatContenu.replace("\u221a\u00ae", "&egrave;");
			concatContenu = concatContenu.replace("\u221a\u00a9", "&eacute;");
			concatContenu = concatContenu.replace("\u221a\u2122", "&ecirc;");
			concatContenu = concatContenu.replace("\u221a\u00a5", "&ocirc;");
			concatContenu = concatContenu.replace("\u221a\u00a2", "&acirc;");
			concatContenu = concatContenu.replace("\u221a\u00c6", "&icirc;");
			concatContenu = concatContenu.replace("\u221a\u00df", "&ccedil;");
			concatContenu = concatContenu.replace("\u221a\u03c0", "&ugrave;");

			commentaire.setContenu(concatContenu);
			// Reset so the next comment's text starts empty.
			concatContenu = "";
			commentaire.setAuteur(sbAuteur.toString());
			commentaire.setDate(sbDate.toString());

		} else if (localName.equalsIgnoreCase(TAG_COMMENTAIRE)) {
			// A comment without CONTENU is still added, without content, author or date.
			listeCom.add(commentaire);
		}
	}
}
