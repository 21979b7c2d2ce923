/*
 * Builds and fills cells of a staggered book grid that show a cover scaled to the column width,
 * with the author and title. Column width and height come from SaConfig for the current
 * orientation. They are loaded in the constructor and reloaded by setOrientation, which then asks
 * the adapter to redraw. newViewAndHolder stores a ViewHolder as the view's tag, and bindBook and
 * the multi-choice methods read it back. There is no series, format, date or favorite handling
 * here.
 */
package com.cyvevo.bookstall.adapters;

import android.app.Activity;
import android.text.TextUtils;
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

public class StaggerAdapterHelper implements IAdapterHelper {

	private int mColumnWidth;
	private int mColumnHeight;
	private final BaseAdapter mAdapter;
	private final Activity mContext;
	/**
	 * Package-visible; when it is null no row click listener is attached.
	 */
	GridAdapterHelper.InfoClickListener mInfoClickListener;

	public StaggerAdapterHelper(Activity context, BaseAdapter adapter, GridAdapterHelper.InfoClickListener infoClickListener) {
		mContext = context;
		mAdapter = adapter;
		initOrientation(context.getResources().getConfiguration().orientation);
		mInfoClickListener = infoClickListener;
	}

	@Override
	public void setOrientation(int newOrient) {
		initOrientation(newOrient);
		// After the column size changes, visible cells must be rebound to pick up the new cover
		// width.
		mAdapter.notifyDataSetChanged();
	}

	private void initOrientation(int newOrient) {
		// Only the width is used in bindBook; the height is stored but not read in this class.
		mColumnWidth = SaConfig.getInstance().getColumnWidth(newOrient);
		mColumnHeight = SaConfig.getInstance().getColumnHeight(newOrient);
	}

	@Override
	public ViewHolder newViewAndHolder(LayoutInflater inflater, ViewGroup parent) {
		final View bookView = inflater.inflate(R.layout.sa_stagger_item, parent, false);
		
		final ViewHolder holder = new ViewHolder(bookView, TypeViewContent.STAGGER);
		bookView.setTag(holder);
		holder.cover = (ImageView) bookView.findViewById(android.R.id.icon);
		holder.cloud = (ImageView) bookView.findViewById(R.id.cloud);
		holder.progress = (ImageView) bookView.findViewById(android.R.id.progress);
		holder.check = (CheckBox) bookView.findViewById(android.R.id.checkbox);
		holder.emptyCoverWrapper = bookView.findViewById(R.id.book_info_wrapper);
		holder.author = (TextView) bookView.findViewById(R.id.book_author);
		holder.title = (TextView) bookView.findViewById(R.id.book_title);

		if (mInfoClickListener != null) {
			bookView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The cover view is passed to the listener even though the whole cell is the
					// click target.
					mInfoClickListener.onInfoClick(holder.cover);
				}
			});
		}

		return holder;
	}

	@Override
	public void bindBook(View v) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		// A height of 0 is passed, so only the column width is fixed here.
		holder.setCoverSize(mColumnWidth, 0);

		BookT book = holder.getBook();
		// A null book gets only the default cover; its author and title fields are cleared.
		if (book == null) {
			holder.author.setText("");
			holder.title.setText("");
		    // Here the fixed default drawable is used, not LibraryContext.getDefaultCoverDrawable,
		    // and no cover load is queued.
		    holder.setCover(null, 2,
                            mContext.getResources().getDrawable(R.drawable.sa_default_book_cover));
			return;
		}

		String authors = book.getAuthor().trim();
		if (TextUtils.isEmpty(authors)) {
			holder.author.setText("");
		} else {
			holder.author.setText(authors);
		}

		String title = book.getTitle().trim();
        // Same fallback as the list rows: with no title and no author, the local file name, or
        // else a cloud file name, becomes the title. The last matching cloud account wins.
        if (title.trim().equals("") && authors.trim().equals("")) {
            if (book.hasLocalFsFile()) {
                File file = book.getLocalFsFile();
                if (file != null) {
                    title = file.getName();
                }
            } else if (book.hasCloudFile()) {
    			for (CloudAccount acc : CloudAccount.getAllAccounts()) {
    				if (book.hasCloudFile(acc)) {
    					if (DropboxCloud.getCloudID().equals(acc.getCloudID())) {
    						title = AdapterUtils.getDropboxFilename(acc, book);
    					} else if (acc instanceof PelriRaCloud.Login) {
    						title = AdapterUtils.getPbCloudFilename((PelriRaCloud.Login)acc, book);
    					}
    				}
    			}
            }
        }

		if (TextUtils.isEmpty(title)) {
			holder.title.setText("");
		} else {
			holder.title.setText(title);
		}

		// A cache miss queues the book with mode value 2, the same value passed to setCover.
		if (!holder.setCover(LibraryContext.getUiHandler().getCoverFromCache(book, true), 2, LibraryContext
				.getDefaultCoverDrawable(book))) {
			LibraryContext.getUiHandler().addWaitingImage(2, book);
		} else {
            LibraryContext.getThumbnailHandler().obtainThumb(null);
		}
	}

	@Override
	public void enableMultiChoice(View v, boolean enable) {
		final Object tag = v.getTag();
		if (tag instanceof ViewHolder) {
			final ViewHolder holder = (ViewHolder) tag;
			// Only the checkbox is toggled; cell clicks stay enabled, unlike the list rows.
			holder.check.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setMultiChoice(View v, boolean checked) {
		final Object tag = v.getTag();
		if (tag instanceof ViewHolder) {
			final ViewHolder holder = (ViewHolder) tag;
			holder.check.setChecked(checked);
		}
	}

	@Override
	public int getMultiChoicePressedColor() {
		// Always 0, so callers get no pressed color for this layout.
		return 0;
	}

}
