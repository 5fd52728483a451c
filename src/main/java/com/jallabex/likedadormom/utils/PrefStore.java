/*
 * Persists three values, a played-game count, a checked-time count and a new-app flag, in one
 * private SharedPreferences file through static save and load pairs. Every method opens that same
 * file by name from the Context it is given, so a value saved through one Context of the app is
 * read back through another. Each save commits synchronously, so a load called right after it sees
 * the new value.
 */
package com.jallabex.likedadormom.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	// preference string
	private static final String PREF_DEFAULT = "com.jallabex.likedadormom.PREF_DEFAULT";
	/**
	 * Key names inside the file; renaming one leaves earlier saved values unreachable, and loads
	 * then return their defaults instead.
	 */
	private static final String CHECK_NEW_APP = "check_new_app";
	private static final String NUMBER_PLAYED_GAME = "number_played_game";
	private static final String NUMBER_CHECKED_TIME = "number_checked_time";

	/************************************************
	 * NUMBER PLAYED GAME
	 ************************************************/

	public static void saveNumberPlayedGame(Context context, int numberPlayed) {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(NUMBER_PLAYED_GAME, numberPlayed);
		// commit writes on the calling thread before returning, unlike apply, which writes in the
		// background.
		editor.commit();
	}

	/************************************************
	 * NUMBER PLAYED GAME
	 ************************************************/
	public static int loadNumberPlayedGame(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		// Returns 0 when no count has ever been saved under this key.
		return setting.getInt(NUMBER_PLAYED_GAME, 0);
	}

	/************************************************
	 * NUMBER CHECKED TIME
	 ************************************************/

	public static void saveNumberCheckedTime(Context context, int numberCheck) {
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(NUMBER_CHECKED_TIME, numberCheck);
		// Overwrites any earlier count; the caller supplies the full new value, not an increment.
		editor.commit();
	}

	/************************************************
	 * NUMBER CHECKED TIME
	 ************************************************/
	public static int loadNumberCheckedTime(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		// Also defaults to 0 until saveNumberCheckedTime has run once.
		return setting.getInt(NUMBER_CHECKED_TIME, 0);
	}

	/************************************************
	 * Save checked status for new application
	 ************************************************/
	public static void saveCheckingNewApp(Context context, boolean isCheck) {
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(CHECK_NEW_APP, isCheck);
		editor.commit();
	}

	/************************************************
	 * Get checked status for new application
	 ************************************************/
	public static boolean getCheckingNewApp(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PREF_DEFAULT,
				Context.MODE_PRIVATE);
		// Stays false until saveCheckingNewApp stores a value.
		return setting.getBoolean(CHECK_NEW_APP, false);
	}
}
