/*
 * Read-only result of a successful request, created only inside the http package.
 */
package com.norraria.library.http;

public class NorrariaHttpResponse {

	private String data;
	private long time;

	NorrariaHttpResponse(String data, long time) {
		this.data = data;
		this.time = time;
	}

	// 返回的data, JSON文本
	public String getData() {
		return data;
	}

	// 服务器时间(毫秒)
	public long getTime() {
		return time;
	}
}
