/*
 * Holds one comment's number, author, date and text. The strings start empty and the number starts
 * at 0 until it is set.
 */
package com.jalverix.android.duonews;

/**
 * One comment of an article, numbered from 1 by SaxCommentairesHandler.
 */
public class Commentaire {

	private int num = 0;
	private String auteur = "";
	private String date = "";
	private String contenu = "";

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}
}
