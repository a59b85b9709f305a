/*
 * Shows a network image from a cache file named by the MD5 of the URL. A cache hit decodes at once
 * on the calling thread. A miss downloads on a new thread and posts the decode to the main looper,
 * because the ImageView may only be touched there.
 */
package com.norraria.library.bitmap;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norraria.library.file.DHFileUtil;
import com.norraria.library.util.MD5Util;
import com.norraria.shopper.constant.AppConstant;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class BitmapUtil {

	// 先显示缓存，没有则后台下载到缓存再显示
	public static void setImageBitmap(final ImageView imageView, final String url) {
		String path = DHFileUtil.getUrlFilePath(imageView.getContext(), url);
		if (path != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final File file = new File(DHFileUtil.getApp2Dir(AppConstant.AppDir, AppConstant.PicDir4Hide),
						MD5Util.MD5String(url));
				// The copy goes to .tmp and is renamed only after copyFile reports a full write,
				// so partial data never sits under the cache name.
				File temp = new File(file.getPath() + ".tmp");
				try {
					if (DHFileUtil.copyFile(new URL(url).openStream(), temp.getPath()) && temp.renameTo(file)) {
						new Handler(Looper.getMainLooper()).post(
								() -> imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath())));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
