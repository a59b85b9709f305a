/*
 * Shows one order state's orders as a paged pull-to-refresh list. The state, set by
 * newOrderListFragment, chooses the request filter, the adapter class and the empty-list text.
 * Pulling down or calling refreshData resets paging to page 1 and requests again; pulling up
 * requests the next page unless the last one is already loaded. OrderFactory reports back through
 * onHttpSuccess, which rebuilds the list and adapter for page 1 and appends rows for later pages.
 * selectAll and getSelectOrders expose the confirmed-order adapter's selection to the host.
 */
package com.norraria.shopper.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.R;
import com.norraria.shopper.adapter.ListAdapter4ConfirmOrder;
import com.norraria.shopper.adapter.ListAdapter4HistoryOrder;
import com.norraria.shopper.adapter.ListAdapter4NewOrder;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.entity.NorrariaPageInfo;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.entity.OrderState;
import com.norraria.shopper.factory.OrderFactory;
import com.norraria.shopper.factory.UserFactory;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderListFragment extends NorrariaFragment implements UIRequestDataCallBack {

	private Activity			mActivity;
	private OrderFactory		mOrderFactory;
	private NorrariaPageInfo		mNorrariaPageInfo;
	private PullToRefreshListView	mListView;
	private BaseAdapter		mListAdapter;
	private int			mOrderState	= OrderState.NewOrder;
	private ArrayList<Order>	mOrders;
	private TextView		text4Empty;

	public static OrderListFragment newOrderListFragment(int orderState) {
		OrderListFragment fragment = new OrderListFragment();
		fragment.mOrderState = orderState;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();

		mView = inflater.inflate(R.layout.fragment_order_list, null);
		initView();
		initData();

		return mView;
	}

	public void initView() {

		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pull_listview);
		text4Empty = (TextView) mView.findViewById(R.id.list_empty);
		// Runs before any data arrives, so mOrders is null and the state's empty message shows; a
		// state not listed in setEmptyText leaves the text unchanged.
		setEmptyText();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 下拉刷新，上拉加载更多

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					refreshData();
				} else {
					// currentPage holds the next page to fetch. For example, with lastPage 3 the
					// check trips once page 3 has loaded and currentPage has become 4.
					if (mNorrariaPageInfo.getCurrentPage() > mNorrariaPageInfo.getLastPage()) {// 最后一页,不再执行
						// The refresh is ended from a posted runnable, on a later turn of the main
						// looper, rather than inside this listener call.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
								ToastUtil.showToast(mActivity, "已经是最后一条数据了");
							}
						}, 1L);
					} else {
						getOrderList();
					}
				}
			}
		});

	}

	public void initData() {
		mOrderFactory = new OrderFactory(this);

		mNorrariaPageInfo = new NorrariaPageInfo(0L, 1);
		getOrderList();
	}

	@Override
	public void refreshData() {
		mNorrariaPageInfo = new NorrariaPageInfo(0L, 1);
		getOrderList();
	}

	private void getOrderList() {

		mOrderFactory.getOrders(UserFactory.currentUser.getStoreId(), mOrderState,
			mNorrariaPageInfo.getCurrentPage(), mNorrariaPageInfo.getTime());
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {

		if (object == null) {
			return;
		}

		switch (requestId) {
			case HttpRequestIdConstant.RequestGetOrders:
				NorrariaPageInfo result = (NorrariaPageInfo) object;
				System.out.println(result.getData());
				// A page-1 result replaces the paging info with the server's, including its time
				// and lastPage, and starts a new list and adapter; later pages reuse them. For
				// example, after page 1 the next request asks for page 2 with page 1's time, and
				// its rows are appended.
				if (result.getCurrentPage() == 1) {
					mNorrariaPageInfo = result;
					mOrders = new ArrayList<Order>();
					setOrderAdapter();
				}

				mNorrariaPageInfo.setCurrentPage(result.getCurrentPage() + 1);

				if (result.getData() != null) {
					mOrders.addAll((ArrayList<Order>)result.getData());
				}

				mListAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();

				setEmptyText();

				break;
			default:
				break;
		}
	}

	private void setEmptyText() {
		if (mOrders != null && mOrders.size() > 0) {
			text4Empty.setText("");
		} else {
			switch (mOrderState) {
				case OrderState.NewOrder:
					text4Empty.setText("暂无新订单");
					break;
				case OrderState.ConfirmOrder:
					text4Empty.setText("暂无确认订单");
					break;
				case OrderState.CompleteOrder:
					text4Empty.setText("暂无完成订单");
					break;
				case OrderState.RefuseRefundOrder:
					text4Empty.setText("暂无拒绝退款订单");
					break;
				case OrderState.AgreeRefundOrder:
					text4Empty.setText("暂无已退款订单");
					break;
			}
		}
	}

	private void setOrderAdapter() {
		// The completed, refused-refund and agreed-refund states share the history adapter; a
		// state outside these five keeps the previous adapter.
		switch (mOrderState) {
			case OrderState.NewOrder:
				mListAdapter = new ListAdapter4NewOrder(mActivity, mOrders);
				break;
			case OrderState.ConfirmOrder:
				mListAdapter = new ListAdapter4ConfirmOrder(mActivity, mOrders);

				break;
			case OrderState.CompleteOrder:
			case OrderState.RefuseRefundOrder:
			case OrderState.AgreeRefundOrder:
				mListAdapter = new ListAdapter4HistoryOrder(mActivity, mOrders);
				break;
		}

		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		// Stops the refresh indicator on any failure and shows the error object's text when one is
		// given.
		mListView.onRefreshComplete();
		if (object != null) {
			ToastUtil.showToast(mActivity, object.toString());
		}
	}

	/**
	 * Works only when the adapter is a ListAdapter4ConfirmOrder, that is, in a fragment built for
	 * OrderState.ConfirmOrder. It rewrites the adapter's own selection list in place, clearing it
	 * and then adding every order when selected is true. getSelectOrders afterwards returns that
	 * same list.
	 */
	public void selectAll(boolean selected) {
		if (mOrders == null) {
			return;
		}

		ArrayList<Order> ordersSelect = ((ListAdapter4ConfirmOrder) mListAdapter).getmOrdersSelect();
		ordersSelect.clear();

		for (Order order : mOrders) {
			order.setSelected(selected);
			if (selected) {
				ordersSelect.add(order);
			}
		}

		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Null until the first page-1 response has created the adapter; otherwise the live selection
	 * list held by the adapter.
	 */
	public ArrayList<Order> getSelectOrders() {
		return mListAdapter == null ? null : ((ListAdapter4ConfirmOrder) mListAdapter).getmOrdersSelect();
	}

}
