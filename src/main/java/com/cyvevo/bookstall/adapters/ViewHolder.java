/*
 * Holds the views of one book row or tile in a RecyclerView and fills them for a bound book: cloud
 * and progress icons through setVisibleForBook and updateProgress, and the cover through setCover.
 * setCover first shows a cached bitmap or a placeholder drawable. If the cover has image bytes, it
 * then decodes them on a shared two-thread pool in a BitmapWorkerTask, which caches the result and
 * applies it on the UI thread. The fields book, bookCover, workerTask and coverDone track what the
 * views show, so rebinding to another book or recycling through onMovedToScrapHeap cancels the
 * pending decode and clears that state.
 */
package com.cyvevo.bookstall.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookCover;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.cloud.BooksDownloadUpload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Shared by all holders: at most two decodes run at once and further tasks wait in the
	 * unbounded queue. With core-thread timeout enabled below, idle threads end after 3000 ms, so
	 * the pool keeps no threads while nothing is loading.
	 */
	private static ThreadPoolExecutor bitmapsExecutor = new ThreadPoolExecutor(2, 2, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	static { bitmapsExecutor.allowCoreThreadTimeOut(true); }

	public final TypeViewContent typeViewContent;
	private BookT book;
	/**
	 * Cover currently bound; setCover compares it by reference to tell a new cover from a repeat
	 * call.
	 */
	public BookCover bookCover;

	public TextView      title;
	public TextView      author;
	public ImageView     favorite;
	public ImageView     cloud;
	public ImageView     progress;
	public TextView      seria;
	public TextView      dateView;
	public TextView      format;
	public ImageView     cover;
	public View          emptyCoverWrapper;
	public CheckBox      check;

	/**
	 * Cover kinds are combined as bit flags: the worker caches its bitmap only when its kind
	 * shares a bit with this value. It keeps the last nonzero kind passed to setCover and is reset
	 * to 0 when the holder gets a different book.
	 */
	public int requiredCoverKind;
	/**
	 * Kind of the drawable now in the cover view; 0 means the placeholder or no cover.
	 */
	public int attachedCoverKind;
	/**
	 * True once a decoded or cached bitmap is shown for bookCover, letting a repeat setCover with
	 * the same cover return at once.
	 */
	private boolean coverDone;
	/**
	 * Set by setVisibleForBook; -1 while the holder is unbound or on the scrap heap.
	 */
	private int visibleAdapterPosition;

	/**
	 * Target cover size in pixels. A width of 0 turns off resizing in setCoverBitmap, and a height
	 * of 0 or less makes it derive the height from the bitmap's aspect ratio.
	 */
	private int coverWidth;
	private int coverHeight;

	public ViewHolder(View itemView, TypeViewContent contentType) {
		super(itemView);
		this.typeViewContent = contentType;
		visibleAdapterPosition = -1;
	}

	/**
	 * Only stores the size; it takes effect on the next setCoverBitmap call, not on the drawable
	 * already shown.
	 */
	public void setCoverSize(int width, int height){
		if (coverWidth != width || coverHeight != height){
			coverWidth = width;
			coverHeight = height;
		}
	}

	/**
	 * Returns true when a bitmap is shown or a decode is pending, and false when cb is null, or
	 * when it has neither a cached bitmap nor image bytes. A coverKind of 0 keeps the previous
	 * required kind, and backCover is shown as kind 0 while the real cover is missing.
	 */
	public boolean setCover(BookCover cb, int coverKind, Drawable backCover){
		// A different cover object cancels the decode started for the old one, so that result
		// cannot land on this holder.
		if (bookCover != cb){
			cancelWorker();
			if (bookCover != null)
				bookCover = null;
			coverDone = false;
		}else if (coverDone){
			return true;
		}
		bookCover = cb;
		if (coverKind != 0)
			requiredCoverKind = coverKind;
		if (cb == null){
			cancelWorker();
			coverDone = false;
			setCoverBitmap(backCover, 0);
			return false;
		}
		Bitmap bmp = LibraryContext.getUiHandler().getBitmapFromCache(bookCover.book, requiredCoverKind, false);
		// A cache hit is shown at once and ends any decode still running.
		if (bmp != null){
			cancelWorker();
			coverDone = true;
			setCoverBitmap(new BitmapDrawable(bmp), requiredCoverKind);
			return true;
		}else {
			setCoverBitmap(backCover, 0); // text, icon or small book mini-cover
		}
		// A decode already running for this same cover is left to finish rather than being started
		// twice.
		if (workerTask != null)
			return true;
		if (bookCover.image != null){
			workerTask = new BitmapWorkerTask(bookCover);
			workerTask.executeOnExecutor(bitmapsExecutor);
			return true;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Cover
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	void setCoverBitmap(Drawable drawable, int kind){
		// kind is recorded first, so even a skipped update marks the view as showing no real
		// cover; a null drawable with kind 0 leaves the current image untouched.
		attachedCoverKind = kind;
		if ((drawable == null) && (kind == 0))
			return;
		cover.setImageDrawable(drawable);
		// Example: a 600x900 drawable with coverWidth 200 and no fixed height gets height
		// ceil(900*200/600)=300. Its ratio of 1.5 lies in 1.4..1.8, so it is stretched with FIT_XY
		// over the default cover color. A 500x500 image (ratio 1.0) is instead centered with
		// FIT_CENTER over a color taken from its top row.
		if (drawable != null && coverWidth > 0){
			int bitmapImageWidth = drawable.getIntrinsicWidth();
			int bitmapImageHeight = drawable.getIntrinsicHeight();

			cover.getLayoutParams().width = coverWidth;
			if (coverHeight <= 0)
				cover.getLayoutParams().height = (int) Math.ceil((float)bitmapImageHeight * coverWidth / bitmapImageWidth);

			double bitmapImageWH = ((double)bitmapImageHeight / bitmapImageWidth);
			boolean isRegularImage = !(bitmapImageWH < 1.4) && !(bitmapImageWH > 1.8);
			if (isRegularImage){
				cover.setScaleType(ImageView.ScaleType.FIT_XY);
				// The color needs a Context; with no current activity the background stays as it
				// was.
				Context ctx = LibraryContext.getCurrActivity();
				if (ctx != null)
					cover.setBackgroundColor(ctx.getResources().getColor(R.color.libraryDefaultCoverBackground));
			}else {
				cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
					cover.setBackgroundColor(getBitmapBackgroundColor(drawable));
			}
		}

		// Only layouts with an empty-cover wrapper show the title and author text, and only while
		// the placeholder (kind 0) or nothing is displayed.
		if (emptyCoverWrapper != null){
			emptyCoverWrapper.setVisibility(drawable == null || kind == 0 ? View.VISIBLE : View.GONE);
			title.setVisibility(drawable == null || kind == 0 ? View.VISIBLE : View.GONE);
			author.setVisibility(drawable == null || kind == 0 ? View.VISIBLE : View.GONE);
		}
	}


	/**
	 * Averages the RGB of the bitmap's top row, so the bars beside a FIT_CENTER image match its
	 * top edge. For example, a 2-pixel row of pure red and pure blue gives (127, 0, 127). Input
	 * that is not a bitmap, or is an empty one, gives gray.
	 */
	private int getBitmapBackgroundColor(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable)) {
			return Color.GRAY;
		}
		Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
		if (bm == null) {
			return Color.GRAY;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (w <= 0 || h <= 0) {
			return Color.GRAY;
		}
		int r = 0;
		int g = 0;
		int b = 0;
		for (int i = 0; i < w; i++) {
			int pxColor = bm.getPixel(i, 0);
			r += Color.red(pxColor);
			g += Color.green(pxColor);
			b += Color.blue(pxColor);
		}
		return Color.argb(255, (r / w), (g / w), (b / w));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// BitmapWorkerTask
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Keeps its own reference to the cover it started with, so a later change of the holder's
		 * bookCover does not alter what it decodes or caches.
		 */
		private int generatedCoverKind;
		final BookCover bookCover;

		public BitmapWorkerTask(BookCover cb) { bookCover = cb; }

		/**
		 * RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha, and inScaled false
		 * keeps density scaling off. Any error, OutOfMemoryError included, is caught as Throwable
		 * and yields null.
		 */
		@Override
		protected Bitmap doInBackground(Void... ignored) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				generatedCoverKind = bookCover.kind;
				Bitmap b = BitmapFactory.decodeByteArray(bookCover.image, 0, bookCover.image.length, options);
				// requiredCoverKind is read from the holder at decode time. For example, generated
				// kind 2 with required 3 shares a bit and is cached; with required 1 it is not
				// cached but is still returned and shown.
				if (b != null && (generatedCoverKind & requiredCoverKind) != 0)
					LibraryContext.getUiHandler().getPutBitmapToCache(bookCover.book, generatedCoverKind, b);
				return b;
			}
			catch (Throwable zthr) {
				return null;
			}
		}
		/**
		 * Runs on the UI thread only for a task that was not cancelled. A failed decode or kind 0
		 * leaves the placeholder, and clearing workerTask lets a later setCover start a new
		 * decode.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && generatedCoverKind != 0) {
				setCoverBitmap(new BitmapDrawable(result), generatedCoverKind);
				coverDone = true;
			}
			workerTask = null;
		}
	}

	/**
	 * Pending decode for bookCover, or null; while it is set, setCover starts no other decode.
	 */
	private BitmapWorkerTask workerTask;

	/**
	 * After cancel(true), onPostExecute never runs for this task, so its bitmap is never shown,
	 * though a decode already past its cache write has still cached it.
	 */
	private void cancelWorker(){
		if (workerTask != null){
			workerTask.cancel(true);
			workerTask = null;
		}
	}

	/**
	 * Drops the pending decode and the image and resets position and coverDone, but keeps book, so
	 * a rebind to the same book skips the reset in setVisibleForBook.
	 */
	public void onMovedToScrapHeap() {
		cancelWorker();
		visibleAdapterPosition = -1;
		coverDone = false;
		if (cover != null)
			cover.setImageResource(0);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Book View
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public int getBookPosition() { return visibleAdapterPosition; }
	public BookT getBook(){ return book; }

	/**
	 * Compared by reference, only a different book clears the cover state and hides the cloud and
	 * progress icons. A book that is not only local shows the cloud icon, with the download icon
	 * for cloud-only books, and the book's state is then requested from the download service.
	 */
	public void setVisibleForBook(BookT book, int position){
		visibleAdapterPosition = position;

		if (this.book != book){
			cancelWorker();
			this.book = book;
			bookCover = null;
			requiredCoverKind = 0;
			coverDone = false;
			if (cover != null)
				cover.setImageResource(0);
			if (cloud != null)
				cloud.setVisibility(View.GONE);
			if (progress != null)
				progress.setVisibility(View.GONE);
		}

		if (book == null)
			return;

		boolean f = book.hasOnlyLocalFsFile();

		if (!f){
			if (cloud != null)
				cloud.setVisibility(View.VISIBLE);
			if (cloud != null)
				cloud.setImageResource(book.hasOnlyCloudFile() ? R.drawable.cloud_download : R.drawable.cloud);
		}
		BooksDownloadUpload.requestNotifyBookState(book.getId());
	}

	/**
	 * Unlike setVisibleForBook, this expects the progress and cloud views to be present.
	 */
	public void updateProgress(BookAction.Status status, boolean local, boolean hidden, int done, int total){
		switch (status){
			case WAITING:
			case PROGRESS:
			case STARTED:
				// Drawable levels run 0..10000 and here hold the part not yet done: done 25 of
				// total 100 gives 10000*(1-0.25)=7500, and an unknown total keeps the full 10000.
				int p = 10000;
				if (done >= 0 && total > 0) p = (int)(10000 * (1.f - (float)done / total));
				progress.setVisibility(View.VISIBLE);
				progress.getDrawable().setLevel(p);
				// The animated icon is set only when not already showing, so repeated progress
				// calls do not restart the animation; uploads (local or hidden) and downloads use
				// different icons.
				if (!(cloud.getDrawable() instanceof AnimationDrawable)){
					if (local || hidden) cloud.setImageResource(R.drawable.cloud_uploading);
					else cloud.setImageResource(R.drawable.cloud_downloading);
				}
				cloud.setVisibility(View.VISIBLE);
				if (cloud.getDrawable() instanceof AnimationDrawable){
					AnimationDrawable anim = (AnimationDrawable)cloud.getDrawable();
					if (!anim.isRunning())
						anim.start();
				}
				break;
			// The cloud is hidden only for hidden books.
			case FINISH:
				cloud.setVisibility(hidden ? View.GONE : View.VISIBLE);
				cloud.setImageResource(R.drawable.cloud);
				progress.setVisibility(View.GONE);
				break;
			case ERROR:
				if (local) cloud.setVisibility(View.GONE);
				else cloud.setImageResource(R.drawable.cloud_download);
				progress.setVisibility(View.GONE);
				break;
			// Other statuses reset the level to full without hiding the progress view.
			default:
				if (local) cloud.setVisibility(View.GONE);
				else cloud.setImageResource(R.drawable.cloud_download);
				progress.getDrawable().setLevel(10000);
				break;
		}
	}
}
