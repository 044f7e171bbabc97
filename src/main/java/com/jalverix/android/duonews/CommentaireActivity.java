/*
 * Shows one article's comments. onCreate reads the article id from the intent and starts a
 * background task. That task downloads and parses the comment feed for the id. Back on the UI
 * thread, onPostExecute builds an HTML page with one paragraph per comment, or a no-comments
 * message, and loads it into the WebView.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.solvito.android.ptr.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

/**
 * The comments of the article given in the extra idArticle.
 */
public class CommentaireActivity extends Activity {

	private WebView webview;
	private int idArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentaires);
		webview = (WebView) findViewById(R.id.webview);
		// A missing extra gives 0, and that id is then requested like any other.
		idArticle = getIntent().getIntExtra("idArticle", 0);
		new LoadCommentairesTask().execute();
	}

	class LoadCommentairesTask extends AsyncTask<Void, Void, ArrayList<Commentaire>> {

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<Commentaire> doInBackground(Void... params) {
			// With no network it returns null, and onPostExecute shows that as no comments, the
			// same as a failed download.
			if (!Utils.checkNetwork(CommentaireActivity.this)) {
				return null;
			}
			try {
				URL url = new URL("http://www.feedsite.example/fluxsmartphone/?type=commentaires&id=" + idArticle);
				// The cast to a generic list is unchecked, which the annotation above silences;
				// the parsed result must be a list of Commentaire.
				return (ArrayList<Commentaire>) Utils.parse(new InputSource(url.openStream()), CommentaireActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Commentaire> liste) {
			StringBuilder html = new StringBuilder("<html><body>");
			if (liste == null || liste.isEmpty()) {
				html.append(getText(R.string.no_comments));
			} else {
				for (Commentaire c : liste) {
					// Each comment becomes one paragraph, for example "<p><b>1. Sam</b>
					// 2026-12-14<br>text</p>".
					html.append("<p><b>").append(c.getNum()).append(". ").append(c.getAuteur()).append("</b> ")
							.append(c.getDate()).append("<br>").append(c.getContenu()).append("</p>");
				}
			}
			// Runs on the UI thread, as onPostExecute does, so the WebView can be touched here.
			webview.loadData(html.append("</body></html>").toString(), "text/html", "UTF-8");
		}
	}
}
