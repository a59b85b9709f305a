package com.norraria.library.util;

public class StringUtil {

	// null、空白或"null"都算空
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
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
		return str != null && str.matches("\\d+");
	}
}
