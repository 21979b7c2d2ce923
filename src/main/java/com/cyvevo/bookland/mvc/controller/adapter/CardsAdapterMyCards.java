/*
 * Shows each saved card as one text row. The row holds a mask string plus the label's last four
 * characters, a card-type icon chosen from the label's first two characters on the left, and a
 * trash-can icon on the right. Rows are reused through convertView when one is offered.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.util.CardUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.List;

/**
 * Implementation of ListAdapter for displaying list of saved credit cards
 * with a delete icon
 * 
 */
public class CardsAdapterMyCards extends GenericAdapter<PayOnlineCardInfo> {

	private Context context;
	private LayoutInflater inflater;

	public CardsAdapterMyCards(Context context, List<PayOnlineCardInfo> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		String label;
		if (convertView == null) {
			view = (TextView) inflater.inflate(
					R.layout.row_list_card_delete, parent, false);
		} else {
			view = (TextView) convertView;
		}
		label = items.get(position).getLabel();
		// The label must have at least four characters for the suffix; a label ending in 0042
		// shows the mask followed by " 0042".
		view.setText(context.getString(R.string.card_number_mask) + " "
				+ label.substring(label.length() - 4));

		// The add-card icon is kept when the first two characters do not parse as a number, and in
		// that case the label is logged.
		int res = R.drawable.ic_card_add;
		try {
			res = CardUtils.getCardImageResource(Integer.parseInt(label
					.substring(0, 2)));
		} catch (NumberFormatException e) {
			OSTLogger.e("Could not parse card label first 2 numbers, label: "
					+ label);
		}
		view.setCompoundDrawablesWithIntrinsicBounds(res, 0,
                R.drawable.garbage_can, 0);
		return view;
	}

}
