/*
 * Lists payment options: a synthetic first row for adding a card, then one row per saved card, so
 * adapter positions are shifted by one against the items list. Two view types separate the add row
 * (type 0) from card rows (type 1). Rows are recycled with a holder kept in the tag. Each bind
 * resets icon visibility and text, and for card rows also the card-type image.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.util.CardUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.List;

/**
 * Implementation of ListAdapter for displaying list of payment options and
 * option for adding credit card
 * 
 */
public class CardsAdapterPmtOpt extends GenericAdapter<PayOnlineCardInfo> {

	private Context context;
	private LayoutInflater inflater;

	public CardsAdapterPmtOpt(Context context, List<PayOnlineCardInfo> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The extra row is the add-card entry at position 0, so an empty card list still yields a
		// count of 1.
		return items.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.row_list_card, null);
			holder = new ViewHolder();
			holder.cardIconVIv = (ImageView) itemView
					.findViewById(R.id.iv_card_icon);
			holder.cardAddIconVIv = (ImageView) itemView
					.findViewById(R.id.iv_card_icon_white);
			holder.cardNumberVTv = (TextView) itemView
					.findViewById(R.id.tv_card_number);
			// The white check mark is hidden once, at creation, and nothing in this adapter shows
			// it again.
			itemView.findViewById(R.id.iv_row_card_check_white).setVisibility(
					View.GONE);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}

		// Position 0 shows only the white add icon; every other position shows only the card-type
		// icon.
		holder.cardIconVIv.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);
		holder.cardAddIconVIv.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);

		switch (getItemViewType(position)) {
		// show list item with option for adding credit card
		case 0:
			holder.cardNumberVTv.setText(R.string.dialog_po_add_credit_card);
			break;
		// show card info
		case 1:
			// Card rows subtract one from the position, so position 3 shows items.get(2). The text
			// is the mask plus the label's last four characters.
			String label = items.get(position - 1).getLabel();
			holder.cardNumberVTv.setText(context
					.getString(R.string.card_number_mask)
					+ " "
					+ label.substring(label.length() - 4));
			// Falls back to the add-card drawable, and logs the label, when the first two
			// characters do not parse as a number.
			int res = R.drawable.ic_card_add;
			try {
				res = CardUtils.getCardImageResource(Integer.parseInt(label
						.substring(0, 2)));
			} catch (NumberFormatException e) {
				OSTLogger
						.e("Could not parse card label first 2 numbers, label: "
								+ label);
			}
			holder.cardIconVIv.setImageResource(res);
			break;
		default:
		}

		return itemView;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private class ViewHolder {
		private ImageView cardIconVIv;
		private ImageView cardAddIconVIv;
		private TextView cardNumberVTv;
	}

}
