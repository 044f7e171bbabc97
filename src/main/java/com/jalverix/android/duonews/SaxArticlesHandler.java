/*
 * Builds an Articles collection from an article feed as a SAX parser streams it, to be read with
 * getArticles once parsing ends. startElement opens a fresh buffer for each field tag and records
 * that tag in typeBalise. characters appends text to the buffer that typeBalise selects.
 * endElement clears typeBalise, collects each IMAGE inside IMAGES into the current image list and,
 * when ARTICLE ends, rewrites the content, copies every buffer into the Article and appends it.
 * ARTICLE must open before its child tags, because mArticle is created there and used by ALAUNE
 * and at article end.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


public class SaxArticlesHandler extends DefaultHandler {

	private static String TAG_ARTICLE = "ARTICLE";
	private static String TAG_CHAPEAU = "ALAUNE";
	private static String TAG_RESUME = "RESUME";
	private static String TAG_TITRE = "TITRE";
	private static String TAG_MINIATURE = "MINIATURE";
	private static String TAG_URL = "IMAGEURL";
	private static String TAG_NOM = "IMAGENOM";
	private static String TAG_CONTENU = "CONTENU";
	private static String TAG_IMAGES = "IMAGES";
	private static String TAG_IMAGE = "IMAGE";
	private static String TAG_DATE = "DATE";
	private static String TAG_AUTEUR = "AUTEURNOM";
	private static String TAG_AUTEUR_DESC = "AUTEURDESC";
	private static String TAG_SHORT_URL = "SHORTURL";

	/**
	 * Local name of the field tag whose text is being collected; every end tag resets it to
	 * "indefinie", so text that follows a closed child tag is not captured.
	 */
	private String typeBalise = "indefinie";
	private String nomImage = "";
	private String urlImages = "";

	/**
	 * Images of the current article; it is replaced, not cleared, at article end, so the next
	 * article never adds to the list already passed to setListeImg.
	 */
	private ArrayList<ImagesArticle> liste = new ArrayList<ImagesArticle>();
	/**
	 * Image being filled; a new instance follows each IMAGE end so the list never holds the same
	 * object twice.
	 */
	private ImagesArticle ia = new ImagesArticle();
	private Articles mArticles = new Articles();
	private Article mArticle = null;

	private boolean baliseMiniature = false;
	/**
	 * True from IMAGES start to IMAGES end; image names and URLs are only captured while it is
	 * set.
	 */
	private boolean baliseImages = false;
	/**
	 * Created once per ARTICLE, so the text of several CONTENU elements in one article is joined.
	 */
	private StringBuffer sb = null;
	private StringBuffer sbTitre = null;
	private StringBuffer sbChapeau = null;
	private StringBuffer sbResume = null;
	private StringBuffer sbDate = null;
	private StringBuffer sbAuteur = null;
	private StringBuffer sbAuteurDesc = null;
	private StringBuffer sbShortUrl = null;

	private String concatContenu = "";
	private String urlMiniature = "";

	public Articles getArticles() {
		return mArticles;
	}

	/**
	 * A new collection per parse, so reusing the handler never mixes articles from two documents.
	 */
	public void startDocument() throws SAXException {
		mArticles = new Articles();
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String nameSpaceURI, String localName,
			String qName, Attributes atts) throws SAXException {


		// Matching uses localName, which the SAX parser fills only when it is namespace-aware;
		// comparisons ignore case.
		if (localName.equalsIgnoreCase(TAG_ARTICLE)) {
			sb = new StringBuffer();
			// The author tags are optional, so an article without them must not keep the last ones.
			sbAuteur = null;
			sbAuteurDesc = null;
			mArticle = new Article();
			// Integer.parseInt throws NumberFormatException when the id attribute is missing or
			// not numeric, which stops the parse.
			mArticle.setId(Integer.parseInt(atts.getValue("id")));
			mArticle.setUrlArticle(atts.getValue("url"));
		} else if (localName.equalsIgnoreCase(TAG_TITRE)) {
			sbTitre = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CHAPEAU)) {
			sbChapeau = new StringBuffer();
			mArticle.setTypeChapeau("chapeau");
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_RESUME)) {
			sbResume = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CONTENU)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_IMAGES)) {
			typeBalise = localName;
			baliseImages = true;
		} else if (localName.equalsIgnoreCase(TAG_NOM)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_URL)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_MINIATURE)) {
			typeBalise = localName;
			baliseMiniature = true;
		} else if (localName.equalsIgnoreCase(TAG_DATE)) {
			sbDate = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_AUTEUR_DESC)) {
			sbAuteurDesc = new StringBuffer();
			typeBalise = localName;
		}

	}

	/**
	 * A parser may deliver one element's text in several calls, so each branch appends instead of
	 * assigning.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {


		if (typeBalise.equalsIgnoreCase(TAG_TITRE)) {
			sbTitre.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_CHAPEAU)) {
			sbChapeau.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_CONTENU)) {
			sb.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_RESUME)) {
			sbResume.append(new String(ch, start, length));
		}

		else if (baliseImages) {
			if (typeBalise.equalsIgnoreCase(TAG_NOM)) {
				nomImage += new String(ch, start, length);
			} else if (typeBalise.equalsIgnoreCase(TAG_URL)) {
				urlImages += new String(ch, start, length);
			}
		}

		else if (typeBalise.equalsIgnoreCase(TAG_DATE)) {
			sbDate.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_AUTEUR_DESC)) {
			sbAuteurDesc.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_SHORT_URL)) {
			sbShortUrl.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_MINIATURE)) {
			urlMiniature += new String(ch, start, length);
		}

	}

	public void endElement(String namespaceURI, String localName, String qName) {


		typeBalise = "indefinie";

		if (baliseImages) {
			if (localName.equalsIgnoreCase(TAG_IMAGE)) {
				ia.setNomImage(nomImage);
				ia.setUrlImage(urlImages);
				liste.add(ia);


				nomImage = "";
				urlImages = "";

				ia = new ImagesArticle();
			}
		}

		if (localName.equalsIgnoreCase(TAG_IMAGES)) {
			baliseImages = false;

			// An IMAGES element with no IMAGE children leaves the article's image list untouched.
			if (liste.size() > 0) {
				mArticle.setListeImg(liste);
			}

		} else if (localName.equalsIgnoreCase(TAG_ARTICLE)) {

			concatContenu = sb.toString();

			// Turn video markers into links showing the provider's icon
			concatContenu = concatContenu.replace("[dailymotion]http://",
					"<br /><a href=\"http://");
			concatContenu = concatContenu
					.replace("[/dailymotion]",
							"\"><img src=\"dailymotion_large.png\" /></a><br />");
			concatContenu = concatContenu.replace("[vimeo]http://",
					"<br /><a href=\"http://");
			concatContenu = concatContenu.replace("[/vimeo]",
					"\"><img src=\"vimeo_large.png\" /></a><br />");
			concatContenu = concatContenu.replace("[youtube]http://",
					"<br /><a href=\"http://");
			concatContenu = concatContenu.replace("[/youtube]",
					"\"><img src=\"youtube_large.png\" /></a><br />");

			// Point image sources at the image names instead of their URLs
			if (liste.size() > 0) {
				for (int i = 0; i < liste.size(); i++) {
					concatContenu = concatContenu.replace("src=\""
							+ liste.get(i).getUrlImage(), "src=\""
							+ liste.get(i).getNomImage());
				}
			}

			// The title, ALAUNE, RESUME and DATE buffers are not reset per article, so every
			// article needs these four tags to get its own text.
			mArticle.setTitre(sbTitre.toString());
			// The author fields are optional; an article without them stores empty strings.
			if (sbAuteur == null) {
				mArticle.setAuteur("");
			} else {
				mArticle.setAuteur(sbAuteur.toString());
			}

			if (sbAuteurDesc == null) {
				mArticle.setAuteurDescription("");
			} else {
				mArticle.setAuteurDescription(sbAuteurDesc.toString());
			}

			mArticle.setChapeau(sbChapeau.toString());
			mArticle.setResume(sbResume.toString());
			mArticle.setDate(sbDate.toString());
			mArticle.setContenu(concatContenu);
			// The thumbnail stays null when the article has no MINIATURE.
			if (urlMiniature.length() > 0) {
				mArticle.setUrlImage(urlMiniature);
			}
			// Cleared here so the next article does not inherit this thumbnail.
			urlMiniature = "";
			mArticles.addArticle(mArticle);
			mArticle = null;
			concatContenu = "";
			liste = new ArrayList<ImagesArticle>();
		}
	}

}
