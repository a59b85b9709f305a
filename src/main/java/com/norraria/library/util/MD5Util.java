/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 hex characters.
 */
package com.norraria.library.util;

import java.security.MessageDigest;

public class MD5Util {

	// 小写十六进制
	public static String MD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff widens each byte to the range 0 to 255, e.g. byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
