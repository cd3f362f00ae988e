/*
 * Checks SeekBarPreference's dialog inside a bare PreferenceActivity. The preference is built from
 * attributes as XML would supply them, added to a screen, opened by clicking its row, and closed
 * first with OK and then with Cancel. After OK the moved value is stored under its key and passed
 * once to the change listener; after Cancel both stay as they were. The helpers find the dialog's
 * seek bar by walking its view tree, and take the seek bar's parent as the layout whose first
 * child is the value text.
 */
package com.aldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceTest {
	/**
	 * An empty subclass, so Robolectric has a preference activity to build.
	 */
	public static class Settings extends PreferenceActivity {
	}

	@Test
	public void okSavesTheMovedValueAndCancelChangesNothing() {
		PreferenceActivity activity = Robolectric.buildActivity(Settings.class).setup().get();
		// What <com.aldaria.locker.SeekBarPreference android:defaultValue="@string/seek_bar_default"
		// android:max="80" /> gives it.
		SeekBarPreference preference = new SeekBarPreference(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.defaultValue, "@string/seek_bar_default")
				.addAttribute(android.R.attr.max, "80").build());
		preference.setKey("volume");
		final List changes = new ArrayList();
		// Records every value passed to the listener. ArrayList.add always returns true, which
		// tells the preference to accept and save the change.
		preference.setOnPreferenceChangeListener((p, value) -> changes.add(value));
		PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
		screen.addPreference(preference);
		activity.setPreferenceScreen(screen);

		// Item 0 is the screen's only preference, so this opens its dialog.
		screen.onItemClick(null, null, 0, 0);
		ViewGroup layout = dialogView(preference);
		// Nothing is stored under volume yet, so the dialog shows the default, asserted as 50.
		assertEquals("50", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals(80, ((SeekBar) layout.getChildAt(1)).getMax());
		((SeekBar) layout.getChildAt(1)).setProgress(30);
		close(preference, DialogInterface.BUTTON_POSITIVE);
		// The fallback -1 makes a missing save fail this assertion.
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(activity).getInt("volume", -1));
		assertEquals(List.of(30), changes);

		// Reopening must show the saved 30, not the default, which proves the stored value is read
		// back.
		screen.onItemClick(null, null, 0, 0);
		layout = dialogView(preference);
		assertEquals("30", ((TextView) layout.getChildAt(0)).getText().toString());
		((SeekBar) layout.getChildAt(1)).setProgress(70);
		close(preference, DialogInterface.BUTTON_NEGATIVE);
		// Cancel after moving to 70 leaves the stored 30 and the single listener call unchanged.
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(activity).getInt("volume", -1));
		assertEquals(List.of(30), changes);
	}

	/** The layout that holds the dialog's seek bar. */
	private ViewGroup dialogView(SeekBarPreference preference) {
		// Idling lets the dialog be shown and laid out before its views are searched.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) find(preference.getDialog().getWindow().getDecorView()).getParent();
	}

	/**
	 * Depth-first search returning the first SeekBar found, or null.
	 */
	private SeekBar find(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar seekBar = find(((ViewGroup) view).getChildAt(i));
			if (seekBar != null) {
				return seekBar;
			}
		}
		return null;
	}

	private void close(SeekBarPreference preference, int button) {
		((AlertDialog) preference.getDialog()).getButton(button).performClick();
		// Idling lets the click's dismissal and any save run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
