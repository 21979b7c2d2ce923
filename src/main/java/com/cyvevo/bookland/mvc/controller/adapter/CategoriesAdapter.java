/*
 * Shows each category's name in a single text row. A row and its holder are inflated only when no
 * recycled view is offered; otherwise the holder stored in the view's tag is reused.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;

import java.util.List;

/**
 * Implementation of adapter for displaying list of categories (comics,
 * fantasy etc.)
 * 
 */

public class CategoriesAdapter extends GenericAdapter<Category> {

	private LayoutInflater inflater;

	public CategoriesAdapter(Activity activity, List<Category> items) {
		inflater = activity.getLayoutInflater();
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category category = items.get(position);
		View itemView;
		ViewHolderBooks holder;
		if (convertView == null) {
			// Inflating against parent without attaching lets the row pick up the parent's layout
			// params while the list attaches the row itself.
			itemView = inflater.inflate(R.layout.row_category, parent, false);
			holder = new ViewHolderBooks();
			holder.titleVTv = (TextView) itemView
					.findViewById(R.id.textview_category_name);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolderBooks) itemView.getTag();
		}
		holder.titleVTv.setText(category.getName());
		return itemView;
	}

	/**
	 * View holder pattern improves performance of data binding
	 * 
	 */
	private class ViewHolderBooks {
		/**
		 * Holds the name TextView found once at inflation, so rebinding a recycled row needs no
		 * findViewById call.
		 */
		public TextView titleVTv;
	}
}
