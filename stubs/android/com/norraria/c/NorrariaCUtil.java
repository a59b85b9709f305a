// Stand-in for the native request signer: the data goes out as it is.
package com.norraria.c;

import android.content.Context;

public class NorrariaCUtil {
	public static String getPostData(Context context, String data) {
		return data;
	}
}
