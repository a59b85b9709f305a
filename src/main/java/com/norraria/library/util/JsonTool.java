/*
 * Turns a HashMap of request parameters into the JSON text sent to the server. createJsonObject
 * converts the map, recursing into nested HashMap values, and createJsonString wraps the result in
 * an envelope holding a version entry and a data entry. When NorrariaConstant.shouldSig is set,
 * the data text first goes through NorrariaCUtil.getPostData, which needs
 * NorrariaConstant.appContext assigned beforehand.
 */
package com.norraria.library.util;

import com.norraria.c.NorrariaCUtil;
import com.norraria.library.NorrariaConstant;
import com.norraria.shopper.constant.HttpStringConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

	public static String createJsonString(HashMap<String, Object> maps)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObjectParams = createJsonObject(maps);
		// The parameters travel as a string inside the envelope, not as a nested object, so Data
		// is text on the server side.
		String data = jsonObjectParams.toString();
		jsonObject.put(HttpStringConstant.Ver, HttpStringConstant.VerValue);
		if (NorrariaConstant.shouldSig) {
			data = NorrariaCUtil.getPostData(NorrariaConstant.appContext, data);
		}
		jsonObject.put(HttpStringConstant.Data, data);
		return jsonObject.toString();
	}

	public static JSONObject createJsonObject(HashMap<String, Object> params)
			throws JSONException {
		JSONObject jsonObjectParam = new JSONObject();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// Only HashMap values recurse; with org.json, a null value removes the key rather than
			// storing null.
			if (value != null && value instanceof HashMap) {
				jsonObjectParam.put(entry.getKey(),
						createJsonObject((HashMap<String, Object>) value));
			} else {
				jsonObjectParam.put(entry.getKey(), entry.getValue());
			}

		}
		return jsonObjectParam;
	}
}
