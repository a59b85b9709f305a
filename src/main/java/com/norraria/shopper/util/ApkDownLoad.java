/*
 * Each execute starts a new thread and writes the target file from byte 0, replacing any earlier
 * copy.
 */
package com.norraria.shopper.util;

import android.content.Context;
import android.os.Handler;

import com.norraria.library.file.DHFileUtil;
import com.norraria.shopper.constant.AppConstant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK on a worker thread into the apks folder, sends the percentage as message 2
 * and the end (done or failed) as message 3, and opens the installer once it is complete.
 */
public class ApkDownLoad {

	private Context context;
	private String url;
	private Handler handler;

	// title and desc are not shown: the caller's dialog shows the progress.
	public ApkDownLoad(Context context, String url, String title, String desc, Handler handler) {
		this.context = context;
		this.url = url;
		this.handler = handler;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				// The suffix keeps its slash, e.g. a URL ending in /app.apk gives the apks
				// directory plus /app.apk.
				String path = DHFileUtil.getApp2Dir(AppConstant.AppDir, "apks") + url.substring(url.lastIndexOf("/"));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The length is -1 when unknown, which turns off progress messages.
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(path);
					byte[] buffer = new byte[8192];
					long done = 0;
					// progress starts at -1 so the first percent, even 0, is sent.
					int n, progress = -1;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						// Sent only when the whole percent changes, e.g. of 200000 bytes, 8192
						// gives 4 and 16384 gives 8.
						if (length > 0 && done * 100 / length != progress) {
							progress = (int) (done * 100 / length);
							handler.obtainMessage(2, progress).sendToTarget();
						}
					}
					out.close();
					in.close();
					IntentUtil.installApk(context, path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent after success and failure alike, so this message alone does not tell them
				// apart.
				handler.sendEmptyMessage(3);
			}
		}.start();
	}
}
