/*
 * Drives PTRNotificationService against the local feed site with a timer that fires on demand.
 * start puts a NowTimer into the service's private timer field before create, so the service's
 * scheduling call runs the first check at once; each later check is timer.task.run. feeds writes
 * both feeds, notification and shown read the single posted notification, and stored reads the ids
 * the service saved. setUp and tearDown start and stop the site and put back the default locale
 * that a test changes.
 */
package com.solvito.android.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalverix.android.duonews.MainActivity;
import com.jalverix.android.duonews.Site;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/** Runs the task it is handed at once, and again on run(). */
	static class NowTimer extends Timer {
		/**
		 * The last task scheduled; tests run it again to stand for the next period.
		 */
		TimerTask task;
		boolean cancelled = false;

		/**
		 * Delay and period are ignored and the task runs on the caller's thread, so the service's
		 * first check is done before create returns.
		 */
		@Override
		public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
			this.task = task;
			task.run();
		}

		@Override
		public void cancel() {
			// Recorded so a test can see that destroying the service cancels its timer.
			cancelled = true;
			super.cancel();
		}
	}

	/**
	 * Captured when the test instance is created, so tearDown can undo a switch to France.
	 */
	private final Locale locale = Locale.getDefault();
	private NowTimer timer;
	private ServiceController<PTRNotificationService> controller;

	@Before
	public void setUp() throws Exception {
		Site.start();
	}

	@After
	public void tearDown() {
		Site.stop();
		Locale.setDefault(locale);
	}

	@Test
	public void newArticleIsNotifiedInTheDevicesLanguageAndOpensItsTab() throws Exception {
		feeds(101, 201);
		PTRNotificationService service = start();
		// In the starting locale the English feed's newest article, 101, is shown, with its title
		// as the notification title and its chapeau as the text.
		assertEquals(Arrays.asList("en 101", "chapeau 101"), shown(service));
		Intent open = shadowOf(notification(service).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The notification reopens MainActivity on tab 0, the English feed.
		assertEquals(0, open.getIntExtra("currentTab", -1));
		// The newest id of both feeds is stored, 101 and 201, although only one notification is
		// shown.
		assertEquals(Arrays.asList("101", "201"), stored(service));

		// After the switch to France, both feeds get new top ids, 102 and 202. The French one is
		// shown and opens tab 1.
		Locale.setDefault(Locale.FRANCE);
		feeds(102, 202);
		timer.task.run();
		assertEquals(Arrays.asList("fr 202", "chapeau 202"), shown(service));
		assertEquals(1, shadowOf(notification(service).contentIntent).getSavedIntent().getIntExtra("currentTab", -1));
		assertEquals(Arrays.asList("102", "202"), stored(service));
	}

	@Test
	public void nothingWhenAnIdMatchesOrAFeedCantBeRead() throws Exception {
		feeds(101, 201);
		PTRNotificationService service = start();
		// Clears the first notification so the next check starts from none.
		service.mNM.cancelAll();
		// English stays at the stored 101 while French moves to 202; in this locale no
		// notification may follow.
		feeds(101, 202);
		timer.task.run();
		assertTrue(shadowOf(service.mNM).getAllNotifications().isEmpty());

		// With the store cleared, any feed that is read would count as new. So the silence that
		// follows comes only from the French file being gone and then the English feed having no
		// article, and neither case may store an id.
		service.getSharedPreferences("ptrLastArticle", 0).edit().clear().commit();
		Site.remove(Site.FR);
		timer.task.run();
		Site.put(Site.EN, Site.feed());
		timer.task.run();
		assertTrue(shadowOf(service.mNM).getAllNotifications().isEmpty());
		assertEquals(Arrays.asList(null, null), stored(service));

		// Once both feeds can be read again, 103 is new against the empty store and is shown.
		feeds(103, 203);
		timer.task.run();
		assertEquals(Arrays.asList("en 103", "chapeau 103"), shown(service));
	}

	@Test
	public void stoppingCancelsTheTimerAndTheNotification() throws Exception {
		feeds(101, 201);
		PTRNotificationService service = start();
		assertEquals(1, shadowOf(service.mNM).getAllNotifications().size());
		// destroy runs the service's onDestroy, which must cancel the timer and remove the
		// notification.
		controller.destroy();
		assertTrue(timer.cancelled);
		assertTrue(shadowOf(service.mNM).getAllNotifications().isEmpty());
	}

	private PTRNotificationService start() throws Exception {
		controller = Robolectric.buildService(PTRNotificationService.class);
		timer = new NowTimer();
		// The field is set by reflection before create, because the first check already happens
		// during create.
		Field field = PTRNotificationService.class.getDeclaredField("timer");
		field.setAccessible(true);
		field.set(controller.get(), timer);
		return controller.create().get();
	}

	private static void feeds(int en, int fr) throws Exception {
		// English gets its newest article followed by an older one, so only the first counts;
		// French gets one. Example: feeds(101, 201) gives English 101 then 100, and French 201.
		Site.put(Site.EN, Site.feed(Site.article(en, "en " + en, "c", ""), Site.article(en - 1, "en " + (en - 1), "c", "")));
		Site.put(Site.FR, Site.feed(Site.article(fr, "fr " + fr, "c", "")));
	}

	private static Notification notification(PTRNotificationService service) {
		List<Notification> all = shadowOf(service.mNM).getAllNotifications();
		// Exactly one notification is required, so a second notify under a new id would fail here.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static List<String> shown(PTRNotificationService service) {
		Notification n = notification(service);
		return Arrays.asList(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private static List<String> stored(PTRNotificationService service) {
		SharedPreferences preferences = service.getSharedPreferences("ptrLastArticle", 0);
		// Reads keys prtIDen and prtIDfr in the ptrLastArticle preferences; null means no id is
		// stored.
		return Arrays.asList(preferences.getString("prtIDen", null), preferences.getString("prtIDfr", null));
	}
}
