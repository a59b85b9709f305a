/*
 * Themes the dialog through the superclass constructor, then inflates the given layout resource as
 * its content.
 */
package com.norraria.shopper.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose layout is set when it is built, so its views can be looked up at once.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}
}
