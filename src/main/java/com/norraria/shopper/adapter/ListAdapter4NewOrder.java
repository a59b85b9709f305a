package com.norraria.shopper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaBaseAdapter;
import com.norraria.shopper.R;
import com.norraria.shopper.ViewHolder;
import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.factory.OrderFactory;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.IntentUtil;
import com.norraria.shopper.util.JavaViewUtil;
import com.norraria.shopper.util.PrinterUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class ListAdapter4NewOrder extends NorrariaBaseAdapter<Order> implements UIRequestDataCallBack {
    private ArrayList<Order> mOrders;
    private OrderFactory mOrderFactory;
    private Order currentOrder;

    public ListAdapter4NewOrder(Context context, ArrayList<Order> orders) {
        super(context, orders);
        this.mOrders = orders;
        mOrderFactory = new OrderFactory(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_order;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Order order) {
        holder.findViewById(R.id.item_order_state_view).setVisibility(View.GONE);
        holder.findViewById(R.id.item_order_select).setVisibility(View.GONE);
        holder.findViewById(R.id.item_order_no_view).setVisibility(View.GONE);

        TextView text4OrderTime = (TextView) holder.findViewById(R.id.item_order_create_time);
        TextView text4OrderAddress = (TextView) holder.findViewById(R.id.item_order_address);
        TextView text4OrderPerson = (TextView) holder.findViewById(R.id.item_order_person_name);
        TextView text4OrderPhone = (TextView) holder.findViewById(R.id.item_order_phone_num);
        TextView text4OrderMoney = (TextView) holder.findViewById(R.id.item_order_money);
        TextView text4PayMethod = (TextView) holder.findViewById(R.id.item_order_pay_method);
        OrderDetailActivity.setOrderPayMethod(text4PayMethod, order);
        TextView text4ExtroInfo = (TextView) holder.findViewById(R.id.item_order_extroinfo);
        text4ExtroInfo.setText(order.getExtroInfo());

        text4OrderTime.setText(order.getCreateTime());
        text4OrderAddress.setText(order.getAddressInfo().getAddress());
        text4OrderPerson.setText(order.getAddressInfo().getPersonName());
        text4OrderPhone.setText(order.getAddressInfo().getPhoneNum());
        text4OrderMoney.setText(order.getMoney() + "");
        // 初始化商品订单
        LinearLayout productsLayout = (LinearLayout) holder.findViewById(R.id.item_order_products);

        JavaViewUtil.addProductsView((Activity) context, productsLayout, order.getProducts(), null);

        NewOrderClickListener orderClickListener = new NewOrderClickListener(order);
        holder.findViewById(R.id.item_order_view).setOnClickListener(orderClickListener);
        holder.findViewById(R.id.new_order_confirm_print).setOnClickListener(orderClickListener);
        holder.findViewById(R.id.new_order_confirm).setOnClickListener(orderClickListener);
        holder.findViewById(R.id.new_order_refuse).setOnClickListener(orderClickListener);
    }

    @Override
    public void onDBSuccess(int requestId, Object dataObj) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object dataObj) {

        if (dataObj != null) {
            ToastUtil.showToast(context, dataObj.toString());
            mOrders.remove(currentOrder);
            notifyDataSetChanged();
        }

    }

    @Override
    public void onHttpFailed(int requestId, Object dataObj) {
        if (dataObj != null) {
            ToastUtil.showToast(context, dataObj.toString());
        }
    }

    private class NewOrderClickListener implements View.OnClickListener, UIRequestDataCallBack {

        private Order mOrder;

        public NewOrderClickListener(Order order) {
            this.mOrder = order;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_order_confirm_print:
                    TCAgent.onEvent(context, "新订单tab操作行为", "确认并打印订单");
                    currentOrder = mOrder;
                    PrinterUtil.printOrder((Activity) context, mOrder);
                    new OrderFactory(this).confirmOrder(UserFactory.currentUser.getId(),
                            UserFactory.currentUser.getStoreId(), mOrder.getId());
                    break;
                case R.id.new_order_confirm:
                    TCAgent.onEvent(context, "新订单tab操作行为", "确认订单");
                    currentOrder = mOrder;
                    new OrderFactory(this).confirmOrder(UserFactory.currentUser.getId(),
                            UserFactory.currentUser.getStoreId(), mOrder.getId());
                    break;
                case R.id.new_order_refuse:
                    TCAgent.onEvent(context, "新订单tab操作行为", "拒绝订单");
                    currentOrder = mOrder;
                    new OrderFactory(this).declineOrder(UserFactory.currentUser.getId(),
                            UserFactory.currentUser.getStoreId(), mOrder.getId());
                    break;
                case R.id.item_order_view:
                    IntentUtil.toOrderDetail((Activity) context, mOrder);
                    TCAgent.onEvent(context, "to订单详情", "from新订单");
                    TCAgent.onEvent(context, "新订单tab操作行为", "订单详情");
                    break;
            }
        }

        @Override
        public void onDBSuccess(int requestId, Object dataObj) {
        }

        @Override
        public void onHttpSuccess(int requestId, Object dataObj) {
            currentOrder = mOrder;
            ListAdapter4NewOrder.this.onHttpSuccess(requestId, dataObj);
        }

        @Override
        public void onHttpFailed(int requestId, Object dataObj) {
            ListAdapter4NewOrder.this.onHttpFailed(requestId, dataObj);
        }
    }

}
