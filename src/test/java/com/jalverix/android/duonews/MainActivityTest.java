/*
 * Launches MainActivity with a currentTab extra and checks the tab host it builds: one tab per
 * feed plus a saved tab, the requested tab selected, and the notification service started. The tab
 * helper reads each tab spec through Robolectric's shadows, asserts its label and target activity,
 * and returns the content intent so the caller can check its extras.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvito.android.ptr.PTRNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void aTabForEachFluxAndTheSavedOneAndTheGivenTabSelected() {
		// currentTab 1 must select flux1, so the index counts from the first feed tab at 0.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("currentTab", 1)).setup().get();
		ShadowTabHost host = Shadow.extract(main.getTabHost());
		assertEquals("flux1", host.getCurrentTabSpec().getTag());

		Intent en = tab(host, "flux0", "English", ListTabActivity.class);
		assertEquals("http://www.feedsite.example/fluxsmartphone/?type=articles&lang=en", en.getStringExtra("address"));
		// The default -1 matches no real index, so a missing extra fails the assertion instead of
		// passing as 0.
		assertEquals(0, en.getIntExtra("numFlux", -1));
		assertEquals(1, en.getIntExtra("type", -1));
		Intent fr = tab(host, "flux1", "Français", ListTabActivity.class);
		assertEquals("http://www.feedsite.example/fluxsmartphone/?type=articles&lang=fr", fr.getStringExtra("address"));
		assertEquals(1, fr.getIntExtra("numFlux", -1));
		tab(host, "flux2", "Rubrics", ListTabCategoryActivity.class);
		tab(host, "fav", "Saved", ListTabSavedActivity.class);
		// There are exactly three feed tabs, flux0 to flux2, so no flux3 tag may exist; the saved
		// tab has its own tag, fav.
		assertNull(host.getSpecByTag("flux3"));
		// Setup must also start the notification service; getNextStartedService returns the first
		// service intent the activity sent.
		assertEquals(PTRNotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
	}

	private static Intent tab(ShadowTabHost host, String tag, String label, Class<?> activity) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
		assertEquals(label, spec.getIndicatorLabel());
		assertEquals(activity.getName(), spec.getContentAsIntent().getComponent().getClassName());
		return spec.getContentAsIntent();
	}
}
