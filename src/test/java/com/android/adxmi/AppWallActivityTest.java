/*
 * Tests the offer wall screen. The first test writes a two-line feed file, points adxmi.offers at
 * it and parks AsyncTask work on a paused executor. It then runs that work and drains the main
 * looper, so the loaded list is shown before it checks the title, the rows, and that a tap stores
 * the offer and starts ShuffleActivity. The second test sends three package-added broadcasts, one
 * a repeat, and expects the count to read 2 after a pause and resume.
 */
package com.android.adxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaria.locker.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {

	@Test
	public void listsTheFeedAndATapStartsShuffleWithThatOffer() throws Exception {
		File feed = File.createTempFile("offers", ".txt");
		Files.write(feed.toPath(), "org.example.notes Notes\norg.example.chess Chess\n".getBytes());
		// System properties outlive the test, so later tests in the same JVM read this file unless
		// they set their own.
		System.setProperty("adxmi.offers", feed.getPath());
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
		// Runs the AsyncTask work queued during setup; idle then delivers its results on the main
		// thread.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Upgrade for free", activity.getTitle().toString());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("Chess", ((TextView) list.getChildAt(1)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// assertSame requires the very Offer object from the row, not an equal one, to be stored
		// on the shared manager.
		assertSame(list.getItemAtPosition(1), AdxmiManager.getInstance().manager.selectedOffer);
		assertEquals(ShuffleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countsEachInstalledPackageOnceOnTheNextResume() {
		ActivityController controller = Robolectric.buildActivity(AppWallActivity.class).setup();
		AppWallActivity activity = (AppWallActivity) controller.get();
		TextView count = (TextView) activity.findViewById(R.id.appNum);
		assertEquals("Installed apps: 0", count.getText().toString());

		for (String name : new String[] { "org.example.notes", "org.example.chess", "org.example.notes" }) {
			// The receiver takes the package from the URI's scheme-specific part. Notes is sent
			// twice but is stored under one key.
			activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
		}
		// Idling delivers the queued broadcasts to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// The test expects the count to be rewritten on resume, hence the pause and resume. Notes
		// counted once and chess once gives 2.
		controller.pause().resume();
		assertEquals("Installed apps: 2", count.getText().toString());
	}
}
