/*
 * Holds one timeline row: the article's text fields, its id, a profile image URI and an optional
 * bitmap. Callers read the public fields directly; populateFrom in TimeLineEntryWrapper uses only
 * the title and chapeau. The two constructors differ only in the bitmap.
 */
package com.jalverix.android.duonews;

import android.graphics.Bitmap;

import java.net.URI;

public class TimeLineEntry {

	public String titreArticle = "";
	public String chapeauArticle = "";
	public String resumeArticle = "";
	public String typeChapeauArticle = "";
	public String contenuArticle = "";
	public String dateArticle = "";
	public String auteurArticle = "";
	public String auteurDescArticle = "";
	/**
	 * TimeLineAdapter treats an id of 0 as the ad row and gives it the R.layout.row layout.
	 */
	public int idArticle = 0;
	public URI profileImageUrl = null;
	public Bitmap image = null;

	/**
	 * Leaves image null; the second constructor sets a bitmap.
	 */
	public TimeLineEntry(String titreArticle, String chapeauArticle,
			String resumeArticle, String typeChapeauArticle,
			String contenuArticle, String dateArticle, String auteurArticle, String auteurDescArticle ,int idArticle,
			URI profileImageUrl) {

		this.titreArticle = titreArticle;
		this.chapeauArticle = chapeauArticle;
		this.resumeArticle = resumeArticle;
		this.typeChapeauArticle = typeChapeauArticle;
		this.dateArticle = dateArticle;
		this.auteurArticle = auteurArticle;
		this.auteurDescArticle = auteurDescArticle;
		this.profileImageUrl = profileImageUrl;
		this.contenuArticle = contenuArticle;
		this.idArticle = idArticle;
		this.image = null;
	}
	
	public TimeLineEntry(String titreArticle, String chapeauArticle,
			String resumeArticle, String typeChapeauArticle,
			String contenuArticle, String dateArticle, String auteurArticle, String auteurDescArticle,int idArticle,
			URI profileImageUrl, Bitmap image) {

		this.titreArticle = titreArticle;
		this.chapeauArticle = chapeauArticle;
		this.resumeArticle = resumeArticle;
		this.typeChapeauArticle = typeChapeauArticle;
		this.dateArticle = dateArticle;
		this.auteurArticle = auteurArticle;
		this.auteurDescArticle = auteurDescArticle;
		this.profileImageUrl = profileImageUrl;
		this.contenuArticle = contenuArticle;
		this.idArticle = idArticle;
		this.image = image;
	}
}
