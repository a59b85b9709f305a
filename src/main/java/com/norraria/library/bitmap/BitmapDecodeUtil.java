/*
 * Loads a local image file into a Bitmap through a stream that try-with-resources closes.
 */
package com.norraria.library.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecodeUtil {

	// 文件不存在时返回null
	public static Bitmap decodeBitmap(String path) throws IOException {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(path)) {
			// Data the decoder cannot read also yields null.
			return BitmapFactory.decodeStream(in);
		}
	}
}
