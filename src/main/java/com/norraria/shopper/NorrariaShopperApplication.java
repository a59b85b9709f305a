/*
 * Starts the app process: it turns on TCAgent analytics with crash reporting, enables debug
 * output, initialises ValueStorage, stores the application context used for request signing, sets
 * the API base address, and restores the last logged-in user from the database.
 */
package com.norraria.shopper;

import com.baidu.frontia.FrontiaApplication;
import com.norraria.library.NorrariaConstant;
import com.norraria.shopper.constant.HttpStringConstant;
import com.norraria.library.util.DebugUtil;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

public class NorrariaShopperApplication extends FrontiaApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		DebugUtil.setDebugState(true);

		ValueStorage.init(getApplicationContext());
		NorrariaConstant.appContext = getApplicationContext();
		HttpStringConstant.apiUrl = "https://v2.merchant-service.example/api/rest/merchant";
		UserInfo lastLoginUser = UserDBAction.getUserDBAction(this)
				.getCurrentUser();
		// With no stored user, UserFactory.currentUser keeps whatever value it already had.
		if (lastLoginUser != null) {
			UserFactory.currentUser = lastLoginUser;
		}
	}
}
