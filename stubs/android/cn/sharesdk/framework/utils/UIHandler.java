// Stand-in for the social sharing SDK's helper that runs a callback on the main thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return sendMessageDelayed(msg, 0, callback);
	}

	public static boolean sendMessageDelayed(Message msg, long delayMillis, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessageDelayed(msg, delayMillis);
	}
}
