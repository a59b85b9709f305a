/*
 * Downloads an APK from the URL given in the start intent, shows progress in a notification the
 * user cannot clear, and opens the installer at the end. getApk checks the network, the URL and
 * the target path, sets gettingApk and starts getApkThread. That thread fetches the remote length
 * once and then downloads through DHDownloadFileByUrl. Progress comes back as "DownloadFileAction"
 * broadcasts, which DownloadApkReceiver turns into updates of the shared downloadLength, progress
 * and message fields. Only a failure broadcast clears gettingApk; completion stops the service.
 */
package com.norraria.shopper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norraria.library.file.DHDownloadFileByUrl;
import com.norraria.library.file.DHFileUtil;
import com.norraria.library.util.NetWorkStateUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.R;
import com.norraria.shopper.constant.AppConstant;
import com.norraria.shopper.receiver.NorrariaBaseBroadcastReceiver;
import com.norraria.shopper.util.IntentUtil;

import java.io.File;

public class DownLoadFileService extends Service {
	public final static String ApkUrl = "apkUrl";
	private Context mContext;
	/**
	 * Blocks new starts from onStartCommand, getApk and the reconnect hook until a failure
	 * broadcast clears it.
	 */
	private boolean gettingApk;
	private int notifyId = 6;
	private int progress = 0;
	private String message = "";
	/**
	 * On the first attempt an existing file at the target path is deleted; on later attempts its
	 * length counts as already downloaded.
	 */
	private boolean firstLoad = true;
	/**
	 * The receiver ignores broadcasts that carry any other DownloadFileId.
	 */
	private final int getApkId = 1;
	DHDownloadFileByUrl downloadFileByUrl;
	int downloadFileState = -1;
	long downloadLength =0 , fileLength =0 ;
	String apkUrl = null, apkPath = null;
	private DownloadApkReceiver myReceiver;

	private long lastUpdateNotifyTime = 0 ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		registerReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that arrives during a download is ignored, and so is its URL extra.
		if (!gettingApk && intent != null) {
			apkUrl = intent.getStringExtra(ApkUrl);
			getApk();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    unregisterReceiver();
		
	}

	public void getApk() {

		if (!NetWorkStateUtil.hasNetWorkConection(mContext)) {
			ToastUtil.showToast(mContext, "网络不可用");
			return;
		}

		// A slash is required because the last path segment, slash included, becomes the file
		// name.
		if (apkUrl == null || apkUrl.lastIndexOf("/") == -1) {
			ToastUtil.showToast(mContext, "应用下载地址错误");
			return;
		}

		// Example: a URL ending in "/app.apk" gives the apks directory path plus "/app.apk".
		apkPath = DHFileUtil.getApp2Dir(AppConstant.AppDir,
				"apks")
				+ apkUrl.substring(apkUrl.lastIndexOf("/"));

		// A null directory concatenates as the text "null", so any path containing that text is
		// rejected.
		if (apkPath.contains("null")) {
			ToastUtil.showToast(mContext, "文件错误");
			return;
		}

		// The flag is set only after every check passes, so a failed check still allows a later
		// retry.
		if (!gettingApk) {
			gettingApk = true;
		} else {
			return;
		}

		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			if (firstLoad) {
				apkFile.delete();
			} else {
				downloadLength = apkFile.length();
			}
		}
		firstLoad = false;

		message = "正在下载";
		setNotification(mContext, notifyId, progress, message);
		downloadFileByUrl = new DHDownloadFileByUrl();
		downloadFileByUrl.setPause(false);
		new getApkThread().start();
	}

	public class getApkThread extends Thread {

		@Override
		public void run() {
			// The length is fetched once and then reused, so a resumed attempt computes
			// percentages against the same total as downloadLength.
			if (fileLength == 0) {
				fileLength = downloadFileByUrl.getUrlFileLength(mContext,
						"DownloadFileAction", apkUrl, apkPath, getApkId);
			}
			downloadFileByUrl.downloadFile(mContext, "DownloadFileAction",
					apkUrl, fileLength, apkPath, getApkId);
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter("DownloadFileAction");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new DownloadApkReceiver();
		
		mContext.registerReceiver(myReceiver, filter);
	}
	
	private void unregisterReceiver(){
		if (myReceiver != null) {
			mContext.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	public class DownloadApkReceiver extends NorrariaBaseBroadcastReceiver {
		@Override
		public void customAction(Context context, Intent intent) {
			super.customAction(context, intent);
			
			if (intent == null) {
				return;
			}
			int getFileId = intent.getIntExtra("DownloadFileId", 0);
			if (getFileId != getApkId) {
				return;
			}
			// States: -1 is failure, 1 is a progress chunk, 2 is finished; other values are
			// ignored.
			downloadFileState = intent.getIntExtra("DownloadFileState",
					-1);
			long downloadFileLength = intent.getLongExtra(
					"DownloadFileLength", 0);
			switch (downloadFileState) {
			case -1:
				gettingApk = false;
				message = "下载失败";
				setNotification(mContext, notifyId, progress, message);
				break;
			case 1:
				// Chunks add up to a running total; for example, 2,500,000 of 10,000,000 bytes
				// gives progress 25. A length of 0 skips the update, which avoids dividing by
				// zero.
				downloadLength += downloadFileLength;
				if (fileLength != 0) {
					progress = (int) (downloadLength * 100 / fileLength);
					message = "正在下载";
					setNotification(mContext, notifyId, progress, message);
				}
				break;
			case 2:
				progress = 100;
				message = "下载完成";
				setNotification(mContext, notifyId, progress, message);
				// Stopping the service also unregisters this receiver in onDestroy.
				IntentUtil.installApk(mContext, apkPath);
				stopSelf();
				break;
			default:
				break;
			}

		};
		
		@Override
		public void noNetworkAction() {
			super.noNetworkAction();
		}
		
		@Override
		public void hadNetworkAction() {
			super.hadNetworkAction();
			// A regained connection retries after a failure, because only a failure clears
			// gettingApk.
			if (!gettingApk) {
				getApk();
			}
		}
	}

	// 下载进度通知
	private void setNotification(Context context, int notifyId, int progress,
			String message) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		// Progress 100 removes the notification instead of drawing it.
		if (progress == 100) {
			mNotificationManager.cancel(notifyId);
		} else {

			long nowTime = System.currentTimeMillis();
			
			// Only updates in the progress state are throttled, to at most one per 100 ms, so a
			// failure message is never dropped.
			if (downloadFileState == 1 && nowTime - lastUpdateNotifyTime < 100) {
				return;
			}
			
			lastUpdateNotifyTime = nowTime;
			
			Notification mNotification = new Notification();
			mNotification.defaults = 0;
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = message;
			mNotification.contentView = new RemoteViews(context.getPackageName(),
					R.layout.view_app_update);
			mNotification.contentView
					.setImageViewResource(R.id.app_update_image,
							R.drawable.ic_launcher);
			mNotification.contentView.setTextViewText(R.id.app_update_text,
					message);
			mNotification.contentView.setTextViewText(R.id.app_update_progress,
					progress + "%");
			mNotification.contentView.setProgressBar(
					R.id.app_update_progressbar, 100, progress, false);

			// Tapping the notification restarts this service with the same URL; onStartCommand
			// ignores it while a download is running.
			Intent intent = new Intent(context, DownLoadFileService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ApkUrl, apkUrl);

			PendingIntent pIntent = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			mNotification.contentIntent = pIntent;
			mNotificationManager.notify(notifyId, mNotification);
		}
	}
}
