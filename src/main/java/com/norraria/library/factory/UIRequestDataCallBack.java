/*
 * Callback a screen implements to receive database and HTTP results by request id.
 */
package com.norraria.library.factory;

public interface UIRequestDataCallBack {

	void onDBSuccess(int requestId, Object object);

	void onHttpSuccess(int requestId, Object object);

	void onHttpFailed(int requestId, Object object);
}
