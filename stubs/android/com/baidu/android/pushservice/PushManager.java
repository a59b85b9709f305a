// Stand-in for the push SDK: binding answers at once with a channel id made here.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {
	/**
	 * loginType is ignored here, while the real push SDK reads it to tell how to take the key
	 * argument.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", UUID.randomUUID().toString());
		intent.putExtra("channel_id", UUID.randomUUID().toString());
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
