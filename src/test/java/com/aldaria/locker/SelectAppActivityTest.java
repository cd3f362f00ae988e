/*
 * Drives SelectAppActivity with two fake launcher apps and checks what it returns. start registers
 * Notes and Chess with the shadow package manager, in that order, before building the activity.
 * row and tap reach the list's children by index. The tests cover three cases: picking an app,
 * where the result echoes the caller's key extras and adds the name and flattened component; a
 * default row at position 0; and Cancel.
 */
package com.aldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectAppActivityTest {

	private SelectAppActivity start(Intent intent) {
		// The shadow package manager answers only queries that match this MAIN/LAUNCHER intent.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (String name : new String[] { "Notes", "Chess" }) {
			ResolveInfo ri = new ResolveInfo();
			ri.nonLocalizedLabel = name;
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.applicationInfo = new ApplicationInfo();
			// Chess gets package org.example.chess and class org.example.MainChess, which flatten
			// to the component string asserted below.
			ri.activityInfo.packageName = ri.activityInfo.applicationInfo.packageName = "org.example." + name.toLowerCase();
			ri.activityInfo.name = "org.example.Main" + name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, ri);
		}
		// setup runs create, start and resume; idling then lets the list lay out its rows.
		SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private RadioButton row(SelectAppActivity activity, int i) {
		// getChildAt counts visible rows. These match positions here because the list starts at
		// the top.
		return (RadioButton) ((ListView) activity.findViewById(android.R.id.list)).getChildAt(i);
	}

	private void tap(SelectAppActivity activity, int i) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Passing i as both position and id matches AppListAdapter.getItemId, which returns the
		// position.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void pickedAppIsReturnedWithItsComponent() {
		SelectAppActivity activity = start(new Intent().putExtra(SelectAppActivity.EXTRA_APP_NAME_KEY, "unlock")
				.putExtra(SelectAppActivity.EXTRA_APP_COMPONENT_KEY, "component"));
		assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getCount());
		assertEquals("Notes", row(activity, 0).getText().toString());
		assertEquals("Chess", row(activity, 1).getText().toString());

		// Tapping two rows in turn must leave only the last one checked.
		tap(activity, 0);
		tap(activity, 1);
		// Rebound rows show what the adapter holds.
		((BaseAdapter) ((ListView) activity.findViewById(android.R.id.list)).getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row(activity, 0).isChecked());
		assertTrue(row(activity, 1).isChecked());
		// With Chess picked, OK should set the result and finish.
		activity.findViewById(R.id.ok).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals("unlock", result.getStringExtra(SelectAppActivity.EXTRA_APP_NAME_KEY));
		assertEquals("Chess", result.getStringExtra(SelectAppActivity.EXTRA_APP_NAME_VALUE));
		assertEquals("component", result.getStringExtra(SelectAppActivity.EXTRA_APP_COMPONENT_KEY));
		assertEquals("org.example.chess/org.example.MainChess",
				result.getStringExtra(SelectAppActivity.EXTRA_APP_COMPONENT_VALUE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void defaultRowReturnsEmptyStringsAndNoNameWithoutOne() {
		// The default row takes position 0 and pushes both apps down one, for three rows.
		SelectAppActivity activity = start(new Intent().putExtra(SelectAppActivity.EXTRA_SHOW_DEFAULT_KEY, true));
		assertEquals(3, ((ListView) activity.findViewById(android.R.id.list)).getCount());
		assertEquals("Default", row(activity, 0).getText().toString());

		tap(activity, 0);
		activity.findViewById(R.id.ok).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The default row's component comes back as an empty string. The caller gave no name key,
		// so neither name extra is added.
		assertEquals("", result.getStringExtra(SelectAppActivity.EXTRA_APP_COMPONENT_VALUE));
		assertFalse(result.hasExtra(SelectAppActivity.EXTRA_APP_NAME_KEY));
		assertFalse(result.hasExtra(SelectAppActivity.EXTRA_APP_NAME_VALUE));
	}

	@Test
	public void cancelReturnsCanceled() {
		SelectAppActivity activity = start(new Intent());
		// A row is tapped first, so Cancel is shown to discard a pick.
		tap(activity, 0);
		activity.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
