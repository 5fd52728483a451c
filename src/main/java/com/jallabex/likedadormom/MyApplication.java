/*
 * Caches one analytics tracker per TrackerName for the life of the process. getTracker is
 * synchronized, so two threads asking for a new name at once still create only one tracker.
 */
package com.jallabex.likedadormom;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jallabex.likedadormom.enums.TrackerName;

import java.util.HashMap;

/**
 * Keeps one analytics tracker per TrackerName, made the first time it is asked for.
 */
public class MyApplication extends Application {

	private static final String PROPERTY_ID = "YOUR_PROPERTY_ID";

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Every TrackerName gets a tracker for the same PROPERTY_ID. The map only keeps them
			// as separate instances.
			mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
