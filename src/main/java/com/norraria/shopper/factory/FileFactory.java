/*
 * Builds the image-upload and app-version requests and turns their responses into plain values for
 * the UI callback. uploadImage and update each post a request that is tagged with a request code
 * and uses the shared mNorrariaHttpCallBack. When a response arrives, onHttpSuccess switches on
 * that same code to decide how to read the payload. An upload yields the relative path parsed from
 * the JSON data, and a version check yields the raw data string. Any other code yields null.
 */
package com.norraria.shopper.factory;

import android.graphics.Bitmap;

import com.norraria.library.bitmap.BitmapEncodeUtil;
import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.library.util.DebugUtil;
import com.norraria.library.util.StringUtil;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.constant.HttpStringConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles image upload and app version requests. The request code passed to NorrariaHttpUtil.post
 * picks the branch in onHttpSuccess.
 */
public class FileFactory extends NorrariaFactory {
    public FileFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    @Override
    public void onHttpSuccess(int requestCode, NorrariaHttpResponse norrariaHttpResponse) {
        Object obj = null;
        // Codes other than the two below still reach the UI callback, with obj left null.
        switch (requestCode) {
            case HttpRequestIdConstant.RequestUpLoadImage:
                obj = parseUploadImage(norrariaHttpResponse.getData());
                break;
            case HttpRequestIdConstant.RequestUdpate:
                obj = norrariaHttpResponse.getData();
                break;
            default:
                break;
        }
        mUIRequestDataCallBack.onHttpSuccess(requestCode, obj);
    }

    public void uploadImage(Bitmap bitmap, String fileName) {
        HashMap<String,Object> parames = new HashMap<>();
        parames.put(HttpStringConstant.Suffix,"jpg");
        DebugUtil.log("source",BitmapEncodeUtil.convertIconToString(bitmap));
        // The bitmap is sent as the string produced by BitmapEncodeUtil. The suffix and MIME type
        // are fixed to jpg whatever the bitmap holds.
        parames.put(HttpStringConstant.Source,BitmapEncodeUtil.convertIconToString(bitmap));
        parames.put(HttpStringConstant.Type,"image/jpg");
        parames.put(HttpStringConstant.FileName,fileName);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestUpLoadImage, "core.uploader",parames,0,mNorrariaHttpCallBack);
    }

    /**
     * Returns null when data is empty, is not JSON, or has no "relative_path", since org.json's
     * getString throws JSONException for a missing key. onHttpSuccess forwards that null to the UI
     * unchanged.
     */
    private String parseUploadImage(String data) {
        String imageUrl = null;
        if (!StringUtil.isEmptyString(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                imageUrl = jsonObject.getString("relative_path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageUrl;
    }

    public void update(int type, String code, String version){
        // platform, system and channel are fixed numbers, and only version is taken from the
        // arguments.
        HashMap<String,Object> parames = new HashMap<>();
        parames.put("platform",2);
        parames.put("system",2);
        parames.put("version",version);
        parames.put("channel",3);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestUdpate, "contacts.getAppVersion",parames,0,mNorrariaHttpCallBack);
    }
}
