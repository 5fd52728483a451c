package com.jallabex.likedadormom.enums;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum TrackerName {
	// Tracker for the app
	APP_TRACKER,

	GLOBAL_TRACKER,

	// Tracker for Ecommerce
	ECOMMERCE_TRACKER;
}
