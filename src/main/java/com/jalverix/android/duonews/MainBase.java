/*
 * Opens main.db at schema version 1 and creates ARTICLE and ARTICLE_POP the first time it is
 * opened. Both tables use the one COLONNES list, so a change to it changes both.
 */
package com.jalverix.android.duonews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The articles of the feeds. Utils.createTables adds ARTICLEn, IMAGEn and IMAGES_ARTn for each
 * feed n; ARTICLE and ARTICLE_POP, with the columns of ARTICLEn, are the ones that
 * Utils.isUneOrPop reads.
 */
public class MainBase extends SQLiteOpenHelper {

	/**
	 * id is SQLite's own row key and grows with each insert; it is separate from id_article, the
	 * feed's article number. The string already ends with ");", so it must be the last piece of a
	 * CREATE TABLE statement.
	 */
	private static final String COLONNES = "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_article INTEGER, titre_article TEXT, chapeau_article TEXT, "
			+ "resume_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, "
			+ "date_article TEXT, auteur_article TEXT, auteur_desc_article TEXT, "
			+ "url_article TEXT, short_url_article TEXT, urlImage_article TEXT, image_article BLOB);";

	public MainBase(Context context) {
		super(context, "main.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ARTICLE" + COLONNES);
		db.execSQL("CREATE TABLE ARTICLE_POP" + COLONNES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only one.
	}
}
