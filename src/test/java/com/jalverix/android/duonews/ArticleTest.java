/*
 * Tests the article screen, comments, favourites and picture files under Robolectric, against the
 * local Site that serves feeds and images. setUp serves an English feed of articles 103, 102 and
 * 101, newest first with one picture on 102, points PATH_FILES at the test app's files folder and
 * opens tab flux0. tearDown restores PATH_FILES and clears the article banner fields, because
 * these are static and would otherwise carry over into later tests. The helpers open an article by
 * clicking a list row, read the HTML last loaded into the visible WebView, and build an options
 * menu.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvito.android.ptr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Saved before setUp changes it, so tearDown can restore it for other test classes.
	 */
	private final String pathFiles = Fixes.PATH_FILES;
	private ListTabActivity list;

	@Before
	public void setUp() throws Exception {
		Site.start();
		// Points picture files at a folder that the Robolectric application can write.
		Fixes.PATH_FILES = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
		// Serves an image at the URL named in article 102's IMAGEURL; once downloaded it is saved
		// under its IMAGENOM, 102_p102.png.
		Site.putImage("photo1.png", "p102.png");
		Site.put(Site.EN, Site.feed(Site.article(103, "Third", "<p>body 103</p>", ""),
				Site.article(102, "Second", "<p>body 102</p><img id=\"p102.png\" src=\"p102.png\" />",
						"<IMAGES><IMAGE><IMAGENOM>102_p102.png</IMAGENOM><IMAGEURL>" + Site.IMAGES
								+ "p102.png</IMAGEURL></IMAGE></IMAGES>"),
				Site.article(101, "First", "<p>body 101</p>", "")));
		// Blocks until the list shows, so every test starts with rows 0 to 2 holding 103, 102 and
		// 101.
		list = FeedListTest.open(Site.tab("flux0"));
	}

	@After
	public void tearDown() {
		Site.stop();
		Fixes.PATH_FILES = pathFiles;
		MainActivity.urlBandeauArticle = null;
		MainActivity.urlClicArticle = null;
	}

	@Test
	public void articleShowsItsTitleAuthorDateSummaryAndContent() {
		// Row 1 is article 102, titled Second.
		String html = shown(open(list, 1));
		for (String part : new String[] { ">Second</div>", "By Ann / Editor<br>December 14, 2026", "resume 102", "<p>body 102</p>" }) {
			assertTrue(part, html.contains(part));
		}
		// A date that can't be read, or has no time, shows no date.
		for (String date : new String[] { "14/12/2026 09:30", "2026-12-14" }) {
			list.getListView().performItemClick(null, 1, 1);
			// putExtra replaces the date the list put in the intent, so only the date differs from
			// the first opening.
			Intent intent = shadowOf(list).getNextStartedActivity().putExtra("date", date);
			assertTrue(shown(Robolectric.buildActivity(DetailsArticleActivity.class, intent).setup().get()).contains("By Ann / Editor<br></div>"));
		}
	}

	@Test
	public void picturesShowLoadingThenAreDownloadedAndFadedIn() throws Exception {
		DetailsArticleActivity article = open(list, 1);
		// Before the download, the img src is replaced by loading.gif while its id is kept, so the
		// later fadeIn can find the element.
		assertTrue(shown(article).contains("<img id=\"p102.png\" src=\"loading.gif\" />"));
		WebView web = (WebView) flipper(article).getCurrentView();
		// The expected call is fadeIn(element id, local file, 2000), where the local file is
		// PATH_FILES plus IMAGENOM.
		String fadeIn = "javascript:fadeIn('p102.png', '" + Fixes.PATH_FILES + "102_p102.png', 2000);";
		Site.waitFor(() -> fadeIn.equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(new File(Fixes.PATH_FILES, "102_p102.png").exists());
		// Once the file is on disk, a new opening points src straight at it instead of
		// loading.gif.
		assertTrue(shown(open(list, 1)).contains("src=\"" + Fixes.PATH_FILES + "102_p102.png\""));
	}

	@Test
	public void buttonsAndSwipeStepThroughTheTableInTurn() {
		DetailsArticleActivity article = open(list, 1);
		// The list is newest first, so button_moins steps to the next row, which is older, and
		// button_plus steps to the newer one.
		View next = article.findViewById(R.id.button_moins);
		View prev = article.findViewById(R.id.button_plus);
		List<Integer> screens = new ArrayList<Integer>();
		next.performClick();
		screens.add(flipper(article).getDisplayedChild());
		assertTrue(shown(article).contains(">First</div>"));
		// At the oldest article, 101, the next button is hidden.
		assertEquals(View.INVISIBLE, next.getVisibility());
		prev.performClick();
		screens.add(flipper(article).getDisplayedChild());
		prev.performClick();
		screens.add(flipper(article).getDisplayedChild());
		assertTrue(shown(article).contains(">Third</div>"));
		// At the newest article, 103, the previous button is hidden.
		assertEquals(View.INVISIBLE, prev.getVisibility());

		View web = flipper(article).getCurrentView();
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 300 to 200 over 40 ms counts as a swipe and steps to the older
		// article, 102.
		int[] xs = { 300, 290, 270, 240, 200 };
		for (int i = 0; i < xs.length; i++) {
			web.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		}
		screens.add(flipper(article).getDisplayedChild());
		assertTrue(shown(article).contains(">Second</div>"));
		// Next and swipe move the flipper one child forward and previous moves it one back, out of
		// three: from 0, next gives 1, previous 0, previous wraps to 2, and the swipe wraps to 0.
		assertEquals(Arrays.asList(1, 0, 2, 0), screens);
		assertEquals(View.VISIBLE, prev.getVisibility());
	}

	@Test
	public void favouritesAreSavedListedAndRemoved() throws Exception {
		// The saved tab's header counts the saved articles, in singular or plural wording.
		assertEquals("No saved article", savedHeader());
		DetailsArticleActivity third = open(list, 0);
		Menu menu = menu(third);
		third.onOptionsItemSelected(menu.findItem(R.id.favoris));
		// Saving finishes asynchronously, so the test polls isFavoris.
		Site.waitFor(() -> Utils.isFavoris(third, 103));
		// After the save, preparing the menu swaps the icon to unsave.
		third.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.ic_menu_unsave, shadowOf(menu.findItem(R.id.favoris).getIcon()).getCreatedFromResId());
		assertEquals("1 saved article", savedHeader());
		DetailsArticleActivity first = open(list, 2);
		first.onOptionsItemSelected(menu(first).findItem(R.id.favoris));
		Site.waitFor(() -> Utils.isFavoris(first, 101));

		ListTabSavedActivity saved = Robolectric.buildActivity(ListTabSavedActivity.class).setup().get();
		assertEquals("2 saved articles", ((TextView) saved.findViewById(R.id.mas)).getText().toString());
		assertEquals(Arrays.asList("Third|chapeau 103", "First|chapeau 101"), Site.rows(saved.getListView()));
		saved.getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(saved).getNextStartedActivity();
		assertEquals(11, intent.getIntExtra("activite", 0));
		DetailsArticleActivity favourite = Robolectric.buildActivity(DetailsArticleActivity.class, intent).setup().get();
		assertTrue(shown(favourite).contains("By Ann / Editor<br>"));
		// Stepping from a favourite moves through the saved articles, so it reaches First rather
		// than the feed's Second.
		favourite.findViewById(R.id.button_moins).performClick();
		assertTrue(shown(favourite).contains(">First</div>"));

		// Selecting favoris again on a saved article removes it, and the icon goes back to save.
		third.onOptionsItemSelected(menu.findItem(R.id.favoris));
		Site.waitFor(() -> !Utils.isFavoris(third, 103));
		third.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.ic_menu_save, shadowOf(menu.findItem(R.id.favoris).getIcon()).getCreatedFromResId());
	}

	@Test
	public void shareSendsTheTitleAndTheArticlesUrl() {
		DetailsArticleActivity article = open(list, 1);
		article.onOptionsItemSelected(menu(article).findItem(R.id.partage));
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Second", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.feedsite.example/articles/102", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textSizeChangesIsKeptAndHasItsBounds() {
		DetailsArticleActivity article = open(list, 1);
		Menu menu = menu(article);
		// One step down is sent to all three WebViews, not just the one shown.
		article.onOptionsItemSelected(menu.findItem(R.id.txt_moins));
		for (int id : new int[] { R.id.webkit, R.id.webkit_2, R.id.webkit_3 }) {
			assertEquals("javascript:resizeTextMinus();", shadowOf((WebView) article.findViewById(id)).getLastLoadedUrl());
		}
		// The new size is kept: the next article opened already uses the smaller sizes, 18px and
		// 14px.
		String html = shown(open(list, 2));
		assertTrue(html.contains("font-size:18px;}") && html.contains("div.contenu { padding:5%;font-size:14px; }"));

		// Three steps down in all reach the lower bound and disable txt_moins; six steps up then
		// reach the upper bound. The range is therefore the starting size plus or minus three
		// steps.
		article.onOptionsItemSelected(menu.findItem(R.id.txt_moins));
		article.onOptionsItemSelected(menu.findItem(R.id.txt_moins));
		article.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.txt_moins).isEnabled());
		for (int i = 0; i < 6; i++) {
			article.onOptionsItemSelected(menu.findItem(R.id.txt_plus));
		}
		article.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.txt_plus).isEnabled());
		assertTrue(menu.findItem(R.id.txt_moins).isEnabled());
	}

	@Test
	public void commentsShowEachCommentOrNone() throws Exception {
		// Serves comments only for article 102; the request for 999 below ends on the no-comments
		// page.
		Site.put("type=commentaires&id=102", "<COMMENTAIRES><COMMENTAIRE><AUTEUR>Sam</AUTEUR><DATE>2026-12-14</DATE>"
				+ "<CONTENU>50% lighter</CONTENU></COMMENTAIRE></COMMENTAIRES>");
		DetailsArticleActivity article = open(list, 1);
		Menu menu = menu(article);
		article.onPrepareOptionsMenu(menu);
		// The comments item is hidden for this article, yet selecting it directly still starts
		// CommentaireActivity with the article id.
		assertFalse(menu.findItem(R.id.commentaire).isVisible());
		article.onOptionsItemSelected(menu.findItem(R.id.commentaire));
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(102, intent.getIntExtra("idArticle", 0));
		// The only comment is numbered 1, and its % arrives as &#37; in the loaded HTML.
		assertEquals("<html><body><p><b>1. Sam</b> 2026-12-14<br>50&#37; lighter</p></body></html>", comments(intent));
		assertEquals("<html><body>No comments yet.</body></html>", comments(intent.putExtra("idArticle", 999)));
	}

	@Test
	public void ownBannerShowsAndOpensItsLink() throws Exception {
		Site.putImage("photo1.png", "banner.png");
		// Setting both article banner fields before the article opens makes the screen download
		// the banner and link it.
		MainActivity.urlBandeauArticle = Site.IMAGES + "banner.png";
		MainActivity.urlClicArticle = "http://www.feedsite.example/offer";
		DetailsArticleActivity article = open(list, 1);
		ImageView banner = (ImageView) article.findViewById(R.id.img_ad);
		Site.waitFor(() -> banner.getDrawable() != null);
		banner.performClick();
		Intent opened = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.feedsite.example/offer", opened.getDataString());
	}

	@Test
	public void nextAndPrevAtBothEndsAndForAnAbsentId() {
		// The result is [previous row, next row] in list order. The newest, 103, has no previous
		// and the oldest, 101, has no next; an id missing from table 0 gives an empty list.
		assertEquals(Arrays.asList(null, 102), ids(Utils.loadArticleNextAndPrev(list, 0, 103)));
		assertEquals(Arrays.asList(102, null), ids(Utils.loadArticleNextAndPrev(list, 0, 101)));
		assertTrue(Utils.loadArticleNextAndPrev(list, 0, 999).isEmpty());
	}

	@Test
	public void removingAFavouriteKeepsThePicturesOfAnArticleListedElsewhere() throws Exception {
		ContentValues une = new ContentValues();
		une.put("id_article", 103);
		// A row for 103 in MainBase's ARTICLE table means it is still listed elsewhere, so its
		// pictures must survive when it leaves the favourites.
		new MainBase(list).getWritableDatabase().insert("ARTICLE", null, une);
		File kept = new File(Fixes.PATH_FILES, "0_103_a.png");
		File gone = new File(Fixes.PATH_FILES, "0_101_b.png");
		File other = new File(Fixes.PATH_FILES, "0_1101_c.png");
		// The first call on each id saves it.
		for (int id : new int[] { 103, 101 }) {
			Utils.addOrDeleteFavoris(list, 0, id);
		}
		// Files are named table_id_name. 0_1101_c.png contains "101_" and must still survive, so
		// id 101 must not match it as a substring.
		assertTrue(kept.createNewFile() && gone.createNewFile() && other.createNewFile());
		for (int id : new int[] { 103, 101 }) {
			// The second call on each id removes it.
			Utils.addOrDeleteFavoris(list, 0, id);
			assertFalse(Utils.isFavoris(list, id));
		}
		assertTrue(kept.exists() && other.exists());
		assertFalse(gone.exists());
	}

	@Test
	public void deleteImagesArticleMatchesTheTableAndTheId() throws Exception {
		File dir = new File(Fixes.PATH_FILES);
		for (String name : new String[] { "5_77_a.png", "6_77_b.png", "5_78_c.png" }) {
			new File(dir, name).createNewFile();
		}
		// Table "5" with id 77 deletes only 5_77_a.png.
		Utils.deleteImagesArticle(Fixes.PATH_FILES, "5", 77);
		assertEquals(Arrays.asList(false, true, true), Arrays.asList(new File(dir, "5_77_a.png").exists(),
				new File(dir, "6_77_b.png").exists(), new File(dir, "5_78_c.png").exists()));
		// A null table matches any table for that id, here 6_77_b.png.
		Utils.deleteImagesArticle(Fixes.PATH_FILES, null, 77);
		assertFalse(new File(dir, "6_77_b.png").exists());
		// A folder that does not exist throws nothing and deletes nothing.
		Utils.deleteImagesArticle(Fixes.PATH_FILES + "absent/", null, 78);
		assertTrue(new File(dir, "5_78_c.png").exists());
	}

	/**
	 * Clicks the row, then builds the DetailsArticleActivity from the intent the list started;
	 * getNextStartedActivity takes that intent off the queue.
	 */
	private static DetailsArticleActivity open(ListTabActivity list, int position) {
		list.getListView().performItemClick(null, position, position);
		return Robolectric.buildActivity(DetailsArticleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static ViewFlipper flipper(DetailsArticleActivity article) {
		return (ViewFlipper) article.findViewById(R.id.flipper);
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL on the visible WebView; it is
	 * package-visible so FeedListTest can use it.
	 */
	static String shown(DetailsArticleActivity article) {
		return shadowOf((WebView) flipper(article).getCurrentView()).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Builds a fresh RoboMenu on each call and fills it through the activity's
	 * onCreateOptionsMenu.
	 */
	private static Menu menu(DetailsArticleActivity article) {
		RoboMenu menu = new RoboMenu(article);
		article.onCreateOptionsMenu(menu);
		return menu;
	}

	private static String savedHeader() {
		// Builds a new saved tab each time, so its header reflects the database as it is now.
		ListTabSavedActivity saved = Robolectric.buildActivity(ListTabSavedActivity.class).setup().get();
		return ((TextView) saved.findViewById(R.id.mas)).getText().toString();
	}

	private static String comments(Intent intent) throws Exception {
		CommentaireActivity activity = Robolectric.buildActivity(CommentaireActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// Waits for onPostExecute's loadData, because the comments load in a background task.
		Site.waitFor(() -> shadowOf(web).getLastLoadData() != null);
		return shadowOf(web).getLastLoadData().data;
	}

	private static List<Integer> ids(List<Article> articles) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Article a : articles) {
			// null stands for a missing neighbour.
			ids.add(a == null ? null : a.getId());
		}
		return ids;
	}
}
