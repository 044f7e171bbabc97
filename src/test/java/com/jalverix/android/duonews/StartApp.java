/*
 * Hosts the app the same way the tests do, with FeedSite, the tab shadows, and Site's rows and
 * waitFor, but prints what it sees to standard output instead of asserting.
 */
package com.jalverix.android.duonews;

import android.widget.TabHost;
import android.widget.TextView;

import com.solvito.android.ptr.R;

import feedsite.FeedSite;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start (README): Robolectric hosts the app. It serves the sample feeds, launches MainActivity
 * and prints its tabs, then launches the first tab's intent as the tab host would and prints the
 * list once the feed has loaded. Kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FeedSite site = FeedSite.serve(new File("stubs/feedsite/sample"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		ShadowTabHost host = Shadow.extract(tabs);
		// The loop's only exit is getCurrentTabTag returning null once setCurrentTab is given an
		// index past the last tab.
		for (int i = 0; tabs.getCurrentTabTag() != null; tabs.setCurrentTab(++i)) {
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
			System.out.println("tab " + i + ": " + spec.getIndicatorLabel() + " -> "
					+ spec.getContentAsIntent().getComponent().getShortClassName());
		}
		// Returns to tab 0, the first feed tab, to take its content intent.
		tabs.setCurrentTab(0);
		ShadowTabHost.ShadowTabSpec first = Shadow.extract(host.getCurrentTabSpec());
		// waitFor pumps the main looper until the list has an adapter, which shows the feed's rows
		// have been delivered.
		final ListTabActivity list = Robolectric.buildActivity(ListTabActivity.class, first.getContentAsIntent()).setup().get();
		Site.waitFor(() -> list.getListAdapter() != null);
		System.out.println(((TextView) list.findViewById(R.id.mas)).getText());
		for (String row : Site.rows(list.getListView())) {
			// Each row is "title|chapeau"; the replacement prints the chapeau on its own indented
			// line.
			System.out.println("  " + row.replace("|", "\n    "));
		}
		site.stop();
	}
}
