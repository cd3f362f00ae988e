/*
 * Keeps the wall's state in two private preference files. One holds a user id created on first
 * request and reused after that. The other gets a key for each package name the receiver sees
 * added. Installs are only recorded between register and a matching unregister on the same
 * activity. getInstalledAppCount counts keys, so a package added twice counts once.
 */
package com.android.adxmi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The wall's state: the user's id, the tapped offer, and the apps installed while a wall listens.
 */
public class AppWallManager {
	private static final String PREFS = "adxmi";
	private static final String INSTALLED_PREFS = "adxmi_installed";

	public String channel;
	public Offer selectedOffer;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For package:org.example.notes the scheme-specific part is org.example.notes. The
			// value is always true, so only the key's presence matters.
			context.getSharedPreferences(INSTALLED_PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean(intent.getData().getSchemeSpecificPart(), true).apply();
		}
	};

	/**
	 * The context argument is ignored.
	 */
	public AppWallManager(Context context) {
	}

	public String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			// A random UUID has 32 hex digits once its four hyphens are removed. apply writes to
			// disk in the background, but later reads from the same preferences already see the
			// new id.
			userId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("user_id", userId).apply();
		}
		return userId;
	}

	public void register(Activity activity) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		activity.registerReceiver(receiver, filter);
	}

	public void unregister(Activity activity) {
		// Android throws IllegalArgumentException when this receiver was not registered on this
		// activity.
		activity.unregisterReceiver(receiver);
	}

	public int getInstalledAppCount(Context context) {
		return context.getSharedPreferences(INSTALLED_PREFS, Context.MODE_PRIVATE).getAll().size();
	}
}
