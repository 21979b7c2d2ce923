/*
 * Supplies the views for an action bar spinner used as an overflow menu. The closed spinner always
 * shows one shared icon view. The open list inflates a text row for each string item and styles
 * the first two rows differently from the rest.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookland.R;

import java.util.List;

/**
 * Implementation of the adapter for Action Bar spinner in overflow menu's popup window
 * 
 */
public class ActionBarOverflowSpinnerAdapter extends GenericAdapter<String> {

	Context context;
	LayoutInflater inflater;
	View icon;

	public ActionBarOverflowSpinnerAdapter(Activity context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = context.getLayoutInflater();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so styling set below
		// never has to be undone. Rows from position 2 onward keep the layout's own colors.
		TextView view = (TextView) inflater.inflate(
				R.layout.actionbar_overflow_spinner_item, parent, false);
		String itemName = items.get(position);

		if (position == 0 || position == 1) {
			view.setBackgroundResource(R.color.actionbar_overflow_black_items);
			view.setTextColor(context.getResources().getColor(
					R.color.accentLightColor));
		}

		// Only the second row (position 1) gets a left-hand drawable; position 0 shares its colors
		// but has no icon.
		if (position == 1) {
			view.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.pigglet, 0, 0, 0);
		}

		view.setText(itemName);
		return view;
	}

	/**
	 * Return icon of spinner is in closed state
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The handler view is inflated on the first call, and that same instance is returned for
		// every position afterwards.
		if (icon == null) {
			icon = inflater.inflate(
					R.layout.actionbar_overflow_icon_spinner_handler, parent,
					false);
		}
		return icon;
	}

}
