/*
 * Holds a store's id, name, image, address and QR code data, and builds it from the server's store
 * JSON through parseStoreInfo.
 */
package com.norraria.shopper.entity;

import com.norraria.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfo extends NorrariaInfo{
    /**
     * 店铺图片地址
     */
    private String imageUrl;
    /**
     * 二维码code
     */
    private String qrCode;
    /**
     * 二维码图片地址
     */
    private String qrCodeImageUrl;
    /**
     * 店铺地址
     */
    private String address;
    
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getQrCode() {
        return qrCode;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public String getQrCodeImageUrl() {
        return qrCodeImageUrl;
    }
    public void setQrCodeImageUrl(String qrCodeImageUrl) {
        this.qrCodeImageUrl = qrCodeImageUrl;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * All six keys are required, and store_id arrives as a string that is converted with
     * StringUtil.str2Int. Unlike Order.parseOrder, a failure discards the partly filled object:
     * text that is not JSON, or that lacks any key, returns null, so callers must check for null.
     */
    public static StoreInfo parseStoreInfo(String jsonStr) {
        StoreInfo storeInfo = null;
        try {
        storeInfo = new StoreInfo();
            JSONObject jsonObject = new JSONObject(jsonStr);
            storeInfo.setId(StringUtil.str2Int(jsonObject.getString("store_id")));
            storeInfo.setImageUrl(jsonObject.getString("shop_image"));
            storeInfo.setName(jsonObject.getString("store_name"));
            storeInfo.setAddress(jsonObject.getString("store_address"));
            storeInfo.setQrCode(jsonObject.getString("qrcode_url"));
            storeInfo.setQrCodeImageUrl(jsonObject.getString("qrcode_image"));
        } catch (JSONException e) {
            e.printStackTrace();
            // This reset is needed because the object was created before parsing began; without it
            // a half-filled store would be returned.
            storeInfo = null;
        }
        
        return storeInfo;
    }
    
}
