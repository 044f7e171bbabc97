/*
 * Gathers the static helpers the screens share: a network check, SAX parsing of downloaded XML
 * into article or comment results, image download and decoding, date reformatting, deletion of
 * saved image files, SharedPreferences access, and every SQLite read and write. Articles live in
 * MainBase under numbered tables such as ARTICLE3, IMAGE3 and IMAGES_ART3, which createTables
 * makes and registerInDatabase refills, and in FavorisBase under the unsuffixed ARTICLE and
 * IMAGES_ART tables. Methods taking activiteMere read FavorisBase when it is 11 and the numbered
 * MainBase tables otherwise. Each database method opens its own helper and closes its cursors and
 * database before returning, so no state carries over between calls.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.solvito.android.ptr.PTRNotificationService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Made only of static methods and no fields, so every call goes through the class name.
 */
public abstract class Utils {

	/**
	 * Returns true as soon as the system reports an active network; only the presence of the
	 * NetworkInfo is tested, not its connection state.
	 */
	public static boolean checkNetwork(Activity context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null)
			return false;
		else
			return true;
	}

	/**
	 * Picks the SAX content handler from the calling activity's local class name: the two list
	 * activities get the articles handler and the comment activity gets the comments handler. Any
	 * other activity leaves result null without parsing. Every failure, from parser setup to
	 * malformed XML, is caught and printed, so callers get null instead of an exception and must
	 * cast the Object to what the chosen handler returns.
	 */
	public static Object parse(InputSource in, Activity context) {
		Object result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers match tags on localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// On cree l'instance du gestionnaire pour la liste des articles
			if (context.getLocalClassName().equalsIgnoreCase(
					"com.jalverix.android.duonews.ListTabActivity")
					|| context.getLocalClassName().equalsIgnoreCase(
							"com.jalverix.android.duonews.ListTabCategoryActivity")) {
				SaxArticlesHandler myHandler = new SaxArticlesHandler();
				xr.setContentHandler(myHandler);
				xr.parse(in);
				// The handler fills its list while xr.parse runs, so its result is read only after
				// parsing has returned.
				result = myHandler.getArticles();
			} else if (context.getLocalClassName().equalsIgnoreCase(
					"com.jalverix.android.duonews.CommentaireActivity")) {
				// On cree l'instance du gestionnaire si commentaire
				SaxCommentairesHandler myHandler = new SaxCommentairesHandler();
				xr.setContentHandler(myHandler);
				xr.parse(in);
				result = myHandler.getListeCom();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same parsing as the article branch above, for the notification service, which has no
	 * activity name to dispatch on, so it always uses the articles handler; errors again yield
	 * null.
	 */
	public static Object parse(InputSource in, PTRNotificationService context) {
		Object result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers match tags on localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
				
			XMLReader xr = sp.getXMLReader();
			SaxArticlesHandler myHandler = new SaxArticlesHandler();
			xr.setContentHandler(myHandler);
			xr.parse(in);
			result = myHandler.getArticles();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	// Cette fonction supprime les images d'un article dans le répertoire
	// Files
	public static void deleteImagesArticle(String path, String activite, int id) {
		// Only direct children of path are examined. With activite null, every file whose name
		// carries the id between underscores is removed; otherwise the name must also contain
		// activite somewhere. Results of delete are ignored, so a file that can't be removed is
		// skipped silently.
		File rep = new File(path);
		if (rep.exists() && rep.isDirectory()) {
			File[] files = rep.listFiles();
			String nameOfFile;
	
			for (int i = 0; i < files.length; i++) {
	
				// Wrapping the name in underscores lets an id at the very start or end of the name
				// match too: "12_a.png" becomes "_12_a.png_" and so contains "_12_".
				nameOfFile = "_" + files[i].getName() + "_";
				// The id is matched whole, between "_" separators: id 12 doesn't match "112_a.png".
				// The activity is matched by substring.
				if (activite == null) {
					if (nameOfFile.contains("_" + id + "_")) {
						files[i].delete();
					}	
				} else {
					if (nameOfFile.contains(activite)
							&& nameOfFile.contains("_" + id + "_")) {
						files[i].delete();
					}
				}
			}
		}
	}
	/**
	 * Expects a date and a time separated by whitespace, the date as yyyy-MM-dd and the time
	 * starting with hours and minutes split by a colon; further tokens and any seconds are
	 * dropped. Returns two strings: the date with the full English month name, so month 03 prints
	 * as March before the zero-padded day and the year, and the time as "14h30" for an input time
	 * of 14:30:59. A malformed date throws ParseException; a missing time or minute part throws
	 * NoSuchElementException from the tokenizer.
	 */
	public static ArrayList<String> stringToDate(String date, String format)
			throws ParseException {
		ArrayList<String> dateComplete = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(date);
		String sdate = st.nextToken();
		String time = st.nextToken();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateF = sdf.parse(sdate);
		// Four or more M letters make SimpleDateFormat print the full month name, and the English
		// symbols keep that name independent of the device locale.
		DateFormat reformat = new SimpleDateFormat("MMMMMMMMMMMM dd, yyyy",
				new DateFormatSymbols(new Locale("en")));
		dateComplete.add(reformat.format(dateF));

		StringTokenizer st1 = new StringTokenizer(time, ":");
		String heure = st1.nextToken();
		String minute = st1.nextToken();
		dateComplete.add(heure + "h" + minute);

		return dateComplete;
	}

	// Fonction qui telecharge une image
	public static Bitmap downloadImage(String adresse) throws IOException {
		
		// Downloads a resource fully into memory and decodes it as a bitmap; BitmapFactory returns
		// null when the bytes are not a decodable image.
		URL url = new URL(adresse);
		URLConnection connection = url.openConnection();
		String contentType = connection.getContentType();
		System.out.println("putain de marde... --> " + contentType);
		int contentLength = connection.getContentLength();
		// The buffer is sized from the declared length, so a missing length (-1), a missing type
		// or any text/ type is refused before anything is read.
		if (contentType == null || contentType.startsWith("text/") || contentLength == -1) {
			throw new IOException("This is not a binary file.");
		}
		
		InputStream raw = connection.getInputStream();
		InputStream in = new BufferedInputStream(raw);

		byte[] data = new byte[contentLength];

		int bytesRead = 0;
		int offset = 0;
		try {
			// read may return fewer bytes than asked, so the loop keeps filling from offset until
			// the declared length is reached or the stream ends; chunks of 4096 and 904 bytes fill
			// a 5000-byte image in two passes.
			while (offset < contentLength) {
				bytesRead = in.read(data, offset, data.length - offset);
				if (bytesRead == -1)
					break;
				offset += bytesRead;
			}
		} finally {
			// Closing in finally releases the stream even when a read throws.
			in.close();
		}

		// A stream that ends early leaves offset short, and the partial image is rejected instead
		// of being decoded.
		if (offset != contentLength)
			throw new IOException("Only read " + offset + " bytes; Expected "
					+ contentLength + " bytes");

		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, contentLength);
		return bm;
	}

	/**
	 * Stores every pair as a string preference; a later pair with the same name overwrites an
	 * earlier one, and all are committed together.
	 */
	public static void registerPreferences(Activity act,
			List<NameValuePair> parametres) {

		// Shares the "PreferencesJalveRix" file with loadPreferences, and commit writes
		// synchronously.
		SharedPreferences preferences = act.getSharedPreferences(
				"PreferencesJalveRix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		for (NameValuePair nvp : parametres) {
			editor.putString(nvp.getName(), nvp.getValue());
		}

		editor.commit();
	}

	/**
	 * Reads the named string preferences back in the order of name; names that are absent or
	 * stored as an empty string are left out, so the result can be shorter than name and holds no
	 * empty values.
	 */
	public static List<NameValuePair> loadPreferences(Activity act,
			List<String> name) {
		SharedPreferences preferences = act.getSharedPreferences(
				"PreferencesJalveRix", Context.MODE_PRIVATE);
		String param;
		List<NameValuePair> parametres = new ArrayList<NameValuePair>();

		for (String preferenceName : name) {
			param = preferences.getString(preferenceName, null);
			if (param != null && param.length() > 0)
				parametres.add(new BasicNameValuePair(preferenceName, param));
		}
		return parametres;
	}

	/**
	 * Builds timeline entries from every row of the favorites ARTICLE table. A stored image blob
	 * is decoded into the entry's bitmap, otherwise the entry gets null; the address passed is
	 * null in each case, since adresse is never assigned. An empty table gives an empty list
	 * because the loop runs getCount times.
	 */
	public static ArrayList<TimeLineEntry> loadDatabaseFavoris(Activity context) {

		SQLiteOpenHelper dbHelper = new FavorisBase(context);
		byte[] blob;
		ArrayList<TimeLineEntry> model;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"SELECT id_article, titre_article, chapeau_article, resume_article, type_chapeau_article, contenu_article, date_article, auteur_article, auteur_desc_article, image_article "
								+ " FROM ARTICLE", null);
		// Places the cursor on row 0; each pass reads the current row and moveToNext then advances
		// it.
		c.moveToFirst();
		model = new ArrayList<TimeLineEntry>();
		URI adresse = null;

		for (int i = 0; i < c.getCount(); i++) {

			blob = c.getBlob(c.getColumnIndex("image_article"));
			if (blob == null) {
				model.add(new TimeLineEntry(c.getString(c
						.getColumnIndex("titre_article")), c.getString(c
						.getColumnIndex("chapeau_article")), c.getString(c
						.getColumnIndex("resume_article")), c.getString(c
						.getColumnIndex("type_chapeau_article")), c
						.getString(c.getColumnIndex("contenu_article")), c
						.getString(c.getColumnIndex("date_article")), c
						.getString(c.getColumnIndex("auteur_article")), c
						.getString(c.getColumnIndex("auteur_desc_article")), c
						.getInt(c.getColumnIndex("id_article")), adresse, null));
			} else {
				model.add(new TimeLineEntry(c.getString(c
						.getColumnIndex("titre_article")), c.getString(c
						.getColumnIndex("chapeau_article")), c.getString(c
						.getColumnIndex("resume_article")), c.getString(c
						.getColumnIndex("type_chapeau_article")), c
						.getString(c.getColumnIndex("contenu_article")), c
						.getString(c.getColumnIndex("date_article")), c
						.getString(c.getColumnIndex("auteur_article")), c
						.getString(c.getColumnIndex("auteur_desc_article")), c
						.getInt(c.getColumnIndex("id_article")), adresse, BitmapFactory
						.decodeByteArray(blob, 0, blob.length)));
			}
			c.moveToNext();
		}
		c.close();

		db.close();

		return (model);
	}

	/**
	 * Reports whether MainBase's ARTICLE table for this number has no rows, so 3 checks ARTICLE3.
	 * The table must already exist, as createTables makes it; a missing table makes rawQuery
	 * throw.
	 */
	public static boolean databaseEmpty(Activity context, int activity) {
		boolean empty = true;

		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Selection du nom de la table
		String tableArticle = "ARTICLE" + activity;
		Cursor c = db.rawQuery("SELECT titre_article FROM " + tableArticle,
				null);

		if (c.getCount() != 0)
			empty = false;

		c.close();
		db.close();

		return empty;
	}

	/**
	 * Returns the name and URL of each image stored for article id, in query order. It returns
	 * null, not an empty list, when the article has no image rows, so callers must check for null.
	 * The id field of each ImagesArticle is left unset.
	 */
	public static ArrayList<ImagesArticle> getBackImg(Activity context,
			int activiteMere, int id) {

		ArrayList<ImagesArticle> liste = null;
		String tableImageArt = "IMAGES_ART";

		SQLiteOpenHelper dbHelper;

		// The value 11 selects FavorisBase with unsuffixed table names. Any other value selects
		// MainBase with the value appended, so 3 gives IMAGES_ART3.
		if (activiteMere == 11) {
			dbHelper = new FavorisBase(context);
		} else {
			dbHelper = new MainBase(context);
			tableImageArt += activiteMere;

		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT nom_image, url_image, id_article FROM "
				+ tableImageArt + " WHERE id_article=" + id + ";", null);

		// S'il y a au moins une image
		if (c.getCount() != 0) {

			liste = new ArrayList<ImagesArticle>();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ImagesArticle ia = new ImagesArticle();
				ia.setNomImage(c.getString(c.getColumnIndex("nom_image")));
				ia.setUrlImage(c.getString(c.getColumnIndex("url_image")));
				liste.add(ia);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return liste;
	}

	/**
	 * Returns url_article of article id from the table chosen as in getBackImg, so 5 reads
	 * ARTICLE5 in MainBase. Only a single matching row counts: no match, or several rows sharing
	 * the id, yields null.
	 */
	public static String getBackUrlArticle(Activity context, int activiteMere,
			int id) {

		String url = null;
		String tableArticle = "ARTICLE";

		SQLiteOpenHelper dbHelper;

		if (activiteMere == 11) {
			dbHelper = new FavorisBase(context);
		} else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;

		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT url_article FROM " + tableArticle
				+ " WHERE id_article=" + id, null);

		if (c.getCount() == 1) {
			c.moveToFirst();
			url = c.getString(c.getColumnIndex("url_article"));
		}
		c.close();
		db.close();

		return url;
	}

	/**
	 * Finds the articles on either side of id in the order the query returns the table's rows, as
	 * a two-element list of previous then next, with null at either end. An empty table or an
	 * unknown id gives an empty list, so callers must check its size before indexing. Only the
	 * first row with id counts, because the loop breaks after it. With rows 7, 12, 9, id 12 gives
	 * [article 7, article 9] and id 7 gives [null, article 12].
	 */
	public static ArrayList<Article> loadArticleNextAndPrev(Activity context,
			int activiteMere, int id) {

		String tableArticle = "ARTICLE";
		SQLiteOpenHelper dbHelper;

		ArrayList<Article> liste = new ArrayList<Article>();
		Article next = new Article();
		Article prev = new Article();

		if (activiteMere == 11) {
			dbHelper = new FavorisBase(context);
		} else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;

		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"SELECT id_article, url_article, short_url_article, titre_article, chapeau_article, resume_article, type_chapeau_article, contenu_article, date_article, auteur_article, auteur_desc_article FROM "
								+ tableArticle, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				int idArticle = c.getInt(c.getColumnIndex("id_article"));
				if (idArticle == id) {
					// moveToPrevious moves the cursor off the matching row, to before the first
					// row when i is 0, which is why the next row is reached by the absolute
					// moveToPosition(i + 1) and not by moveToNext; moveToPosition returns false
					// past the last row, giving the trailing null.
					if (c.moveToPrevious()) {
						prev.setId(c.getInt(c.getColumnIndex("id_article")));
						prev.setTitre(c.getString(c
								.getColumnIndex("titre_article")));
						prev.setUrlArticle(c.getString(c
								.getColumnIndex("url_article")));
						prev.setShortUrlArticle(c.getString(c
								.getColumnIndex("short_url_article")));
						prev.setChapeau(c.getString(c
								.getColumnIndex("chapeau_article")));
						prev.setResume(c.getString(c
								.getColumnIndex("resume_article")));
						prev.setTypeChapeau(c.getString(c
								.getColumnIndex("type_chapeau_article")));
						prev.setContenu(c.getString(c
								.getColumnIndex("contenu_article")));
						prev.setDate(c.getString(c
								.getColumnIndex("date_article")));
						prev.setAuteur(c.getString(c
								.getColumnIndex("auteur_article")));
						prev.setAuteurDescription(c.getString(c
								.getColumnIndex("auteur_desc_article")));
						liste.add(prev);
					} else {
						liste.add(null);
					}

					if (c.moveToPosition(i + 1)) {
						next.setId(c.getInt(c.getColumnIndex("id_article")));
						next.setTitre(c.getString(c
								.getColumnIndex("titre_article")));
						next.setUrlArticle(c.getString(c
								.getColumnIndex("url_article")));
						next.setShortUrlArticle(c.getString(c
								.getColumnIndex("short_url_article")));
						next.setChapeau(c.getString(c
								.getColumnIndex("chapeau_article")));
						next.setResume(c.getString(c
								.getColumnIndex("resume_article")));
						next.setTypeChapeau(c.getString(c
								.getColumnIndex("type_chapeau_article")));
						next.setContenu(c.getString(c
								.getColumnIndex("contenu_article")));
						next.setDate(c.getString(c
								.getColumnIndex("date_article")));
						next.setAuteur(c.getString(c
								.getColumnIndex("auteur_article")));
						next.setAuteurDescription(c.getString(c
								.getColumnIndex("auteur_desc_article")));
						liste.add(next);
					} else
						liste.add(null);

					break;
				}
				c.moveToNext();
			}
		}
		c.close();

		db.close();

		return liste;
	}

	/**
	 * Retourne vrai si l'article est sauvegarder
	 * 
	 * @param context
	 * @param id
	 *            , id de l'article passe en parametre
	 * @return vrai si l'article est dans les favoris
	 */
	public static boolean isFavoris(Activity context, int id) {

		// Looks only at FavorisBase's ARTICLE table, and exactly one matching row is required for
		// true.
		boolean favoris = false;
		SQLiteOpenHelper dbHelper = new FavorisBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT id_article FROM ARTICLE"
				+ " WHERE id_article=" + id + ";", null);
		/*
		 * Si l'id ya ete trouve, cest que l'article est sauvegarder vu qu'il
		 * doit être unique et pour enregistrer un article ont s'est assuré auparavant
		 * qu'il n'etait pas dans la table
		 */
		if (c.getCount() == 1)
			favoris = true;

		c.close();
		db.close();
		return favoris;
	}

	/**
	 * Retourne vrai si l'article est soit dans ARTICLE soit ARTICLE_POP
	 * 
	 * @param context
	 * @param id
	 *            , id de l'article passe en parametre
	 * @return vrai si l'article a ete trouve dans l'une des deux tables
	 */
	public static boolean isUneOrPop(Activity context, int id) {

		boolean article = false;

		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Both tables are MainBase's unsuffixed ARTICLE and ARTICLE_POP; ARTICLE_POP is queried
		// only when ARTICLE lacks a single match.
		Cursor c = db.rawQuery("SELECT id_article FROM ARTICLE"
				+ " WHERE id_article=" + id + ";", null);
		if (c.getCount() == 1)
			article = true;
		else {
			// The first cursor is closed before c is reassigned, so the final close only has the
			// second query left to release.
			c.close();
			c = db.rawQuery("SELECT id_article FROM ARTICLE_POP"
					+ " WHERE id_article=" + id + ";", null);
			if (c.getCount() == 1)
				article = true;
		}
		c.close();
		db.close();

		return article;
	}

	/**
	 * Toggles article id in the favorites. The row is read from the source table chosen by
	 * activiteMere; when found and not yet saved, its text columns and its image rows are copied
	 * into FavorisBase's ARTICLE and IMAGES_ART, otherwise the saved copy, its image rows and,
	 * when neither list table still holds it, its image files are removed. An id missing from the
	 * source changes nothing. With activiteMere 11 the source is the favorites table itself, so a
	 * found article is already saved and is removed.
	 */
	public static void addOrDeleteFavoris(Activity context, int activiteMere,
			int id) {

		String tableArticle = "ARTICLE";
		String tableImageArt = "IMAGES_ART";
		SQLiteOpenHelper dbHelper;

		if (activiteMere == 11) {
			dbHelper = new FavorisBase(context);
		} else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;
			tableImageArt += activiteMere;

		}
		// The source is only read, while a separate writable connection to FavorisBase takes the
		// inserts and deletes; both are closed at the end.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteOpenHelper dbFavoris = new FavorisBase(context);
		SQLiteDatabase db2 = dbFavoris.getWritableDatabase();
		Cursor c = null;
		c = db.rawQuery(
				"SELECT id_article, url_article, short_url_article, titre_article, chapeau_article, resume_article, type_chapeau_article, contenu_article, date_article, auteur_article, auteur_desc_article, urlImage_article FROM "
						+ tableArticle + " WHERE id_article=" + id + ";",
				null);
		c.moveToFirst();

		if (c.getCount() != 0) {
			// Each toggle is reported through MainActivity.tracker as a Save or Unsave event
			// carrying the article id.
			MainActivity.tracker.trackEvent("Save article", "Click",
					"id de l'article : ", id);
			ContentValues cv = new ContentValues();
			// Si l'article n'est pas enregistre dans les favoris on l'y copie
			if (!Utils.isFavoris(context, id)) {
				cv.put("id_article", id);
				cv.put("url_article", c.getString(c
						.getColumnIndex("url_article")));
				cv.put("short_url_article", c.getString(c
						.getColumnIndex("short_url_article")));
				cv.put("titre_article", c.getString(c
						.getColumnIndex("titre_article")));
				cv.put("chapeau_article", c.getString(c
						.getColumnIndex("chapeau_article")));
				cv.put("resume_article", c.getString(c
						.getColumnIndex("resume_article")));
				cv.put("type_chapeau_article", c.getString(c
						.getColumnIndex("type_chapeau_article")));
				cv.put("contenu_article", c.getString(c
						.getColumnIndex("contenu_article")));
				cv.put("date_article", c.getString(c
						.getColumnIndex("date_article")));
				cv.put("auteur_article", c.getString(c
						.getColumnIndex("auteur_article")));
				cv.put("auteur_desc_article", c.getString(c
						.getColumnIndex("auteur_desc_article")));
				// urlImage_article is named as the null-column hack that insert needs for empty
				// values; only the columns put into cv are written.
				db2.insert("ARTICLE", "urlImage_article", cv);

				// Maintenant on va recuperer les images de l'articles
				Cursor cImages = db.rawQuery(
						"SELECT nom_image, url_image, id_article FROM "
								+ tableImageArt + " WHERE id_article=" + id
								+ ";", null);
				cImages.moveToFirst();
				if (cImages.getCount() != 0) {
					// One ContentValues serves every image row; all three keys are overwritten on
					// each pass, so nothing carries over from the previous image.
					ContentValues cv1 = new ContentValues();
					for (int i = 0; i < cImages.getCount(); i++) {
						cv1.put("nom_image", cImages.getString(cImages
								.getColumnIndex("nom_image")));
						cv1.put("url_image", cImages.getString(cImages
								.getColumnIndex("url_image")));
						cv1.put("id_article", id);

						db2.insert("IMAGES_ART", "", cv1);

						cImages.moveToNext();
					}
				}
				cImages.close();

			} else {
				MainActivity.tracker.trackEvent("Unsave article", "Click",
						"id de l'article : ", id);
				/*
				 * Si l'article a deja ete sauvegarder alors on le supprime
				 */
				// Si l'article n'est pas dans ARTICLE ou ARTICLE_POP alors on
				// supprime les images -
				// sinon elles sont affichées dans une autre activité et
				// n'ont pas lieu d'etre supprimer.
				if (!isUneOrPop(context, id))
					deleteImagesArticle(Fixes.PATH_FILES, null, id);

				// Rows are removed after the files, by id, from both favorites tables.
				db2
						.execSQL("DELETE FROM ARTICLE WHERE id_article=" + id
								+ ";");
				db2.execSQL("DELETE FROM IMAGES_ART WHERE id_article=" + id
						+ ";");
			}

		}
		c.close();
		db.close();
		db2.close();
	}

	/**
	 * Creates ARTICLEn, IMAGEn and IMAGES_ARTn in MainBase for type n, so 2 gives ARTICLE2, IMAGE2
	 * and IMAGES_ART2. CREATE TABLE fails when a table already exists, and the catch treats any
	 * failure as that case and only logs, so repeat calls change nothing; tables made before a
	 * failing statement stay in place.
	 */
	public static void createTables(Activity context, int type) {
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db
					.execSQL("CREATE TABLE "
							+ "ARTICLE"
							+ type
							+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_article INTEGER, titre_article TEXT, chapeau_article TEXT, "
							+ "resume_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, "
							+ "date_article TEXT, auteur_article TEXT, auteur_desc_article TEXT, "
							+ "url_article TEXT, short_url_article TEXT, urlImage_article TEXT, image_article BLOB" + ");");

			db
					.execSQL("CREATE TABLE "
							+ "IMAGE"
							+ type
							+ "(id_image INTEGER PRIMARY KEY AUTOINCREMENT, url_image TEXT, image_article BLOB"
							+ ");");
			// nom_image is the primary key, so two images with the same name can't both be stored
			// in one such table.
			db
					.execSQL("CREATE TABLE "
							+ "IMAGES_ART"
							+ type
							+ "(nom_image TEXT PRIMARY KEY, url_image TEXT, id_article INTEGER" + ");");

			db.close();
		} catch (Exception e) {
			db.close();
			Log.i("SQL", "Les tables existent deja");
		}
	}

	/**
	 * Replaces the stored list for number n: all three tables are emptied, then each article is
	 * inserted with id counting up from 1 in list order, followed by its image rows under the
	 * article's id. The IMAGE table is emptied too but gets no rows here. createTables must have
	 * run for n first, or the DELETE statements throw.
	 */
	public static void registerInDatabase(Activity context,
			Articles listeArticles, int activity) {
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Selection du nom de la table
		String tableArticle = "ARTICLE" + activity;
		String tableImage = "IMAGE" + activity;
		String tableImageArt = "IMAGES_ART" + activity;

		// On vide les tables
		db.execSQL("DELETE FROM " + tableArticle);
		db.execSQL("DELETE FROM " + tableImage);
		db.execSQL("DELETE FROM " + tableImageArt);

		Log.e("Article", "Nombre d'articles : "
				+ listeArticles.getArticles().size());

		// Enregistrement des articles
		ContentValues values = new ContentValues();
		ContentValues valuesImage = new ContentValues();
		// cle numbers rows 1, 2, 3 and so on in list order, giving the explicit id column the
		// list's order.
		int cle = 1;
		for (Article article : listeArticles.getArticles()) {
			values.put("id", cle);
			values.put("id_article", article.getId());
			values.put("url_article", article.getUrlArticle());
			values.put("short_url_article", article.getShortUrlArticle());
			values.put("titre_article", article.getTitre());
			values.put("chapeau_article", article.getChapeau());
			values.put("resume_article", article.getResume());
			values.put("type_chapeau_article", article.getTypeChapeau());
			values.put("contenu_article", article.getContenu());
			values.put("urlImage_article", article.getUrlImage());
			values.put("date_article", article.getDate());
			values.put("auteur_article", article.getAuteur());
			values.put("auteur_desc_article", article.getAuteurDescription());

			// chapeau_article is the null-column hack; an insert that fails returns -1 and doesn't
			// stop the loop.
			db.insert(tableArticle, "chapeau_article", values);
			// The article's pictures, which getBackImg reads back for the article screen
			for (ImagesArticle image : article.getListeImg()) {
				valuesImage.put("nom_image", image.getNomImage());
				valuesImage.put("url_image", image.getUrlImage());
				valuesImage.put("id_article", article.getId());
				// A name already present in IMAGES_ARTn makes this insert fail, and that image is
				// skipped, since nom_image is the primary key.
				db.insert(tableImageArt, null, valuesImage);
			}
			cle++;
		}
		db.close();
	}

	/**
	 * Builds timeline entries for number n from ARTICLEn, attaching a bitmap decoded from IMAGEn
	 * when an image row's url_image equals the article's urlImage_article. It copies the article
	 * columns into parallel arrays indexed by row, then matches each image row to an article slot,
	 * and finally builds entries in row order. An article without a matching image uses the
	 * constructor that takes no bitmap.
	 */
	public static ArrayList<TimeLineEntry> loadDatabase(Activity context, int activity) {

		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<TimeLineEntry> model;

		// Selection du nom de la table
		String tableArticle = "ARTICLE" + activity;
		String tableImage = "IMAGE" + activity;

		model = new ArrayList<TimeLineEntry>();
		Cursor c = db
				.rawQuery(
						"SELECT id_article, titre_article, chapeau_article, resume_article, type_chapeau_article, contenu_article, date_article, auteur_article, auteur_desc_article, urlImage_article "
								+ " FROM " + tableArticle, null);
		c.moveToFirst();

		// Un tableau par colonne, une case par article
		int ids[] = new int[c.getCount()];
		String items[] = new String[c.getCount()];
		String chapeaux[] = new String[c.getCount()];
		String resumes[] = new String[c.getCount()];
		String typeChapeaux[] = new String[c.getCount()];
		String urlImage[] = new String[c.getCount()];
		String contenu[] = new String[c.getCount()];
		String dates[] = new String[c.getCount()];
		String auteurs[] = new String[c.getCount()];
		String auteursDesc[] = new String[c.getCount()];

		int i = 0;
		while (i < c.getCount()) {

			ids[i] = c.getInt(c.getColumnIndex("id_article"));
			items[i] = c.getString(c.getColumnIndex("titre_article"));
			chapeaux[i] = c.getString(c.getColumnIndex("chapeau_article"));
			resumes[i] = c.getString(c.getColumnIndex("resume_article"));
			typeChapeaux[i] = c.getString(c.getColumnIndex("type_chapeau_article"));
			urlImage[i] = c.getString(c.getColumnIndex("urlImage_article"));
			contenu[i] = c.getString(c.getColumnIndex("contenu_article"));
			dates[i] = c.getString(c.getColumnIndex("date_article"));
			auteurs[i] = c.getString(c.getColumnIndex("auteur_article"));
			auteursDesc[i] = c.getString(c.getColumnIndex("auteur_desc_article"));
			c.moveToNext();
			i++;
		}
		c.close();

		byte[] blob;
		// On recupere l'image
		// Si y a pas d'image on garde null
		c = db.rawQuery("SELECT url_image, image_article" + " FROM "
				+ tableImage, null);
		c.moveToFirst();
		int j = 0;
		Bitmap tabImages[] = new Bitmap[items.length];
		for (i = 0; i < tabImages.length; i++) {
			tabImages[i] = null;
		}
		while (!c.isAfterLast()) {
			// On localise l'image
			while (j < urlImage.length
					&& (urlImage[j] == null || !(urlImage[j].equals(c.getString(c
							.getColumnIndex("url_image")))))) {
				j++;
			}

			if (j < urlImage.length) {
				blob = c.getBlob(c.getColumnIndex("image_article"));
				tabImages[j] = BitmapFactory.decodeByteArray(blob, 0,
						blob.length);
			}
			// Resetting j makes the next image row search again from the first article.
			j = 0;
			c.moveToNext();
		}
		c.close();

		db.close();

		// On va remplir theoriquement notre liste
		URI tmp;
		for (i = 0; i < items.length; i++) {

			if (urlImage[i] == null) {
				tmp = null;
			} else {
				// URI.create throws IllegalArgumentException on a malformed stored URL, which ends
				// the whole load.
				tmp = URI.create(urlImage[i]);
			}

			if (tabImages[i] == null) {
				model.add(new TimeLineEntry(items[i], chapeaux[i], resumes[i],
						typeChapeaux[i], contenu[i],  dates[i],
						auteurs[i], auteursDesc[i],
						ids[i], tmp));
			} else
			{
				model.add(new TimeLineEntry(items[i], chapeaux[i], resumes[i],
						typeChapeaux[i], contenu[i],  dates[i],
						auteurs[i], auteursDesc[i],
						ids[i], tmp, tabImages[i]));
			}
		}
		return (model);
	}
}
