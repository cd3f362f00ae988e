/*
 * Pairs a package name with a title. open starts a view of the market details page for that
 * package, and toString gives the title that list rows show.
 */
package com.android.adxmi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * An app that the ad network offers: opened on its Google Play page.
 */
public class Offer {
	String packageName;
	String title;

	public Offer(String packageName, String title) {
		this.packageName = packageName;
		this.title = title;
	}

	public void open(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	/** The offer's row shows its title. */
	@Override
	public String toString() {
		return title;
	}
}
