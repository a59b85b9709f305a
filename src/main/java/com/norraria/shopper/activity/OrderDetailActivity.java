/*
 * Shows one order's details to a store user and lets them confirm, decline, print or settle a
 * refund for it. It first renders the order held in OrderFactory.detailOrder, then asks
 * OrderFactory for fresh details and renders again when onHttpSuccess receives them. setOrderView
 * fills the text fields and calls setOrderState, which picks the action buttons and refund rows
 * from the order's state string. Button taps send requests through the same factory. Any action
 * reply sets RESULT_OK and closes the screen, while failures only show a toast.
 */
package com.norraria.shopper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.StringUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.factory.OrderFactory;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.JavaViewUtil;
import com.norraria.shopper.util.PrinterUtil;
import com.tendcloud.tenddata.TCAgent;

public class OrderDetailActivity extends NorrariaActivity implements
		UIRequestDataCallBack {

	/**
	 * Starts as the shared OrderFactory.detailOrder and is replaced by the fetched detail.
	 * Printing and all rendering read this field, while every action request still takes its id
	 * from detailOrder.
	 */
	private Order mOrder;

	/**
	 * 订单基本信息
	 */
	TextView text4OrderNoTip, text4OrderStateTip, text4OrderTimeTip,
			text4PayTimeTip, text4RefundReasonTip, text4PayMethodTip,
			text4PayTime;
	TextView text4OrderNo, text4OrderState, text4OrderTime, text4PayMethod,
			text4ExtroInfo;
	TextView text4ConfirmTime, text4RefundTime, text4RefundReason, text4RefundRefuseTime;
	TextView text4OrderAddress, text4OrderPerson, text4OrderPhone,
			text4OrderMoney, text4OrderSendTime;
	LinearLayout productsLayout;
	private View buttonsLine;
	private View buttons;
	/**
	 * Which of these six are shown depends on the order state; setOrderState hides them all before
	 * choosing.
	 */
	private Button button4RefuseRefund, button4AgreeRefund, button4Confirm,
			button4Refuse, button4Print, button4ConfirmPrint;

	private String chineseSpace = "　";// 中文全角空格
	/**
	 * Already begins with one full-width space, so setOrderTipTextAlign gives this label three in
	 * total. Three spaces plus the 4 characters of 订单号： make 7, the same as 2 spaces plus the 5
	 * characters of each other label, so all six line up.
	 */
	private String str4OrderNoTip = chineseSpace + "订单号：";
	private String str4OrderStateTip = "订单状态：";
	private String str4OrderTimeTip = "下单时间：";
	private String str4PayTimeTip = "付款时间：";
	private String str4RefundReasonTip = "退款理由：";
	private String str4PayMethodTip = "支付方式：";
	OrderFactory mOrderFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cached order from the list is what gets shown until the detail reply arrives.
		mOrder = OrderFactory.detailOrder;
		setContentView(R.layout.activity_order_detail);
		setNorrariaTitle("订单详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back() {
		finish();
	}

	@Override
	public void initData() {
		// The factory is built here because getOrderDetail and every button action use it. The
		// request sends the current user's store id and the cached order's id, and its reply is
		// handled in onHttpSuccess under RequestGetOrderDetail.
		mOrderFactory = new OrderFactory(this);
		getOrderDetail();
	}

	private void getOrderDetail() {
		mOrderFactory.getOrderDetail(UserFactory.currentUser.getStoreId(),
				OrderFactory.detailOrder.getId());
	}

	@Override
	public void initView() {
		initOrderDetailView();
	}

	private void initOrderDetailView() {
		text4OrderNoTip = (TextView) findViewById(R.id.order_detail_orderno_tip);
		text4OrderStateTip = (TextView) findViewById(R.id.order_detail_state_tip);
		text4OrderTimeTip = (TextView) findViewById(R.id.order_detail_createtime_tip);
		text4PayTimeTip = (TextView) findViewById(R.id.order_detail_paytime_tip);
		text4RefundReasonTip = (TextView) findViewById(R.id.order_detail_refund_reason_tip);
		text4PayMethodTip = (TextView) findViewById(R.id.order_detail_pay_method_tip);

		text4PayMethod = (TextView) findViewById(R.id.order_detail_pay_method);
		text4ExtroInfo = (TextView) findViewById(R.id.order_detail_extroinfo);
		text4OrderNo = (TextView) findViewById(R.id.order_detail_orderno);
		text4OrderState = (TextView) findViewById(R.id.order_detail_state);
		text4OrderTime = (TextView) findViewById(R.id.order_detail_createtime);
		text4PayTime = (TextView) findViewById(R.id.order_detail_paytime);

		text4ConfirmTime = (TextView) findViewById(R.id.order_detail_confirm_time);
		text4RefundTime = (TextView) findViewById(R.id.order_detail_refund_time);
		text4RefundReason = (TextView) findViewById(R.id.order_detail_refund_reason);
		text4RefundRefuseTime = (TextView) findViewById(R.id.order_detail_refund_refuse_time);

		text4OrderAddress = (TextView) findViewById(R.id.order_detail_address);
		text4OrderPerson = (TextView) findViewById(R.id.order_detail_person);
		text4OrderPhone = (TextView) findViewById(R.id.order_detail_phonenum);
		text4OrderMoney = (TextView) findViewById(R.id.activity_order_detail_money);

		text4OrderSendTime = (TextView) findViewById(R.id.order_detail_send_time);

		buttonsLine = findViewById(R.id.order_detail_buttons_line);
		buttons = findViewById(R.id.order_detail_buttons);

		button4ConfirmPrint = (Button) findViewById(R.id.order_detail_confirm_print);
		button4Confirm = (Button) findViewById(R.id.order_detail_confirm);
		button4Refuse = (Button) findViewById(R.id.order_detail_refuse);
		button4RefuseRefund = (Button) findViewById(R.id.order_detail_refuse_refund);
		button4AgreeRefund = (Button) findViewById(R.id.order_detail_agree_refund);
		button4Print = (Button) findViewById(R.id.order_detail_print);

		button4ConfirmPrint.setOnClickListener(this);
		button4Confirm.setOnClickListener(this);
		button4Refuse.setOnClickListener(this);
		button4RefuseRefund.setOnClickListener(this);
		button4AgreeRefund.setOnClickListener(this);
		button4Print.setOnClickListener(this);

		productsLayout = (LinearLayout) findViewById(R.id.activity_order_detail_products);

		// Renders the cached order straight after binding the views; it runs again with the
		// fetched order.
		setOrderView();
	}

	private void setOrderView() {
		String sendTime = mOrder.getRequestTime();
		
		// An empty request time falls back to a fixed estimated-delivery message.
		if(StringUtil.isEmptyString(sendTime))
			sendTime = "预计50分钟左右送达";
		
		text4OrderSendTime.setText(sendTime);
		
		text4OrderNo.setText(mOrder.getOrderNo());
		text4OrderState.setText(mOrder.getStateLable());
		text4OrderTime.setText(mOrder.getCreateTime());
		text4OrderAddress.setText(mOrder.getAddressInfo().getAddress());
		text4OrderPerson.setText(mOrder.getAddressInfo().getPersonName());
		text4OrderPhone.setText(mOrder.getAddressInfo().getPhoneNum());
		
		// Appending an empty string turns the amount into a String, so setText receives text
		// whatever numeric type getMoney returns.
		text4OrderMoney.setText(mOrder.getMoney()+"");

		text4PayTime.setText(mOrder.getPayTime());
		
		JavaViewUtil.addDetailProductsView(this, productsLayout, mOrder
				.getProducts(),null);
		// Runs after the state label above is set, so the label it writes for new orders replaces
		// getStateLable's text.
		setOrderState();
		
		setOrderPayMethod(text4PayMethod, mOrder);
		
		text4ExtroInfo.setText(mOrder.getExtroInfo());
	}
	
	public static void setOrderPayMethod(TextView text4PayMethod,Order mOrder) {
		text4PayMethod.setText(getPayMethod(mOrder));
	}
	
	/**
	 * Maps the payment code to a label: "1" gives WeChat Pay, "2" or "alipay" gives Alipay, and
	 * "3" gives cash on delivery. An empty code and any other value, such as "4", fall back to the
	 * unknow string, which is also the Alipay label, so only these three labels can come out.
	 */
	public static String getPayMethod(Order mOrder) {
		
		String tempStr;
		String unknow = "支付宝支付";
		String payMethod = mOrder.getPayMethod();
		if (StringUtil.isEmptyString(payMethod)) 
			tempStr = unknow;
		else if (payMethod.equals("1"))
			tempStr = "微信支付";
		else if (payMethod.equals("2")
				|| payMethod.equals("alipay"))
			tempStr = "支付宝支付";
		else if (payMethod.equals("3"))
			tempStr = "货到付款";
		else tempStr = unknow;
		
		return tempStr;
	}

	/**
	 * 对齐标签和标签内容首部
	 */
	private void setOrderTipTextAlign() {
		
		// Every label gets two full-width spaces in front; see str4OrderNoTip for how the widths
		// come out equal. Only the non-new states handled in setOrderState call this, so a
		// processing order keeps the layout's own label text.
		text4OrderNoTip.setText(chineseSpace + chineseSpace + str4OrderNoTip);
		text4OrderStateTip.setText(chineseSpace + chineseSpace
				+ str4OrderStateTip);
		text4OrderTimeTip
				.setText(chineseSpace + chineseSpace + str4OrderTimeTip);
		text4PayTimeTip.setText(chineseSpace + chineseSpace + str4PayTimeTip);
		text4RefundReasonTip.setText(chineseSpace + chineseSpace
				+ str4RefundReasonTip);
		text4PayMethodTip.setText(chineseSpace + chineseSpace
				+ str4PayMethodTip);
	}

	private void setOrderState() {
		// All six buttons are hidden first so each state branch only has to show its own, and a
		// second render after the detail reply does not keep buttons from the earlier state.
		button4ConfirmPrint.setVisibility(View.GONE);
		button4Confirm.setVisibility(View.GONE);
		button4Refuse.setVisibility(View.GONE);

		button4RefuseRefund.setVisibility(View.GONE);
		button4AgreeRefund.setVisibility(View.GONE);

		button4Print.setVisibility(View.GONE);
		
		// Any state not named below leaves all six buttons hidden.
		String orderState = mOrder.getOrderState();
		if (orderState.equals("processing")) {
			/** 新订单(未确认) */
			buttons.setVisibility(View.VISIBLE);
			buttonsLine.setVisibility(View.VISIBLE);
			// Overrides the state label for new orders, which are offered the two confirm buttons
			// and the decline button.
			text4OrderState.setText("新订单(未确认)");

			button4ConfirmPrint.setVisibility(View.VISIBLE);
			button4Confirm.setVisibility(View.VISIBLE);
			button4Refuse.setVisibility(View.VISIBLE);
		} else if (orderState.equals("processing_receive")) {
			/** 正在送 */
			setOrderTipTextAlign();
			buttons.setVisibility(View.VISIBLE);
			buttonsLine.setVisibility(View.VISIBLE);
			button4Print.setVisibility(View.VISIBLE);
			
			// Only this state shows the confirm-time row, and print is the only button offered.
			text4ConfirmTime.setText(mOrder.getConfirmTime());
			findViewById(R.id.order_detail_confirm_time_view).setVisibility(View.VISIBLE);

		} else if (orderState.equals("apply_refund")) {
			/** 退款订单(未确认) */
			setOrderTipTextAlign();
			buttons.setVisibility(View.VISIBLE);
			buttonsLine.setVisibility(View.VISIBLE);
			button4AgreeRefund.setVisibility(View.VISIBLE);
			button4RefuseRefund.setVisibility(View.VISIBLE);

			// A pending refund shows its reason and request time together with the agree and
			// refuse buttons. The later refund states below show the same rows but no buttons.
			findViewById(R.id.order_detail_refund_reason_view).setVisibility(View.VISIBLE);
			findViewById(R.id.order_detail_refund_time_view).setVisibility(View.VISIBLE);
			
			text4RefundReason.setText(mOrder.getRefundReason());
			text4RefundTime.setText(mOrder.getRefundTime());
		} else if (orderState.equals("refund")
				|| orderState.equals("waiting_refund")
				|| orderState.equals("busy_refund")) {
			/** 退款售后 */
			setOrderTipTextAlign();
			
			findViewById(R.id.order_detail_refund_reason_view).setVisibility(View.VISIBLE);
			findViewById(R.id.order_detail_refund_time_view).setVisibility(View.VISIBLE);
			
			text4RefundReason.setText(mOrder.getRefundReason());
			text4RefundTime.setText(mOrder.getRefundTime());
			
		} else if (orderState.equals("refund_failure")) {
			/** 已拒绝(拒绝申请操作后) */
			setOrderTipTextAlign();
			
			findViewById(R.id.order_detail_refund_reason_view).setVisibility(View.VISIBLE);
			findViewById(R.id.order_detail_refund_time_view).setVisibility(View.VISIBLE);
			// Only a refused refund adds the refusal-time row on top of the two refund rows.
			findViewById(R.id.order_detail_refund_refuse_time_view).setVisibility(View.VISIBLE);
			
			text4RefundReason.setText(mOrder.getRefundReason());
			text4RefundTime.setText(mOrder.getRefundTime());
			text4RefundRefuseTime.setText(mOrder.getRefundRefuseTime());
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		// Only a non-null failure object produces a toast, which uses its toString text.
		if (object != null) {
			ToastUtil.showToast(this, object.toString());
		}
	}

	@Override
	public void onHttpSuccess(int id, Object object) {
		// A null result is treated as a parse error for every request id, and nothing else
		// happens.
		if (object == null) {
			ToastUtil.showToast(this, "解析出错");
			return;
		}
		switch (id) {
		case HttpRequestIdConstant.RequestGetOrderDetail:
			// The fetched order replaces the cached one, and the whole view is filled again,
			// button states included.
			mOrder = (Order) object;
			setOrderView();
			break;
		case HttpRequestIdConstant.RequestDeclineOrder:
			// Each of the four order actions reports RESULT_OK to the starting activity and closes
			// this screen; nothing is rendered again here.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case HttpRequestIdConstant.RequestConfirmOrder:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case HttpRequestIdConstant.RequestResufeRefund:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case HttpRequestIdConstant.RequestAgreeRefund:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		/** 打印 */
		case R.id.order_detail_print:
			PrinterUtil.printOrder(OrderDetailActivity.this, mOrder);
			
			// Each action logs an analytics event under the same category name with its own action
			// label.
			TCAgent.onEvent(this, "订单详情页操作行为", "打印");
			break;
		/** 确认并打印 */
		case R.id.order_detail_confirm_print:
			// The order is printed before the confirm request is sent, so the print happens even
			// if confirming later fails.
			PrinterUtil.printOrder(this, mOrder);
			// Actions send the current user's id, the store id and the id of
			// OrderFactory.detailOrder, not the id of the refreshed mOrder.
			mOrderFactory.confirmOrder(UserFactory.currentUser.getId(),
					UserFactory.currentUser.getStoreId(),
					OrderFactory.detailOrder.getId());
			
			TCAgent.onEvent(this, "订单详情页操作行为", "确认并打印订单");
			break;
		/** 确认订单 */
		case R.id.order_detail_confirm:
			mOrderFactory.confirmOrder(UserFactory.currentUser.getId(),
					UserFactory.currentUser.getStoreId(),
					OrderFactory.detailOrder.getId());
			
			TCAgent.onEvent(this, "订单详情页操作行为", "确认订单");
			break;
		/** 拒绝 */
		case R.id.order_detail_refuse:
			mOrderFactory.declineOrder(UserFactory.currentUser.getId(),
					UserFactory.currentUser.getStoreId(),
					OrderFactory.detailOrder.getId());
			
			TCAgent.onEvent(this, "订单详情页操作行为", "拒绝订单");
			break;
		/** 同意退款 */
		case R.id.order_detail_agree_refund:
			mOrderFactory.agreeRefund(UserFactory.currentUser.getId(),
					UserFactory.currentUser.getStoreId(),
					OrderFactory.detailOrder.getId());
			
			TCAgent.onEvent(this, "订单详情页操作行为", "同意退款");
			break;
		/** 拒绝退款 */
		case R.id.order_detail_refuse_refund:
			mOrderFactory.declineRefund(UserFactory.currentUser.getId(),
					UserFactory.currentUser.getStoreId(),
					OrderFactory.detailOrder.getId());
			
			TCAgent.onEvent(this, "订单详情页操作行为", "拒绝退款");
			break;
		}

	}

}
