/*
 * Binds book summaries into grid cells on top of LoadableAdapter. LoadableAdapter calls
 * createItemView only when no recycled view is offered, and calls populateItemView for every shown
 * position. createItemView inflates the cell and stores a holder in its tag. populateItemView
 * reads that holder back, writes title and price text and works out the cover size. It then starts
 * the cover download through the shared Volley ImageLoader, but only when the cell is not already
 * showing that item's picture URL.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.util.CurrencyUtils;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.StringUtils;

import java.util.List;

public class BooksGridAdapter extends LoadableAdapter<ItemShort> {

	private ImageLoader imageLoader;
	private Context context;

	public BooksGridAdapter(Activity context, List<ItemShort> list,
			AdapterListener adapterListener, ImageLoader imageLoader) {
		super(context, list, adapterListener);
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.row_grid_book, parent, false);
		ItemViewHolder holder = new ItemViewHolder();
		holder.coverVIv = (NetworkImageView) itemView
				.findViewById(R.id.iv_row_book_image);
		holder.titleVTv = (TextView) itemView
				.findViewById(R.id.tv_row_book_title);
		holder.priceVTv = (TextView) itemView
				.findViewById(R.id.tv_row_book_price);
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	protected void populateItemView(View itemView, int position) {
		ItemViewHolder holder = (ItemViewHolder) itemView.getTag();

		ItemShort itemShort = items.get(position);
		holder.titleVTv.setText(itemShort.getTitle());
		// The bound item is attached to the price view and replaced on every rebind, so the tag
		// always matches the item now shown in this cell.
		holder.priceVTv.setTag(itemShort);

		// Price text follows a fixed priority: purchased, then free, then amount plus currency
		// symbol, then blank. For example, an amount of 150 becomes "150 " followed by whatever
		// symbol CurrencyUtils returns.
		if (itemShort.isAquired()) {
			holder.priceVTv.setText(R.string.purchased);
		} else if (itemShort.isFree()) {
			holder.priceVTv.setText(R.string.free);
		} else if (itemShort.getPrice() != null) {
			String currency = CurrencyUtils.getCurrencySymbol(itemShort
					.getPrice().getCurrency());
			holder.priceVTv.setText(itemShort.getPrice().getAmount() + " "
					+ currency);
		} else {
			holder.priceVTv.setText("");
		}

		// Cover size comes from the item's list picture size when present. Otherwise the cell uses
		// a square whose side is the grid cover width from ItemCoverUtils.
		int width = 0, height = 0;
		if (itemShort.getListPictureSize() != null) {
			width = itemShort.getListPictureSize().getWidth();
			height = itemShort.getListPictureSize().getHeight();
		} else {
			width = ItemCoverUtils.getGridItemsCoversWidth(context);
			height = width;
		}

		String id = itemShort.getId();
		holder.coverVIv
				.setDefaultBackroundId(ItemCoverUtils.getDefaultCoverBackground(id));
		holder.coverVIv.setErrorBackgroundResId(ItemCoverUtils
				.getErrorBackground(id));
		// When the recycled cell already holds this exact URL, the placeholder and request are
		// left alone. This keeps a rebind of the same item from resetting an image that is already
		// loaded or loading.
		if (StringUtils.isEmpty(holder.coverVIv.getImageUrl())
				|| !holder.coverVIv.getImageUrl().equals(
						itemShort.getPictureUrl())) {
			// add rectangle of the cover's size as default picture
			CustomColorDrawable colorDrawable = new CustomColorDrawable(width,
					height, 0);
			// The transparent placeholder (color 0) is set both as the default image and as the
			// current drawable, so the previous cover of a recycled cell is replaced at once.
			holder.coverVIv.setDefaultImageDrawable(colorDrawable);
			holder.coverVIv.setImageDrawable(colorDrawable);

			holder.coverVIv.setImageUrl(itemShort.getPictureUrl(), imageLoader);

		}
	}

	private class ItemViewHolder {
		private TextView titleVTv;
		private TextView priceVTv;
		private NetworkImageView coverVIv;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
