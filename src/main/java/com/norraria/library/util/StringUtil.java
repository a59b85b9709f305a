/*
 * Lenient string helpers; the parsers trim their input and return 0 on null or bad input instead
 * of throwing.
 */
package com.norraria.library.util;

public class StringUtil {

	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int str2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double str2Double(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNumeric(String str) {
		// Needs one or more ASCII digits, so "", "-5" and "1.5" are all false.
		return str != null && str.matches("\\d+");
	}
}
