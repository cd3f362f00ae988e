/*
 * Shows offers in the platform's one-line text row. ArrayAdapter fills each row from the item's
 * toString, which for Offer is its title.
 */
package com.android.adxmi;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per offer, with its title.
 */
public class OfferListAdapter extends ArrayAdapter {
	public OfferListAdapter(Context context, List offers) {
		super(context, android.R.layout.simple_list_item_1, offers);
	}
}
