package com.cyvevo.bookland.mvc.controller.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the store's adapters: holds the items they show; subclasses build the rows.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public List<T> getItems() {
		return items;
	}

	/** Shows the given items instead of the current ones. */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
