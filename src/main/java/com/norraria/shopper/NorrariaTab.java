/*
 * Describes one tab of a tab bar: its id, label, icon resources and label colours for the normal
 * and selected states, whether it is selected, and the NorrariaFragment it belongs to. Apart from
 * plain getters and setters, initTabs4Main builds the fixed four-tab list.
 */
package com.norraria.shopper;

import android.graphics.Color;

import java.util.ArrayList;

public class NorrariaTab {

	private int id;
	private String title;
	private int resId;
	private int resIdSelected;
	private int titleColor;
	private int titleColorSelected;
	/**
	 * Starts null; initTabs4Main creates tabs without fragments, so getFragment returns null until
	 * setFragment is called.
	 */
	private NorrariaFragment fragment;
	/**
	 * False by default; initTabs4Main sets it only on the first tab.
	 */
	private boolean selected;

	public NorrariaTab(int id, String title, int resId, int resIdSelected,
			int titleColor, int titleColorSelected) {
		this.id = id;
		this.title = title;
		this.resId = resId;
		this.resIdSelected = resIdSelected;
		this.titleColor = titleColor;
		this.titleColorSelected = titleColorSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResIdSelected() {
		return resIdSelected;
	}

	public void setResIdSelected(int resIdSelected) {
		this.resIdSelected = resIdSelected;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColorSelected() {
		return titleColorSelected;
	}

	public void setTitleColorSelected(int titleColorSelected) {
		this.titleColorSelected = titleColorSelected;
	}

	public NorrariaFragment getFragment() {
		return fragment;
	}

	public void setFragment(NorrariaFragment fragment) {
		this.fragment = fragment;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public static ArrayList<NorrariaTab> initTabs4Main() {
		// Unselected labels are black; selected labels use rgb(255, 121, 0), an orange.
		int defaultColor = Color.rgb(0, 0, 0);
		int selectedColor = Color.rgb(0xFF, 0x79, 0);
		ArrayList<NorrariaTab> tabs4Main = new ArrayList<NorrariaTab>();
		// Ids 0 to 3 equal each tab's index in the list, and every tab passes the same drawable
		// for both states, so the icon itself does not change when a tab is selected.
		NorrariaTab tab4New = new NorrariaTab(0, "新订单", R.drawable.tab_new,
				R.drawable.tab_new, defaultColor, selectedColor);
		tab4New.setSelected(true);
		tabs4Main.add(tab4New);
		NorrariaTab tab4Confirm = new NorrariaTab(1, "已确认订单",
				R.drawable.tab_confirm, R.drawable.tab_confirm, defaultColor,
				selectedColor);
		tabs4Main.add(tab4Confirm);
		NorrariaTab tab4History = new NorrariaTab(2, "历史订单",
				R.drawable.tab_history, R.drawable.tab_history, defaultColor,
				selectedColor);
		tabs4Main.add(tab4History);
		NorrariaTab tab4More = new NorrariaTab(3, "更多", R.drawable.tab_more,
				R.drawable.tab_more, defaultColor, selectedColor);
		tabs4Main.add(tab4More);
		return tabs4Main;
	}
}
