// Stand-in for the Bluetooth printer SDK's factory.
package com.zkc.helper.printer;

import android.content.Context;
import android.os.Handler;

public class PrinterClassFactory {
	/** type 0 is Bluetooth, the only kind here. */
	public static PrinterClass create(int type, Context context, Handler mhandler, Handler handler) {
		return new PrinterClass(mhandler, handler);
	}
}
