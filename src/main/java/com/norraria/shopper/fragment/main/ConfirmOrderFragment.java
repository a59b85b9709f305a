/*
 * Shows the confirmed-order tab by embedding an OrderListFragment created for
 * OrderState.ConfirmOrder, with select-all and batch-print buttons above it. The select-all toggle
 * pushes its state down through selectAll. Printing pulls the child's selection back through
 * getSelectOrders and hands it to PrinterUtil. refreshData forwards to the child, so it relies on
 * initView having run during onCreateView.
 */
package com.norraria.shopper.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.FragmentUtil;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.R;
import com.norraria.shopper.entity.Order;
import com.norraria.shopper.entity.OrderState;
import com.norraria.shopper.util.PrinterUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 已确认订单
 */
public class ConfirmOrderFragment extends NorrariaFragment {

    private FragmentActivity mActivity;
    private Button button4PrintAll;
    private Button buttonSelectAll;
    /**
     * Starts false, so the first tap selects every loaded order and relabels the button for
     * deselecting.
     */
    private boolean selectAll = false;
    OrderListFragment mOrderListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.fragment_confirm, null);
        setNorrariaTitle("已确认订单");
        initView();
        initData();
        return mView;
    }

    public void initView() {
        buttonSelectAll = (Button) mView.findViewById(R.id.fragment_order_select_all);
        button4PrintAll = (Button) mView.findViewById(R.id.fragment_order_print_all);

        buttonSelectAll.setOnClickListener(this);
        button4PrintAll.setOnClickListener(this);

        // Building the child for the confirmed state is what lets OrderListFragment treat its
        // adapter as a ListAdapter4ConfirmOrder when selecting.
        mOrderListFragment = OrderListFragment.newOrderListFragment(OrderState.ConfirmOrder);
        FragmentUtil.addFragment(mActivity, R.id.confirm_container, mOrderListFragment);

    }

    public void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_order_select_all:
                TCAgent.onEvent(mActivity, "已确认订单tab操作行为", "全选");

                // The flag flips before it is passed down, so the label matches the state just
                // applied; with no orders loaded the child returns early but the label still
                // changes.
                selectAll = !selectAll;
                mOrderListFragment.selectAll(selectAll);
                if (selectAll) {
                    buttonSelectAll.setText("全不选");
                } else {
                    buttonSelectAll.setText("全选");
                }
                break;
            case R.id.fragment_order_print_all:
                TCAgent.onEvent(mActivity, "已确认订单tab操作行为", "批量打印");

                ArrayList<Order> orders = mOrderListFragment.getSelectOrders();

                // The child returns null until its first page has arrived and created its adapter,
                // and an empty list when nothing is selected; both cases only show a toast.
                if (orders == null || orders.size() < 1) {
                    ToastUtil.showToast(mActivity, "请先选择再打印");
                } else {
                    PrinterUtil.printOrders(mActivity, orders);
                }
                break;
        }
    }

    @Override
    public void refreshData() {
        mOrderListFragment.refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
