/*
 * Holds one article's fields with plain getters and setters, plus the list of its pictures. Text
 * fields start empty, the two article URLs and the thumbnail start null, and the id starts at 0
 * until setId is called.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

/**
 * One article of a feed, as SaxArticlesHandler reads it and the tables keep it.
 */
public class Article {

	private int id = 0;
	/**
	 * Starts null, not empty, so code that reads it before it is set must allow for null;
	 * shortUrlArticle starts null the same way.
	 */
	private String urlArticle = null;
	private String shortUrlArticle = null;
	private String titre = "";
	private String chapeau = "";
	private String resume = "";
	private String typeChapeau = "";
	private String contenu = "";
	private String date = "";
	private String auteur = "";
	private String auteurDescription = "";
	/** Thumbnail URL (MINIATURE), null when the feed gives none. */
	private String urlImage = null;
	/**
	 * Starts as an empty list, so an article with no pictures still has a list. getListeImg
	 * returns this list itself, so adding to what it returns changes the article.
	 */
	private ArrayList<ImagesArticle> listeImg = new ArrayList<ImagesArticle>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrlArticle() {
		return urlArticle;
	}

	public void setUrlArticle(String urlArticle) {
		this.urlArticle = urlArticle;
	}

	public String getShortUrlArticle() {
		return shortUrlArticle;
	}

	public void setShortUrlArticle(String shortUrlArticle) {
		this.shortUrlArticle = shortUrlArticle;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getChapeau() {
		return chapeau;
	}

	public void setChapeau(String chapeau) {
		this.chapeau = chapeau;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getTypeChapeau() {
		return typeChapeau;
	}

	public void setTypeChapeau(String typeChapeau) {
		this.typeChapeau = typeChapeau;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}

	public String getAuteurDescription() {
		return auteurDescription;
	}

	public void setAuteurDescription(String auteurDescription) {
		this.auteurDescription = auteurDescription;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public ArrayList<ImagesArticle> getListeImg() {
		return listeImg;
	}

	public void setListeImg(ArrayList<ImagesArticle> listeImg) {
		// Keeps the caller's list, not a copy: later changes made through either reference show in
		// both.
		this.listeImg = listeImg;
	}
}
