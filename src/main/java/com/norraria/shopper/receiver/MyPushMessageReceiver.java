/*
 * A successful bind stores channelId as the static token and then calls UserFactory.postToken.
 * Each message posts one notification that reopens MainActivity with a push extra. Sound and
 * vibration follow the saved switches unless the saved quiet hours cover the current hour.
 */
package com.norraria.shopper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.norraria.shopper.R;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.NotificationSettingActivity;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.ValueStorage;

import java.util.Calendar;

/**
 * 推送消息接收：绑定得到token并上传，新消息按通知设置提醒
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

	/**
	 * Null until the first successful bind, and lost when the process ends.
	 */
	public static String token = null;

	/**
	 * Fixed id, so a new message replaces the previous notification.
	 */
	private static final int NOTIFY_ID = 1;

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			token = channelId;
			UserFactory.postToken();
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("push", "push");
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity through onNewIntent instead of
		// recreating it. NEW_TASK is needed to start an activity from a receiver context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means all messages share one PendingIntent whose
		// extras are refreshed.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String title = context.getString(R.string.app_name);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_content_view);
		views.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
		views.setTextViewText(R.id.notification_title, title);
		views.setTextViewText(R.id.notification_text, message);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(message)
				.setContentTitle(title)
				.setContentText(message)
				.setContent(views)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// 防打扰时间内不响铃也不震动
		if (!inQuietTime()) {
			// Sound and vibration default to on until a setting is saved.
			if (ValueStorage.getBoolean(NotificationSettingActivity.SoundState, true)) {
				builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/gf"));
			}
			if (ValueStorage.getBoolean(NotificationSettingActivity.VibraState, true)) {
				// Wait 0 ms, vibrate 300, pause 200, vibrate 300.
				builder.setVibrate(new long[] { 0, 300, 200, 300 });
			}
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, builder.build());
	}

	private boolean inQuietTime() {
		// Quiet hours are off unless a setting turns them on.
		if (!ValueStorage.getBoolean(NotificationSettingActivity.TimeState, false)) {
			return false;
		}
		int start = ValueStorage.getInt(NotificationSettingActivity.StartTime, 23);
		int end = ValueStorage.getInt(NotificationSettingActivity.EndTime, 9);
		// End is exclusive: start 23 and end 9 make hours 23 through 8 quiet, so hour 2 is quiet
		// and hour 12 is not. Equal start and end are never quiet.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// 开始时间大于结束时间时跨过午夜，如23点到9点
		return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
	}
}
