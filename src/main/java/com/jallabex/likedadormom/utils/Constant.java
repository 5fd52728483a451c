/*
 * Holds two string constants, a key and a secret, shared app-wide.
 */
package com.jallabex.likedadormom.utils;

public class Constant {
	public static final String KEY = "YOUR_API_KEY";
	public static final String SECRET = "YOUR_API_SECRET";
}
