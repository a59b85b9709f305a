package com.norraria.shopper.util;

public class MathUtil
{
	/**
	 * 保留一位小数点, 四舍五入
	 * 
	 * @param b
	 * @return
	 */
	public static String dot2(double b)
	{
		// Rounds half up in the default locale, so 2.25 gives "2.3", possibly with a comma.
		return String.format("%.1f", b);
	}

}
