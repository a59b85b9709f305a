/*
 * Base for request handlers that share one HTTP callback. Successes reach the subclass's
 * onHttpSuccess with their request code, and failures go straight to the UI callback.
 */
package com.norraria.library.factory;

import com.norraria.library.http.NorrariaHttpCallBack;
import com.norraria.library.http.NorrariaHttpResponse;

public abstract class NorrariaFactory {

	protected UIRequestDataCallBack mUIRequestDataCallBack;

	protected NorrariaHttpCallBack mNorrariaHttpCallBack = new NorrariaHttpCallBack() {
		@Override
		public void onSuccess(int requestCode, NorrariaHttpResponse response) {
			onHttpSuccess(requestCode, response);
		}

		@Override
		public void onFail(int requestCode, int failCode, String msg) {
			// failCode is dropped here, so only the message reaches onHttpFailed.
			mUIRequestDataCallBack.onHttpFailed(requestCode, msg);
		}
	};

	public NorrariaFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		mUIRequestDataCallBack = uiRequestDataCallBack;
	}

	public abstract void onHttpSuccess(int requestCode, NorrariaHttpResponse response);
}
