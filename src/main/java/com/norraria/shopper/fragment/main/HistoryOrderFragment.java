/*
 * Shows history orders as a row of tabs, one grid column per entry from OrderType.getOrderTtpes,
 * with the matching order list below. Each OrderType holds its own list fragment, which is built
 * the first time its tab is chosen and added to the history container; later selections only
 * refresh it. selectOrderState switches tabs by hiding the previously shown fragment and showing
 * the chosen one. lastFragment records which fragment is visible, so refreshData can forward to
 * it.
 */
package com.norraria.shopper.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norraria.shopper.FragmentUtil;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.R;
import com.norraria.shopper.adapter.GridAdapter4OrderType;
import com.norraria.shopper.entity.OrderType;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 历史订单
 */
public class HistoryOrderFragment extends NorrariaFragment {

    private FragmentActivity mActivity;
    GridView gridView4OrderType;
    GridAdapter4OrderType gridAdapter4OrderType;
    ArrayList<OrderType> orderTypes;
    /**
     * Index into orderTypes of the active tab; starting at 0 makes initView open the first type.
     */
    private int selectPosition = 0;
    private NorrariaFragment lastFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mActivity = getActivity();
        mView = inflater.inflate(R.layout.fragment_history, null);
        initView();
        initData();
        setNorrariaTitle("历史订单");
        return mView;
    }

    public void initView() {
        gridView4OrderType = (GridView) mView.findViewById(R.id.gridview_tab4history);
        orderTypes = OrderType.getOrderTtpes();
        gridView4OrderType.setNumColumns(orderTypes.size());

        gridAdapter4OrderType = new GridAdapter4OrderType(mActivity, orderTypes);
        gridView4OrderType.setAdapter(gridAdapter4OrderType);

        gridView4OrderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before selectOrderState runs, because that method reads
                // this field rather than taking a parameter.
                selectPosition = position;
                selectOrderState();
                postTab(position);
            }
        });
        selectOrderState();
    }

    /**
     * Logs an analytics event for positions 0 to 2 only; any other position logs nothing.
     */
    private void postTab(int position){
        switch (position){
            case 0:
                TCAgent.onEvent(mActivity, "历史订单tab操作行为", "已完成订单");
                break;
            case 1:
                TCAgent.onEvent(mActivity, "历史订单tab操作行为", "拒绝退款订单");
                break;
            case 2:
                TCAgent.onEvent(mActivity, "历史订单tab操作行为", "同意退款订单");
                break;
        }
    }

    // 选择状态
    public void selectOrderState() {
        OrderType orderType = orderTypes.get(selectPosition);

        gridAdapter4OrderType.selectOrderType(orderType);

        NorrariaFragment fragment = orderType.getFragment();

        if (fragment == null) {
            // The type's id serves as the order state of the new list, which decides what it
            // requests and how it renders. Reselecting the current tab takes the else branch,
            // refreshing it, then hides and reshows the same fragment.
            fragment = OrderListFragment.newOrderListFragment(orderType.getId());
            orderType.setFragment(fragment);
            FragmentUtil.addFragment(mActivity, R.id.history_container, fragment);
        } else {
            fragment.refreshData();
        }

        if (lastFragment != null) {
            FragmentUtil.hideFragment(mActivity, lastFragment);
        }

        FragmentUtil.showFragment(mActivity, fragment);

        lastFragment = fragment;
    }

    public void initData() {

    }

    @Override
    public void refreshData() {
        if (lastFragment != null) {
            lastFragment.refreshData();
        }
    }


}
