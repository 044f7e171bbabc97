/*
 * Shared helper for the app tests. start creates an empty temporary folder and serves it as the
 * feed site. put, remove and putImage change files in that folder, and stop shuts the server down;
 * all of them need start to have run first, since the static fields hold one folder and one server
 * at a time. The rest builds feed XML, reads MainActivity's tabs and a list's rows, and pumps the
 * main looper until background loading has delivered its result.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvito.android.ptr.R;

import feedsite.FeedSite;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The feed-site stand-in on the test's own files, the tabs as MainActivity makes them, and waits. */
public final class Site {

	/**
	 * put and remove use these query strings as file names, and the tests rely on the site
	 * answering each feed address from the file of that name.
	 */
	public static final String EN = "type=articles&lang=en";
	public static final String FR = "type=articles&lang=fr";
	static final String IMAGES = "http://www.feedsite.example/images/";

	private static File dir;
	private static FeedSite site;

	static {
		// The host's part: on Android, URLConnection.getContent() gives the body's stream, which the
		// banners read; the JVM would give an AWT image for a picture.
		try {
			// The factory ignores the content type, so getContent returns the raw body stream for
			// every response, pictures included.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// Set by an earlier sandbox of this JVM.
		}
	}

	public static void start() throws IOException {
		// The folder is new on each start, so files put by an earlier test never reach a later
		// one.
		dir = Files.createTempDirectory("feedsite").toFile();
		site = FeedSite.serve(dir);
	}

	public static void stop() {
		// site is set only in start, so calling stop without start throws NullPointerException.
		site.stop();
	}

	public static void put(String name, String content) throws IOException {
		// An existing file is overwritten, so a test can change what a feed returns between two
		// timer runs.
		Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public static void remove(String name) {
		// The result of delete is ignored, so removing a file that does not exist does nothing.
		new File(dir, name).delete();
	}

	/** A picture of the sample data, served under another name. */
	static void putImage(String sample, String name) throws IOException {
		// The sample path is relative to the working directory, and Files.copy without
		// REPLACE_EXISTING fails if the target name already exists.
		Files.copy(Paths.get("stubs/feedsite/sample", sample), new File(dir, name).toPath());
	}

	public static String feed(String... articles) {
		// With no arguments this gives an empty ARTICLES element, a feed with no article.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARTICLES>" + String.join("", articles) + "</ARTICLES>";
	}

	/** An article whose chapeau is "chapeau <id>"; extra goes inside it (MINIATURE, IMAGES...). */
	public static String article(int id, String titre, String contenu, String extra) {
		// Example: article(7, "Full", c, e) gives id 7, url .../articles/7, ALAUNE "chapeau 7" and
		// RESUME "resume 7", with e just before CONTENU. contenu is wrapped in CDATA, so its tags
		// and brackets reach the handler as text.
		return "<ARTICLE id=\"" + id + "\" url=\"http://www.feedsite.example/articles/" + id + "\"><TITRE>" + titre
				+ "</TITRE><ALAUNE>chapeau " + id + "</ALAUNE><RESUME>resume " + id
				+ "</RESUME><DATE>2026-12-14 09:30:00</DATE><AUTEURNOM>Ann</AUTEURNOM><AUTEURDESC>Editor</AUTEURDESC>"
				+ extra + "<CONTENU><![CDATA[" + contenu + "]]></CONTENU></ARTICLE>";
	}

	/** The intent of a tab of MainActivity, which also makes the feeds' tables. */
	static Intent tab(String tag) {
		// Every call sets up a new activity, so repeated calls repeat that setup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowTabHost host = Shadow.extract(main.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
		return spec.getContentAsIntent();
	}

	/** "title|chapeau" of each row, as the list's adapter draws it. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter, as before a feed has loaded, gives an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build each row fresh rather than reuse
			// one.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.desc)).getText());
		}
		return rows;
	}

	/** Runs the UI thread's queue until the condition holds, while the background work goes on. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall-clock time. The condition is checked right after the
		// first idle, so one that already holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs what is queued on the main looper, such as results posted by background
			// loading; without it those results would never be handled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The short sleep gives the background threads time to progress before the next idle.
			Thread.sleep(20);
		}
	}
}
