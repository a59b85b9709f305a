/*
 * Sends merchant order requests and converts each response for the UI callback: the order list,
 * one order's detail, and four accept, decline and refund actions. Each public method packs its
 * arguments into a parameter map and posts it under its own request code. onHttpSuccess switches
 * on that code when the response returns. Action requests produce a fixed Chinese confirmation
 * message. The list request produces a NorrariaPageInfo holding the parsed orders and the response
 * time, and the detail request produces an Order parsed from the data. Every code, matched or not,
 * ends in exactly one onHttpSuccess call on the UI callback.
 */
package com.norraria.shopper.factory;

import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.constant.HttpStringConstant;
import com.norraria.shopper.entity.NorrariaPageInfo;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.entity.Product;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFactory extends NorrariaFactory {

    public OrderFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    /**
     * These are static, so this list and detailOrder are one shared copy for every OrderFactory
     * instance and for any class that reads them.
     */
    public static final ArrayList<Product> orderProducts = new ArrayList<>();
    public static Order detailOrder;

    @Override
    public void onHttpSuccess(int requestCode, NorrariaHttpResponse norrariaHttpResponse) {
        Object obj = null;
        switch (requestCode) {
            // The four action cases never read the response body and report only a fixed message
            // string.
            case HttpRequestIdConstant.RequestDeclineOrder:
                obj = "已拒绝该订单";
                break;
            case HttpRequestIdConstant.RequestConfirmOrder:
                obj = "已确认该订单";
                break;
            case HttpRequestIdConstant.RequestResufeRefund:
                obj = "已拒绝付款";
                break;
            case HttpRequestIdConstant.RequestAgreeRefund:
                obj = "已同意退款";
                break;
            case HttpRequestIdConstant.RequestGetOrders:
                NorrariaPageInfo norrariaPageInfo = parseOrderList(norrariaHttpResponse.getData());
                // The response's own time is stamped onto the page, so the caller receives the
                // server time together with that page of orders.
                norrariaPageInfo.setTime(norrariaHttpResponse.getTime());
                obj = norrariaPageInfo;
                break;
            case HttpRequestIdConstant.RequestGetOrderDetail:
                obj = Order.parseOrder(norrariaHttpResponse.getData());
                break;
            default:
                break;
        }
        mUIRequestDataCallBack.onHttpSuccess(requestCode, obj);
    }

    /**
     * storeId and state go into the map as given, whatever their runtime type. page and time are
     * boxed as Integer and Long.
     */
    public void getOrders(Object storeId, Object state, int page, long time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(HttpStringConstant.StoreId, storeId);
        params.put(HttpStringConstant.State, state);
        params.put(HttpStringConstant.Page, page);
        params.put(HttpStringConstant.Time, time);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestGetOrders, "merchant.orderList", params, 1, mNorrariaHttpCallBack);
    }

    /**
     * On a JSONException whatever was built so far is returned. If the text or "pagination" cannot
     * be read, that is the empty NorrariaPageInfo(0, 0) made first. If only "items" fails, it is
     * the parsed pagination with no data set.
     */
    private NorrariaPageInfo parseOrderList(String data) {
        NorrariaPageInfo norrariaPageInfo = new NorrariaPageInfo(0, 0);
        try {
            JSONObject jsonObject = new JSONObject(data);
            norrariaPageInfo = NorrariaPageInfo.parseNorrariaPageInfo(jsonObject.getJSONObject("pagination"));
            norrariaPageInfo.setData(Order.parseOrders(jsonObject.getJSONArray("items")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return norrariaPageInfo;
    }


    public void getOrderDetail(Object storeId, int orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestGetOrderDetail, "merchant.orderDetail", params, 1, mNorrariaHttpCallBack);
    }

    /**
     * declineOrder, confirmOrder, declineRefund and agreeRefund send the same three fields. They
     * differ only in request code and server method, and the request code is what selects their
     * message in onHttpSuccess.
     */
    public void declineOrder(int userId, Object storeId, int orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchant_id", userId);
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestDeclineOrder, "merchant.decline", params, 1, mNorrariaHttpCallBack);
    }

    public void confirmOrder(int userId, Object storeId, int orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchant_id", userId);
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestConfirmOrder, "merchant.confirm", params, 1, mNorrariaHttpCallBack);
    }


    public void declineRefund(int userId, Object storeId, int orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchant_id", userId);
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestResufeRefund, "merchant.declineRefund", params, 1, mNorrariaHttpCallBack);
    }

    public void agreeRefund(int userId, Object storeId, int orderId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchant_id", userId);
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        NorrariaHttpUtil.post(HttpRequestIdConstant.RequestAgreeRefund, "merchant.agreeRefund", params, 1, mNorrariaHttpCallBack);
    }

}
