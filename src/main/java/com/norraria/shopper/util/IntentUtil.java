/*
 * Static helpers that open the order detail screen, launch the system package installer for a
 * downloaded APK, and ask the media scanner to index an image file.
 */
package com.norraria.shopper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.factory.OrderFactory;

import java.io.File;

public class IntentUtil {

	public static void toOrderDetail(Activity activity,Order order) {
		// The order is passed through a static field on OrderFactory rather than intent extras;
		// request code 6 comes back in the caller's onActivityResult.
		OrderFactory.detailOrder = order;
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		activity.startActivityForResult(intent, 6);
	}

	public static void installApk(Context context, String apkPath) {

		// Null arguments or a missing file end the call silently, without any error.
		if (context == null || apkPath == null) {
			return;
		}

		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);

	}

	public static String scanPhotos(String imagePath, Context context) {
		if (imagePath == null) {
			return imagePath;
		} else {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri furi = Uri.fromFile(new File(imagePath));
			intent.setData(furi);
			context.sendBroadcast(intent);
		}         

		return imagePath;
	}


}
