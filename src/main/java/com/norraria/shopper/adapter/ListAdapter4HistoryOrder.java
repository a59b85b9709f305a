/*
 * Lists past orders with the same row content as the confirmed list, but hides the select control
 * and formats money with MathUtil.dot2 plus "元". A tap on a row's order view prints that order
 * through PrinterUtil instead of opening its details.
 */
package com.norraria.shopper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.shopper.NorrariaBaseAdapter;
import com.norraria.shopper.R;
import com.norraria.shopper.ViewHolder;
import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.util.JavaViewUtil;
import com.norraria.shopper.util.MathUtil;
import com.norraria.shopper.util.PrinterUtil;

import java.util.ArrayList;

public class ListAdapter4HistoryOrder extends NorrariaBaseAdapter<Order> {

	public ListAdapter4HistoryOrder(Context pContext, ArrayList<Order> mOrders) {
		super(pContext, mOrders);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_history_order;
	} 

	@Override
	public void bindView(ViewHolder viewHolder, int position, Order data) {
		//多选
		viewHolder.findViewById(R.id.item_order_select).setVisibility(View.GONE);
		TextView text4OrderState = (TextView) viewHolder.findViewById(R.id.item_order_state);
		TextView text4OrderTime = (TextView) viewHolder.findViewById(R.id.item_order_create_time);
		TextView text4OrderAddress = (TextView) viewHolder.findViewById(R.id.item_order_address);
		TextView text4OrderPerson = (TextView) viewHolder.findViewById(R.id.item_order_person_name);
		TextView text4OrderPhone = (TextView) viewHolder.findViewById(R.id.item_order_phone_num);
		TextView text4OrderMoney = (TextView) viewHolder.findViewById(R.id.item_order_money);
		TextView text4No = (TextView) viewHolder.findViewById(R.id.item_order_no);
		TextView text4PayMethod = (TextView) viewHolder.findViewById(R.id.item_order_pay_method);
		
		//设置支付信息
		OrderDetailActivity.setOrderPayMethod(text4PayMethod, data);
		
		TextView text4ExtroInfo = (TextView) viewHolder.findViewById(R.id.item_order_extroinfo);
		text4ExtroInfo.setText(data.getExtroInfo());
		
		text4No.setText(data.getOrderNo());
		text4OrderState.setText(data.getStateLable());
		text4OrderTime.setText(data.getCreateTime());
		text4OrderAddress.setText(data.getAddressInfo().getAddress());
		text4OrderPerson.setText(data.getAddressInfo().getPersonName());
		text4OrderPhone.setText(data.getAddressInfo().getPhoneNum());
		// Money is formatted by MathUtil.dot2 and suffixed with the yuan unit, unlike the raw
		// value in the confirmed list.
		text4OrderMoney.setText(MathUtil.dot2(data.getMoney())+"元");
		//产品
		LinearLayout productsLayout = (LinearLayout) viewHolder.findViewById(R.id.item_order_products);
		// The cast requires the adapter's context to be an Activity.
		JavaViewUtil.addProductsView((Activity)context, productsLayout, data.getProducts(), null);
		// Only item_order_view gets a listener, so the row has no other click targets.
		HistoryOrderClickListener orderClickListener = new HistoryOrderClickListener(data);
		viewHolder.findViewById(R.id.item_order_view).setOnClickListener(orderClickListener);
	}




	private class HistoryOrderClickListener implements View.OnClickListener{
		private Order mOrder;
		public HistoryOrderClickListener(Order pParam){
			mOrder = pParam;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.item_order_view:
				// The tap prints the bound order; the activity cast again assumes an Activity
				// context.
				PrinterUtil.printOrder((Activity)context, mOrder);
				break;
			default:
				break;
			}
		}
	}
}
