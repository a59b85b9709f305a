/*
 * Setters fill one ShareParams that every show reuses, and silent skips the dialog. Call
 * setPlatform and setNotification before show, since share and showNotification read those fields.
 * Cancelling the dialog posts the canceled notification without contacting any platform.
 */
package com.norraria.shopper.share;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.norraria.shopper.R;

import java.util.HashMap;

/**
 * 一键分享：分享到指定平台，不是直接分享时先在对话框中编辑分享文字，结果以通知提示
 */
public class OnekeyShare implements PlatformActionListener, Handler.Callback {

	private static final int NOTIFY_ID = Integer.MAX_VALUE / 13 + 2;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private boolean silent;
	private int notifyIcon;
	private String notifyTitle;
	private Context context;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	// 编辑页面总是以对话框显示
	public void setDialogMode() {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		// The application context serves share and the later notifications, while the dialog still
		// uses the context passed in.
		this.context = context.getApplicationContext();
		if (silent) {
			share();
			return;
		}
		// Starts with the text given to setText.
		final EditText editText = new EditText(context);
		editText.setText(params.getText());
		new AlertDialog.Builder(context).setTitle(R.string.share).setView(editText)
				.setPositiveButton("分享", (dialog, which) -> {
					params.setText(editText.getText().toString());
					share();
				})
				.setNegativeButton("取消", (dialog, which) -> showNotification(R.string.share_canceled))
				.show();
	}

	private void share() {
		// platform must name a platform known to the share library; its result arrives through the
		// three listener methods below.
		Platform p = ShareSDK.getPlatform(context, platform);
		p.setPlatformActionListener(this);
		p.share(params);
	}

	// 以下回调在子线程执行，结果交给UIHandler在主线程提示
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendResult(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		sendResult(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult(R.string.share_canceled);
	}

	private void sendResult(int textId) {
		Message msg = new Message();
		// arg1 carries the string resource id that handleMessage shows.
		msg.arg1 = textId;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		showNotification(msg.arg1);
		return false;
	}

	private void showNotification(int textId) {
		String text = context.getString(textId);
		// Uses the icon and title given to setNotification.
		Notification notification = new Notification.Builder(context).setSmallIcon(notifyIcon)
				.setTicker(text).setContentTitle(notifyTitle).setContentText(text)
				.setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id, so each result replaces the previous share notification.
		nm.notify(NOTIFY_ID, notification);
	}
}
