/*
 * Plain holder for a share entry's label, click listener and icon bitmap.
 */
package com.norraria.shopper.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}
