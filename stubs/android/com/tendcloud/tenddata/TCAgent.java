// Stand-in for the analytics SDK: page and event calls are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
	public static boolean LOG_ON;

	public static void init(Context context) {
		log("init");
	}

	/**
	 * An empty body here, so the flag has no effect, while the real analytics SDK turns reporting
	 * of uncaught exceptions on or off with it.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onPageStart(Context context, String page) {
		log("pageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		log("pageEnd " + page);
	}

	public static void onEvent(Context context, String id) {
		log("event " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		log("event " + id + " " + label);
	}

	public static void onEvent(Context context, String id, String label, Map<String, Object> map) {
		log("event " + id + " " + label + " " + map);
	}

	private static void log(String text) {
		if (LOG_ON) {
			Log.i("TCAgent", text);
		}
	}
}
