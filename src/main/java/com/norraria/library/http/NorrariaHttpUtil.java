/*
 * Sends API commands as one JSON POST and reports the outcome on the main thread. post wraps cmd,
 * params and dataLevel in a map, serialises it with JsonTool and calls request on a new thread.
 * The reply's Ret field chooses between onSuccess and onFail. Every path sets result, so exactly
 * one callback is posted per call.
 */
package com.norraria.library.http;

import android.os.Handler;
import android.os.Looper;

import com.norraria.library.util.JsonTool;
import com.norraria.shopper.constant.HttpStringConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NorrariaHttpUtil {

	public static void post(final int requestCode, String cmd, HashMap<String, Object> params,
			int dataLevel, final NorrariaHttpCallBack callBack) {
		final HashMap<String, Object> map = new HashMap<>();
		map.put(HttpStringConstant.Cmd, cmd);
		map.put(HttpStringConstant.Params, params);
		map.put(HttpStringConstant.DataLevel, dataLevel);
		new Thread() {
			@Override
			public void run() {
				Runnable result;
				try {
					// A body that is not JSON, or a missing Ret, throws JSONException and ends in
					// the parse-error message.
					JSONObject json = new JSONObject(request(JsonTool.createJsonString(map)));
					final int ret = json.getInt(HttpStringConstant.Ret);
					if (ret == 0) {
						// Data that is missing or JSON null gives null, and an object or array is
						// kept as its JSON text; a missing Time gives 0.
						final NorrariaHttpResponse response = new NorrariaHttpResponse(
								json.isNull(HttpStringConstant.Data) ? null : json.get(HttpStringConstant.Data).toString(),
								json.optLong(HttpStringConstant.Time));
						result = () -> callBack.onSuccess(requestCode, response);
					} else {
						final String msg = json.optString("msg");
						// Any non-zero Ret is passed on as failCode, e.g. Ret 3 gives
						// onFail(requestCode, 3, msg).
						result = () -> callBack.onFail(requestCode, ret, msg);
					}
				} catch (IOException e) {
					// failCode -1 marks local network and parse failures.
					result = () -> callBack.onFail(requestCode, -1, "网络连接失败，请检查网络");
				} catch (JSONException e) {
					result = () -> callBack.onFail(requestCode, -1, "数据解析出错");
				}
				new Handler(Looper.getMainLooper()).post(result);
			}
		}.start();
	}

	private static String request(String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpStringConstant.apiUrl).openConnection();
		try {
			// These timeouts bound how long the worker thread can wait.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes getInputStream throw IOException, which post reports as a
			// network failure.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
