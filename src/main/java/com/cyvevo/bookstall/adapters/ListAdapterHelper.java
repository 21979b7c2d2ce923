/*
 * Builds and fills the rows of a book list: each row shows a cover, an optional series line,
 * title, author, file format and a status line, plus a favorite toggle and a multi-choice
 * checkbox. The constructor works out a cover size and one shared layout for covers.
 * newViewAndHolder inflates a row and stores its ViewHolder as the view's tag. bindBook and the
 * multi-choice methods read that tag back, so they only work on views made here. setShowSortType
 * picks what bindBook puts in the status line.
 */
package com.cyvevo.bookstall.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Status-line choice comes from two flags set by setShowSortType; date strings come from the
 * nested DateUtil.
 */
public class ListAdapterHelper implements IAdapterHelper {
	private int coverWidth = 0;
	private int coverHeight = 0;
	private DateUtil mDateUtil;
	private GridAdapterHelper.InfoClickListener mInfoClickListener;
	private View.OnClickListener mFavoriteClickListener;
	private final CharSequence mTextLoading;
	private boolean mIsShowSeries;
	private boolean mIsShowTimeAdded;
	private int mMultiChoicePressedColor;
	/**
	 * One LayoutParams instance is given to every cover, so all rows share the same size and
	 * margins.
	 */
	private final FrameLayout.LayoutParams mLayoutParams;

	public ListAdapterHelper(Context context, GridAdapterHelper.InfoClickListener infoClickListener,
			View.OnClickListener favoriteClickListener) {
		mDateUtil = new DateUtil(context);
		mInfoClickListener = infoClickListener;
		mFavoriteClickListener = favoriteClickListener;
		mTextLoading = context.getResources().getText(R.string.loading);
		mMultiChoicePressedColor = context.getResources().getColor(R.color.pressedColor);
		int vert_pad = context.getResources().getDimensionPixelSize(R.dimen.sa_list_item_cover_padding_vertical);
		int hor_pad = context.getResources().getDimensionPixelSize(R.dimen.sa_list_item_cover_padding_horizontal);

		// default 80x120 dp cover, overridden by the theme's dp80 attribute if set
		this.coverWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80.0F, context.getResources().getDisplayMetrics());
		// Keeps a 2:3 cover ratio, e.g. 80dp at density 2 gives 160px wide and 160*120/80 = 240px
		// high.
		this.coverHeight = this.coverWidth * 120 / 80;
		TypedValue tv = new TypedValue();
		// The theme value replaces the default only if the attribute resolves and is a dimension.
		if (context.getTheme().resolveAttribute(R.attr.dp80, tv, true) && (tv.type == TypedValue.TYPE_DIMENSION)) {
			this.coverWidth = (int) TypedValue.complexToDimension(tv.data, context.getResources().getDisplayMetrics());
			this.coverHeight = this.coverWidth * 120 / 80;
		}

		mLayoutParams = new FrameLayout.LayoutParams(coverWidth, coverHeight);
		mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mLayoutParams.topMargin = vert_pad;
		mLayoutParams.bottomMargin = vert_pad;
		mLayoutParams.leftMargin = hor_pad;
		mLayoutParams.rightMargin = hor_pad;
	}

	public void setShowSortType(SortType sortType) {
		// The flags are exclusive; any other sort type leaves both false, so bindBook shows
		// reading progress and status.
		mIsShowTimeAdded = SortType.TIME_ADDED == sortType;
		mIsShowSeries = SortType.SERIES == sortType;
	}

	@Override
	public ViewHolder newViewAndHolder(LayoutInflater inflater, ViewGroup parent) {
		final View bookInfoView = inflater.inflate(R.layout.sa_list_item, parent, false);

		final ViewHolder holder = new ViewHolder(bookInfoView, TypeViewContent.LIST);
		// The tag is how bindBook, enableMultiChoice and setMultiChoice find this holder later.
		bookInfoView.setTag(holder);
		holder.cover = (ImageView) bookInfoView.findViewById(android.R.id.icon);
		holder.cloud = (ImageView) bookInfoView.findViewById(R.id.cloud);
		holder.progress = (ImageView) bookInfoView.findViewById(android.R.id.progress);
		holder.seria = (TextView) bookInfoView.findViewById(R.id.book_seria);
		holder.title = (TextView) bookInfoView.findViewById(R.id.book_title);
		holder.author = (TextView) bookInfoView.findViewById(R.id.book_author);
		holder.format = (TextView) bookInfoView.findViewById(R.id.book_format);
		holder.dateView = (TextView) bookInfoView.findViewById(R.id.book_date);
		holder.favorite = (ImageView) bookInfoView.findViewById(R.id.favorite_toggle);
		holder.check = (CheckBox) bookInfoView.findViewById(android.R.id.checkbox);

		holder.cover.setLayoutParams(mLayoutParams);
		// The favorite listener is attached even when it is null; info clicks are wired only if a
		// listener was given.
		holder.favorite.setOnClickListener(mFavoriteClickListener);

		if (mInfoClickListener != null) {
			holder.cover.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Both the cover and the whole row report the cover view, so the listener
					// always gets the same anchor.
					mInfoClickListener.onInfoClick(holder.cover);
				}
			});
			bookInfoView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					mInfoClickListener.onInfoClick(holder.cover);
				}
			});
		}

		return holder;
	}

	@Override
	public void setOrientation(int newOrient) {
	}

	@Override public void bindBook(View v) {
		if (Log.D)
			Log.d("-----", "-----bindBook-----");
		final ViewHolder holder = (ViewHolder) v.getTag();
		// Cover size is reapplied on every bind because the holder may be reused.
		holder.setCoverSize(coverWidth, coverHeight);

		String time = "";

		String seriesTxt = "";
		/*
		 * {"name":"Seria 1","ord":1,"sub":{"name":"Seria 2","ord":2}}
		 */
		String seriesExt = "";
		BookT book = holder.getBook();
		try {
			// Builds the series line from nested JSON: each "sub" level adds "; name № ord". The
			// comment's example gives "Seria 1 № 1; Seria 2 № 2", and with series sort the status
			// line gets "№ 1/2". Any parse error leaves whatever had been built so far.
			if (book != null && !TextUtils.isEmpty(book.getSeries())) {
				JSONObject json = new JSONObject(book.getSeries());
				seriesTxt = json.optString("name", "").trim();
				seriesExt = "";
				if (json.has("ord")) {
					seriesTxt += " № " + json.optInt("ord", 0);
					if (mIsShowSeries) {
						seriesExt = "№ " + json.optInt("ord", 0);
					}
				}
				while ((json = json.optJSONObject("sub")) != null) {
					seriesTxt += "; ";
					seriesTxt += json.optString("name", "").trim();
					seriesTxt += " № " + json.optInt("ord", 0);
					if (mIsShowSeries) {
						seriesExt += "/" + json.optInt("ord", 0);
					}
				}
			}
		} catch (Exception e) {
		}

		String title;
		String format;
		String authors;
		if (book != null) {
			title = book.getTitle().trim();
			authors = book.getAuthor().trim();
			format = book.getBookType();
			// With no title and no author, a file name is used instead: the local file if there is
			// one, otherwise the cloud file. In the cloud loop the last matching account wins,
			// because the loop does not stop at the first match.
			if (title.isEmpty() && authors.isEmpty()) {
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

			if (mIsShowSeries) {
				time = seriesExt;
			} else {
				if (mIsShowTimeAdded) {
					time = mDateUtil.getFormatedTime(book.getTimeAdded());
				} else {
					// Progress is clamped to 0..100, e.g. 0.456 gives round(45.6) = 46, shown as
					// "46 %". A zero percent adds nothing, so a status alone is shown as "
					// (status)" with a leading space.
					int percent = Math.max(0, Math.min(100, Math.round(book.getReadProgress() * 100f)));
					if (percent > 0) {
						time = percent + " %";
					}
					ReadStatus stat = book.getReadStatus();
					if (stat != ReadStatus.NONE) {
						time += " (" + stat.toLocalizedString() + ")";
					}
				}
			}
		} else {
			// A null book is still loading: title and format are blank and the author line shows
			// the loading text.
			format = "";
			title = "";
			authors = mTextLoading.toString();
		}

		if (!TextUtils.isEmpty(seriesTxt)) {
			holder.seria.setVisibility(View.VISIBLE);
			final CharSequence oldText = holder.seria.getText();
			// Each field is set only when its text changed, so rebinding the same book skips
			// needless text updates and layout passes.
			if (!TextUtils.equals(oldText, seriesTxt)) {
				holder.seria.setText(seriesTxt);
			}
		} else {
			holder.seria.setVisibility(View.GONE);
		}
		CharSequence oldText;

		oldText = holder.title.getText();
		if (!TextUtils.equals(oldText, title)) {
			holder.title.setText(title);
		}

		oldText = holder.author.getText();
		if (!TextUtils.equals(oldText, authors)) {
			holder.author.setText(authors);
		}

		oldText = holder.format.getText();
		if (!TextUtils.equals(oldText, getFormat(format))) {
			holder.format.setText(getFormat(format));
		}

		oldText = holder.dateView.getText();
		if (!TextUtils.equals(oldText, time)) {
			holder.dateView.setText(time);
		}
		// Favorite and cover clicks are turned off while there is no book, so no click can report
		// an empty row.
		if (book != null) {
			holder.favorite.setClickable(true);
			holder.cover.setClickable(true);
			holder.favorite.setImageResource(book.isFavorite() ? R.drawable.sa_favorite_on : R.drawable.sa_favorite_off);
			holder.favorite.setVisibility(View.VISIBLE);
		} else {
			holder.favorite.setClickable(false);
			holder.cover.setClickable(false);
			holder.favorite.setVisibility(View.INVISIBLE);
		}

		// When setCover returns false, the book is queued with the same mode value 1 to get its
		// cover later; otherwise obtainThumb(null) is called.
		if (!holder.setCover(LibraryContext.getUiHandler().getCoverFromCache(book, true), 1, 
				LibraryContext.getDefaultCoverDrawable(book))) {
			LibraryContext.getUiHandler().addWaitingImage(1, book);
		} else {
			LibraryContext.getThumbnailHandler().obtainThumb(null);
		}
	}

	/**
	 * Returns "" for an empty format. Otherwise it drops the first character of the extension from
	 * GlobalUtils.getExtension and upper-cases the rest in the default locale. If no extension is
	 * found, the raw format string is returned unchanged.
	 */
	private String getFormat(String format) {
		if (TextUtils.isEmpty(format))
			return "";
		String ext = GlobalUtils.getExtension(format);
		if (!TextUtils.isEmpty(ext)) {
			format = ext.substring(1).toUpperCase(Locale.getDefault());
		}
		return format;
	}

	private static class DateUtil {
		/**
		 * Set to midnight at construction and never refreshed, so "today" stays the day the helper
		 * was created.
		 */
		private Calendar mToday = Calendar.getInstance();
		private DateFormat mDataFormat;
		private DateFormat mTimeFormat;
		/**
		 * One builder is reused and cleared on each call instead of being allocated per row.
		 */
		private StringBuilder mTimeFormatStringBuilder = new StringBuilder();

		public DateUtil(Context context) {
			mDataFormat = android.text.format.DateFormat.getDateFormat(context);
			mTimeFormat = android.text.format.DateFormat.getTimeFormat(context);
			mToday.set(Calendar.HOUR_OF_DAY, 0);
			mToday.set(Calendar.MINUTE, 0);
			mToday.set(Calendar.SECOND, 0);
			mToday.set(Calendar.MILLISECOND, 0);
		}

		/**
		 * The input is in seconds since the epoch and is scaled to milliseconds. A time at or
		 * before the stored midnight gets the date and a space before the time; later times show
		 * only the time.
		 */
		private String getFormatedTime(long seconds) {
			Calendar calBook = Calendar.getInstance();
			calBook.setTimeInMillis(seconds * 1000L);
			Date date = calBook.getTime();
			mTimeFormatStringBuilder.setLength(0);
			// the date is shown only for books added before today
			if (!calBook.after(mToday)) {
				mTimeFormatStringBuilder.append(mDataFormat.format(date));
				mTimeFormatStringBuilder.append(" ");
			}
			mTimeFormatStringBuilder.append(mTimeFormat.format(date));
			return mTimeFormatStringBuilder.toString();
		}
	}

	@Override
	public void enableMultiChoice(View v, boolean enable) {
		final Object tag = v.getTag();
		if (tag instanceof ViewHolder) {
			final ViewHolder holder = (ViewHolder) tag;
			holder.check.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			// While multi-choice is on, favorite and cover clicks are disabled so taps go to the
			// row selection.
			holder.favorite.setClickable(!enable);
			holder.cover.setClickable(!enable);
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
		return mMultiChoicePressedColor;
	}
}
