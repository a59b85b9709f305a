/*
 * Scales sizes given in pixels of a 720 by 1280 design to the real screen, using the screen size
 * held in NorrariaActivity, and writes them into a view's existing layout params. The two methods
 * use the same arithmetic; one serves a view in a RelativeLayout and the other a view in a
 * LinearLayout.
 */
package com.norraria.shopper.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norraria.shopper.NorrariaActivity;

/**
 * 设置控件的长宽高边界的工具类
 */
public class LayoutParamsUtil {

	// 系统界面720*1280界面,用于布局参数代码设置
	private static final int SystemWidth = 720;
	private static final int SystemHeight = 1280;

	public static void setRelativeLayoutParams(View view, int width, int height, int leftmarigin, int topmarigin) {
		if (view == null) {
			return;
		}

		// The view's current params must already be RelativeLayout.LayoutParams, or the cast
		// throws.
		RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		viewLayoutParams.width = NorrariaActivity.screenWidth * width / SystemWidth;
		// Height keeps the given aspect ratio from the scaled width, so 200x100 on a 1080-wide
		// screen becomes 300x150. The left margin uses the same factor as the width, and the top
		// margin scales by height over 1280. The width must be non-zero because it is a divisor,
		// and integer division truncates each result.
		viewLayoutParams.height = viewLayoutParams.width * height / width;

		viewLayoutParams.leftMargin = viewLayoutParams.width * leftmarigin / width;
		viewLayoutParams.topMargin = NorrariaActivity.screenHeight * topmarigin / SystemHeight;

		view.setLayoutParams(viewLayoutParams);
	}

	public static void setLinearLayoutParams(View view, int width, int height, int leftmarigin, int topmarigin) {
		if (view == null) {
			return;
		}

		LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		viewLayoutParams.width = NorrariaActivity.screenWidth * width / SystemWidth;
		viewLayoutParams.height = viewLayoutParams.width * height / width;

		viewLayoutParams.leftMargin = viewLayoutParams.width * leftmarigin / width;
		viewLayoutParams.topMargin = NorrariaActivity.screenHeight * topmarigin / SystemHeight;

		view.setLayoutParams(viewLayoutParams);
	}
}
