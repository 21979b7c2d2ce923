package com.cyvevo.bookland.mvc.controller.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base adapter for displaying list of items that requests the next pack of
 * items when the end of the list is near
 * 
 */
public abstract class LoadableAdapter<T> extends GenericAdapter<T> {

	private LayoutInflater inflater;
	private AdapterListener adapterListener;

	public LoadableAdapter(Activity activity, List<T> items,
			AdapterListener adapterListener) {
		inflater = activity.getLayoutInflater();
		this.items = items;
		this.adapterListener = adapterListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This runs before the row is built, so a new pack is requested while the user is still
		// scrolling through the last rows.
		loadNextPackIfNeeded(position);

		View itemView;
		if (convertView == null) {
			itemView = createItemView(inflater, parent);
		} else {
			itemView = convertView;
		}

		populateItemView(itemView, position);

		return itemView;
	}

	private void loadNextPackIfNeeded(int position) {
		if (adapterListener != null) {
			boolean needToLoadNextPack = false;
			// Loading is triggered within the last 10 rows; with 50 items, position 41 gives 9 and
			// triggers a load. An empty list never triggers one, and the listener is called again
			// for every qualifying row, so it must ignore repeated calls.
			if (items.size() != 0 && items.size() - position < 10)
				needToLoadNextPack = true;
			if (needToLoadNextPack) {
				adapterListener.loadNextPackIfNotLoaded();
			}
		}
	}

	/**
	 * Creates view with layout file defined and with fields - labels and icons
	 * eg.
	 * 
	 * @param inflater
	 *            - layout Inflater used for inflating
	 * @param parent
	 *            - {@link ViewGroup} for inflating
	 * @return {@link View} holding layout for a specific item
	 */
	protected abstract View createItemView(LayoutInflater inflater,
			ViewGroup parent);

	/**
	 * Populates views with actual values for single item
	 * 
	 * @param itemView
	 *            - view created in createItemView()
	 * @param position
	 *            - items position
	 */
	protected abstract void populateItemView(View itemView, int position);

	public interface AdapterListener {
		/**
		 * Method implemented with the behaviour that we should execute when
		 * current adapter reach the end of list and it is required to load next
		 * pack if it's not already loaded
		 */
		void loadNextPackIfNotLoaded();
	}

	/**
	 * A color drawable with a fixed intrinsic size, used as a placeholder so the image view
	 * reserves the cover's dimensions before the image arrives.
	 */
	protected static class CustomColorDrawable extends ColorDrawable {
		/**
		 * -1 is ColorDrawable's own "no intrinsic size" value; the constructor always overwrites
		 * it.
		 */
		int width = -1;
		int height = -1;

		public CustomColorDrawable(int width, int height, int color) {
			super(color);
			this.width = width;
			this.height = height;
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public int getIntrinsicHeight() {
			return height;
		}

	}
}
