/*
 * Process-wide statics: an application Context and the request-signing switch, which defaults to
 * off.
 */
package com.norraria.library;

import android.content.Context;

public class NorrariaConstant {

	public static Context appContext;
	// 请求是否签名
	public static boolean shouldSig = false;
}
