// Stand-in for the social sharing SDK: no network is reached, platforms only record their shares.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	/**
	 * Ignored here, as setReadTimeout is; the real SDK applies both timeouts to its network calls.
	 */
	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
