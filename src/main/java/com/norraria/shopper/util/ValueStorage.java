/*
 * Static wrapper over one private SharedPreferences file. Each setter writes a single key and
 * saves it with apply, and each getter reads one key with a default supplied by the caller.
 */
package com.norraria.shopper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. init must run first (the Application does).
 */
public class ValueStorage {

	/**
	 * Null until init runs; every other method dereferences it, so calling any of them first
	 * throws NullPointerException.
	 */
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("norraria_values", Context.MODE_PRIVATE);
	}

	public static void put(String key, boolean value) {
		// apply updates the in-memory copy at once and writes to disk in the background, so a get
		// straight after sees the new value.
		sp.edit().putBoolean(key, value).apply();
	}

	public static void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public static void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}
}
