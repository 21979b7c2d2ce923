/*
 * Shows the info screen for one book. The activity loads the book by the id in the intent, hosts a
 * BookInfoFragment, and hands it the book, the cover and the icon type through getters. Each start
 * asks for a cover, and the waiter keeps it weakly and pushes it into the fragments. Dialog
 * results delete local files, delete cloud copies or flag the book deleted. The local and flag
 * cases close the screen after 500 ms once something was removed.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.OpenBookCorruptedAlertDialogFragment;
import com.cyvevo.bookstall.simpleandroid.client.BitmapWaiter;
import com.cyvevo.bookstall.simpleandroid.client.SingleThumbGenerationClient;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class BookInfoActivity extends LocaleAppCompatActivity
		implements BaseDialogFragment.OnBaseDialogCallback, OpenBookCorruptedAlertDialogFragment.OpenBookListener {

	private BroadcastReceiver mCoverReceiver;

	private BookT mBook;
	private TypeViewContent mTypeViewContent;

	private WeakReference<Bitmap> mCoverRef;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.libraryToolbarTextColor));
		toolbar.setNavigationIcon(R.drawable.ic_app_back_black);
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.libraryToolbarTextColor), PorterDuff.Mode.SRC_IN);

		mBook = LibraryContext.getBookT(getIntent().getLongExtra("book_id", 0));
		if (mBook == null) {
			finish();
			return;
		}
		mTypeViewContent = (TypeViewContent) getIntent().getSerializableExtra("icon_type");

		// Only a fresh start adds the fragment. After recreation the fragment manager restores the
		// existing one, so adding it again would stack two.
		if (savedInstanceState == null) {
			BookInfoFragment biFragment = BookInfoFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, biFragment).commit();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		// The fade that leaves out the system bar backgrounds is set only on API 21 to 23, so on
		// those versions the bars don't fade with the content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			Fade f = new Fade();
			f.excludeTarget(android.R.id.statusBarBackground, true);
			f.excludeTarget(android.R.id.navigationBarBackground, true);
			getWindow().setEnterTransition(f);
			getWindow().setExitTransition(f);
		}
	}

	public BookT getBook() {
		return mBook;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Both the framework's home id and the app's own home id act as back.
		if (android.R.id.home == i || R.id.home == i) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps later getIntent reads current. The cover is then requested with force,
		// so a cached bitmap is replaced.
		setIntent(intent);
		mBook = intent.getParcelableExtra("book");
		requestData(true);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LibraryContext.startCurrActivity(this);
		requestData(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mCoverReceiver != null) {
			unregisterReceiver(mCoverReceiver);
			mCoverReceiver = null;
		}

		LibraryContext.stopCurrActivity(this);
	}

	private void requestData(boolean force) {
		// Unless forced, a cover still held by the weak reference is reused and nothing is
		// requested. A cover that was collected or never loaded triggers a new request.
		if (!force && mCoverRef != null && mCoverRef.get() != null)
			return;

		//request cover bitmap
		if (mBook != null) {
			// A book that has only a cloud file gets its thumbnail from an async
			// SingleThumbGenerationClient, which reports to mCoverWaiter. Other books go through
			// generateThumbnail, and only when the book allows thumbnail generation.
			if (mBook.hasOnlyCloudFile())
				LibraryContext.executeAsyncTask(new SingleThumbGenerationClient(mBook, mCoverWaiter));
			else {
				if (mBook.canGenerateThumbnail())
					generateThumbnail();
			}
		}
	}

	private BitmapWaiter mCoverWaiter = new BitmapWaiter() {
		@Override
		public void onBitmapGenerated(BookT messageBook, Bitmap newCover) {
			// A null result falls back to the book's default cover resource, so the fragments get
			// the default image instead of nothing.
			if (newCover == null)
				newCover = Utils.getBitmapFromResourceId(getResources(),
						LibraryContext.getDefaultCoverId(messageBook));

			// Only a weak reference is kept. Once the bitmap is collected, the next
			// requestData(false) loads it again.
			if (mCoverRef != null)
				mCoverRef.clear();
			mCoverRef = new WeakReference<Bitmap>(newCover);

			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// Every BookInfoFragment in the manager gets the new cover, not just the first one
			// found.
			for (Fragment f: fragments) {
				if (f instanceof BookInfoFragment) {
					((BookInfoFragment) f).setCover(mCoverRef.get());
				}
			}
		}
	};

	public void generateThumbnail() {
	}

	@Override
	public void onDialogResult(int dialogId, int resultCode, Bundle data) {
		// Dialog ids 301, 302 and 303 each act only on an OK result, and read an inputData bundle
		// nested inside data.
		switch (dialogId) {
			case 301:
				if (resultCode == android.R.string.ok) {
					Bundle inputData = data.getParcelable("inputData");
					String[] f_paths = inputData.getStringArray("book_paths");
					final long book_id = inputData.getLong("book_id");
					FileUtils.deletePaths(Arrays.asList(f_paths), this, new FileUtils.DeleteCallback() {
						@Override
						public void onDeleteResult(List<File> deleted, List<File> undeleted) {
							// Deleted paths are joined with ':' separators and reported together;
							// for example /x/a and /x/b give /x/a:/x/b.
							StringBuilder pathsList = new StringBuilder();
							for (File f: deleted) {
								if (pathsList.length() > 0)
									pathsList.append(':');
								pathsList.append(f.getPath());
							}
							if (deleted.size() > 0) {
								LibraryContext.filesWereDeleted(10, pathsList.toString());
								LibraryUtils.generateNewCoversforCollections(BookInfoActivity.this,
										CollectionInfo.getBookCollections(book_id), 500);
								Toast.makeText(getBaseContext(), R.string.book_was_deleted, Toast.LENGTH_LONG).show();
							}
							// A partial failure shows an alert. If any file was deleted, the
							// screen still closes after 500 ms even though the alert is also
							// shown.
							if (!undeleted.isEmpty()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(BookInfoActivity.this);
								builder.setMessage(R.string.not_all_files_were_deleted)
										.setPositiveButton(android.R.string.ok, null)
										.show();
							}
							if (!deleted.isEmpty()) {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
						}
					});
				}
				break;
			case 302:
				if (resultCode == android.R.string.ok) {
					Bundle inputData = data.getParcelable("inputData");

					long[] cloud_stor_ids = inputData.getLongArray("book_stor_ids");
					long book_id = inputData.getLong("book_id");
					// The ids are sorted in place because binarySearch needs sorted input. Each
					// account whose storage id is found gets a CLOUD_DELETE action submitted.
					Arrays.sort(cloud_stor_ids);
					for (CloudAccount ca: CloudAccount.getAllAccounts()) {
						if (Arrays.binarySearch(cloud_stor_ids, ca.getDbStorID()) >= 0)
							BooksDownloadUpload.submit(BookAction.createNewAction(book_id, ca, BookAction.Action.CLOUD_DELETE, 1));
					}
				}
				break;
			case 303:
				if (resultCode == android.R.string.ok) {
					Bundle inputData = data.getParcelable("inputData");
					final long book_id = inputData.getLong("book_id");
					// Instead of removing files, this marks the book with the deleted flag, then
					// refreshes the covers of its collections and closes after 500 ms.
					LibraryContext.setBookTag(book_id, Proto.ID.CMD_ITEM_SET_FLAGS, Proto.IFL.DELETED);
					LibraryUtils.generateNewCoversforCollections(BookInfoActivity.this,
							CollectionInfo.getBookCollections(book_id), 500);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 500);
				}
				break;
		}
	}

	@Override
	public void onOpenClick() {
		// Choosing open in the corrupted-book dialog only closes this screen.
		finish();
	}

	public Bitmap getCoverBitmap() {
		// Returns null when no cover has arrived yet or when the bitmap has been collected.
		if (mCoverRef != null)
			return mCoverRef.get();
		return null;
	}

	public TypeViewContent getTypeViewContent() {
		return mTypeViewContent;
	}
}
