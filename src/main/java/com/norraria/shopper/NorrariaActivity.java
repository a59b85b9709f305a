/*
 * Base screen that stores the display and status-bar sizes into statics on each onCreate, wires a
 * title bar with a back button, and hides the keyboard on the clicks it handles. Subclasses must
 * call setContentView(int) for their init hooks to run.
 */
package com.norraria.shopper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Base of every screen. setContentView runs initView() and then initData().
 */
public abstract class NorrariaActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * These statics are rewritten by every activity that is created, so they hold the latest one's
	 * values.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int stateHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		stateHeight = getResources().getDimensionPixelSize(
				getResources().getIdentifier("status_bar_height", "dimen", "android"));
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initData();
	}

	public abstract void initView();

	public abstract void initData();

	/**
	 * Needs a layout with textview_activity_title and activity_back, so call it only after
	 * setContentView.
	 */
	public void setNorrariaTitle(String title) {
		((TextView) findViewById(R.id.textview_activity_title)).setText(title);
		findViewById(R.id.activity_back).setOnClickListener(v -> back());
	}

	/**
	 * Subclasses can override this to change what the title-bar back does.
	 */
	public void back() {
		finish();
	}

	public void hideSoftInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick should call super to keep this.
		hideSoftInput();
	}
}
