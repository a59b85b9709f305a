// Stand-in for the Bluetooth printer SDK's print settings.
package com.zkc.helper.printer;

public class PrintService {
	/** Set by the app when the printer reports its buffer full (0x13) or free (0x11). */
	public static boolean isFUll = false;
	/** Printable width in bytes (48 x 8 = 384 dots). */
	public static int imageWidth = 48;
}
