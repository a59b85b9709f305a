/*
 * Lists confirmed orders with their details, products, a check mark for multi-select and buttons
 * for printing or deciding a refund. Each row gets its own ConfirmOrderClickListener bound to its
 * order. Toggling the check updates mOrdersSelect, which callers read through getmOrdersSelect. A
 * refund decision is sent through an OrderFactory that answers the row's listener. The listener
 * records its order in currentOrder and forwards to the adapter's onHttpSuccess, which drops that
 * order from both lists and redraws.
 */
package com.norraria.shopper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

public class ListAdapter4ConfirmOrder extends NorrariaBaseAdapter<Order> implements UIRequestDataCallBack {
	private OrderFactory mOrderFactory;
	/*同原列表*/
	private ArrayList<Order> mOrders;
	/*选中*/
	private ArrayList<Order> mOrdersSelect = new ArrayList<Order>();
	public ListAdapter4ConfirmOrder(Context pContext, ArrayList<Order> mOrders) {
		super(pContext, mOrders);
		// This is the same list passed to super, and onHttpSuccess removes finished orders from it
		// before calling notifyDataSetChanged.
		this.mOrders = mOrders;
		mOrderFactory = new OrderFactory(this);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_confirm_order;
	} 

	@Override
	public void bindView(ViewHolder viewHolder, int position, Order data) {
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
		// Money is shown as the raw concatenated value, with no rounding or unit.
		text4OrderMoney.setText(""+data.getMoney());
		//多选
		ImageView selectView = (ImageView) viewHolder.findViewById(R.id.item_order_select);
		if(data.isSelected()){
			selectView.setImageResource(R.drawable.state_checked);
		}else{
			selectView.setImageResource(R.drawable.state_check_not);
		}
		//产品
		LinearLayout productsLayout = (LinearLayout) viewHolder.findViewById(R.id.item_order_products);
		// The cast requires the adapter's context to be an Activity, or it throws
		// ClassCastException.
		JavaViewUtil.addProductsView((Activity)context, productsLayout, data.getProducts(), null);
		
		// A new listener is made on every bind, so the clicks on a recycled row act on that row's
		// current order.
		ConfirmOrderClickListener orderClickListener = new ConfirmOrderClickListener(data);
		viewHolder.findViewById(R.id.item_order_view).setOnClickListener(orderClickListener);
		selectView.setOnClickListener(orderClickListener);
		viewHolder.findViewById(R.id.confirm_order_print).setOnClickListener(orderClickListener);
		viewHolder.findViewById(R.id.confirm_order_refund_agree).setOnClickListener(orderClickListener);
		viewHolder.findViewById(R.id.confirm_order_refund_refuse).setOnClickListener(orderClickListener);
	
		//打印与同意退款
		String orderState = data.getOrderState();
		// Only processing_receive and apply_refund set the button visibility; for other states the
		// three buttons keep whatever visibility the reused view last had.
		if(orderState.equals("processing_receive")){
			viewHolder.findViewById(R.id.confirm_order_print).setVisibility(View.VISIBLE);
			viewHolder.findViewById(R.id.confirm_order_refund_agree).setVisibility(View.INVISIBLE);
			viewHolder.findViewById(R.id.confirm_order_refund_refuse).setVisibility(View.INVISIBLE);
		}else if(orderState.equals("apply_refund")){
			viewHolder.findViewById(R.id.confirm_order_print).setVisibility(View.GONE);
			viewHolder.findViewById(R.id.confirm_order_refund_agree).setVisibility(View.VISIBLE);
			viewHolder.findViewById(R.id.confirm_order_refund_refuse).setVisibility(View.VISIBLE);
		}
	
	}

	private class ConfirmOrderClickListener implements View.OnClickListener, UIRequestDataCallBack{
		private Order mOrder;
		public ConfirmOrderClickListener(Order pParam){
			mOrder = pParam;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.item_order_view:
				TCAgent.onEvent(context, "to订单详情", "from已确认订单");
				TCAgent.onEvent(context, "已确认订单tab操作行为", "订单详情");
				IntentUtil.toOrderDetail((Activity)context, mOrder);
				break;
			case R.id.item_order_select:
				// The flag is flipped first and the new state is then mirrored in mOrdersSelect:
				// checking adds the order and unchecking removes it.
				mOrder.setSelected(!mOrder.isSelected());
				TCAgent.onEvent(context, "已确认订单tab操作行为", "选择订单");
				if(mOrder.isSelected()){
					mOrdersSelect.add(mOrder);
				}else{
					mOrdersSelect.remove(mOrder);
				}
				notifyDataSetChanged();
				break;
			case R.id.confirm_order_print:
				TCAgent.onEvent(context, "已确认订单tab操作行为", "打印订单");
				PrinterUtil.printOrder((Activity)context, mOrder);
				break;
			case R.id.confirm_order_refund_agree:
				// Re-checking the state stops a refund decision from being sent for an order that
				// is no longer waiting for one.
				if(mOrder.getOrderState().equals("apply_refund")){//验证是否该状态
					TCAgent.onEvent(context, "已确认订单tab操作行为", "同意退款");
					// The request answers this listener, which hands its own order to the success
					// callback.
					currentOrder = mOrder;
					new OrderFactory(this).agreeRefund(UserFactory.currentUser.getId(), UserFactory.currentUser.getStoreId(), mOrder.getId());
					notifyDataSetChanged();
				}
				break;
			case R.id.confirm_order_refund_refuse:
				if(mOrder.getOrderState().equals("apply_refund")){//验证是否该状态
					TCAgent.onEvent(context, "已确认订单tab操作行为", "拒绝退款");
					currentOrder = mOrder;
					// Same flow as agree: a new OrderFactory answers this listener, and the redraw
					// happens before the reply arrives.
					new OrderFactory(this).declineRefund(UserFactory.currentUser.getId(), UserFactory.currentUser.getStoreId(), mOrder.getId());
					notifyDataSetChanged();	
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDBSuccess(int id, Object object) {
		}

		@Override
		public void onHttpSuccess(int id, Object object) {
			// currentOrder is shared by every row, so it is set again here in case another row's
			// click changed it while the request was pending.
			currentOrder = mOrder;
			ListAdapter4ConfirmOrder.this.onHttpSuccess(id, object);
		}

		@Override
		public void onHttpFailed(int id, Object object) {
			ListAdapter4ConfirmOrder.this.onHttpFailed(id, object);
		}
	}

	@Override
	public void onDBSuccess(int id, Object object) {
		
	}

	@Override
	public void onHttpSuccess(int id, Object object) {
		// Expects a non-null reply; for example, after agreeing on order A, A disappears from the
		// list and from the selection.
		ToastUtil.showToast(context, object.toString());
		//remove
		mOrders.remove(currentOrder);
		mOrdersSelect.remove(currentOrder);
		notifyDataSetChanged();
	}

	@Override
	public void onHttpFailed(int id, Object object) {
		// A null failure object shows nothing.
		if(object != null){
			ToastUtil.showToast(context, object.toString());
		}
	}
	/**
	 * 当前处理退款的订单
	 */
	private Order currentOrder;


	/**
	 * Returns the adapter's own list rather than a copy, so later clicks and removals are visible
	 * to the caller.
	 */
	public ArrayList<Order> getmOrdersSelect() {
		return mOrdersSelect;
	}
}
