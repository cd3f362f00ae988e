/*
 * Runs the activity named by the system property activity under Robolectric. It then prints the
 * title, every TextView's text in view order, the latest toast and the next started intent. The
 * optional property play installs com.android.vending first, so checks for Google Play find it.
 * AsyncTask work is parked on a paused executor and run once after setup. The main looper is then
 * drained so results posted back appear in the printout.
 */
package com.aldaria.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one screen as Android starts it and prints what it shows:
 * mvn test -Dtest=Launch -Dactivity=com.android.adxmi.AppWallActivity [-Dplay=true]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case.
		if (Boolean.getBoolean("play")) {
			PackageInfo play = new PackageInfo();
			play.packageName = "com.android.vending";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
		}
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// A missing activity property makes Class.forName throw, and the test fails before
		// anything is printed.
		Activity activity = (Activity) Robolectric.buildActivity((Class) Class.forName(System.getProperty("activity")))
				.setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("title: " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// Only the first started intent is taken, and reading it removes it from the shadow's
		// queue.
		Intent started = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + (started == null ? null : started.toUri(0)));
	}

	private void print(View view) {
		if (view instanceof TextView) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		// Depth-first walk, so texts print in the order of the view tree.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
