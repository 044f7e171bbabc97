/*
 * Tests the feed tabs, the rubrics tab, thumbnails, the offline path and the list banner under
 * Robolectric, against the local Site. setUp keeps the real active network so that a test that
 * goes offline can restore it. tearDown resets the static flags and banner URLs in MainActivity
 * that tests change. open builds a tab and waits for its download to finish, and count runs a
 * query on main.db.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.android.ptr.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		Site.start();
		// Kept so that tests can go offline by setting null and come back online with this value.
		network = connectivity().getActiveNetworkInfo();
	}

	@After
	public void tearDown() {
		Site.stop();
		MainActivity.onSpecifiedCategory = false;
		MainActivity.urlBandeauListe = null;
		MainActivity.urlClic = null;
	}

	@Test
	public void feedTabDownloadsStoresAndListsTheFeed() throws Exception {
		Site.put(Site.EN, Site.feed(Site.article(101, "First", "", ""), Site.article(100, "Second", "", "")));
		ListTabActivity tab = open(Site.tab("flux0"));
		assertEquals(Arrays.asList("First|chapeau 101", "Second|chapeau 100"), Site.rows(tab.getListView()));
		assertTrue(header(tab).startsWith("Updated "));
		// The download is stored too: loadDatabase reads both rows back from table 0.
		assertEquals(2, Utils.loadDatabase(tab, 0).size());
		// The newest id, 101, is kept under prtIDen in the ptrLastArticle preferences.
		assertEquals("101", tab.getSharedPreferences("ptrLastArticle", 0).getString("prtIDen", null));
	}

	@Test
	public void storedListStaysUnlessAnIdDiffers() throws Exception {
		Intent fr = Site.tab("flux1");
		Site.put(Site.FR, Site.feed(Site.article(201, "Un", "", ""), Site.article(200, "Deux", "", "")));
		open(fr);
		// The same ids with new titles: the stored list stays, so the old titles still show.
		Site.put(Site.FR, Site.feed(Site.article(201, "Un bis", "", ""), Site.article(200, "Deux bis", "", "")));
		ListTabActivity same = open(fr);
		assertEquals(Arrays.asList("Un|chapeau 201", "Deux|chapeau 200"), Site.rows(same.getListView()));

		// A new first id, 202, makes the lists differ, so the download replaces the list and
		// prtIDfr moves to 202.
		Site.put(Site.FR, Site.feed(Site.article(202, "Trois", "", ""), Site.article(201, "Un", "", "")));
		ListTabActivity changed = open(fr);
		Site.waitFor(() -> Site.rows(changed.getListView()).get(0).equals("Trois|chapeau 202"));
		assertEquals("202", changed.getSharedPreferences("ptrLastArticle", 0).getString("prtIDfr", null));
	}

	@Test
	public void offlineShowsTheStoredListOrNothing() throws Exception {
		Intent en = Site.tab("flux0");
		// With no active network and nothing stored, no adapter is set and the header reports no
		// connection.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ListTabActivity empty = Robolectric.buildActivity(ListTabActivity.class, en).setup().get();
		assertNull(empty.getListAdapter());
		assertEquals("No connection", header(empty));

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		Site.put(Site.EN, Site.feed(Site.article(101, "First", "", "")));
		open(en);
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ListTabActivity stored = Robolectric.buildActivity(ListTabActivity.class, en).setup().get();
		// The stored list loads asynchronously, so the test waits for its adapter.
		Site.waitFor(() -> stored.getListAdapter() != null);
		assertEquals(Arrays.asList("First|chapeau 101"), Site.rows(stored.getListView()));
		assertEquals("No connection", header(stored));
	}

	@Test
	public void menuRefreshesTheFeedAndExits() throws Exception {
		Site.put(Site.EN, Site.feed(Site.article(101, "First", "", "")));
		ListTabActivity tab = open(Site.tab("flux0"));
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);

		Site.put(Site.EN, Site.feed(Site.article(102, "Newer", "", ""), Site.article(101, "First", "", "")));
		// A refresh that brings a new first id, 102, replaces the list.
		tab.onOptionsItemSelected(menu.findItem(R.id.refresh_menu));
		Site.waitFor(() -> Site.rows(tab.getListView()).size() == 2);
		assertEquals("Newer|chapeau 102", Site.rows(tab.getListView()).get(0));
		// The same ids again keep the list shown; a shorter feed replaces it.
		Site.put(Site.EN, Site.feed(Site.article(102, "Newer bis", "", ""), Site.article(101, "First", "", "")));
		tab.onOptionsItemSelected(menu.findItem(R.id.refresh_menu));
		// Nothing changes here, so the test waits for the progress bar to hide to know the refresh
		// has ended.
		Site.waitFor(() -> tab.pb.getVisibility() == View.INVISIBLE);
		assertEquals("Newer|chapeau 102", Site.rows(tab.getListView()).get(0));
		Site.put(Site.EN, Site.feed(Site.article(102, "Newer", "", "")));
		tab.onOptionsItemSelected(menu.findItem(R.id.refresh_menu));
		// One article instead of two: the shorter list replaces the stored one even though its
		// first id matches.
		Site.waitFor(() -> Site.rows(tab.getListView()).size() == 1);

		tab.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertTrue(tab.isFinishing());
	}

	@Test
	public void thumbnailsShowAndAreKeptForTheOfflineList() throws Exception {
		Site.putImage("thumb1.png", "t101.png");
		Intent en = Site.tab("flux0");
		// MINIATURE carries the thumbnail URL into the entry.
		Site.put(Site.EN, Site.feed(Site.article(101, "First", "", "<MINIATURE>" + Site.IMAGES + "t101.png</MINIATURE>")));
		ListTabActivity tab = open(en);
		ListView list = tab.getListView();
		// Building the row through the wrapping adapter starts the fetch for its icon.
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
		Site.waitFor(() -> icon.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// The fetched thumbnail is stored in IMAGE0, and exactly one row holds its URL.
		Site.waitFor(() -> count(tab, "SELECT url_image FROM IMAGE0 WHERE url_image='" + Site.IMAGES + "t101.png'") == 1);

		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ListTabActivity offline = Robolectric.buildActivity(ListTabActivity.class, en).setup().get();
		Site.waitFor(() -> offline.getListAdapter() != null);
		// Offline, the entry carries the stored bitmap, so ThumbnailAdapter.fill sets it directly
		// without fetching.
		assertNotNull(((TimeLineEntry) offline.getListAdapter().getItem(0)).image);
		View row = offline.getListAdapter().getView(0, null, offline.getListView());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void adRowsAndArticleRowsServeOnlyTheirOwnKind() throws Exception {
		ListTabActivity tab = Robolectric.buildActivity(ListTabActivity.class, Site.tab("flux0")).setup().get();
		ArrayList<TimeLineEntry> model = new ArrayList<TimeLineEntry>();
		// Ids 0, 101 and 0 give ad rows around one article row.
		for (int id : new int[] { 0, 101, 0 }) {
			model.add(new TimeLineEntry("t" + id, "", "", "", "", "", "", "", id, null));
		}
		TimeLineAdapter adapter = new TimeLineAdapter(tab, model);
		ListView list = tab.getListView();
		View firstAd = adapter.getView(0, null, list);
		adapter.getView(2, null, list);
		// A view built for one kind of row is not reused for the other kind, in either direction.
		assertNotSame(firstAd, adapter.getView(1, firstAd, list));
		View article = adapter.getView(1, null, list);
		assertNotSame(article, adapter.getView(0, article, list));
	}

	@Test
	public void rubricsListTheirArticlesAndOpenThem() throws Exception {
		Site.put(Site.EN + "&rubrique=2", Site.feed(Site.article(301, "Games news", "", ""), Site.article(300, "Older", "", "")));
		ListTabCategoryActivity rubrics = Robolectric.buildActivity(ListTabCategoryActivity.class, Site.tab("flux2")).setup().get();
		// Position 1 is Games, whose feed in Constantes is rubrique=2.
		assertEquals("Games", rubrics.getListAdapter().getItem(1));
		// Opening the tab creates one table 5<index> per rubric; ARTICLE52, the last of them,
		// shows that all three exist.
		Site.waitFor(() -> count(rubrics, "SELECT name FROM sqlite_master WHERE name='ARTICLE52'") == 1);

		rubrics.getListView().performItemClick(null, 1, 1);
		// The list switches from the rubric names' ArrayAdapter to a ThumbnailAdapter of the
		// rubric's articles.
		Site.waitFor(() -> rubrics.getListAdapter() instanceof ThumbnailAdapter);
		assertEquals(Arrays.asList("Games news|chapeau 301", "Older|chapeau 300"), Site.rows(rubrics.getListView()));
		assertTrue(((TextView) rubrics.findViewById(R.id.mas_cat)).getText().toString().contains(" à "));
		// The Games articles are stored in ARTICLE51, the table for index 1.
		Site.waitFor(() -> count(rubrics, "SELECT id FROM ARTICLE51") == 2);

		// Back returns from the articles to the list of rubric names.
		rubrics.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rubrics.getListAdapter() instanceof ArrayAdapter);
		// The stored list shows first, then the shorter download replaces it.
		Site.put(Site.EN + "&rubrique=2", Site.feed(Site.article(301, "Games news", "", "")));
		rubrics.getListView().performItemClick(null, 1, 1);
		Site.waitFor(() -> Site.rows(rubrics.getListView()).size() == 1);
		rubrics.getListView().performItemClick(null, 0, 0);
		Intent details = shadowOf(rubrics).getNextStartedActivity();
		assertEquals(DetailsArticleActivity.class.getName(), details.getComponent().getClassName());
		// An article opened from a rubric carries activite 51, the same number as its table.
		assertEquals(51, details.getIntExtra("activite", 0));
		assertEquals(301, details.getIntExtra("idArticle", 0));
		DetailsArticleActivity article = Robolectric.buildActivity(DetailsArticleActivity.class, details).setup().get();
		assertTrue(ArticleTest.shown(article).contains("By Ann / Editor<br>"));

		// The "more" form: the rubrics come with the intent, and their tables are 4<index>.
		MainActivity.onSpecifiedCategory = false;
		Site.put("more", Site.feed(Site.article(401, "More news", "", "")));
		// tabName and tabURL are parallel arrays, like the two arrays in Constantes.
		Intent more = new Intent().putExtra("tabName", new String[] { "More" })
				.putExtra("tabURL", new String[] { "http://www.feedsite.example/fluxsmartphone/?more" });
		ListTabCategoryActivity other = Robolectric.buildActivity(ListTabCategoryActivity.class, more).setup().get();
		assertEquals("More", other.getListAdapter().getItem(0));
		// Index 0 of this list gets ARTICLE40.
		Site.waitFor(() -> count(other, "SELECT name FROM sqlite_master WHERE name='ARTICLE40'") == 1);
		other.getListView().performItemClick(null, 0, 0);
		Site.waitFor(() -> other.getListAdapter() instanceof ThumbnailAdapter);
		assertEquals(Arrays.asList("More news|chapeau 401"), Site.rows(other.getListView()));
		// The downloaded articles end up stored in table 40.
		Site.waitFor(() -> !Utils.databaseEmpty(other, 40));
	}

	@Test
	public void ownBannerShowsAndOpensItsLink() throws Exception {
		Site.putImage("photo1.png", "banner.png");
		MainActivity.urlBandeauListe = Site.IMAGES + "banner.png";
		MainActivity.urlClic = "http://www.feedsite.example/offer";
		ListTabActivity tab = Robolectric.buildActivity(ListTabActivity.class, Site.tab("flux0")).setup().get();
		ImageView banner = (ImageView) tab.findViewById(R.id.img_pub);
		Site.waitFor(() -> banner.getDrawable() != null);
		// The banner's container becomes visible once the banner has been set.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_admob).getVisibility());
		banner.performClick();
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.feedsite.example/offer", opened.getDataString());
	}

	/** The tab, once its download is over (its header then reads the update's date). */
	static ListTabActivity open(Intent tab) throws Exception {
		ListTabActivity activity = Robolectric.buildActivity(ListTabActivity.class, tab).setup().get();
		// A header starting with Updated shows that the download has finished, and not merely that
		// a stored list is shown.
		Site.waitFor(() -> activity.getListAdapter() != null && header(activity).startsWith("Updated"));
		return activity;
	}

	private static String header(ListTabActivity tab) {
		return ((TextView) tab.findViewById(R.id.mas)).getText().toString();
	}

	/**
	 * Returns the number of rows sql gives on main.db, opening and closing its own connection on
	 * each call.
	 */
	private static int count(Context context, String sql) {
		SQLiteDatabase db = new MainBase(context).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
