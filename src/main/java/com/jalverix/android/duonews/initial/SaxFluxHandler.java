package com.jalverix.android.duonews.initial;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a Flux from FLUX elements, collecting SHORTNAME, NAME, IMAGE, ADRESSE text and each FLUX
 * "type" attribute into separate lists.
 */
public class SaxFluxHandler extends DefaultHandler {
	
		private Flux flux;
		private ArrayList<String> adresses = new ArrayList<String>();
		private ArrayList<String> shortNames = new ArrayList<String>();
		private ArrayList<String> longNames = new ArrayList<String>();
		private ArrayList<String> images = new ArrayList<String>();
		private ArrayList<Integer> listeType = new ArrayList<Integer>();
		private int type = 0;

		private static String TAG_FLUX = "FLUX";		
		private static String TAG_SHORTNAME = "SHORTNAME";
		private static String TAG_NAME = "NAME";
		private static String TAG_ADRESSE = "ADRESSE";
		private static String TAG_IMAGE = "IMAGE";
	
		private StringBuffer sb;
		private String typeBalise = "indefinie";
		
		public Flux getFlux() {
			return flux;
		}
		
		@Override
		public void startDocument() throws SAXException {
			flux = new Flux();
		}

		@Override
		public void endDocument() throws SAXException {

			typeBalise = "indefinie";
			
			// The last address has no next ADRESSE to hand it on.
			if ((sb != null) && (sb.length() >0))
				adresses.add(sb.toString());
			
			// The lists are handed over only when at least one NAME was read; otherwise getFlux()
			// returns the Flux from startDocument without them.
			if (longNames.size()>0)
			{
				flux.setAdresses(adresses);
				flux.setLongNames(longNames);
				flux.setShortNames(shortNames);
				flux.setImages(images);
				flux.setType(listeType);
			}
			
			type = 0 ;
		}
		
		@Override
		public void startElement(String nameSpaceURI, String localName, String qName, Attributes atts)throws SAXException {
		if (localName.equalsIgnoreCase(TAG_FLUX))
		{
			// Every FLUX element needs an integer "type" attribute, or parseInt throws and parsing
			// stops.
			type = Integer.parseInt(atts.getValue("type"));
			listeType.add(Integer.parseInt(atts.getValue("type")));
			
		}

		else if (localName.equalsIgnoreCase(TAG_SHORTNAME))
		{
			typeBalise = localName;			
			shortNames.add("");
		}
		

		else if (localName.equalsIgnoreCase(TAG_NAME))
		{
			typeBalise = localName;
			longNames.add("");
						
		} 
		
		else if (localName.equalsIgnoreCase(TAG_ADRESSE))
		{
			typeBalise = localName;
	
			// ADRESSE text builds up in sb, and the previous address is added when the next
			// ADRESSE opens, the last one at the end of the document; an empty buffer adds nothing.
			if ((sb != null) && (sb.length() >0))
				{
				adresses.add(sb.toString());
				}
			sb = new StringBuffer();
			
		}
		
		else if (localName.equalsIgnoreCase(TAG_IMAGE))
		{
			typeBalise = localName;
			// An empty IMAGE gets no characters() call, so its null is added here.
			images.add(null);
			
		}
		}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		 // One element's text may come in several calls, so each call adds to the entry that
		 // startElement opened.
		 if (typeBalise.equalsIgnoreCase(TAG_SHORTNAME))
		{			
			shortNames.add(shortNames.remove(shortNames.size() - 1) + new String(ch, start, length));			
		}
		 else if (typeBalise.equalsIgnoreCase(TAG_NAME))
		 {
			 longNames.add(longNames.remove(longNames.size() - 1) + new String(ch, start, length));			
		 }
		 else  if (typeBalise.equalsIgnoreCase(TAG_IMAGE))
		 {
			 if ((new String (ch, start,length)!=null)&&(new String (ch,start,length).length() >0))
			 {
			 String debut = images.remove(images.size() - 1);
			 images.add(debut == null ? new String(ch, start, length) : debut + new String(ch, start, length));
			 }
		
		 }			 
		 else if (typeBalise.equalsIgnoreCase(TAG_ADRESSE))
		 {
			 
			 if (new String(ch, start, length)=="")
			 {
				 adresses.add(null);
			 }
			 else
			 {
				 sb.append(new String(ch, start, length));
			 }			 
		 }	
	}
	
	/**
	 * Clearing the current tag makes characters() ignore text between elements, such as whitespace
	 * after a closing tag.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Reset the tag name 
		
		typeBalise = "indefinie";
	}
	
}
