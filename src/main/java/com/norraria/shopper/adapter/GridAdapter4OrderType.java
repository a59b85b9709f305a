/*
 * Shows order types as named tabs, where the selected one is highlighted and has its underline
 * shown, and keeps one type marked as selected at a time.
 */
package com.norraria.shopper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.shopper.NorrariaBaseAdapter;
import com.norraria.shopper.R;
import com.norraria.shopper.ViewHolder;
import com.norraria.shopper.constant.ColorConstant;
import com.norraria.shopper.entity.OrderType;

import java.util.ArrayList;

public class GridAdapter4OrderType extends NorrariaBaseAdapter<OrderType> {
	
	/**
	 * The type currently marked selected; selectOrderType clears it before marking a new one.
	 */
	private OrderType mOrderType;

	public GridAdapter4OrderType(Context pContext, ArrayList<OrderType> mOrderTypes) {
		super(pContext, mOrderTypes); 
		// The first type is preselected only when the list has two or more entries, so a
		// single-entry list starts with nothing selected.
		if(mOrderTypes != null && mOrderTypes.size() > 1){
			mOrderType = mOrderTypes.get(0);
			mOrderType.setSelected(true);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_order_type;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, OrderType data) {
		TextView textView4Name = (TextView) viewHolder.findViewById(R.id.item_order_type_name);
		View line = viewHolder.findViewById(R.id.item_order_type_line);
		textView4Name.setText(data.getName());
		if(data.isSelected()){
			textView4Name.setTextColor(ColorConstant.HighLight);
			line.setVisibility(View.VISIBLE);
		}else{
			textView4Name.setTextColor(ColorConstant.Normal);
			line.setVisibility(View.GONE);
		}
	}


	public void selectOrderType(OrderType orderType){
		// Null and already-selected types are ignored; otherwise the old selection is cleared, the
		// new one is marked and the grid is redrawn.
		if(orderType != null && !orderType.isSelected()){
			if(mOrderType != null){
				mOrderType.setSelected(false);
			}
			mOrderType = orderType;
			mOrderType.setSelected(true);
			notifyDataSetChanged();
		}
	}
}
