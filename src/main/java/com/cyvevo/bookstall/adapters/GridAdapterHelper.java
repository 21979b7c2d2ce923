/*
 * Builds and fills fixed-size grid cells for books: newViewAndHolder inflates a cell, tags it with
 * a ViewHolder of type SKETCH and wires the optional info click, and bindBook later sizes the cell
 * and fills author, title and cover from the holder's book. Cell size comes from SaConfig's column
 * width for the current orientation, with height 1.6 times the width, and setOrientation
 * recomputes it and notifies the adapter so cells are rebound at the new size. Covers missing from
 * the UI handler's cache are queued for loading. Multi-choice state shows only through the cell's
 * checkbox.
 */
package com.cyvevo.bookstall.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.bookstall.simpleandroid.SaConfig;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;

import java.io.File;

public class GridAdapterHelper implements IAdapterHelper {

	public interface InfoClickListener {
		public void onInfoClick(View v);
	}

	/**
	 * Optional; when null, neither the info button nor the cell gets a click listener here.
	 */
	InfoClickListener mInfoClickListener;

	private final Activity mContext;

	/**
	 * Used only to request a rebind after an orientation change.
	 */
	private final BaseAdapter mAdapter;

	private int mColumnWidth;

	private int mColumnHeight;

	public GridAdapterHelper(Activity context, BaseAdapter adapter,
			InfoClickListener infoClickListener) {
		mContext = context;
		mAdapter = adapter;
		initOrientation(mContext.getResources().getConfiguration().orientation);

		mInfoClickListener = infoClickListener;
	}

	public void setOrientation(int newOrientation) {
		initOrientation(newOrientation);
		mAdapter.notifyDataSetChanged();
	}

	private void initOrientation(int orientation) {
		SaConfig cfg = SaConfig.getInstance();
		mColumnWidth = cfg.getColumnWidth(orientation);
		// Height is 1.6 times the width, truncated; e.g. width 200 px gives 320 px.
		mColumnHeight = (int) (mColumnWidth * 1.6);
	}

	@Override
	public ViewHolder newViewAndHolder(LayoutInflater inflater, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.sa_grid_item, parent,
				false);
		// Sizes the cell at creation; bindBook resets the size on every bind, so cells made before
		// an orientation change also resize.
		view.setLayoutParams(new ViewGroup.LayoutParams(mColumnWidth,
				mColumnHeight));
		// Init view holder
		final ViewHolder holder = new ViewHolder(
				view, TypeViewContent.SKETCH);
		view.setTag(holder);
		holder.cover = (ImageView) view.findViewById(android.R.id.icon);
		holder.cloud = (ImageView) view.findViewById(R.id.cloud);
		holder.progress = (ImageView) view.findViewById(android.R.id.progress);
		holder.check = (CheckBox) view.findViewById(android.R.id.checkbox);
		holder.emptyCoverWrapper = view.findViewById(R.id.book_info_wrapper);
		holder.author = (TextView) view.findViewById(R.id.book_author);
		holder.title = (TextView) view.findViewById(R.id.book_title);
		if (mInfoClickListener != null) {
			view.findViewById(R.id.info_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the info button and the whole cell report the cover image view,
							// not the view that was clicked.
							mInfoClickListener.onInfoClick(holder.cover);
						}
					});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInfoClickListener.onInfoClick(holder.cover);
				}
			});
		}
		return holder;
	}

	@Override
	public void bindBook(View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = mColumnWidth;
		lp.height = mColumnHeight;
		view.setLayoutParams(lp);
		// 12 dp converted to pixels for the current density; e.g. at density 2 it is 24 px, so a
		// 200 by 320 cell gets a 176 by 296 cover.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources()
						.getDisplayMetrics());
		holder.setCoverSize(mColumnWidth - padding, mColumnHeight - padding);

		final BookT book = holder.getBook();

		// An empty holder shows only the default cover; text is cleared.
		if (book == null) {
			holder.author.setText("");
			holder.title.setText("");
			holder.setCover(null, 2, mContext.getResources().getDrawable(
					R.drawable.sa_default_book_cover));
			return;
		}

		// Set author & title
		String author = book.getAuthor();
		if (TextUtils.isEmpty(author)) {
			holder.author.setText("");
		} else {
			holder.author.setText(author);
		}

		String title = book.getTitle();
		// We've no author and title and have to show a book's file name
		if (title.trim().equals("") && author.trim().equals("")) {
			if (book.hasLocalFsFile()) {
				File file = book.getLocalFsFile();
				if (file != null)
					title = file.getName();
			} else if (book.hasCloudFile()) {
				// The loop does not stop at the first match, so with several matching accounts the
				// last one's name wins; accounts that are neither Dropbox nor PelriRaCloud.Login
				// leave the title unchanged.
				for (CloudAccount acc : CloudAccount.getAllAccounts()) {
					if (book.hasCloudFile(acc)) {
						if (DropboxCloud.getCloudID().equals(acc.getCloudID()))
							title = AdapterUtils.getDropboxFilename(
									acc, book);
						else if (acc instanceof PelriRaCloud.Login)
							title = AdapterUtils.getPbCloudFilename(
									(PelriRaCloud.Login) acc, book);
					}
				}
			}
		}
		if (TextUtils.isEmpty(title)) {
			holder.title.setText("");
		} else {
			holder.title.setText(title);
		}

		// Add book to waiting cover queue to have our thumb loaded
		if (!holder.setCover(LibraryContext.getUiHandler().getCoverFromCache(
				book, true), 2, LibraryContext.getDefaultCoverDrawable(book))) {
			// Reached when setCover returns false; the book is queued in the UI handler's waiting
			// images with the same 2 passed to setCover.
			LibraryContext.getUiHandler().addWaitingImage(2, book);
		} else {
			LibraryContext.getThumbnailHandler().obtainThumb(null);
		}
	}

	@Override
	public void enableMultiChoice(View view, boolean enable) {
		Object tag = view.getTag();
		if (tag instanceof ViewHolder)
			((ViewHolder) tag).check.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setMultiChoice(View view, boolean set) {
		Object tag = view.getTag();
		if (tag instanceof ViewHolder)
			((ViewHolder) tag).check.setChecked(set);
	}

	@Override
	public int getMultiChoicePressedColor() {
		// Zero is transparent, so BaseLibraryAdapter gives checked grid cells no background tint;
		// the checkbox and overlay carry the state.
		return 0;
	}
}
