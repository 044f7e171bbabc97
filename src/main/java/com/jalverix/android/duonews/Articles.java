/*
 * Keeps a growable list of Article in the order they are added.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

/**
 * The articles of one feed, in the feed's order.
 */
public class Articles {

	private ArrayList<Article> articles = new ArrayList<Article>();

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public Article getArticle(int i) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1.
		return articles.get(i);
	}

	public void addArticle(Article article) {
		articles.add(article);
	}
}
