/*
 * Runs the library screen inside a sliding-menu activity and owns the SimpleAndroidLibraryFabric
 * that draws the book lists. Whether the launching intent carries a "collectionId" extra decides
 * which menu item is selected. Lifecycle callbacks are forwarded to the fabric and to the static
 * LibraryContext, which this activity joins as the current activity on start and leaves on stop.
 * Answers from confirmation dialogs come back through onDialogResult, keyed by request code:
 * delete local files, delete cloud copies, edit collection membership, hide books, or retry a lost
 * database connection. After a change, the affected collection covers are regenerated and the
 * content contexts are queued for reinit so the lists refresh.
 */
package com.cyvevo.bookstall;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.simpleandroid.SimpleAndroidLibraryFabric;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.slidingmenu.SupportProgressBarDelegate;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LibraryActivity extends BaseSlidingActivity implements BaseDialogFragment.OnBaseDialogCallback {
	/**
	 * Request code that onActivityResult treats as a lost connection to the database.
	 */
	public static int RESULT_CODE_DB_NO_CONNECTION = 10000;

	private SimpleAndroidLibraryFabric libraryFabric;
	private long collectionId;
	private boolean isFromCollection;

	/**
	 * True while the request-700 retry dialog is on screen, so that repeated no-connection results
	 * raise only one dialog; it is cleared when that dialog answers.
	 */
	private boolean mDbProblemConnectionDialogShow = false;

	public SimpleAndroidLibraryFabric getLibraryFabric() {
		return libraryFabric;
	}

	private SupportProgressBarDelegate progressBarDelegate;
	@Override public void onCreate(Bundle savedInstanceState) {
		// When the extra is absent, collectionId keeps its default of 0, so callers should check
		// isFromCollection before trusting it.
		isFromCollection = getIntent().hasExtra("collectionId");
		if (isFromCollection) {
			collectionId = getIntent().getLongExtra("collectionId", 0);
			setSlidingMenuItem(SlidingMenuItem.COLLECTION_ADD_BOOKS);
		} else {
			setSlidingMenuItem(SlidingMenuItem.LIBRARY);
		}

		super.onCreate(savedInstanceState);

		if (Log.D) Log.e("BookStall", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! started");
		Intent intent = getIntent();
		if (Log.D) Log.e("BookStall", "intent=" + intent);
		// The fabric is created only after super.onCreate; onStart uses it without a null check,
		// so it depends on this assignment having run.
		libraryFabric = new SimpleAndroidLibraryFabric(this);

        progressBarDelegate = SupportProgressBarDelegate.onCreate(this,R.id.support_progress_bar);

		// The fade is applied only from API 21 through API 23, and the status and navigation bar
		// backgrounds are excluded so those system bars stay out of the animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			Fade fade = new Fade();
			fade.excludeTarget(android.R.id.statusBarBackground, true);
			fade.excludeTarget(android.R.id.navigationBarBackground, true);
			getWindow().setEnterTransition(fade);
			getWindow().setExitTransition(fade);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent means later getIntent calls, including the replay in
		// LibraryContext.startCurrActivity, see its extras.
		setIntent(intent);
        if (Log.D) Log.d("BookStall", "intent=" + intent);
		LibraryContext.onNewIntent(this, intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (libraryFabric != null)
			libraryFabric.onPause();
		LibraryContext.getUiHandler().onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (libraryFabric != null)
			libraryFabric.onResume();
		LibraryContext.getUiHandler().onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This makes the activity current, starts the shared UI handler and replays any error
		// extras on the intent; onStop clears the slot only if this activity still holds it.
		LibraryContext.startCurrActivity(this);
		// Called on every start, not only the first one.
		libraryFabric.endInitialization();
		SyncManager.checkSyncState();
		GlobalUtils.recordStartActivity("bookshelf", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LibraryContext.stopCurrActivity(this);
		if (Log.D) Log.d("BookStall", "-----onStopLibraryActivity-----");
	}

    /**
     * Each of the four progress-bar overrides forwards to the delegate bound to
     * R.id.support_progress_bar in onCreate.
     */
    @Override
    public void setSupportProgressBarVisibility(boolean visible) {
        progressBarDelegate.setSupportProgressBarVisibility(visible);
    }

    @Override
    public void setSupportProgress(int progress) {
        progressBarDelegate.setSupportProgress(progress);
    }

    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        progressBarDelegate.setSupportProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public void setSupportProgressBarIndeterminate(boolean indeterminate) {
        progressBarDelegate.setSupportProgressBarIndeterminate(indeterminate);
    }

    @Override
	public void onDialogResult(int requestCode, int resultCode, final Bundle resultData) {
		switch (requestCode) {
		case 700:
			// The flag is reset before acting, so a later no-connection result can show the dialog
			// again.
			mDbProblemConnectionDialogShow = false;
			// Retry rebinds whichever of the two worker handlers exist; any other button closes
			// the activity.
			if (resultCode == R.string.binder_retry) {
				RequestBooksHandler requestBooksHandler = LibraryContext.getRequestBooksHandler();
				if (requestBooksHandler != null) {
					requestBooksHandler.rebindWithDataService();
				}
				ThumbnailHandler thumbnailHandler = LibraryContext.getThumbnailHandler();
				if (thumbnailHandler != null) {
					thumbnailHandler.rebindWithDataService();
				}
			} else {
				finish();
			}
			break;
		case 600: { //delete files
			if (resultCode == android.R.string.ok) {
				// Both the path list and the book ids sit in a nested "inputData" bundle inside
				// resultData; the callback reads resultData again later, which is why it is final.
				FileUtils.deletePaths(((Bundle) resultData.getParcelable("inputData")).getStringArrayList("filelist_to_delete"), this, new FileUtils.DeleteCallback() {
					@Override
					public void onDeleteResult(List<File> deleted, List<File> notDeleted) {
						if (!deleted.isEmpty()) {
							// Deleted paths are joined with ':' in the same format bookWasDeleted
							// uses; for example, /a.epub and /b.pdf become "/a.epub:/b.pdf".
							StringBuilder files_to_delete = new StringBuilder();
							for (File f : deleted) {
								if (files_to_delete.length() > 0)
									files_to_delete.append(':');
								files_to_delete.append(f.getPath());
							}
							LibraryContext.filesWereDeleted(10, files_to_delete.toString());
						}
						//region generate collections covers
						long[] booksForDelete = ((Bundle) resultData.getParcelable("inputData")).getLongArray("ids_to_delete");
						if (booksForDelete != null && booksForDelete.length > 0) {
							Set<Long> changedCollections = new HashSet<Long>();
							for (long bookId : booksForDelete) {
								BookT book = LibraryContext.getBookT(bookId);
								if (book != null) {
									// Only books whose sole copy was a local file leave their
									// collections, so only those collections need new covers.
									if (book.hasOnlyLocalFsFile()) {
										long[] colIds = CollectionInfo.getBookCollections(bookId);
										for (long c : colIds)
											changedCollections.add(c);
									}
								}
							}
							LibraryUtils.generateNewCoversforCollections(LibraryActivity.this, changedCollections, 500);
						}
						//endregion
						for (ContentContext ctx : ContentContext.VALUES)
							LibraryContext.getUiHandler().addWaitingReinitContentContext(ctx);
						if (libraryFabric != null) {
							libraryFabric.updateCurrentList();
						}

						// The toast reports the number deleted out of the number attempted, for
						// example 3 of 5; any failure also opens the not-all-deleted dialog.
						String s = getString(R.string.deleted_files, deleted.size(), deleted.size() + notDeleted.size());
						Toast.makeText(LibraryActivity.this, s, Toast.LENGTH_SHORT).show();
						if (!notDeleted.isEmpty()) {
							showNotAllDeletedDialog();
						}
					}
				});
			}
			break;
		}
		case 601: { //delete from server
			if (resultCode == android.R.string.ok) {
				// Books missing from the cache are skipped. One CLOUD_DELETE action is submitted
				// for each cloud account holding a copy, so a book stored on two accounts produces
				// two actions.
				long[] booksForDeleting = ((Bundle) resultData.getParcelable("inputData")).getLongArray("cloudlist_to_delete");
				ArrayList<BookT> books = new ArrayList<BookT>();
				Set<Long> changedCollections = new HashSet<Long>();
				for (long bookId : booksForDeleting) {
					BookT book = LibraryContext.getBookT(bookId);
					if (book != null) {
						books.add(book);
						// A book's collections change only when its only copy is in the cloud.
						if (book.hasOnlyCloudFile()) {
							long[] colIds = CollectionInfo.getBookCollections(bookId);
							for (long c : colIds)
								changedCollections.add(c);
						}
					}
				}
				if (!books.isEmpty()) {
					for (BookT book : books) {
						for (CloudAccount ca : CloudAccount.getAllAccounts()) {
							if (book.hasCloudFile(ca)) {
								BookAction action = BookAction.createNewAction(book, ca, BookAction.Action.CLOUD_DELETE, 1);
								BooksDownloadUpload.submit(action);
							}
						}
					}
				}
				LibraryUtils.generateNewCoversforCollections(LibraryActivity.this, changedCollections, 3000);
			}
			break;
		}

		case 602: { // change collections
			if (resultCode == android.R.string.ok) {
				long[] booksArr = ((Bundle) resultData.getParcelable("inputData")).getLongArray("books_to_add_or_remove");
				if (booksArr != null && booksArr.length != 0) {
					// Each book's collection list is captured before any edit, so every check and
					// uncheck is compared with the state from before this dialog.
					long[][] arrays = new long[booksArr.length][];
					for (int i = 0; i < booksArr.length; i++) {
						arrays[i] = CollectionInfo.getBookCollections(booksArr[i]);
					}
					long[] checkedIds = resultData.getLongArray("checkedIds");
					long[] uncheckedIds = resultData.getLongArray("uncheckedIds");
					Set<Long> changedCollections = new HashSet<Long>();
					if (checkedIds != null) {
						// A checked collection is added only to books not already in it, and an
						// unchecked one is removed only from books that are in it. For example,
						// checking C for books 1 and 2, where book 1 is already in C, appends only
						// book 2.
						for (long c : checkedIds) {
							for (int i = 0; i < booksArr.length; i++) {
								long b = booksArr[i];
								if (!Utils.contains(arrays[i], c)) {
									if (Log.D) Log.d("BookStall", "Book " + b + " added to collection " + c);
									CollectionInfo.appendBook(c, b);
									changedCollections.add(c);
								}
							}
						}
					}
					if (uncheckedIds != null) {
						for (long c : uncheckedIds) {
							for (int i = 0; i < booksArr.length; i++) {
								long b = booksArr[i];
								if (Utils.contains(arrays[i], c)) {
									if (Log.D) Log.d("BookStall", "Book " + b + " removed from collection " + c);
									CollectionInfo.removeBook(c, b);
									changedCollections.add(c);
								}
							}
						}
					}
					// Covers are regenerated only when at least one membership actually changed.
					if (!changedCollections.isEmpty()) {
						LibraryUtils.generateNewCoversforCollections(this, changedCollections, 500);
					}
				}
			}
			break;
		}
		case 603: { // hide books
			if (resultCode == android.R.string.ok) {
				long[] books = ((Bundle) resultData.getParcelable("inputData")).getLongArray("booklist_to_hide");
				Set<Long> changedCollections = new HashSet<Long>();

				for (long bookId : books) {
					BookT book = LibraryContext.getBookT(bookId);
					if (book != null) {
						// The same flag that bookWasDeleted sets on a file entry.
						LibraryContext.setBookTag(book, Proto.ID.CMD_ITEM_SET_FLAGS, Proto.IFL.DELETED);
						// A hidden book is flagged on the request thread rather than deleted, but
						// each collection that contains it still gets a new cover.
						long[] colIds = CollectionInfo.getBookCollections(bookId);
						for (long c : colIds)
							changedCollections.add(c);
					}
				}
				LibraryUtils.generateNewCoversforCollections(this, changedCollections, 500);
				//region dissapear hidden books
				for (ContentContext ctx : ContentContext.VALUES) {
					LibraryContext.getUiHandler().addWaitingReinitContentContext(ctx);
				}
				if (libraryFabric != null) {
					libraryFabric.updateCurrentList();
				}
				//endregion
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On a lost connection, all thumbnails are unlinked first. The retry dialog cannot be
		// cancelled, so the user must choose retry or exit.
		if (RESULT_CODE_DB_NO_CONNECTION == requestCode) {
			Log.e("BookStall", "!!! no db connection");
			
			ThumbnailHandler thumbnailHandler = LibraryContext.getThumbnailHandler();
			if (thumbnailHandler != null) {
				thumbnailHandler.unlinkAll();
			}
			if (!mDbProblemConnectionDialogShow) {
				ToastDialog dialog = ToastDialog.newInstance(700, getString(R.string.binder_err_title_dlg), getString(R.string.binder_err_msg_dlg), R.string.binder_retry,
						R.string.binder_error_button, 0);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "showDbNoConnDialog");
				mDbProblemConnectionDialogShow = true;
			}
		}
	}
	
	private void showNotAllDeletedDialog() {
		new AlertDialog.Builder(this)
		.setMessage(R.string.not_all_files_were_deleted)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (libraryFabric != null) {
			libraryFabric.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onPBUserChanged() {
		super.onPBUserChanged();
		// After a user change, every content context is queued for reinit and the options menu is
		// rebuilt.
		for (ContentContext ctx : ContentContext.VALUES) {
			LibraryContext.getUiHandler().addWaitingReinitContentContext(ctx);
		}
		supportInvalidateOptionsMenu();
	}

	public boolean isFromCollection() {
		return isFromCollection;
	}

	public long getCollectionId() {
		return collectionId;
	}
}
