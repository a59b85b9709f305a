/*
 * Base receiver that first hands every broadcast to the overridable customAction hook. Then, for
 * connectivity-change broadcasts, it checks the current network and calls either the no-network or
 * the has-network hook, which subclasses override.
 */
package com.norraria.shopper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norraria.library.util.DebugUtil;
import com.norraria.library.util.NetWorkStateUtil;

public class NorrariaBaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Nothing runs when either argument is null, not even the custom hook.
		if (context == null || intent == null) {
			return;
		}

		customAction(context, intent);

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (!NetWorkStateUtil.hasNetWorkConection(context)) {
				noNetworkAction();
			} else {
				hadNetworkAction();
			}
		}
	}

	public  void customAction(Context context, Intent intent) {
		
	}

	public void noNetworkAction() {
		// 网络不可用操作
		DebugUtil.log("network", "noNetworkAction");
	}

	public void hadNetworkAction() {
		// 网络可用操作
		DebugUtil.log("network", "hadNetworkAction");
	}

}
