/*
 * Holds one process-wide instance, created when the class loads. Its field manager is a single
 * AppWallManager built with no context, shared by every caller of getInstance.
 */
package com.android.adxmi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's account at the ad network, and the AppWallManager that the wall and shuffle screens share.
 */
public class AdxmiManager {
	private static AdxmiManager instance = new AdxmiManager();

	public String publisherId;
	public String appKey;
	public AppWallManager manager = new AppWallManager(null);

	public static AdxmiManager getInstance() {
		return instance;
	}

	/**
	 * True when the package manager knows com.android.vending. A NameNotFoundException means it is
	 * not installed.
	 */
	public boolean isGooglePlayAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
