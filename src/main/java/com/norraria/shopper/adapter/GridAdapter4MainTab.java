/*
 * Binds each main tab to an item_tab4main row with its title and icon. A selected tab uses its
 * selected colour and icon, and any other tab uses the normal ones.
 */
package com.norraria.shopper.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.shopper.NorrariaBaseAdapter;
import com.norraria.shopper.NorrariaTab;
import com.norraria.shopper.R;
import com.norraria.shopper.ViewHolder;

import java.util.ArrayList;

public class GridAdapter4MainTab extends NorrariaBaseAdapter<NorrariaTab> {

	public GridAdapter4MainTab(Context pContext, ArrayList<NorrariaTab> mTab4Mains) {
		super(pContext, mTab4Mains); 
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_tab4main;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, NorrariaTab data) {
		TextView textView4Name = (TextView) viewHolder.findViewById(R.id.item_tab4main_title);
		ImageView imageView = (ImageView) viewHolder.findViewById(R.id.item_tab4main_icon);
		textView4Name.setText(data.getTitle());
		// Both branches set the colour and the image, so a recycled row never keeps the previous
		// tab's look.
		if(data.isSelected()){
			textView4Name.setTextColor(data.getTitleColorSelected());
			imageView.setImageResource(data.getResIdSelected());
		}else{
			textView4Name.setTextColor(data.getTitleColor());
			imageView.setImageResource(data.getResId());
		}
	}


}
