package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.solvito.android.ptr.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

/**
 * Shows a list of rubrics, then the articles of the chosen rubric in the same ListView.
 * MainActivity.onSpecifiedCategory tells which of the two lists is on screen.
 */
public class ListTabCategoryActivity extends ListActivity {

	private String[] listeMASRubriques;
	private String[] tabNameRubriques;
	private String[] tabUrlsFluxRub;

	static final int[] IMAGE_IDS = { R.id.icon };

	ArrayList<TimeLineEntry> liste = null;
	TextView tvMAS;
	ProgressBar pbMAS;

	private int idRubrique;

	private boolean isMore = false;

	// ======================== Création de l'activité
	// ========================================//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout_category_or_more);

		String[] rubriques = getIntent().getStringArrayExtra("tabName");
		if (rubriques != null) {
			tabNameRubriques = rubriques;
			tabUrlsFluxRub = getIntent().getStringArrayExtra("tabURL");
			// Rubrics passed in the intent switch to "more" mode. Their table numbers start with 4
			// instead of 5.
			isMore = true;
		} else {
			tabNameRubriques = Constantes.tabNameOfRubrique;
			tabUrlsFluxRub = new String[tabNameRubriques.length];
			for (int i = 0; i < tabNameRubriques.length; i++) {
				// Both modes end with one String[] indexed by rubric position, which AddStringTask
				// reads with idRubrique.
				tabUrlsFluxRub[i] = Constantes.tabCategoryOfRubrique[i] + "";
			}
		}

		tvMAS = (TextView) findViewById(R.id.mas_cat);
		pbMAS = (ProgressBar) findViewById(R.id.progressbar_home_cat);

		initCategories();
	}

	// ================ Chargement de la liste des rubriques
	private void initCategories() {

		setListAdapter(new ArrayAdapter<String>(this, R.layout.row_category, R.id.name_of_rub, tabNameRubriques));

		listeMASRubriques = new String[Constantes.tabCategoryOfRubrique.length];

		// Exécution de la tâche AsyncTask pour créer toutes les bases de données
		if (isMore)
			new CreateTablesRubTask().execute(4);
		else
			new CreateTablesRubTask().execute(5);
	}

	// ===== Chargement d'une rubrique particulière et initialisation nbArticles
	private void displayList(Activity activity, int act) {
		/*
		 * On test si l'ordi est connecté Si (oui) { Soit la base de donnée est
		 * vide et on affiche ce qui est récupéré sur internet Soit la base de
		 * donnée est remplie On la charge puis on télécharge les nouveaux
		 * articles }
		 * 
		 * Sinon ( Si (la base de donnée est vide) { Affiche que mauvaise
		 * connection Affiche la liste vide } Sinon Charge la base de donnée }
		 */

		boolean connected = Utils.checkNetwork(activity);
		// The table number is the prefix digits followed by the rubric index, e.g. act 5 with
		// idRubrique 3 gives "53" = 53, and idRubrique 12 gives 512. CreateTablesRubTask builds
		// the same numbers.
		int act_num = Integer.parseInt(String.valueOf(act) + String.valueOf(idRubrique));
		boolean databaseEmpty = Utils.databaseEmpty(activity, act_num);
		if (connected) {
			if (databaseEmpty) {
				// data base vide -> lancement d'un thread pour l'ajouter
				new AddStringTask().execute(act_num);
			} else {
				// lancement d'un thread pour charger la base de donnée et ajout
				// de téléchargement
				new LoadDataBaseTask().execute(act_num);
			}
		} else {
			pbMAS.setVisibility(View.INVISIBLE);
			tvMAS.setText(getText(R.string.noconnection));
			if (databaseEmpty) {
				// data base vide -> mauvaise connection + on affiche liste vide
				setListAdapter(null);
			} else {
				// lancement d'un thread pour charger la base de donnée
				new LoadDataBaseTask().execute(act_num);
			}
		}
	}

	// ============================= Managements des clicks
	// ==============================//

	// ========== Click Bouton Back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only while a rubric's articles are shown. It returns to the rubric
		// list; otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && MainActivity.onSpecifiedCategory) {
			MainActivity.nbPageViews++;
			executeBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void executeBack() {
		MainActivity.onSpecifiedCategory = false;
		setListAdapter(new ArrayAdapter<String>(this, R.layout.row_category, R.id.name_of_rub, tabNameRubriques));
		tvMAS.setVisibility(View.GONE);
		pbMAS.setVisibility(View.GONE);
	}

	// ========== Click Element ListView
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		MainActivity.nextActivity = true;

		MainActivity.nbPageViews++;

		// Sur la liste des rubriques : ouverture de la rubrique choisie
		if (!MainActivity.onSpecifiedCategory) {
			// Must be set before displayList, which reads idRubrique to build the table number.
			idRubrique = position;

			// Changement de liste
			MainActivity.onSpecifiedCategory = true;

			tvMAS.setText(getText(R.string.loading));
			tvMAS.setVisibility(View.VISIBLE);
			pbMAS.setVisibility(View.VISIBLE);

			// si isMore --> n = 4, sinon n = 5
			if (isMore)
				displayList(this, 4);
			else
				displayList(this, 5);
			// Runs after the tasks are started. Their onPostExecute runs on the UI thread only
			// after this method returns, so the cleared list is then replaced by the articles.
			setListAdapter(null);

		} else {
			// In article mode the adapter items are TimeLineEntry objects.
			TimeLineEntry tle = (TimeLineEntry) l.getItemAtPosition(position);

			Intent intent = new Intent(this, DetailsArticleActivity.class);
			Bundle extras = new Bundle();
			if (isMore)
				extras.putInt("activite", Integer.parseInt(String.valueOf(4) + String.valueOf(idRubrique)));
			else
				extras.putInt("activite", Integer.parseInt(String.valueOf(5)
						+ String.valueOf(idRubrique)));
			extras.putString("titre", tle.titreArticle);
			extras.putString("chapeau", tle.chapeauArticle);
			extras.putString("typeChapeau", tle.typeChapeauArticle);
			extras.putString("date", tle.dateArticle);
			extras.putString("auteur", tle.auteurArticle);
			extras.putString("auteurDesc", tle.auteurDescArticle);
			extras.putInt("idArticle", tle.idArticle);
			extras.putString("contenu", tle.contenuArticle);
			extras.putInt("nbArticle", l.getCount());
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	// ============= Classe AsynchTask = AddStringTask --> téléchargement du flux ============================//
	public class AddStringTask extends AsyncTask<Integer, Void, Void> {
		ArrayList<TimeLineEntry> tmpModel = null;
		boolean nouveau = false;
		int act = 0;
		String bonneUrl = "";

		// Récupération de la liste déja affichée
		ArrayList<TimeLineEntry> essai;

		// Conteneur(Adaptateur) pour les images qu'il faut télécharger
		ThumbnailAdapter thumbs = null;

		/**
		 * Runs on the UI thread before doInBackground, so it takes the list set by
		 * LoadDataBaseTask just before it started this task.
		 */
		@Override
		protected void onPreExecute() {
			// Stockage de la liste en cours
			essai = liste;
		}

		@Override
		protected Void doInBackground(Integer... ans) {
			act = ans[0];
			bonneUrl = tabUrlsFluxRub[idRubrique];
			tmpModel = new ArrayList<TimeLineEntry>();

			// Si connecté
			if (Utils.checkNetwork(ListTabCategoryActivity.this)) {
				// Début de récupération du flux
				if (Utils.checkNetwork(ListTabCategoryActivity.this)) {
					try {
						URL url = new URL(bonneUrl);

						Log.i("MainActivity", "start of xml parsing : " + act);

						InputStream flux = url.openStream();
						Articles la = (Articles) Utils.parse(new InputSource(flux), ListTabCategoryActivity.this);
						flux.close();

						// Parcours des articles
						tmpModel = new ArrayList<TimeLineEntry>();
						if (la != null) {
							for (Article a : la.getArticles()) {
								URI uri = null;
								// On récupére l'URL de l'image
								if (a.getUrlImage() != null)
									uri = URI.create(a.getUrlImage());
								tmpModel.add(new TimeLineEntry(a.getTitre(), a.getChapeau(), a.getResume(), a.getTypeChapeau(),
										a.getContenu(), a.getDate(), a.getAuteur(), a.getAuteurDescription(), a.getId(), uri));
							}

							// Un controleur des images "/thumbnails"
							thumbs = new ThumbnailAdapter(
							// définir un contexte (l'activité en cours)
									ListTabCategoryActivity.this,

									// Notre propre ArrayListAdaptor (avec notre
									// tableau d'éléments)
									new TimeLineAdapter(ListTabCategoryActivity.this, tmpModel),

									// cache des images téléchargées
									new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),

									// identifiants des vues images
									IMAGE_IDS, act);

							// Vérification : pas de liste affichée, liste téléchargée plus
							// courte ou articles différents
							if (essai == null || essai.size() == 0 || tmpModel.size() < essai.size()) {
								nouveau = true;
							} else {
								// nouveau stays false only when every displayed entry matches the
								// downloaded one at the same position. The loop stops at the first
								// mismatch.
								for (int i = 0; i < essai.size(); i++) {
									if (tmpModel.get(i).idArticle != essai.get(i).idArticle) {
										nouveau = true;
										break;
									}
								}
							}

							// Lancement d'un Thread pour ajouter à la base de donnée
							// Si nouvel article
							if (nouveau) {
								// A final copy is needed for the anonymous Thread to capture it.
								// The write runs apart from the task, so onPostExecute does not
								// wait for it.
								final Articles essai = la;
								new Thread() {
									@Override
									public void run() {
										Utils.registerInDatabase(ListTabCategoryActivity.this, essai, act);
									}
								}.start();
							}
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					tmpModel = (ArrayList<TimeLineEntry>) getLastNonConfigurationInstance();
				}
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {

			Log.i("MainActivity", "end of xml parsing : " + act);
			Date maDate = new Date();
			// The heure text sits inside quotes so SimpleDateFormat prints it as is and does not
			// read its letters as pattern fields. hh is the 12-hour clock.
			SimpleDateFormat simpleDate = new SimpleDateFormat(" dd-MM-yy à hh'" + getText(R.string.heure) + "'mm");
			pbMAS.setVisibility(View.GONE);
			tvMAS.setText(getText(R.string.mas) + " " + simpleDate.format(maDate));

			// With no new article the list already shown is kept.
			if (nouveau)
				setListAdapter(thumbs);
		}
	}

	//============= CLASSE AsyncTask = LoadDataBaseTask --> Liste d'articles ===========================//
	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> {
		int act = 0;
		ArrayList<TimeLineEntry> tmpModel = null;

		@Override
		protected Void doInBackground(Integer... ans) {
			act = ans[0];

			// Chargement de la liste d'articles contenu dans la base de donée
			// associée
			try {
				// Any failure leaves tmpModel null.
				tmpModel = Utils.loadDatabase(ListTabCategoryActivity.this, act);
			} catch (Exception e) {
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Set before AddStringTask starts so that task can compare the download with what was
			// loaded here.
			liste = tmpModel;

			if (Utils.checkNetwork(ListTabCategoryActivity.this)) {
				new AddStringTask().execute(act);
			}

			// Un controleur des images "/thumbnails"
			ThumbnailAdapter thumbs = new ThumbnailAdapter(
			// définir un contexte (l'activité en cours)
					ListTabCategoryActivity.this,

					// Notre propre ArrayListAdaptor (avec notre tableau
					// d'éléments)
					new TimeLineAdapter(ListTabCategoryActivity.this, tmpModel),

					// cache des images téléchargées
					new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),

					// identifiants des vues images
					IMAGE_IDS, act);
			setListAdapter(thumbs);

		}
	}

	// ====================== CLASSE AsyncTask qui Créer les bases de données ==================//
	class CreateTablesRubTask extends AsyncTask<Integer, Void, Void> {
		int act = 0;

		String[] tabRub;
		String[] tabUrl;

		@Override
		protected void onPreExecute() {
			if (!isMore) {
				// Without "more" mode the loop runs once per entry of
				// Constantes.tabCategoryOfRubrique.
				tabRub = Constantes.tabCategoryOfRubrique;
				tabUrl = new String[tabRub.length];
			} else {
				tabUrl = tabUrlsFluxRub;
			}
		}

		@Override
		protected Void doInBackground(Integer... ans) {
			act = ans[0];

			boolean isAlreadyCreated = true;

			// One table per rubric index, e.g. act 5 with three rubrics creates 50, 51 and 52,
			// matching the numbers built in displayList.
			for (int k = 0; k < tabUrl.length; k++) {
				if (isAlreadyCreated) {
					Utils.createTables(ListTabCategoryActivity.this, Integer.parseInt(String.valueOf(act) + String.valueOf(k)));
				}
			}
			return (null);
		}
	}
}
