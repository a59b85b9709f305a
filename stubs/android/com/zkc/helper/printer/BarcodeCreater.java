// Stand-in for the Bluetooth printer SDK's barcode maker: a real QR code through zxing.
package com.zkc.helper.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class BarcodeCreater {
	/** barType is 2 (QR code) here, the only kind the app asks for; null when it cannot be encoded. */
	public static Bitmap encode2dAsBitmap(String contents, int width, int height, int barType) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
