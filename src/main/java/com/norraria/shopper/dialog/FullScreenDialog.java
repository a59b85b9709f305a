/*
 * Applies bottom gravity and a full-width, content-height window in onCreate, which runs when the
 * dialog is first shown.
 */
package com.norraria.shopper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出、占满屏幕宽度的对话框
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after super.onCreate so that it replaces the window size the theme gave.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
