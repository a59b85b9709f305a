/*
 * Logging switch, off until setDebugState(true); String.valueOf lets a null message be logged as
 * null.
 */
package com.norraria.library.util;

import android.util.Log;

public class DebugUtil {

	private static boolean debug = false;

	public static void setDebugState(boolean state) {
		debug = state;
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
