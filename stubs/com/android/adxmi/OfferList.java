package com.android.adxmi;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network's offer feed, which can't be had here. It reads the offers from a text
 * file, one a line: a package name, a space, then the title. The file is the one that the system
 * property adxmi.offers names, else stubs/offers.txt; a missing file gives no offers. The account,
 * user and channel that the real feed is asked with are kept and not used.
 */
public class OfferList {
	String publisherId;
	String appKey;
	String userId;
	String channel;

	public OfferList(Context context, String publisherId, String appKey, String userId, String channel) {
		this.publisherId = publisherId;
		this.appKey = appKey;
		this.userId = userId;
		this.channel = channel;
	}

	/** Reads the file; call it off the main thread. */
	public List getOffers() {
		List offers = new ArrayList();
		try (BufferedReader reader = new BufferedReader(
				new FileReader(System.getProperty("adxmi.offers", "stubs/offers.txt")))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(" ", 2);
				if (parts.length == 2) {
					offers.add(new Offer(parts[0], parts[1]));
				}
			}
		} catch (IOException e) {
			// No feed file: no offers.
		}
		return offers;
	}
}
