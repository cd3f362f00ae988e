/*
 * Shows the offer list in a scrolling list and, when an offer is tapped, stores it on the shared
 * AdxmiManager and hands off to ShuffleActivity. onCreate builds an OfferList from the singleton's
 * credentials and registers this activity with the manager. It then starts LoadAppsTask, which
 * fetches offers off the main thread and only afterwards attaches the list adapter. onDestroy
 * unregisters the activity and clears the shared selected offer.
 */
package com.android.adxmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaria.locker.R;

import java.util.List;

public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener {
	private TextView appCountView;
	LayoutInflater inflater;
	ListView listView;
	OfferList offerList;
	/**
	 * Stays null until LoadAppsTask finishes; taps can't reach onItemClick earlier because the
	 * adapter is only set after this list is assigned.
	 */
	List items;
	AppWallManager manager;
	
	public AppWallActivity() {
		manager = new AppWallManager(this);
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_wall);
		setTitle(this.getString(R.string.upgrade_for_free));

		listView = (ListView) findViewById(android.R.id.list);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appCountView = (TextView) findViewById(R.id.appNum);

		offerList = new OfferList(this,
				AdxmiManager.getInstance().publisherId,
				AdxmiManager.getInstance().appKey,
				AdxmiManager.getInstance().manager.getUserId(this),
				AdxmiManager.getInstance().manager.channel
				);
		// Paired with the unregister call in onDestroy.
		AdxmiManager.getInstance().manager.register(this);
		listView.setOnItemClickListener(this);
		new LoadAppsTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume, so the count also changes after the user returns from an
		// opened offer.
		appCountView.setText(this.getString(R.string.installed_app) + " "
				+ AdxmiManager.getInstance().manager.getInstalledAppCount(this));
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		AdxmiManager.getInstance().manager.unregister(this);
		// Cleared so that a later ShuffleActivity started without a tap picks a random offer
		// instead of reopening this one.
		AdxmiManager.getInstance().manager.selectedOffer = null;
	}
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Position indexes items directly because the adapter was built from the same list.
		Offer offer = (Offer) items.get(position);
		AdxmiManager.getInstance().manager.selectedOffer = offer;
		Intent shuffleIntent = new Intent();
        shuffleIntent.setClass(this, ShuffleActivity.class);
        startActivity(shuffleIntent);
	}
	
	private class LoadAppsTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// The fetch runs on the worker thread; onPostExecute reads the field on the UI thread
			// after it has been assigned.
			items = offerList.getOffers();

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.setAdapter(new OfferListAdapter(getApplicationContext(), items));
		}
	}
	
}
