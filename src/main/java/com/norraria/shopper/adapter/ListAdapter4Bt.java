/*
 * Lists printer Device entries, showing each one's deviceName in an item_bt row.
 */
package com.norraria.shopper.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norraria.shopper.NorrariaBaseAdapter;
import com.norraria.shopper.R;
import com.norraria.shopper.ViewHolder;
import com.zkc.helper.printer.Device;

import java.util.List;

public class ListAdapter4Bt extends NorrariaBaseAdapter<Device> {

	public ListAdapter4Bt(Context pContext, List<Device> mDatas) { 
		super(pContext, mDatas); 
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_bt;
	} 

	@Override
	public void bindView(ViewHolder viewHolder, int position, Device data) { 
		 
		TextView textView4Name = (TextView) viewHolder.findViewById(R.id.item_bt_name);
		textView4Name.setText(data.deviceName);
	}


}
