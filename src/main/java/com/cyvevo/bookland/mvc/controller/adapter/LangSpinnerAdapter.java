/*
 * Shows Language items in a spinner; getView and getDropDownView both go through bind, and differ
 * only in the platform layout they inflate for a new row.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookland.models.Language;

import java.util.List;

/**
 * The content languages of the store in a spinner, each by its own name.
 */
public class LangSpinnerAdapter extends GenericAdapter<Language> {

	private final LayoutInflater inflater;

	public LangSpinnerAdapter(Activity activity, List<Language> items) {
		inflater = activity.getLayoutInflater();
		// Keeps the caller's list itself, not a copy, and unlike setItems it does not call
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is and must be a TextView; the layout only matters when a
		// new view is inflated.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		view.setText(items.get(position).toString());
		return view;
	}
}
