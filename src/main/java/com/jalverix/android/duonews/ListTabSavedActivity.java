/*
 * Shows the saved favourite articles as a thumbnail list and opens the chosen one in
 * DetailsArticleActivity. Each onStart reloads the favourites through Utils.loadDatabaseFavoris,
 * writes a count message into the status TextView, and installs a fresh ThumbnailAdapter. A click
 * copies the entry's fields into intent extras, updates static counters shared with MainActivity
 * and records a page view through MainActivity.tracker.
 */
package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.solvito.android.ptr.R;

import java.util.ArrayList;

public class ListTabSavedActivity extends ListActivity {

	static final int[] IMAGE_IDS = { R.id.icon };

	ThumbnailAdapter thumbsFav;
	ProgressBar pb;
	TextView tv;
	ArrayList<TimeLineEntry> listeFav;

	private boolean otherActivity = false;

	// ----------------------- Création de l'activité --------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A display at least 600 pixels wide gets list_layout_tab and a narrower one gets
		// list_layout; both layouts must define the mas and progressbar_home views, since the
		// lookups below run after either branch.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if ( display.getWidth() >= 600 )
			setContentView(R.layout.list_layout_tab);
		else
			setContentView(R.layout.list_layout);

		tv = (TextView) findViewById(R.id.mas);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);
		// Nothing else in this class makes the progress bar visible again, so it stays hidden
		// while favourites are loaded in onStart.
		pb.setVisibility(View.INVISIBLE);
	}

	// ---------------------------- OnStart --------------------------//
	@Override
	protected void onStart() {
		super.onStart();

		// Reloaded on every onStart rather than once in onCreate, so favourites changed while the
		// activity was stopped appear when it returns.
		listeFav = Utils.loadDatabaseFavoris(this);

		// The message depends on the count: 0 gives the no-favourite text, 1 gives "1 " plus
		// un_favoris, and 3 gives "3 " plus nb_favoris.
		if (listeFav.size() == 0) {
			tv.setText(getText(R.string.pas_de_favori));
		} else if (listeFav.size() == 1) {
			tv.setText(listeFav.size() + " " + getText(R.string.un_favoris));
		} else {
			tv.setText(listeFav.size() + " " + getText(R.string.nb_favoris));
		}

		// Un controleur des images "/thumbnails"
		thumbsFav = new ThumbnailAdapter(
		// définir un contexte (l'activité en cours)
				this,

				// Notre propre ArrayListAdaptor (avec notre tableau d'éléments)
				new TimeLineAdapter(this, listeFav),

				// cache des images téléchargées
				new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),

				// identifiants des vues images
				IMAGE_IDS);

		this.setListAdapter(thumbsFav);
	}

	// ------------------------ Click Element ListView --------------------//
	@Override
	public void onListItemClick(ListView parent, View v, int pos, long id) {

		// Static state shared with MainActivity is updated before leaving; nbPageViews grows by
		// one for each click.
		MainActivity.nextActivity = true;
		
		MainActivity.nbPageViews ++;

		TimeLineEntry tle = (TimeLineEntry) parent.getItemAtPosition(pos);

		Intent intent = new Intent(this, DetailsArticleActivity.class);

		Bundle extras = new Bundle();
		extras.putInt("activite", 11);
		extras.putString("titre", tle.titreArticle);
		extras.putString("chapeau", tle.resumeArticle);
		extras.putString("typeChapeau", tle.typeChapeauArticle);
		extras.putString("date", tle.dateArticle);
		extras.putString("auteur", tle.auteurArticle);
		extras.putString("auteurDesc", tle.auteurDescArticle);
		extras.putInt("idArticle", tle.idArticle);
		extras.putString("contenu", tle.contenuArticle);
		// nbArticle is the list's total item count, for example 7 when seven favourites are shown,
		// not the clicked position.
		extras.putInt("nbArticle", parent.getCount());

		MainActivity.tracker.trackPageView(tle.titreArticle);
		
		intent.putExtras(extras);
		startActivity(intent);

	}

	// -------------------- Méthodes --------------------//
	@Override
	protected void onPause() {
		// Veuillez, avant de toutes choses, appeler la méthode de la classe parente
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
