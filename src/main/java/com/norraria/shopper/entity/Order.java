/*
 * Holds one order as the app shows it and turns server JSON into Order objects. parseOrders reads
 * an array of order summaries and parseOrder reads one order's detail text. Both fill the scalar
 * fields, an AddressInfo, the amounts from the nested totals object, and a Product for each entry
 * of items, appending products through addProduct. The state is kept as the raw status string and
 * its label, not as an OrderState number. selected is never set by parsing and stays false until a
 * caller sets it.
 */
package com.norraria.shopper.entity;

import com.norraria.library.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends NorrariaInfo{
    
    /**
     * 基本价格
     */
    private double baseMoney;
    /**
     * 运费
     */
    private double shipMoney;
    /**
     * 折扣金额
     */
    private double offMoney;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 状态
     */
    private String orderState;
    /**
     * 状态名称
     */
    private String StateLable;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 订单确认时间
     */
    private String confirmTime;
    /**
     * 付款时间
     */
    private String payTime;
    /**
     * 请求时间
     */
    private String requestTime;
    /**
     * 申请退款时间
     */
    private String refundTime;
    /**
     * 申请退款原因
     */
    private String refundReason;
    /**
     * 同意退款时间
     */
    private String refundAgreeTime;
    /**
     * 拒绝退款时间
     */
    private String refundRefuseTime;
    /**
     * 额外信息
     */
    private String extroInfo;
    /**
     * 订单金额
     */
    private double money;
    /**
     * 支付方式
     */
    private String payMethod;
    /**
     * Built fresh by each parser from the name, phone and address keys of the order object.
     */
    private AddressInfo addressInfo;
    /**
     * Null until setProducts, addProducts or addProduct runs, so getProducts can return null; a
     * parsed order whose items array is empty also leaves it null.
     */
    private ArrayList<Product> products;
    /**
     * 选中状态
     */
    private boolean selected;
    
    public double getBaseMoney() {
        return baseMoney;
    }
    public void setBaseMoney(double baseMoney) {
        this.baseMoney = baseMoney;
    }
    public double getShipMoney() {
        return shipMoney;
    }
    public void setShipMoney(double shipMoney) {
        this.shipMoney = shipMoney;
    }
    public double getOffMoney() {
        return offMoney;
    }
    public void setOffMoney(double offMoney) {
        this.offMoney = offMoney;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getOrderState() {
        return orderState;
    }
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
    public String getStateLable() {
        return StateLable;
    }
    public void setStateLable(String stateLable) {
        StateLable = stateLable;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getPayTime() {
        return payTime;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    public String getRequestTime() {
        return requestTime;
    }
    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }
    public String getExtroInfo() {
        return extroInfo;
    }
    public void setExtroInfo(String extroInfo) {
        this.extroInfo = extroInfo;
    }
    public String getConfirmTime() {
        return confirmTime;
    }
    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }
    public String getRefundTime() {
        return refundTime;
    }
    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
    public String getRefundReason() {
        return refundReason;
    }
    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }
    public String getRefundAgreeTime() {
        return refundAgreeTime;
    }
    public void setRefundAgreeTime(String refundAgreeTime) {
        this.refundAgreeTime = refundAgreeTime;
    }
    public String getRefundRefuseTime() {
        return refundRefuseTime;
    }
    public void setRefundRefuseTime(String refundRefuseTime) {
        this.refundRefuseTime = refundRefuseTime;
    }
    public ArrayList<Product> getProducts() {
        return products;
    }
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }
    
    /**
     * When no list is held yet, the caller's list itself is adopted, not copied, so later
     * addProduct calls also grow that caller's list; otherwise its elements are appended to the
     * held list.
     */
    public void addProducts(ArrayList<Product> products) {
        if (this.products == null) {
            this.products = products;
        } else {
            this.products.addAll(products);
        }
    }
    
    /**
     * Creates the list on first use, so the parsers can append items without checking for null.
     */
    public void addProduct(Product product) {
        if (products == null) {
            products = new ArrayList<Product>();
        }
        products.add(product);
    }
    
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
    public AddressInfo getAddressInfo() {
        return addressInfo;
    }
    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public String getPayMethod() {
        return payMethod;
    }
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
    
    /**
     * Builds one Order per element, in array order. Keys read with getString, getJSONObject,
     * getJSONArray or getInt are required, and has-guarded keys are optional. A JSONException from
     * any element ends the whole loop: orders finished before it are returned, and the half-built
     * one is dropped because it is added only at the end of its iteration. For example, with three
     * orders where the second lacks status, the result holds only the first. Never returns null.
     */
    public static ArrayList<Order> parseOrders(JSONArray jsonArray){
        ArrayList<Order> orders = new ArrayList<Order>();
        try {
            
            JSONObject jsonOrder;
            int len = jsonArray.length();
            for (int i=0;i<len;i++) {
                jsonOrder = jsonArray.getJSONObject(i);
                Order order = new Order();
                // The id arrives as a string, so it goes through StringUtil.str2Int; parseOrder
                // does not read id at all.
                order.setId(StringUtil.str2Int(jsonOrder.getString("id")));
                order.setOrderNo(jsonOrder.getString("increment_id"));
                order.setCreateTime(jsonOrder.getString("created_at"));
                order.setOrderState(jsonOrder.getString("status"));
                order.setStateLable(jsonOrder.getString("status_label"));
                
                //配送时间
                if(jsonOrder.has("reserve_time")) {
                    order.setRequestTime(jsonOrder.getString("reserve_time"));
                }
                //订单备注
                if(jsonOrder.has("comment")) {
                    order.setExtroInfo(jsonOrder.getString("comment"));
                }

                //一小时送达
                if(StringUtil.isEmptyString(order.getRequestTime())){
                    order.setRequestTime("一小时内送达");
                }
                
                //支付方式
                if(jsonOrder.has("payment_method")) {
                    order.setPayMethod(jsonOrder.getString("payment_method"));
                }
                
                //地址
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setPersonName(jsonOrder.getString("name"));
                addressInfo.setPhoneNum(jsonOrder.getString("phone"));
                addressInfo.setAddress(jsonOrder.getString("address"));
                order.setAddressInfo(addressInfo);
                
                //订单金额
                JSONObject jsonOderMoney = jsonOrder.getJSONObject("totals");
                order.setMoney(StringUtil.str2Double(jsonOderMoney.getString("grand_total")));
                order.setBaseMoney(StringUtil.str2Double(jsonOderMoney.getString("base_total")));
                order.setOffMoney(StringUtil.str2Double(jsonOderMoney.getString("discount_amount")));
                order.setShipMoney(StringUtil.str2Double(jsonOderMoney.getString("shipping_amount")));
                
                
                //商品
                JSONArray jsonProducts = jsonOrder.getJSONArray("items");
                JSONObject jsonProduct;
                int lenProduct = jsonProducts.length();
                for (int j=0;j<lenProduct;j++) {
                    jsonProduct = jsonProducts.getJSONObject(j);
                    Product product = new Product();
                    // In the list form price and row_total are optional and leave the product's
                    // price fields unset when missing, while name and qty are required, with qty
                    // read through getInt.
                    if(jsonProduct.has("price")){
                        product.setProductPrice(StringUtil.str2Double(jsonProduct.getString("price")));
                    }
                    if(jsonProduct.has("row_total")){
                        product.setTotalPrice(StringUtil.str2Double(jsonProduct.getString("row_total")));
                    }
                    product.setName(jsonProduct.getString("name"));
                    product.setProductNum(jsonProduct.getInt("qty"));
                    order.addProduct(product);
                }
                orders.add(order);
            }
            
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orders;
    }
    
    /**
     * Reads one order's detail from raw JSON text. It has more optional time and refund fields
     * than the list form but no id. order is created only after the text parses, so text that is
     * not a JSON object yields null. A missing required key later throws after earlier fields were
     * set, and that partly filled order is returned rather than null. Example: detail text lacking
     * totals returns an order with number, times, state and request time set, but zero amounts, no
     * address and no products.
     */
    public static Order parseOrder(String orderStr) {
        Order order = null;
            
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            order = new Order();
            order.setOrderNo(jsonObject.getString("increment_id"));
            order.setCreateTime(jsonObject.getString("created_at"));
            order.setOrderState(jsonObject.getString("status"));
            order.setStateLable(jsonObject.getString("status_label"));
            
            if(jsonObject.has("payment_time")) {
                //支付时间
                order.setPayTime(jsonObject.getString("payment_time"));
            }
            
            if(jsonObject.has("payment_method")) {
                //支付方式
                order.setPayMethod(jsonObject.getString("payment_method"));
            }
            
            if(jsonObject.has("comment")) {
                //订单备注
                order.setExtroInfo(jsonObject.getString("comment"));
                
            }
            
            if(jsonObject.has("reserve_time")) {
                //配送时间
                order.setRequestTime(jsonObject.getString("reserve_time"));
            }
            
            // Same fallback as in parseOrders: an absent or empty reserve time becomes the
            // one-hour delivery text.
            if(StringUtil.isEmptyString(order.getRequestTime())){
                order.setRequestTime("一小时内送达");
            }
            
            if(jsonObject.has("confirm_time")) {
                //确认时间
                order.setConfirmTime(jsonObject.getString("confirm_time"));
            }
            
            if(jsonObject.has("apply_refund_time")) {
                //申请退款时间
                order.setRefundTime(jsonObject.getString("apply_refund_time"));
            }
            
            if(jsonObject.has("apply_refund_reason")) {
                //申请退款原因
                order.setRefundReason(jsonObject.getString("apply_refund_reason"));
            }
            
            // refund_failure_time fills refundRefuseTime; no key read here fills refundAgreeTime,
            // which only setRefundAgreeTime changes.
            if(jsonObject.has("refund_failure_time")) {
                //拒绝退款时间
                order.setRefundRefuseTime(jsonObject.getString("refund_failure_time"));
            }
            
            //订单金额
            JSONObject jsonOderMoney = jsonObject.getJSONObject("totals");
            order.setMoney(StringUtil.str2Double(jsonOderMoney.getString("grand_total")));
            order.setBaseMoney(StringUtil.str2Double(jsonOderMoney.getString("base_total")));
            order.setOffMoney(StringUtil.str2Double(jsonOderMoney.getString("discount_amount")));
            order.setShipMoney(StringUtil.str2Double(jsonOderMoney.getString("shipping_amount")));
            
            //地址
            AddressInfo addressInfo = new AddressInfo();
            // name is optional in the detail form, while phone and address stay required.
            if(jsonObject.has("name")){
                addressInfo.setPersonName(jsonObject.getString("name"));
            }
            addressInfo.setPhoneNum(jsonObject.getString("phone"));
            addressInfo.setAddress(jsonObject.getString("address"));
            order.setAddressInfo(addressInfo);
            

            //商品
            JSONArray jsonProducts = jsonObject.getJSONArray("items");
            JSONObject jsonProduct;
            int lenProduct = jsonProducts.length();
            for (int j=0;j<lenProduct;j++) {
                jsonProduct = jsonProducts.getJSONObject(j);
                Product product = new Product();
                
                product.setName(jsonProduct.getString("name"));
                product.setProductNum(jsonProduct.getInt("qty"));
                // Here price is required, unlike the list form, so an item without it stops the
                // loop and leaves that item and the ones after it off the returned order.
                product.setProductPrice(StringUtil.str2Double(jsonProduct.getString("price")));
                if(jsonProduct.has("row_total")){
                    product.setTotalPrice(StringUtil.str2Double(jsonProduct.getString("row_total")));
                }
                
                
                order.addProduct(product);
            }
            
           
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }
    
    
}
