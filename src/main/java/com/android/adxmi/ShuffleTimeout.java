/*
 * A Runnable that finishes the activity given to it when it runs. Whoever posts it chooses the
 * delay.
 */
package com.android.adxmi;

import android.app.Activity;

/**
 * Closes ShuffleActivity when it is still open once its time is up.
 */
public class ShuffleTimeout implements Runnable {
	private Activity activity;

	public ShuffleTimeout(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
