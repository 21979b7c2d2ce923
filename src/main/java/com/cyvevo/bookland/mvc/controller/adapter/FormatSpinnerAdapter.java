/*
 * Spinner adapter over the file formats of one item, taken from item.getFiles() at construction.
 * The closed spinner shows the selected format inside either a choose-format string or a
 * buy-in-format string. The open list shows each format name with a check or a download icon,
 * depending on whether FileUtils finds that format's file for the item.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.util.FileUtils;

public class FormatSpinnerAdapter extends GenericAdapter<FileModel> {

	private Context context;
	private LayoutInflater inflater;
	private ItemShort item;

	public FormatSpinnerAdapter(Activity context, ItemShort item) {
		this.context = context;
		this.item = item;
		items = item.getFiles();
		inflater = context.getLayoutInflater();
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call instead of reusing convertView, which is why the
		// ViewHolder lint warning is suppressed.
		TextView view = (TextView) inflater.inflate(
				R.layout.spinner_item_simple_padded_left, parent, false);
		String format = items.get(position).getFileFormat().getShortName()
				.toUpperCase();
		
		// The buy wording replaces this default only when the item has a non-null, non-zero price,
		// is not acquired, and FileUtils reports no existing file for it. A free or acquired item
		// therefore always shows the choose wording.
		int choiceRes = R.string.choose_format;
		
		// check if format should be bought
		if (item.getPrice() != null && item.getPrice().getAmount() != 0
				&& !item.isAquired()) {
			if (!FileUtils.isItemFileExist(item, false)) {
				choiceRes = R.string.by_in_format;
			}
		}

		// The upper-cased short format name is passed as the format argument of whichever string
		// was chosen.
		view.setText(context.getResources().getString(choiceRes, format));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.row_spinner_formats, parent,
					false);
			holder.tv = (TextView) itemView
					.findViewById(R.id.tv_spinner_format_rows_format);
			holder.iv = (ImageView) itemView
					.findViewById(R.id.iv_spinner_format_rows_icon);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		FileModel fileModel = items.get(position);
		holder.tv.setText(fileModel.getFileFormat().getShortName()
				.toUpperCase());

		// Existence is checked per row using that row's own upper-cased format name, so each
		// format gets its own check or download icon.
		boolean isItemFileExist = FileUtils.isItemFileExist(item, fileModel
				.getFileFormat().getShortName().toUpperCase());
		holder.iv.setImageResource(isItemFileExist ? R.drawable.check_gray
				: R.drawable.download_icon);

		return itemView;
	}

	private class ViewHolder {
		private TextView tv;
		private ImageView iv;
	}

}
