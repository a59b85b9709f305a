/*
 * Result callback of NorrariaHttpUtil.post, always invoked on the main thread.
 */
package com.norraria.library.http;

public interface NorrariaHttpCallBack {

	void onSuccess(int requestCode, NorrariaHttpResponse response);

	void onFail(int requestCode, int failCode, String msg);
}
