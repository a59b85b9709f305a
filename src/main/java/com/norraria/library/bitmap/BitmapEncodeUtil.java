/*
 * Encodes a Bitmap as text: JPEG at full quality into memory, then Base64.
 */
package com.norraria.library.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapEncodeUtil {

	// JPEG字节的Base64
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// The DEFAULT flag breaks long output into lines.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
