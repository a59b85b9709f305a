/*
 * Fetches one store's information for the UI callback. getStoreInfo posts the store id under the
 * store-info request code, and onHttpSuccess parses that response into a StoreInfo.
 */
package com.norraria.shopper.factory;

import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.entity.StoreInfo;

import java.util.HashMap;

public class StoreFactory extends NorrariaFactory {

    public StoreFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    @Override
    public void onHttpSuccess(int requestCode, NorrariaHttpResponse norrariaHttpResponse) {
        Object obj = null;
        switch (requestCode) {
            case HttpRequestIdConstant.RequestStoreInfo:
                obj = StoreInfo.parseStoreInfo(norrariaHttpResponse.getData());
                // A null parse result is reported through onHttpFailed with a parse-error message,
                // and the method returns early. As a result, onHttpSuccess for this code only ever
                // carries a non-null StoreInfo.
                if (obj == null){
                    mUIRequestDataCallBack.onHttpFailed(requestCode,"解析出错");
                    return;
                }
                break;
            default:
                break;
        }
        mUIRequestDataCallBack.onHttpSuccess(requestCode, obj);
    }

    public void getStoreInfo(Object storeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("store_id", storeId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestStoreInfo, "merchant.getStoreInfo", params, 0, mNorrariaHttpCallBack);
    }

}
