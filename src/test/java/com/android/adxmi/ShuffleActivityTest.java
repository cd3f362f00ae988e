/*
 * Tests four outcomes of ShuffleActivity: no Google Play, a selected offer, no selection, and an
 * empty feed. setUp clears selectedOffer on the shared manager, whose static instance outlives
 * each test, and routes AsyncTask work to a paused executor. shuffle writes the feed to a temp
 * file, names it in adxmi.offers, starts the activity, runs the background work and drains the
 * main looper. installGooglePlay must run before shuffle so the availability check finds the
 * package.
 */
package com.android.adxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShuffleActivityTest {
	private PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		// Without this, a selection made in an earlier test would leak into the next one through
		// the singleton.
		AdxmiManager.getInstance().manager.selectedOffer = null;
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void installGooglePlay() {
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
	}

	private ActivityController shuffle(String feed) throws Exception {
		File file = File.createTempFile("offers", ".txt");
		Files.write(file.toPath(), feed.getBytes());
		System.setProperty("adxmi.offers", file.getPath());
		ActivityController controller = Robolectric.buildActivity(ShuffleActivity.class).setup();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void closesWithoutGooglePlay() throws Exception {
		// No installGooglePlay here, so the screen shows a toast and finishes without opening
		// anything.
		ShuffleActivity activity = (ShuffleActivity) shuffle("org.example.notes Notes\n").get();
		assertEquals("Google Play is not available!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void opensTheSelectedOfferAndClosesAfterTwentySeconds() throws Exception {
		installGooglePlay();
		// The selection is opened rather than the feed's only offer, notes.
		AdxmiManager.getInstance().manager.selectedOffer = new Offer("org.example.chess", "Chess");
		ShuffleActivity activity = (ShuffleActivity) shuffle("org.example.notes Notes\n").get();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=org.example.chess", opened.getDataString());

		// idleFor advances the clock: at 19 seconds the screen is still open, and the 20th second
		// runs the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensAnOfferOfTheFeedWithoutASelectionAndClosesWhenPaused() throws Exception {
		installGooglePlay();
		ActivityController controller = shuffle("org.example.notes Notes\norg.example.chess Chess\n");
		ShuffleActivity activity = (ShuffleActivity) controller.get();
		String opened = shadowOf(activity).getNextStartedActivity().getDataString();
		// Which feed offer opens is not fixed, so either one passes; the opened URI is the failure
		// message.
		assertTrue(opened, opened.equals("market://details?id=org.example.notes")
				|| opened.equals("market://details?id=org.example.chess"));

		// Pausing alone finishes the screen, without waiting for the timeout.
		controller.pause();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesWithAnEmptyFeed() throws Exception {
		installGooglePlay();
		// An empty file yields no offers, so the screen shows a toast and closes.
		ShuffleActivity activity = (ShuffleActivity) shuffle("").get();
		assertEquals("Shuffle is not available, try again later!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
