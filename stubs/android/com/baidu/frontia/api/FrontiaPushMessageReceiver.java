// Stand-in for the push SDK's receiver: a bind or message broadcast becomes onBind or onMessage.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	/** Extras: "message" (the text) and "custom_content". */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_BIND.equals(intent.getAction())) {
			// The error code is always 0 here, while the real push SDK passes a nonzero code when
			// binding fails.
			onBind(context, 0, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
