/*
 * Shows the new-order tab by embedding an OrderListFragment created for OrderState.NewOrder in its
 * container. refreshData forwards to that child, so it relies on initView having run during
 * onCreateView.
 */
package com.norraria.shopper.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraria.shopper.FragmentUtil;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.R;
import com.norraria.shopper.entity.OrderState;

/**
 * 新订单
 */
public class NewOrderFragment extends NorrariaFragment {

	private FragmentActivity mActivity;
	OrderListFragment mOrderListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();

		mView = inflater.inflate(R.layout.fragment_new, null);
		initView();
		initData();

		setNorrariaTitle("新订单");
		return mView;
	}

	public void initView() {

		// This state selects ListAdapter4NewOrder and the new-order empty text inside the child.
		mOrderListFragment = OrderListFragment.newOrderListFragment(OrderState.NewOrder);
		FragmentUtil.addFragment(mActivity, R.id.new_container, mOrderListFragment);

	}
	
	@Override
	public void refreshData() {
		mOrderListFragment.refreshData();
	}

	public void initData() {

	}

}
