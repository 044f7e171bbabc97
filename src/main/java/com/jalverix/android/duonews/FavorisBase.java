/*
 * Opens favoris.db at schema version 1 and creates its two tables the first time the database is
 * opened. IMAGES_ART ties each picture's file name to its URL and to the id of its article.
 */
package com.jalverix.android.duonews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved articles (ARTICLE) and their pictures (IMAGES_ART).
 */
public class FavorisBase extends SQLiteOpenHelper {

	public FavorisBase(Context context) {
		super(context, "favoris.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ARTICLE has no primary key or unique column, so the schema itself accepts two rows with
		// the same id_article.
		db.execSQL("CREATE TABLE ARTICLE(id_article INTEGER, url_article TEXT, short_url_article TEXT, titre_article TEXT, "
				+ "chapeau_article TEXT, resume_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, "
				+ "date_article TEXT, auteur_article TEXT, auteur_desc_article TEXT, urlImage_article TEXT, image_article BLOB);");
		// nom_image is the primary key, so a second row with the same file name is refused.
		db.execSQL("CREATE TABLE IMAGES_ART(nom_image TEXT PRIMARY KEY, url_image TEXT, id_article INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only one.
	}
}
