/*
 * Shows one news feed as a thumbnail list, with an optional ad banner above it. On creation it
 * reads the feed address and feed number from the launching intent. It then picks a path by
 * network and stored-database state: fetch and parse the XML feed, show the stored articles and
 * then refresh, or show the stored articles only. The background tasks hand their list to the UI
 * thread, and the field liste keeps the last list so that a refresh replaces the adapter only when
 * the article ids changed. Clicking an article opens the detail screen and sets a flag so that
 * coming back skips the refresh onRestart would otherwise run.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solvito.android.ptr.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListTabActivity extends ListActivity {
	ProgressBar pb;
	TextView tv;
	String address = null;
	int type = 0;
	String valeur = null;
	int numFlux = 0;
	/**
	 * Last list put on screen or read from the database; AddStringTask compares a fetched list
	 * against it to decide whether to redraw.
	 */
	ArrayList<TimeLineEntry> liste = null;
	ArrayList<TimeLineEntry> listeFav = null;
	/**
	 * View ids within each row that the thumbnail adapter fills with downloaded images.
	 */
	static final int[] IMAGE_IDS = { R.id.icon };
	ImageView bandeau;
	/**
	 * True while the detail screen opened from this list is in front; onRestart reads it and
	 * clears it.
	 */
	private boolean otherActivity = false;
	
	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up:
	 * create views, bind data to lists, and so on. This method is passed a Bundle object containing the
	 * activity's previous state, if that state was captured. Always followed by onStart().
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width is in pixels: 600 or more picks the wide layout, anything smaller picks the phone
		// layout. The content view must be set before any findViewById below.
		if (display.getWidth() >= 600) {
			setContentView(R.layout.list_layout_tab);
		} else {
			setContentView(R.layout.list_layout);
		}
		getIntent().getStringExtra("valeur");
		// address is the feed URL; with none, displayList starts no network task. numFlux
		// identifies the feed for the database, the preferences and the image folders.
		address = getIntent().getStringExtra("address");
		type = getIntent().getIntExtra("type", 0);
		numFlux = getIntent().getIntExtra("numFlux", 0);
		// Container for the banner; only a branch that has something to show makes it visible.
		final FrameLayout layout = (FrameLayout) findViewById(R.id.linear_admob);
		// ad provider: 1 = own banner, 2 = AdMob, 3 = MobPartner
		switch (1) {
		case 3: {
			String idPub = "YOUR_MOBPARTNER_POOL_ID";
			String urlBanner = String.format("http://r.mobpartner.mobi/?pool=%1$s", idPub);
			String urlredirect = String.format("http://c.mobpartner.mobi/?pool=%1$s", idPub);
			bandeau = (ImageView) findViewById(R.id.img_pub);
			layout.setVisibility(View.VISIBLE);
			// AddAbImg takes the image URL first and the click URL second.
			new AddAbImg().execute(urlBanner, urlredirect);
		}
			break;
		case 2: {
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			// Requests are sent as test requests.
			request.setTesting(true);
			adView.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					// A failed ad load hides the container so it takes no space.
					layout.setVisibility(View.GONE);
				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}
			});
			adView.loadAd(request);
		}
			break;
		case 1: {
			// The banner and click URLs come from static fields on MainActivity; with no banner
			// URL the container keeps the visibility set by the layout.
			if (MainActivity.urlBandeauListe != null) {
				bandeau = (ImageView) findViewById(R.id.img_pub);
				layout.setVisibility(View.VISIBLE);
				new AddAbImg().execute(MainActivity.urlBandeauListe, MainActivity.urlClic);
			}
		}
			break;
		}
		tv = (TextView) findViewById(R.id.mas);
		tv.setTypeface(MainActivity.font);
		tv.setText(R.string.loading);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);
		// Runs last because displayList writes to tv and pb, which are looked up just above.
		displayList(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		// Installs the inflater factory that restyles menu item views.
		setMenuBackground();
		return true;
	}

	protected void setMenuBackground() {
		Log.d("test", "Enterting setMenuBackGround");
		// The factory handles only the icon menu item view class; returning null for any other
		// name lets the inflater build that view its default way.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final LayoutInflater inflater = getLayoutInflater();
						final View[] views = new View[1];
						try {
							// createView is tried first; if it throws InflateException,
							// hackAndroid23 tries again from inside a call to inflate and stores
							// the result in views[0].
							views[0] = inflater.createView(name, null, attrs);
						} catch (InflateException e) {
							// Ugly hack for 2.3:
							hackAndroid23(name, attrs, inflater, views);
						}
						// The background is set through a posted Runnable, so it runs later on
						// this thread, after the current inflation call has returned. The
						// one-element array lets the Runnable and the helper share the same view.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								views[0].setBackgroundResource(R.drawable.background_item);
							}
						});
						return views[0];
					} catch (InflateException e) {
						// Returning null on failure hands the item back to the inflater's default
						// creation.
						return null;
					} catch (ClassNotFoundException e) {
						return null;
					}
				}
				return null;
			}
		});
	}

	/**
	 * Ugly hack for 2.3: builds the menu item view when createView fails, for setMenuBackground here
	 * and in DetailsArticleActivity.
	 */
	public static void hackAndroid23(final String name, final AttributeSet attrs, final LayoutInflater inflater,
			final View[] views) {
							// Calls inflate with a parser whose methods all return empty values,
							// except next(). inflate calls next() while looking for the first tag,
							// so next() runs createView from inside inflate, stores the view in
							// views[0] and then throws to stop parsing. inflate reports that throw
							// as an InflateException, which is caught and ignored here; if
							// createView itself failed, views[0] is left unchanged.
							try {
								inflater.inflate(new XmlPullParser() {
									@Override
									public void defineEntityReplacementText(String arg0, String arg1) throws XmlPullParserException {
									}

									@Override
									public int getAttributeCount() {
										return 0;
									}

									@Override
									public String getAttributeName(int arg0) {
										return null;
									}

									@Override
									public String getAttributeNamespace(int arg0) {
										return null;
									}

									@Override
									public String getAttributePrefix(int arg0) {
										return null;
									}

									@Override
									public String getAttributeType(int arg0) {
										return null;
									}

									@Override
									public String getAttributeValue(int arg0) {
										return null;
									}

									@Override
									public String getAttributeValue(String arg0, String arg1) {
										return null;
									}

									@Override
									public int getColumnNumber() {
										return 0;
									}

									@Override
									public int getDepth() {
										return 0;
									}

									@Override
									public int getEventType() throws XmlPullParserException {
										return 0;
									}

									@Override
									public boolean getFeature(String arg0) {
										return false;
									}

									@Override
									public String getInputEncoding() {
										return null;
									}

									@Override
									public int getLineNumber() {
										return 0;
									}

									@Override
									public String getName() {
										return null;
									}

									@Override
									public String getNamespace() {
										return null;
									}

									@Override
									public String getNamespace(String arg0) {
										return null;
									}

									@Override
									public int getNamespaceCount(int arg0) throws XmlPullParserException {
										return 0;
									}

									@Override
									public String getNamespacePrefix(int arg0) throws XmlPullParserException {
										return null;
									}

									@Override
									public String getNamespaceUri(int arg0) throws XmlPullParserException {
										return null;
									}

									@Override
									public String getPositionDescription() {
										return null;
									}

									@Override
									public String getPrefix() {
										return null;
									}

									@Override
									public Object getProperty(String arg0) {
										return null;
									}

									@Override
									public String getText() {
										return null;
									}

									@Override
									public char[] getTextCharacters(int[] arg0) {
										return null;
									}

									@Override
									public boolean isAttributeDefault(int arg0) {
										return false;
									}

									@Override
									public boolean isEmptyElementTag() throws XmlPullParserException {
										return false;
									}

									@Override
									public boolean isWhitespace() throws XmlPullParserException {
										return false;
									}

									@Override
									public int next() throws XmlPullParserException, IOException {
										try {
											views[0] = (TextView) inflater.createView(name, null, attrs);
										} catch (ClassNotFoundException e) {
										} catch (InflateException e) {
										}
										// Always throws after the attempt, so inflate never goes
										// on to read the empty parser.
										throw new XmlPullParserException("exit");
									}

									@Override
									public int nextTag() throws XmlPullParserException, IOException {
										return 0;
									}

									@Override
									public String nextText() throws XmlPullParserException, IOException {
										return null;
									}

									@Override
									public int nextToken() throws XmlPullParserException, IOException {
										return 0;
									}

									@Override
									public void require(int arg0, String arg1, String arg2) throws XmlPullParserException, IOException {
									}

									@Override
									public void setFeature(String arg0, boolean arg1) throws XmlPullParserException {
									}

									@Override
									public void setInput(Reader arg0) throws XmlPullParserException {
									}

									@Override
									public void setInput(InputStream arg0, String arg1) throws XmlPullParserException {
									}

									@Override
									public void setProperty(String arg0, Object arg1) throws XmlPullParserException {
									}
								}, null, false);
							} catch (InflateException e1) {
								// Ignore
							}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Items are told apart by their order value from the menu resource. Order 1 shows the
		// progress bar and fetches the feed again, and order 2 closes the screen. Any other item
		// does nothing but is still reported as handled.
		switch (item.getOrder()) {
		case 1: {
			pb.setVisibility(ProgressBar.VISIBLE);
			new AddStringTask().execute();
			break;
		}
		case 2:
			finish();
			break;
		}
		return true;
	}

	/** Display the list, depending of network & db states */
	private void displayList(Activity act) {
		boolean network = Utils.checkNetwork(act);
		// db is true when nothing is stored for this feed.
		boolean db = Utils.databaseEmpty(act, numFlux);
		if (network) {
			if (db)
			// if network ok but db empty : get xml, populate list & feed
			// database
			{
				// With no address nothing starts, and the loading text and progress bar stay as
				// onCreate set them.
				if (address != null) {
					new AddStringTask().execute();
				}
			} else
			// if network ok and db filled : load list from database, then refresh from xml
			{
				if (address != null) {
					// LoadDataBaseTask shows the stored list and, if the network is still up,
					// chains an AddStringTask.
					new LoadDataBaseTask().execute(numFlux);
				}
			}
		} else {
			pb.setVisibility(ProgressBar.INVISIBLE);
			tv.setText(getText(R.string.noconnection));
			if (db)
			// if network ko but db empty : clear list
			{
				setListAdapter(null);
			} else
			// if network ko but db filled : load list from database
			{
				new LoadDataBaseTask().execute(numFlux);
			}
		}
	}

	/**
	 * When one entry of the list is clicked, open DetailsArticleActivity
	 * activity
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Both flags mark that this screen is being left for the detail screen; otherActivity
		// makes onRestart skip its refresh when the user comes back.
		MainActivity.nextActivity = true;
		otherActivity = true;
		TimeLineEntry tle = (TimeLineEntry) parent.getItemAtPosition(position);
		Intent intent;
		intent = new Intent(this, DetailsArticleActivity.class);
		Bundle extras = new Bundle();
		// envoie des informations
		extras.putInt("activite", numFlux);
		extras.putString("titre", tle.titreArticle);
		extras.putString("chapeau", tle.resumeArticle);
		extras.putString("typeChapeau", tle.typeChapeauArticle);
		extras.putString("date", tle.dateArticle);
		extras.putString("auteur", tle.auteurArticle);
		extras.putString("auteurDesc", tle.auteurDescArticle);
		extras.putInt("idArticle", tle.idArticle);
		extras.putString("contenu", tle.contenuArticle);
		// nbArticle is the number of rows in the list at click time.
		extras.putInt("nbArticle", parent.getCount());
		// Each opened article is reported to the tracker under its title.
		MainActivity.tracker.trackPageView(tle.titreArticle);
		// Banner extras are added only when an article banner URL is set.
		if (MainActivity.urlBandeauArticle != null) {
			extras.putString("bandeauArticle", MainActivity.urlBandeauArticle);
			extras.putString("urlClick", MainActivity.urlClicArticle);
		}
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * Called after stop() : refresh the list from the feed, unless coming
	 * back from another activity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// A restart that the detail screen did not cause, such as coming back from another app,
		// fetches the feed again. A restart from the detail screen only clears the flag, so the
		// next restart refreshes.
		if (!otherActivity) {
			pb.setVisibility(ProgressBar.VISIBLE);
			new AddStringTask().execute();
		}
		else 
			otherActivity = false;
	}

	/** Download the banner image and open its link when it is clicked */
	class AddAbImg extends AsyncTask<String, Void, Drawable> {
		/**
		 * Click target, kept from the second argument for use in onPostExecute.
		 */
		private String urlRedirection = null;

		@Override
		protected Drawable doInBackground(String... params) {
			this.urlRedirection = params[1];
			Drawable band = null;
			try {
				URL urlScreen = new URL(params[0]);
				// The network read happens here, off the UI thread; on a bad URL or an I/O error
				// the error is printed and null is returned.
				InputStream content = (InputStream) urlScreen.getContent();
				band = Drawable.createFromStream(content, "src");
				content.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return band;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Runs on the UI thread. A null drawable from a failed download leaves the banner
			// empty, but the click listener is still attached.
			bandeau.setImageDrawable(result);
			bandeau.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the click URL with ACTION_VIEW, so the system picks an app to handle
					// it.
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(urlRedirection));
					startActivity(in);
				}
			});
		}
	}

	/**
	 * Class that get XML from URL, or the last retained list when there is no
	 * network, and fill the list
	 */
	public class AddStringTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
		 * the UI thread.
		 */
		ArrayList<TimeLineEntry> tmpModel = null;
		ArrayList<TimeLineEntry> essai;
		boolean nouveau = false;
		int act = 0;
		String bonneUrl = "";
		ThumbnailAdapter thumbs = null;

		@Override
		protected void onPreExecute() {
			// numFlux and liste are read here on the UI thread when execute is called, so the
			// comparison uses the list shown at that moment.
			act = numFlux;
			essai = liste;
		}

		protected Void doInBackground(Void... voids) {
			bonneUrl = address;
			// Without network, tmpModel comes from the retained non-configuration instance and
			// nouveau stays false, so onPostExecute only updates the status line.
			if (Utils.checkNetwork(ListTabActivity.this)) {
				try {
					URL urlAdd = new URL(bonneUrl);
					Log.i("MainActivity", "start of xml parsing : " + act);
					InputStream flux = urlAdd.openStream();
					// The whole feed is parsed before any row is built; the stream is closed once
					// parsing returns.
					Articles result = (Articles) Utils.parse(new InputSource(flux), ListTabActivity.this);
					flux.close();
					tmpModel = new ArrayList<TimeLineEntry>();
					for (Article art : result.getArticles()) {
						URI u;
						// Articles without an image URL get a null URI.
						if (art.getUrlImage() == null)
							u = null;
						else
							u = URI.create(art.getUrlImage());
						tmpModel.add(new TimeLineEntry(art.getTitre(), art.getChapeau(), art
								.getResume(), art.getTypeChapeau(), art.getContenu(), art
								.getDate(), art.getAuteur(), art.getAuteurDescription(), art
								.getId(), u));
					}
					// The adapter is built here in the background, but onPostExecute attaches it
					// only when the list is new.
					thumbs = new ThumbnailAdapter(ListTabActivity.this,
							new TimeLineAdapter(ListTabActivity.this, tmpModel),
							new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()), IMAGE_IDS, act);
					// The fetched list counts as new when there is no previous list, when it is
					// shorter than the previous one, or when any position holds a different article
					// id. For example, previous ids 5,4,3 and fetched ids 6,5,4 differ at position 0.
					// Only the first essai.size() positions are compared.
					if (essai == null || essai.size() == 0 || tmpModel.size() < essai.size()) {
						nouveau = true;
					} else {
						for (int r = 0; r < essai.size(); r++) {
							if (tmpModel.get(r).idArticle != essai.get(r).idArticle) {
								nouveau = true;
								break;
							}
						}
					}
					if (nouveau) {
						// For feed 0 or 1, the id of the first fetched article is saved under a
						// key for that feed. Other feed numbers save nothing to preferences, but
						// their articles are still written to the database.
						SharedPreferences preferences = getSharedPreferences("ptrLastArticle", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						if (act == 0) {
							editor.putString("prtIDen", String.valueOf(result.getArticle(0).getId()));
						} else if (act == 1) {
							editor.putString("prtIDfr", String.valueOf(result.getArticle(0).getId()));
						}
						editor.commit();
						Utils.registerInDatabase(ListTabActivity.this, result, act);
					}

				} catch (ClientProtocolException e) {
					// A failure before the comparison leaves nouveau false, so onPostExecute keeps
					// the list already shown. Each failure is printed and then dropped.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				tmpModel = (ArrayList<TimeLineEntry>) getLastNonConfigurationInstance();
			return null;
		}

		protected void onPostExecute(Void unused) {
			Log.i("MainActivity", "end of xml parsing : " + act);
			Date currentTime = new Date();
			// Formats the refresh time with English month names: the full month name, then a
			// two-digit day and a four-digit year. The leading space separates the date from the
			// label text.
			DateFormat dateFormat = new SimpleDateFormat(" MMMMMMMMMMMM dd, yyyy", new DateFormatSymbols(new Locale("en")));
			pb.setVisibility(ProgressBar.INVISIBLE);
			tv.setText(getText(R.string.mas) + " " + dateFormat.format(currentTime));
			if (nouveau) {
				// Deletes the stored images of each article in the new list that is not a
				// favourite, from a folder named by the feed number. It runs on its own thread so
				// the file work stays off the UI thread.
				new Thread() {

					public void run() {
						for (int i = 0; i < tmpModel.size(); i++) {
							if (!Utils.isFavoris(ListTabActivity.this, tmpModel.get(i).idArticle)) {
								Utils.deleteImagesArticle(Fixes.PATH_FILES, String.valueOf(act), tmpModel.get(i).idArticle);
							}
						}
					}
				}.start();
				// The adapter is replaced only when the list changed. Otherwise the list already
				// shown stays on screen. The next refresh compares against the list shown.
				liste = tmpModel;
				setListAdapter(thumbs);
			}
		}
	}

	/**
	 * Load articles from database even if the device is out of network (but the
	 * article url will probably be unaccessible)
	 */
	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> {
		ArrayList<TimeLineEntry> tmpModel = null;
		int act = 0;

		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the feed number passed by displayList.
			act = params[0];
			try {
				// Any failure is swallowed and leaves tmpModel null, so no adapter is set below.
				tmpModel = Utils.loadDatabase(ListTabActivity.this, act);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			// liste is set before the chained AddStringTask runs its onPreExecute. The refresh
			// therefore compares the fetched ids against this stored list and redraws only when
			// they differ.
			liste = tmpModel;
			if (Utils.checkNetwork(ListTabActivity.this)) {
				new AddStringTask().execute();
			} else {
				// Offline, the progress bar is hidden and the no-connection text is shown while
				// the stored list stays on screen.
				pb.setVisibility(ProgressBar.INVISIBLE);
				tv.setText(getText(R.string.noconnection));
			}
			if (tmpModel != null) {
				ThumbnailAdapter thumbs = new ThumbnailAdapter(ListTabActivity.this,
						new TimeLineAdapter(ListTabActivity.this, tmpModel),
						new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()), IMAGE_IDS, act);
				setListAdapter(thumbs);
			}
		}
	}
}
