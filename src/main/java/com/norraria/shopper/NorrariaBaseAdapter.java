/*
 * List adapter for which subclasses supply only a row layout and a bind step. A row is inflated
 * and tagged with a ViewHolder only when no view is recycled. bindView runs on every pass, so it
 * must set every view it touches.
 */
package com.norraria.shopper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of getLayoutId(), reused through their ViewHolder and filled by bindView.
 */
public abstract class NorrariaBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Kept by reference, so edits to the caller's list show after notifyDataSetChanged.
	 */
	private List<T> list;

	public NorrariaBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public abstract int getLayoutId();

	public abstract void bindView(ViewHolder viewHolder, int position, T data);

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list adds the row to the parent itself.
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		bindView((ViewHolder) convertView.getTag(), position, getItem(position));
		return convertView;
	}
}
