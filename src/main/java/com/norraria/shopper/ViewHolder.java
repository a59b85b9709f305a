/*
 * Lazy per-row view cache that searches the row once per id.
 */
package com.norraria.shopper;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the views of one row.
 */
public class ViewHolder {

	private View itemView;
	private SparseArray<View> views = new SparseArray<View>();

	ViewHolder(View itemView) {
		this.itemView = itemView;
	}

	public View findViewById(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			// A missing id is stored as null, so it is searched again next time.
			views.put(id, view);
		}
		return view;
	}
}
