/*
 * Binds book summaries into list rows, following LoadableAdapter's split between createItemView
 * and populateItemView. createItemView is called only when no recycled row is available;
 * populateItemView is called for every shown position. Each row keeps a holder in its tag with the
 * cover, title, author and price views. Binding writes the texts and sizes a transparent
 * placeholder for the cover. It then hands the picture URL to the shared Volley ImageLoader,
 * unless the row already shows that URL.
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

/**
 * Implementation of ListAdapter for displaying list of items
 * 
 */
public class BooksListAdapter extends LoadableAdapter<ItemShort> {
	private ImageLoader imageLoader;
	private Context context;

	public BooksListAdapter(Activity context, List<ItemShort> list,
			AdapterListener adapterListener, ImageLoader imageLoader) {
		super(context, list, adapterListener);
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
		ItemViewHolder holder = new ItemViewHolder();
		View itemView = inflater.inflate(R.layout.row_list_book, parent, false);
		holder.coverVIv = (NetworkImageView) itemView
				.findViewById(R.id.iv_row_book_image);
		holder.titleVTv = (TextView) itemView
				.findViewById(R.id.tv_row_book_title);
		holder.authorVTv = (TextView) itemView
				.findViewById(R.id.tv_row_book_author);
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
		// Stores the bound item on the price view; each rebind overwrites it, so the tag tracks
		// the row's current item.
		holder.priceVTv.setTag(itemShort);

		// The author is the name of the first contributor, or an empty string when the contributor
		// list is empty.
		String authorName = itemShort.getContributorsList().size() == 0 ? "" : itemShort.getContributorsList().get(0).getName();
		holder.authorVTv.setText(authorName);

		// Price text priority: purchased, then free, then the amount followed by a space and the
		// CurrencyUtils symbol, otherwise blank.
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

		// Height starts at the row minimum dimension and grows only when the picture is taller.
		// Width is the picture width, or the row picture dimension when no size is known. For
		// example, with a minimum of 100, an 80x120 picture gives 80x120 and an 80x60 picture
		// gives 80x100. getDimension returns a float, which the int cast truncates.
		int widthDP;
		int heightDP = (int) context.getResources().getDimension(
				R.dimen.row_book_min_height);
		if (itemShort.getListPictureSize() == null) {
			widthDP = (int) context.getResources().getDimension(
					R.dimen.row_book_picture_width);
		} else {
			widthDP = itemShort.getListPictureSize().getWidth();
			if (itemShort.getListPictureSize().getHeight() > heightDP) {
				heightDP = itemShort.getListPictureSize().getHeight();
			}
		}

		String id = itemShort.getId();
		holder.coverVIv
				.setDefaultBackroundId(ItemCoverUtils.getDefaultCoverBackground(id));
		holder.coverVIv.setErrorBackgroundResId(ItemCoverUtils
				.getErrorBackground(id));
		// A row whose view already shows this URL is skipped, so rebinding the same item does not
		// reset its cover or restart the request.
		if (StringUtils.isEmpty(holder.coverVIv.getImageUrl())
				|| !holder.coverVIv.getImageUrl().equals(
						itemShort.getPictureUrl())) {
			// add rectangle of the cover's size as default picture
			CustomColorDrawable colorDrawable = new CustomColorDrawable(widthDP,
					heightDP, 0);
			holder.coverVIv.setDefaultImageDrawable(colorDrawable);
			holder.coverVIv.setImageUrl(itemShort.getPictureUrl(), imageLoader);
		}
	}

	private class ItemViewHolder {
		private TextView titleVTv;
		private TextView authorVTv;
		private TextView priceVTv;
		private NetworkImageView coverVIv;
	}
}
