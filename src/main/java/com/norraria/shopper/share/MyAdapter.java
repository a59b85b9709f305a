/*
 * Customizes the ShareSDK authorization page: it hides the logo and the title bar, turns off the
 * built-in pop-up animation, and instead slides the body's parent view in from one full width to
 * the left over one second.
 */
package com.norraria.shopper.share;

import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		// 隐藏logo图标
		hideShareSDKLogo();
		// 隐藏标题栏
		getTitleLayout().setVisibility(View.GONE);
		// 禁用动画
		disablePopUpAnimation();
		// 执行移动动画
		View rv = (View) getBodyView().getParent();

		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(1000);
		rv.setAnimation(ta);
	}

}
