/*
 * Downloads a URL into a file, resuming from the file's current length, and reports state through
 * broadcasts limited to this package on the caller's action. Call getUrlFileLength first so that
 * downloadFile can skip a finished file. setPause may be called from another thread, which is why
 * the flag is volatile.
 */
package com.norraria.library.file;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DHDownloadFileByUrl {

	private volatile boolean pause;

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	// 远程文件长度，失败时为0
	public long getUrlFileLength(Context context, String action, String url, String path, int id) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			long length = conn.getContentLengthLong();
			conn.disconnect();
			// An unknown length comes back as -1 and is clamped to 0.
			return Math.max(length, 0);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 断点续传，状态: 1 下载中(DownloadFileLength 为本次字节数)，2 完成，-1 失败
	public void downloadFile(Context context, String action, String url, long fileLength, String path, int id) {
		File file = new File(path);
		long start = file.length();
		// With fileLength 0 this check is skipped and a request is always sent.
		if (fileLength > 0 && start >= fileLength) {
			sendState(context, action, id, 2, 0);
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			// Only a 206 reply means the Range was honoured; any other status rewrites from byte
			// 0. For example, start 500 with a 200 reply truncates the file and fetches the whole
			// resource.
			boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
				byte[] buffer = new byte[8192];
				int len;
				// pause is checked before each read, so at most one more buffer is written and the
				// file stays ready to resume.
				while (!pause && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sendState(context, action, id, 1, len);
				}
			} finally {
				conn.disconnect();
			}
			if (!pause) {
				sendState(context, action, id, 2, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendState(context, action, id, -1, 0);
		}
	}

	private void sendState(Context context, String action, int id, int state, long length) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("DownloadFileId", id);
		intent.putExtra("DownloadFileState", state);
		intent.putExtra("DownloadFileLength", length);
		context.sendBroadcast(intent);
	}
}
