/*
 * Builds the tab bar at launch. It parses config_flux into a Flux and adds one tab for each entry
 * whose type it knows, then the saved tab. It then selects the tab given by the currentTab extra
 * and starts the notification service. Its public static fields hold state for the whole process
 * that other classes read and set, such as the fonts, the navigation flags and the banner URLs.
 */
package com.jalverix.android.duonews;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jalverix.android.duonews.initial.Flux;
import com.jalverix.android.duonews.initial.SaxFluxHandler;
import com.solvito.android.ptr.PTRNotificationService;
import com.solvito.android.ptr.R;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The launcher: a tab for each feed of config_flux (type 1), the rubrics tab (type 2) and the saved
 * articles' tab. It starts the service that notifies new articles.
 */
public class MainActivity extends TabActivity {

	public static Typeface font = Typeface.DEFAULT;
	public static Typeface font_bold = Typeface.DEFAULT_BOLD;
	/** True while a screen opened from a list is shown. */
	public static boolean nextActivity = false;
	/** True while the rubrics tab lists a rubric's articles rather than the rubrics. */
	public static boolean onSpecifiedCategory = false;
	public static int nbPageViews = 0;
	/**
	 * One tracker instance for the whole process, taken when the class loads.
	 */
	public static GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	/** The app's own banners: image and click URLs, for the lists and the articles. Null shows none. */
	public static String urlBandeauListe = null;
	public static String urlClic = null;
	public static String urlBandeauArticle = null;
	public static String urlClicArticle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		Flux flux = readFlux();
		ArrayList<Integer> types = flux.getType();
		// The loop index i is also the feed's number: it names the feed's tables through
		// createTables, its tab tag ("flux0", "flux1" and so on) and its numFlux extra. The order
		// of config_flux therefore decides which tables a feed uses.
		for (int i = 0; i < types.size(); i++) {
			Intent intent;
			if (types.get(i) == 1) {
				// Called for each type-1 feed before its tab is added.
				Utils.createTables(this, i);
				intent = new Intent(this, ListTabActivity.class);
				intent.putExtra("address", flux.getAdresses().get(i));
				intent.putExtra("type", types.get(i).intValue());
				intent.putExtra("numFlux", i);
			} else if (types.get(i) == 2) {
				intent = new Intent(this, ListTabCategoryActivity.class);
			} else {
				// An unknown type gets no tab, but it still uses up its index, so the tags of
				// later tabs keep their flux<i> numbers.
				continue;
			}
			tabHost.addTab(tabHost.newTabSpec("flux" + i).setIndicator(flux.getShortNames().get(i)).setContent(intent));
		}
		// When saving is enabled, the saved tab always comes last.
		if (Fixes.CONFIG_SAVED_ENABLED) {
			tabHost.addTab(tabHost.newTabSpec("fav").setIndicator(getText(R.string.fav))
					.setContent(new Intent(this, ListTabSavedActivity.class)));
		}
		// The extra is a tab position, not a feed index; once a type has been skipped, the two
		// differ. It defaults to the first tab.
		tabHost.setCurrentTab(getIntent().getIntExtra("currentTab", 0));
		// Runs on every onCreate; if the service is already running, it gets onStartCommand again
		// rather than a second instance.
		startService(new Intent(this, PTRNotificationService.class));
	}

	private Flux readFlux() {
		SaxFluxHandler handler = new SaxFluxHandler();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Makes the parser fill localName in every startElement callback.
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(getResources().openRawResource(R.raw.config_flux)));
		} catch (Exception e) {
			// Any failure to set up the parser or to parse stops the launch with a
			// RuntimeException, because no tabs can be built without the feeds.
			throw new RuntimeException("config_flux can't be read", e);
		}
		return handler.getFlux();
	}
}
