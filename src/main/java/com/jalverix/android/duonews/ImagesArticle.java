/*
 * Pairs a picture's local file name with its download URL. Both start as empty strings, not null.
 */
package com.jalverix.android.duonews;

/**
 * One picture of an article: its file name in the app's files and its URL.
 */
public class ImagesArticle {

	private String nomImage = "";
	private String urlImage = "";

	public String getNomImage() {
		return nomImage;
	}

	public void setNomImage(String nomImage) {
		this.nomImage = nomImage;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
