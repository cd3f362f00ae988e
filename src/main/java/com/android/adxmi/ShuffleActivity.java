/*
 * Opens the offer chosen on the app wall or, if there is none, a randomly picked offer from a
 * freshly fetched list. Without Google Play it shows a toast and closes at once. Otherwise it
 * posts a ShuffleTimeout that runs after 20 seconds. onPause cancels the timeout and the fetch and
 * finishes the activity, so it only lives while in the foreground.
 */
package com.android.adxmi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.aldaria.locker.R;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ShuffleActivity extends Activity {
	OfferList offerList;
	private Handler handler = new Handler();
	List items;
	AsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuffle_activity);
		// AdxmiManager's selectedOffer is set by AppWallActivity's onItemClick and cleared when
		// that activity is destroyed.
		if (AdxmiManager.getInstance().manager.selectedOffer != null) {
			setTitle("Loading...");
		} else {
			setTitle("Shuffle");
		}

		if (!AdxmiManager.getInstance().isGooglePlayAvailable(this)) {
			Toast.makeText(this, "Google Play is not available!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (AdxmiManager.getInstance().manager.selectedOffer != null) {
				AdxmiManager.getInstance().manager.selectedOffer.open(this);
			} else {
				// A new dashless random UUID is used as the user id here, unlike AppWallActivity,
				// which uses the manager's user id.
				offerList = new OfferList(this, AdxmiManager.getInstance().publisherId,
						AdxmiManager.getInstance().appKey,
						UUID.randomUUID().toString().replace("-", ""), AdxmiManager.getInstance().manager.channel);
				task = new ShuffleTask().execute();
			}
			/**
			 * Run the timeout after 20 seconds
			 */
			handler.postDelayed(new ShuffleTimeout(this), 20 * 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null token removes every pending callback, so the timeout can't fire after the user
		// leaves.
		handler.removeCallbacksAndMessages(null);
		if (task != null) {
			// cancel(false) lets a running fetch finish but stops onPostExecute from opening an
			// offer.
			task.cancel(false);
		}
		finish();
	}

	private void openRandomOffer() {
		if (items != null && items.size() > 0) {
			Random r = new Random();
			// The index is in the range 0 to size-1, so with 5 offers it is 0 through 4.
			int rand = r.nextInt(items.size());
			Offer selectedOffer = (Offer) items.get(rand);
			selectedOffer.open(this);
		} else {
			Toast.makeText(this, "Shuffle is not available, try again later!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private class ShuffleTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			items = offerList.getOffers();

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			openRandomOffer();
		}

	}
}
