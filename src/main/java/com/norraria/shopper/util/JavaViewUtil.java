/*
 * Builds product rows in code inside a caller's LinearLayout, one inflated item view per Product:
 * either a one-line name and quantity row, or an order-detail row with name, quantity, unit price
 * and line total. Each call clears the layout and then appends rows in list order, so calling
 * again replaces the rows instead of adding to them. Every row gets its own click listener that
 * passes the row's list index back through the caller's callback.
 */
package com.norraria.shopper.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.shopper.R;
import com.norraria.shopper.entity.Product;

import java.util.ArrayList;

/**
 * java代码绘图工具类
 */
public class JavaViewUtil
{
	/**
	 * Callback for row clicks; the position it receives is the index of the clicked row's product
	 * in the list given to the builder method.
	 */
	public interface JavaViewClickListener
	{
		/**
		 * 列表项点击
		 * 
		 * @param position
		 */
		void categoryClick(int position);

	}

	/**
	 * Binds one row's index to the shared callback, so a single callback serves all rows; when the
	 * callback is null, clicks do nothing.
	 */
	private static class JavaViewUtilClickListener implements View.OnClickListener
	{
		private int position;
		private JavaViewClickListener clickListener;

		public JavaViewUtilClickListener(int position, JavaViewClickListener clickListener)
		{
			this.position = position;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v)
		{
			if (clickListener != null)
			{
				clickListener.categoryClick(position);
			}
		}
	}

	/**
	 * 商品列表
	 * 
	 * @param activity
	 * @param productsLayout
	 * @param products
	 * @param clickListener
	 */
	public static void addProductsView(Activity activity, LinearLayout productsLayout, ArrayList<Product> products,
			JavaViewClickListener clickListener)
	{
		// Rows already in the layout are removed first, so a null or empty list leaves it empty.
		productsLayout.removeAllViews();
		if (products == null || products.size() < 1)
		{
			return;
		}
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		int len = products.size();
		for (int i = 0; i < len; i++)
		{
			Product p = products.get(i);
			View v = layoutInflater.inflate(R.layout.item_text, null);
			productsLayout.addView(v);
			TextView itemTextView = (TextView) v.findViewById(R.id.item_text);
			// Row text is the name, an asterisk, then the quantity, so name Tea with quantity 2
			// shows "Tea*2".
			itemTextView.setText(p.getName() + "*" + p.getProductNum());
			v.setOnClickListener(new JavaViewUtilClickListener(i, clickListener));
		}
	}

	/**
	 * 订单详情里的商品列表
	 * 
	 * @param activity
	 * @param productsLayout
	 * @param products
	 * @param clickListener
	 */
	public static void addDetailProductsView(Activity activity, LinearLayout productsLayout, ArrayList<Product> products,
			JavaViewClickListener clickListener)
	{
		productsLayout.removeAllViews();
		if (products == null || products.size() < 1)
		{
			return;
		}
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		int len = products.size();
		for (int i = 0; i < len; i++)
		{
			Product p = products.get(i);
			View v = layoutInflater.inflate(R.layout.item_order_detail_product, null);
			productsLayout.addView(v);

			TextView productName = (TextView) v.findViewById(R.id.order_detail_product_name);
			productName.setText(p.getName());

			TextView productNum = (TextView) v.findViewById(R.id.order_detail_product_num);
			// Concatenating with an empty string turns the quantity into text; an int passed to
			// setText would instead be read as a string resource id.
			productNum.setText(p.getProductNum() + "");

			TextView productPrice = (TextView) v.findViewById(R.id.order_detail_product_price);
			// Unit price and line total go through MathUtil.dot2 for one decimal place, so 12.46
			// shows as "12.5" and 7 shows as "7.0".
			productPrice.setText(MathUtil.dot2(p.getProductPrice()));

			TextView totalPrice = (TextView) v.findViewById(R.id.order_detail_product_money);
			totalPrice.setText(MathUtil.dot2(p.getTotalPrice()));

			v.setOnClickListener(new JavaViewUtilClickListener(i, clickListener));
		}
	}
}
