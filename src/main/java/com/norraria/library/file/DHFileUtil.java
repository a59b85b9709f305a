/*
 * Path and copy helpers for external storage. Each getter creates its directory before returning
 * the path. The image cache lives in AppDir/PicDir4Hide under the MD5 of the URL, the same file
 * BitmapUtil writes.
 */
package com.norraria.library.file;

import android.content.Context;
import android.os.Environment;

import com.norraria.library.util.MD5Util;
import com.norraria.shopper.constant.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DHFileUtil {

	public static String getAppDir(String name) {
		return makeDir(new File(Environment.getExternalStorageDirectory(), name));
	}

	public static String getApp2Dir(String name, String sub) {
		return makeDir(new File(getAppDir(name), sub));
	}

	public static String getMyDCIMPath(String name) {
		return makeDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name));
	}

	private static String makeDir(File dir) {
		// The result of mkdirs is not checked, so the path is returned even when the directory
		// already existed.
		dir.mkdirs();
		return dir.getPath();
	}

	// 写完返回true
	public static boolean copyFile(InputStream in, String path) {
		// Listing the caller's stream as a resource means copyFile closes it on every path.
		try (InputStream is = in; OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 网络图片的本地缓存，未缓存时返回null
	public static String getUrlFilePath(Context context, String url) {
		File file = new File(getApp2Dir(AppConstant.AppDir, AppConstant.PicDir4Hide), MD5Util.MD5String(url));
		return file.exists() ? file.getPath() : null;
	}
}
