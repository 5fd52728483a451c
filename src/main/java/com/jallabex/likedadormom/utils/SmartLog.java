/*
 * Wraps android.util.Log so that each call logs only when DEBUG_MODE is true; with it false, every
 * method does nothing.
 */
package com.jallabex.likedadormom.utils;

import android.util.Log;

public class SmartLog {
	
	/**
	 * Final, so logging turns on only by editing this line to true.
	 */
	public static final boolean DEBUG_MODE = false; //default : false;
	
	public static void d(String tag, String message){
		if (DEBUG_MODE)
			Log.d(tag, message);
	}
	
	public static void e(String tag, String message){
		if (DEBUG_MODE)
			Log.e(tag, message);
	}
	
	public static void w(String tag, String message){
		if (DEBUG_MODE)
			Log.w(tag, message);
	}
	
	public static void v(String tag, String message){
		if (DEBUG_MODE)
			Log.v(tag, message);
	}
	
	public static void i(String tag, String message){
		if (DEBUG_MODE)
			Log.i(tag, message);
	}

}
