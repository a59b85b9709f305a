/*
 * Press-back-twice-to-exit, timed with one static timestamp shared by every activity.
 */
package com.norraria.library.util;

import android.app.Activity;
import android.os.SystemClock;

public class ActivityUtil {

	private static long lastBackTime = 0;

	// 两秒内再按一次返回键退出
	public static void doubleClickExit(Activity activity) {
		long now = SystemClock.uptimeMillis();
		if (lastBackTime != 0 && now - lastBackTime < 2000) {
			// Clearing the timestamp makes the next press start a new pair.
			lastBackTime = 0;
			activity.finish();
		} else {
			lastBackTime = now;
			ToastUtil.showToast(activity, "再按一次退出程序");
		}
	}
}
