/*
 * Shows one page of the book library as a list or grid over a RecyclerView, and drives the
 * selection mode, search, sorting, sync and download feedback for that page. The sort and filter
 * state (or the shared search state while searching) goes to LibraryContext's UI handler through
 * handleFilterOrSorting, and the handler answers through setSize, which picks the empty, progress
 * or content view. Long-press starts a selection mode whose callback builds a share intent and
 * shows or hides each action from what the checked books hold, then turns the chosen action into
 * toggles, confirm dialogs or upload jobs. A non-zero collectionId turns the page into a book
 * picker for one collection that opens straight into selection mode and finishes the activity when
 * it ends. Two broadcast receivers, registered in onAttach and unregistered in onDetach, refresh
 * the page after a sync and show per-book progress for cloud and download actions.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.ContentContext;
import com.cyvevo.bookstall.LibraryActivity;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.simpleandroid.adrm.AcsmUtil;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.ShortcutLibraryActivity;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.bookstall.adapters.BaseLibraryAdapter;
import com.cyvevo.bookstall.adapters.GridAdapterHelper;
import com.cyvevo.bookstall.adapters.IAdapterHelper;
import com.cyvevo.bookstall.adapters.ListAdapterHelper;
import com.cyvevo.bookstall.adapters.StaggerAdapterHelper;
import com.cyvevo.bookstall.adapters.ViewHolder;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.dialog.TristateDialog;
import com.cyvevo.bookstall.widget.SaCustomMenuView;
import com.cyvevo.bookutils.activities.WhatsNewActivity;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.support.HidingToolbar;
import com.cyvevo.support.ToolbarCompat;
import com.cyvevo.util.Utils;
import com.cyvevo.widget.SwipeRefreshLayout;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fragment with books content.
 */
public class PageFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener, ActionMenuView.OnMenuItemClickListener, SearchView.OnQueryTextListener,
        BaseLibraryAdapter.ItemDoubleClickListener, SaCustomMenuView.OnSortingChangeListener, SaCustomMenuView.OnTypeViewChangeListener {
    /**
     * Handler message code for a search that waits out the typing pause; handleSearch posts it and
     * internalHandleSearch runs when it arrives.
     */
    private static final int MESSAGE_SEARCH = 3000;
    /**
     * Handler message code handed with mHandler to LibraryUtils.createShortcut in onItemClick;
     * when a message with this code arrives, mProgressDialog is dismissed and cleared.
     */
    private static final int MESSAGE_DIALOG_DISMISS = 3001;

    /**
     * Which one of the three page views is visible; setContentState switches between them, and the
     * toolbar-hiding and swipe-refresh logic read the last value set.
     */
    public enum ContentState {EMPTY, PROGRESS, CONTENT};
    /**
     * Non-null only while the selection mode runs; onItemClick, onItemLongClick and
     * onItemDoubleClick branch on it, and onDestroyActionMode sets it back to null.
     */
    private ActionMode mActionMode;


    /**
     * Set by onSearchStateChanged when some PelriRaCloud.Login account has a shop with a non-empty
     * ISBN search URL; the search button's click reads it to pick between the shop URL and
     * GlobalUtils.launchReadRateBook.
     */
    private boolean isShopWithIsbn = false;

    /**
     * Ids already in the collection being edited, read again on each onPrepareActionMode in
     * collection mode; the add action compares the checked set against it and setSize uses it to
     * pre-check those books.
     */
    private long[] collectionBookIds;

    /** Ends the page's selection mode, if one is running (the library does so on a page change). */
    public void closeActionMode() {
        // finish() calls back into onDestroyActionMode, which nulls mActionMode and resets the
        // choice mode, so this method only needs the null check.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * The title shows the checked count, for example items_selected with 3 when three books are
     * checked, or the tap-to-select hint at zero. invalidate() makes the mode run
     * onPrepareActionMode again, so action visibility follows each change in the selection.
     */
    private void setActionModeTitle(ActionMode mode) {
        int count = mAdapter.getCheckedItemCount();
        mode.setTitle(count > 0 ? getString(R.string.items_selected, count) : getString(R.string.tap_to_select));
        mode.invalidate();
    }

    /* Callback for cab */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Inflates one of two menus: the full book actions for a normal page, or only the add
        // action when the page edits a collection.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            showActionbarHome(false);

            // The status bar color can only be set from Lollipop on; onDestroyActionMode puts back
            // the library color under the same check.
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColorActionMode));
            }

            if (collectionId == 0) { //normal CAB with share
                mode.getMenuInflater().inflate(R.menu.sa_menu_book_context, menu);
                // Removing from recents makes sense only on the recent-books page, so the item is
                // hidden on every other content context.
                menu.findItem(R.id.menu_delete_from_recents).setVisible(ContentContext.SIMPLE_PAGE_RECENT == mContentContext);

                MenuItem shareItem = menu.findItem(R.id.menu_share);
                // The provider declared in the menu is reused when present; otherwise one is
                // created and attached, so onPrepareActionMode can rely on mShareActionProvider
                // being set in this branch.
                mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
                if (mShareActionProvider == null) {
                    mShareActionProvider = new ShareActionProvider(getActivity());
                    MenuItemCompat.setActionProvider(shareItem, mShareActionProvider);
                }

                // Choosing a share target ends the selection mode, so the checked state does not
                // linger after the books are handed to another app.
                mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                    @Override
                    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                        if (mActionMode != null) {
                            mActionMode.finish();
                            showActionbarHome(true);
                        }
                        return false;
                    }
                });
            }
            else {//nugget - add books
                mode.getMenuInflater().inflate(R.menu.sa_menu_collection_add_book, menu);
            }

            // Sets the first title before the mode shows; later changes come through
            // setActionModeTitle from performItemClick.
            setActionModeTitle(mode);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // A zero collectionId is the normal page; the else branch below serves the collection
            // picker.
            if(collectionId == 0) { //default
                menu.findItem(R.id.menu_bookinfo).setVisible(mAdapter.getCheckedItemCount() == 1);
                // The set-in-collections action needs at least one collection to offer.
                menu.findItem(R.id.menu_set_in_collections).setVisible(!CollectionInfo.getAllCollections().isEmpty());

                ArrayList<Uri> uris = new ArrayList<Uri>();
                String mimeType = null;
                // Counts of checked books with only a local file (audio excluded), with any cloud
                // copy, with a local file, and that can be returned as loans.
                int countWithoutCloud = 0, countFromCloud = 0, countFromLocalFs = 0, countReturnable = 0;
                boolean hasNotFavorites = false;
                for (Long bookid : mAdapter.getCheckedItemSet()) {
                    final BookT book = LibraryContext.getBookT(bookid);
                    if (book == null)
                        continue;

                    if(!book.isFavorite()  && !hasNotFavorites)
                        hasNotFavorites = true;

                    if(book.isReturnable())
                        countReturnable++;

                    // The MIME type comes from the first resolvable book only, so a share of mixed
                    // formats uses the first book's type.
                    if(mimeType == null) {
                        mimeType = GlobalUtils.getMimeTypeFromHumanFrendly(book.getBookType());
                    }
                    if (book.hasOnlyLocalFsFile()){
                        // Audio books are left out of the count, so a selection with local-only
                        // audio books never shows the upload action.
                        if(!book.getBookType().toUpperCase().contains("AUDIO"))//audio books are not uploaded
                            countWithoutCloud++;
                    } else {
                        countFromCloud++;
                    }
                    if (book.hasLocalFsFile()) {
                        countFromLocalFs++;
                        File file = book.getLocalFsFile();
                        // A book with a local file but a null File object still counts toward
                        // countFromLocalFs yet adds no URI; the authority string must match a
                        // FileProvider declared for the app.
                        if (file != null)
                            uris.add(FileProvider.getUriForFile(getContext(), "com.cyvevo.reader.file", file));
                    }
                }
                //Handle upload
                menu.findItem(R.id.menu_upload).setVisible(AppSettings.Cloud.isSyncEnabled()
                        && countWithoutCloud > 0 && countWithoutCloud == mAdapter.getCheckedItemCount());
                // Only books without cloud copies can be hidden
                menu.findItem(R.id.menu_hide_books).setVisible(countFromCloud == 0);
                //Handle delete, delete cloud files only
                menu.findItem(R.id.menu_delete_cloud).setVisible(SyncManager.isSyncEnabled()
                        && countFromCloud > 0 && countFromCloud == mAdapter.getCheckedItemCount());
                // Deleting files is offered only when every checked book gave a URI; for example 3
                // checked books with 2 URIs hide it.
                menu.findItem(R.id.menu_delete_files).setVisible(uris.size() > 0 && uris.size() == mAdapter.getCheckedItemCount());
                menu.findItem(R.id.menu_delete).setVisible(true);
                //Handle share, only when every selected book has a local file
                MenuItem shareItem = menu.findItem(R.id.menu_share);
                // Share is shown only when every checked book has a shareable file; one file goes
                // out with ACTION_SEND, several as a list with ACTION_SEND_MULTIPLE.
                if (uris.size() == 0) {
                    shareItem.setVisible(false);
                } else if (uris.size() == mAdapter.getCheckedItemCount()) {
                    shareItem.setVisible(true);
                    Intent share = new Intent();
                    share.setType(mimeType);
                    if (uris.size() == 1) {
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    // The share intent is rebuilt on each prepare, so the provider always holds
                    // the current selection.
                    mShareActionProvider.setShareIntent(share);
                } else {
                    shareItem.setVisible(false);
                }

                MenuItem favoriteItem = menu.findItem(R.id.menu_favorite);
                // Favoriting is offered when at least one checked book has a local file.
                if (countFromLocalFs > 0 ) {
                    favoriteItem.setVisible(true);
                } else
                    favoriteItem.setVisible(false);

                menu.findItem(R.id.menu_return_loaned).setVisible(countReturnable > 0);
            }
            else { //nugget - add to collection
                // The add action needs at least one checked book.
                menu.findItem(R.id.menu_add).setVisible(mAdapter.getCheckedItemCount() >= 1);

                // The collection's current books are read again here so the add action and setSize
                // compare against fresh ids.
                collectionBookIds = CollectionInfo.getCollectionBooks(collectionId,  null);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if  (R.id.menu_bookinfo == item.getItemId()) {
                //Get to single book card
                if (LibraryContext.getCurrActivity() instanceof ShortcutLibraryActivity){//do not open info panel
                } else {
                    // Opens the card for the first checked book that still resolves, then stops.
                    // The icon type extra is added only when that book's row is on screen.
                    for (Long bookid : mAdapter.getCheckedItemSet()) {
                        GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard);
                        if (LibraryContext.getBookT(bookid) == null)
                            continue;
                        Intent i = new Intent(getActivity(), BookInfoActivity.class);
                        i.putExtra("book_id", bookid);
                        if (mAdapter.findHolderFor(bookid) != null) {
                            i.putExtra("icon_type", mTypeViewContent);
                            ActivityCompat.startActivity(getActivity(), i, null);
                        } else
                            getActivity().startActivity(i);
                        break;
                    }
                }
                mode.finish();
            } else if (R.id.menu_favorite == item.getItemId()) {
                // If any checked book is not a favorite, all checked books become favorites;
                // otherwise all are removed. For example two favorites and one non-favorite make
                // all three favorites, and the toast reports 3.
                Set<Long> ids = mAdapter.getCheckedItemSet();
                ArrayList<BookT> books = new ArrayList<BookT>(ids.size());
                boolean isSelection = false;
                for (Long bookid : ids) {
                    BookT book = LibraryContext.getBookT(bookid);
                    if (book != null) {
                        if (!book.isFavorite() && !isSelection)
                            isSelection = true;
                        books.add(book);
                    }
                }
                GA_TrackerCommands.buttonPress(isSelection ? GA_TrackerName.Library_AddToFavorites : GA_TrackerName.Library_DeleteFromFavorites);
                for (BookT book : books) {
                    LibraryContext.setBookFavorite(book, isSelection);
                }
                // other pages are reinitialized when shown
                for(ContentContext cc: ContentContext.VALUES)
                    if(cc != mContentContext)
                        LibraryContext.getUiHandler().addWaitingReinitContentContext(cc);
                handleFilterOrSorting(true);

                mode.finish();
                Toast.makeText(getActivity(), getString(isSelection ? R.string.toast_added_to_favorite :
                        R.string.toast_removed_from_favorite, books.size()), Toast.LENGTH_SHORT).show();
            } else if (R.id.menu_delete_files == item.getItemId()) {
                Set<Long> ids = mAdapter.getCheckedItemSet();
                ArrayList<String> filePaths = new ArrayList<String>();
                for (Long bookid : ids) {
                    BookT book = LibraryContext.getBookT(bookid);
                    if (book != null) {
                        // Each book is marked outdated and its local paths gathered; the files are
                        // not touched here but go to the confirm dialog under request code 600
                        // together with every checked id.
                        book.outdated = true;
                        String[] files = book.getLocalFsPaths();
                        if (files != null)
                            for (String filename : files)
                                filePaths.add(filename);
                    }
                }
                Bundle args = new Bundle();
                args.putStringArrayList("filelist_to_delete", filePaths);
                long[] bookIds = new long[ids.size()];
                {
                    int i = 0;
                    for (long id : ids)
                        bookIds[i++] = id;
                }
                args.putLongArray("ids_to_delete", bookIds);
                ToastDialog dialog = ToastDialog.newInstance(600,
                        getString(R.string.menu_delete_title), getString(R.string.delete_selected_books),
                        android.R.string.cancel, android.R.string.ok, 0, args);
                dialog.show(getFragmentManager(), "filelist_to_delete");
                mode.finish();
            } else if (R.id.menu_delete_cloud == item.getItemId()) {
                Set<Long> ids = mAdapter.getCheckedItemSet();
                // Only ids that still resolve to a book are packed from the front of an array
                // sized to the full selection; no dialog opens when none resolve. The confirm
                // dialog uses request code 601.
                long[] bookToDelete = new long[ids.size()];
                int count = 0;
                for (Long bookid : ids) {
                    BookT book = LibraryContext.getBookT(bookid);
                    if (book != null)
                        bookToDelete[count++] = bookid;
                }
                if (count > 0) {
                    Bundle args = new Bundle();
                    args.putLongArray("cloudlist_to_delete", bookToDelete);
                    ToastDialog dialog = ToastDialog.newInstance(601,
                            getString(R.string.menu_delete_title), getString(R.string.delete_selected_cloud_books),
                            android.R.string.cancel, android.R.string.ok, 0, args);
                    dialog.show(getFragmentManager(), "cloudlist_to_delete");
                }
                mode.finish();
            } else if (R.id.menu_hide_books == item.getItemId()) {
                Set<Long> ids = mAdapter.getCheckedItemSet();
                // Same packing as the cloud delete above; the hide confirmation uses request code
                // 603.
                long[] bookToHide = new long[ids.size()];
                int count = 0;
                for (Long bookid : ids){
                    BookT book = LibraryContext.getBookT(bookid);
                    if(book != null)
                        bookToHide[count++] = bookid;
                }
                if(count > 0) {
                    Bundle args = new Bundle();
                    args.putLongArray("booklist_to_hide", bookToHide);
                    ToastDialog dialog = ToastDialog.newInstance(603,
                            getString(R.string.menu_hide_title), getString(R.string.hide_selected_books),
                            android.R.string.cancel, android.R.string.ok, 0, args);
                    dialog.show(getFragmentManager(), "booklist_to_hide");
                }
                mode.finish();
            } else if (R.id.menu_delete_from_recents == item.getItemId()) {
                Set<Long> ids = mAdapter.getCheckedItemSet();
                for (Long bookid : ids) {
                    BookT book = LibraryContext.getBookT(bookid);
                    if (book != null) {
                        // Resets each book's opened-time tag to 0, then rebuilds this page with a
                        // forced reinit.
                        LibraryContext.setBookTag(book, Proto.ID.DOC_TIME_OPENED, 0);
                    }
                }
                handleFilterOrSorting(true);
                mode.finish();
            } else if (R.id.menu_upload == item.getItemId()) { // upload to cloud selected books
                Set<Long> ids = mAdapter.getCheckedItemSet();
                ArrayList<BookT> books = new ArrayList<BookT>();
                for (Long bookid : ids) {
                    BookT book = LibraryContext.getBookT(bookid);
                    // Audio books are skipped here too, matching the upload visibility rule in
                    // onPrepareActionMode.
                    if (book != null && !book.getBookType().toUpperCase().contains("AUDIO"))
                        books.add(book);
                }

                if (!books.isEmpty()) {
                    for (BookT book : books) {
                        // Each book gets one upload job for each cloud account that lacks its
                        // cloud file, so two accounts without the file give two jobs for that
                        // book.
                        for (CloudAccount ca : CloudAccount.getAllAccounts()) {
                            if (!book.hasCloudFile(ca)) {
                                BooksDownloadUpload.submit(BookAction.createNewAction(book, ca, BookAction.Action.CLOUD_UPLOAD, 3));
                            }
                        }
                    }
                }
                mode.finish();
            } else if (R.id.menu_add == item.getItemId()) { //nugget
                // Applies the difference between the stored ids and the checked set: stored ids no
                // longer checked are removed, and newly checked ids are appended. For example
                // stored {1,2} and checked {2,3} remove 1, append 3 and leave 2 alone.
                if (collectionId != 0) {
                    Set<Long> newbooks = mAdapter.getCheckedItemSet();
                    if(collectionBookIds != null) {
                        for (long oldbook : collectionBookIds)
                            if (!newbooks.contains(oldbook))
                                CollectionInfo.removeBook(collectionId, oldbook);
                    }
                    for (Long bookid : newbooks) {
                        if(collectionBookIds != null && Utils.contains(collectionBookIds, bookid))
                            continue;

                        CollectionInfo.appendBook(collectionId, bookid);
                    }
                }
                // Reports success and closes the picker; onDestroyActionMode would also finish the
                // activity in collection mode.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (R.id.menu_set_in_collections == item.getItemId()) {
                // Builds parallel name and id arrays over all collections, in the order
                // CollectionInfo returns them, for the tri-state dialog.
                Set<Long> ids = mAdapter.getCheckedItemSet();
                List<CollectionInfo> allcolls = CollectionInfo.getAllCollections();
                String[] colnames = new String[allcolls.size()];
                long[] collids = new long[allcolls.size()];
                {
                    int i = 0;
                    for (CollectionInfo coll : allcolls) {
                        colnames[i] = coll.name;
                        collids[i] = coll.id;
                        i++;
                    }
                }
                long[] bookids = new long[ids.size()];
                // First counts how many checked books sit in each collection, then turns each
                // count into a tri-state. For example with 3 books, a count of 3 becomes 1 (all),
                // a count of 1 becomes 0 (some) and a count of 0 becomes -1 (none).
                int[] colstats = new int[allcolls.size()];// number of selected books in each collection
                {
                    int nids = 0;
                    for (Long bookid : ids) {
                        BookT book = LibraryContext.getBookT(bookid);
                        if (book == null)
                            continue;
                        bookids[nids++] = bookid;
                        long[] covers = CollectionInfo.getBookCollections(bookid);
                        for (long id : covers) {
                            // A collection id missing from collids gives a negative index and is
                            // skipped.
                            int tindex = Utils.indexOf(collids, id);
                            if (tindex >= 0 && tindex < colstats.length) {
                                colstats[tindex] = colstats[tindex] + 1;
                            }
                        }
                    }
                    //compute colstats
                    for (int i = 0; i < colstats.length; i++) {
                        if (colstats[i] == 0)
                            colstats[i] = -1;//all books does not have this coll
                        else if (colstats[i] == bookids.length)
                            colstats[i] = 1;//all book have this coll
                        else
                            colstats[i] = 0; //only some books have this coll
                    }
                }

                Bundle args = new Bundle();
                args.putLongArray("books_to_add_or_remove", bookids);
                // The dialog carries the resolved book ids and uses request code 602; adding or
                // removing happens where that result is handled.
                TristateDialog dialog = TristateDialog.newInstance(
                        602,
                        getString(R.string.set_in_collections),
                        colnames, collids, colstats,
                        android.R.string.cancel, android.R.string.ok, args);
                dialog.show(getFragmentManager(), "books_to_add_or_remove");
                mode.finish();
            } else if (R.id.menu_return_loaned == item.getItemId()) {
                Set<Long> ids = mAdapter.getCheckedItemSet();
                ArrayList<BookT> returnable = new ArrayList<BookT>();
                for(Long bookId : ids)
                {
                    BookT book = LibraryContext.getBookT(bookId);
                    if(book != null && book.isReturnable())
                        returnable.add(book);
                }
                // Only books marked returnable are passed to AcsmUtil.runLoanReturn.
                AcsmUtil.runLoanReturn(getActivity(), returnable);
                mode.finish();
            }

            // The toolbar comes back after any action, since scrolling during selection may have
            // hidden it.
            mFabric.showToolbar();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.libraryPrimaryDarkColor));
            }
            showActionbarHome(true);
            mAdapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
            if (collectionId != 0) { //nugget
                getActivity().finish();
            }
        }
    };


    /**
     * The argument bundle holds the keys read elsewhere in this class: contentContext,
     * collectionId, emptyTextResource, firstPage, the optional filterType/filterOp/filterValue
     * trio, sortType and sortDirection.
     */
    public static PageFragment newInstance(Bundle bundle) {
        PageFragment frag = new PageFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * The library page this fragment shows; it prefixes the saved sort keys and lets setSize
     * ignore sizes meant for other pages.
     */
    private ContentContext mContentContext;

    public ContentContext getContentContext() {
        return mContentContext;
    }

    private BaseLibraryAdapter mAdapter;            //this is initialized in onActivityCreated

    /**
     * This page's own sort and filter state, read in onActivityCreated and written back in onStop.
     */
    private SortFilterState mSortFilterState;
    /**
     * Static, so one search state is shared by every PageFragment; a search query and its sort
     * order carry over when the user switches pages. It starts sorted by title.
     */
    private static SortFilterState sSearchSortFilter = new SortFilterState().set(SortType.TITLE);
    private boolean isSearching;
    /**
     * The last size passed to setSize; while it is negative, loading is still running and
     * onSearchStateChanged does not report a result count.
     */
    private int mSearchResultCount;

    private ContentState mContentState;

    /**
     * Keeps a size that arrives before the adapter exists so onActivityCreated can apply it; the
     * starting -2 is negative and so shows the progress view.
     */
    private int mTempSize = -2; //last reported size, applied once the adapter exists

    /**
     * Both stay null when sync is off; the sync receiver checks for null before touching them.
     */
    private MenuItem mSyncItem, mSyncFullItem;
    private MenuItem mSearchItem;

    /**
     * Taken from LibraryContext in onCreate, with a fallback to the hosting LibraryActivity in
     * onActivityCreated.
     */
    private SimpleAndroidLibraryFabric mFabric;

    private ProgressDialog mProgressDialog;

    private Button searchInShopOrIsbnScanBtn;

    /**
     * An anonymous Handler holds a reference to the fragment, hence the lint suppression. It is
     * built on the thread that creates the fragment, so messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEARCH:
                    internalHandleSearch((String)msg.obj);
                    break;
                case MESSAGE_DIALOG_DISMISS:
                    // The dismiss case falls through into default, which only breaks.
                    if (mProgressDialog != null)
                        mProgressDialog.dismissAllowingStateLoss();
                    mProgressDialog = null;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContentContext = (ContentContext) getArguments().get("contentContext");
        mPrefs = activity.getPreferences(Context.MODE_PRIVATE);

        IntentFilter filter = new IntentFilter("com.cyvevo.reader.intent.action.SYNC_STATE");
        ContextCompat.registerReceiver(activity, mSyncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterDownload =new IntentFilter(BookAction.BOOK_ACTION_UPDATE);
        ContextCompat.registerReceiver(activity, mDownloadReceiver, filterDownload, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private long collectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        mContentContext = (ContentContext) getArguments().get("contentContext");
        mFabric = LibraryContext.getLibraryFabric();

        // getLong returns 0 when the key is absent, which selects the normal library page.
        collectionId = getArguments().getLong("collectionId");

        if(Log.D)
            Log.d("BookStall", "---------PageFragment OnCreate------------");
    }

    private View mEmptyView;
    private View mProgressView;
    private FrameLayout mContentFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sa_page_fragment, null);
        mEmptyView = v.findViewById(android.R.id.empty);
        ((TextView)mEmptyView).setText(getArguments().getInt("emptyTextResource", R.string.empty));

        mProgressView = v.findViewById(android.R.id.progress);
        mContentFrame = (FrameLayout) v.findViewById(android.R.id.content);

        searchInShopOrIsbnScanBtn = (Button) v.findViewById(R.id.search_in_shop_or_isbn_scan);
        // The button appears only for a search with no results. It either opens a shop search URL
        // in a browser with the URL-encoded query appended, or hands the query to
        // GlobalUtils.launchReadRateBook.
        searchInShopOrIsbnScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShopWithIsbn) {
                    String url = null;
                    for (CloudAccount cloudAccount : CloudAccount.getAllAccounts()) {
                        if (cloudAccount instanceof PelriRaCloud.Login) {
                            PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login)cloudAccount).getShop();
                            if (shop != null && !TextUtils.isEmpty(shop.getIsbnSearchUrl())) {
                                url = shop.getIsbnSearchUrl();
                                break;
                            }
                        }
                    }
                    // A fixed search URL is used when no account supplies a shop URL.
                    if (url == null) {
                        url = "http://shop.example/webapp/wcs/stores/servlet/SearchCmd?storeId=12706&catalogId=4099276460822233774&langId=-3&pageSize=10&beginIndex=0&sType=SimpleSearch&resultCatEntryType=2&showResultsPage=true&pageView=image&pageType=PK&mediaTypes=All+Media&searchBtn=SUCHEN&searchTerm=";
                    }
                    url += URLEncoder.encode(getCurrentSortFilterState().getSearchCriteria());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                } else {
                    GlobalUtils.launchReadRateBook(getActivity(), getCurrentSortFilterState().getSearchCriteria());
                }
            }
        });

        return v;
    }

    /**
     * Activity-level preferences, so every page of the same activity shares one file; sort keys
     * carry the context name, but the TypeViewContent key does not, so all pages share one layout
     * choice.
     */
    private SharedPreferences mPrefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(Log.D)
            Log.d("BookStall", "onActivityCreated cc=" + mContentContext);

        if((mFabric == null) && (getActivity() instanceof LibraryActivity))
            mFabric = ((LibraryActivity)getActivity()).getLibraryFabric();

        mSortFilterState = readSortFilterState(mPrefs, mContentContext, getArguments());
        TypeViewContent newTvc = getTypeViewFromPrefs();
        mAdapter = new BaseLibraryAdapter(getActivity(), newTvc, mContentContext);
        setTypeViewContent(newTvc);
        mAdapter.setOrientation(getResources().getConfiguration().orientation);
        setSize(mTempSize, mContentContext);

        // A collection picker opens straight into multiple selection.
        if(collectionId != 0) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mSyncReceiver);
        getActivity().unregisterReceiver(mDownloadReceiver);
    }

    /**
     * The layout currently built into mContentFrame; it stays null until setTypeViewContent runs
     * after the view exists.
     */
    private TypeViewContent mTypeViewContent;



    /**
     * LIST gets the list helper with the info and favorite listeners, STAGGER the staggered
     * helper, and any other value, SKETCH included, the grid helper; null gives null.
     */
    private IAdapterHelper getAdapterHelper(TypeViewContent newType) {
        if (newType == null)
            return null;

        switch (newType) {
            case LIST:
                return new ListAdapterHelper(getActivity(), mInfoClickListener, mFavoriteClickListener);
            case STAGGER:
                return new StaggerAdapterHelper(getActivity(), mAdapter, mInfoClickListener);
            default:
                return new GridAdapterHelper(getActivity(), mAdapter, mInfoClickListener);
        }
    }

    /**
     * The search tracker event is sent on every call with true, but onSearchStateChanged runs only
     * when the searching flag actually flips.
     */
    private void setSearchState(boolean searching) {
        if (searching)
            GA_TrackerCommands.buttonPress(GA_TrackerName.Library_Search);
        if (searching != isSearching) {
            isSearching = searching;
            onSearchStateChanged();
        }
    }

    /**
     * Reports the search state to the fabric only once a size is known: an empty label for zero
     * results, or a plural count such as the five-result string for 5. It also shows the shop or
     * rating search button only when a search found nothing.
     */
    private void onSearchStateChanged() {
        if (mSearchResultCount >= 0) {
            if (isSearching)
                mFabric.onSearchStateChanged(true,mSearchResultCount == 0 ? "" : getResources().getQuantityString(R.plurals.result_found, mSearchResultCount, mSearchResultCount));
            else
                mFabric.onSearchStateChanged(false, null);
        }

        if (searchInShopOrIsbnScanBtn != null) {
            if (isSearching && mSearchResultCount == 0) {
                isShopWithIsbn = false;
                for (CloudAccount cloudAccount : CloudAccount.getAllAccounts()) {
                    if (cloudAccount instanceof PelriRaCloud.Login) {
                        PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login)cloudAccount).getShop();
                        if (shop != null && !TextUtils.isEmpty(shop.getIsbnSearchUrl())) {
                            isShopWithIsbn = true;
                            break;
                        }
                    }
                }
                searchInShopOrIsbnScanBtn.setText(isShopWithIsbn ? R.string.search_in_shop : R.string.search_in_readrate);
                searchInShopOrIsbnScanBtn.setCompoundDrawablesWithIntrinsicBounds(isShopWithIsbn ? null :
                        getActivity().getResources().getDrawable(R.drawable.ic_app_read_rate_white), null, null, null);
                // The shop button uses the accent color; the rating-search button is red and
                // carries its icon on the left.
                searchInShopOrIsbnScanBtn.setBackgroundColor(isShopWithIsbn ? getResources().getColor(R.color.accentColor) : Color.RED);
                searchInShopOrIsbnScanBtn.setVisibility(View.VISIBLE);
            } else {
                searchInShopOrIsbnScanBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While searching, the shared static state drives sorting and filtering instead of this page's
     * own state.
     */
    private SortFilterState getCurrentSortFilterState() {
        return isSearching ? sSearchSortFilter : mSortFilterState;
    }

    /**
     * Defaults to LIST when nothing is stored; valueOf throws if the stored name matches no
     * constant.
     */
    TypeViewContent getTypeViewFromPrefs() {
        return TypeViewContent.valueOf(mPrefs.getString("TypeViewContent", TypeViewContent.LIST.name()));
    }

    /**
     * Walks the view tree depth-first and returns every TextView under v, v itself included when
     * it is one.
     */
    private List<TextView> getTextViews(View v) {
        List<TextView> vl = new ArrayList<TextView>();
        if (v instanceof TextView)
            vl.add((TextView) v);
        else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++)
                vl.addAll(getTextViews(vg.getChildAt(i)));
        }

        return vl;
    }

    @Override
    public void onStop() {
        writeSortFilterState(mPrefs, mContentContext, mSortFilterState);
        super.onStop();
    }

    @Override
    public void onTypeViewChanged(TypeViewContent newType) {
        LibraryContext.getUiHandler().onTypeViewContentChange(mContentContext, mTypeViewContent, true);
        setTypeViewContent(getTypeViewFromPrefs() == TypeViewContent.LIST ? TypeViewContent.SKETCH : TypeViewContent.LIST);
        handleFilterOrSorting(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Does nothing before the view exists or when the type is unchanged and content is already
     * built. Otherwise it saves the choice with a synchronous commit and rebuilds the content view
     * from scratch.
     */
    public void setTypeViewContent(TypeViewContent newType) {
        if (mContentFrame == null)
            return;

        if ((mTypeViewContent == newType) && (mContentFrame.getChildCount() > 0))
            return;

        mTypeViewContent = newType;
        mPrefs.edit().putString("TypeViewContent", newType.name()).commit();

        mContentFrame.removeAllViews();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        IAdapterHelper helper = getAdapterHelper(newType);
        if(helper != null && helper instanceof ListAdapterHelper)   {
            ((ListAdapterHelper) helper).setShowSortType(getCurrentSortFilterState().getSortType());
        }
        // Click listeners are cleared before the helper changes and set again below only for a
        // RecyclerView, so the old layout's listeners do not stay on the adapter.
        mAdapter.setClickListeners(null, null, null);
        mAdapter.setAdapterHelper(getActivity(), helper);
        mAdapter.onTypeViewContentChange(newType);

        switch (newType) {
            case STAGGER:
            case LIST:
            case SKETCH:
                // All three layouts use the same recycler layout; initListView then picks a
                // linear, grid or staggered layout manager from mTypeViewContent.
                mAbsListContent = (RecyclerView) inflater.inflate(R.layout.sa_recycler, null);
                initListView(mAbsListContent);
                if (mAbsListContent instanceof AbsListView) {
                    ((AbsListView)mAbsListContent).setFastScrollEnabled(true);
                    AbsListView absListContent = (AbsListView) mAbsListContent;
                    absListContent.setOnItemClickListener(this);
                    absListContent.setOnItemLongClickListener(this);
                }

                // The top padding equals the toolbar plus the tabs so the first row starts below
                // the overlaid bars; the collection picker has no tabs, so it adds none.
                final int toolbarHeight = HidingToolbar.getToolbarHeight(getActivity());
                final int tabsheight = collectionId == 0 ? HidingToolbar.getTabsHeight(getActivity()) : 0; // nugget, no need to make padding
                mAbsListContent.setPadding(mAbsListContent.getPaddingLeft(), toolbarHeight + tabsheight, mAbsListContent.getPaddingRight(), mAbsListContent.getPaddingBottom());

                // An up swipe hides the toolbar only when it is shown, real content is on screen,
                // and the list has scrolled, meaning the first visible position is past 0 or the
                // first child sits above the top padding. A down swipe always asks to show it.
                HidingToolbar listener = new HidingToolbar(getActivity(), mAbsListContent) {
                    @Override
                    public boolean onUpSwipe(float distance) {
                        return ((mFabric.isToolbarShown()) && (ContentState.CONTENT == mContentState) && (mAbsListContent.getChildCount() > 0) && ((mAdapter.getFirstVisiblePosition() > 0) || (mAbsListContent.getChildAt(0).getTop() < mAbsListContent.getPaddingTop()))) ? mFabric.hideToolbar() : false;
                    }
                    @Override
                    public boolean onDownnSwipe(float distance) {
                        return mFabric.showToolbar();
                    }
                };

                // The same listener is installed for raw touches and for RecyclerView item
                // touches.
                mAbsListContent.setOnTouchListener(listener);
                if (mAbsListContent instanceof RecyclerView) {
                    mAdapter.setClickListeners(this, this, this);
                    ((RecyclerView)mAbsListContent).addOnItemTouchListener(listener);
                }

                LibraryContext.getUiHandler().onTypeViewContentChange(mContentContext, mTypeViewContent, true);

                mContentFrame.addView(mAbsListContent);
                mFabric.onTypeViewContentChanged();

                break;
            default:
                // Any type outside the three recycler layouts stops here with an exception.
                throw new RuntimeException("Incorrect type argument. type: " + newType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity().invalidateOptionsMenu();
        initListView(mContentFrame.getChildAt(0));
        if(mAdapter != null)
            mAdapter.setOrientation(newConfig.orientation);
    }

    /**
     * Sets up whichever list view is passed: GridView and ListView get the adapter and its
     * recycler listener, and a RecyclerView gets a fresh layout manager. The adapter is set only
     * when it differs, so a repeat call does not reset the list.
     */
    private void initListView(View child) {
        if (child == null)
            return;

        int numColumns = SaConfig.getInstance().getNumColumns(getActivity().getApplicationContext());

        if (child instanceof GridView) {
            GridView grid = (GridView) child;
            //Save and restore the grid state around the column change
            Parcelable gridState = grid.onSaveInstanceState();

            grid.setNumColumns(numColumns);
            grid.setColumnWidth(GridView.AUTO_FIT);

            grid.onRestoreInstanceState(gridState);

            if(grid.getAdapter() != mAdapter)
                grid.setAdapter(mAdapter);

            grid.setRecyclerListener(mAdapter);
        }

        if (child instanceof ListView) {
            ListView list = (ListView) child;
            if(list.getAdapter() != mAdapter) {
                list.setAdapter(mAdapter);
            }
            list.setRecyclerListener(mAdapter);
        }

        if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            rv.setHasFixedSize(true);

            // LIST uses a vertical linear layout, STAGGER a staggered grid with numColumns spans,
            // and SKETCH a regular grid with numColumns columns; other values keep the current
            // layout manager.
            switch (mTypeViewContent) {
                case LIST:
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv.setLayoutManager(llm);
                    break;
                case STAGGER:
                    StaggeredGridLayoutManager sgrm = new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL);
                    rv.setLayoutManager(sgrm);
                    break;
                case SKETCH:
                    GridLayoutManager glm = new GridLayoutManager(getActivity(), numColumns,  GridLayoutManager.VERTICAL, false);
                    rv.setLayoutManager(glm);
                    break;
                default:
                    break;
            }

            if (rv.getAdapter() != mAdapter.asRecyclerViewAdapter())
                rv.setAdapter(mAdapter.asRecyclerViewAdapter());
        }

    }


    /**
     * Does nothing until onCreateView has found the views; after that exactly one of the empty,
     * progress and content views is visible, and the state is kept for the scroll and refresh
     * checks.
     */
    public void setContentState(ContentState contentState) {
        if(mEmptyView == null)
            return;

        mContentState = contentState;
        switch (contentState) {
            case EMPTY:
                mEmptyView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mContentFrame.setVisibility(View.GONE);
                break;
            case PROGRESS:
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
                mContentFrame.setVisibility(View.GONE);
                break;
            case CONTENT:
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mContentFrame.setVisibility(View.VISIBLE);
                break;
        }
    }

    private ShareActionProvider mShareActionProvider;

    /**
     * Walks up from the tapped icon to the first view tagged with a ViewHolder, then toggles that
     * book's favorite flag and swaps the icon at once instead of waiting for a rebuild.
     */
    private View.OnClickListener mFavoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tv) {
            ViewHolder holder = null;

            {
                View v = tv;

                while (true) {
                    if (v.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder)v.getTag();
                        break;
                    }
                    if (!(tv.getParent() instanceof ViewGroup))
                        break;

                    v = (View) v.getParent();
                }
            }

            if (holder == null)
                return;

            // The book is looked up in the UI handler's cache by the holder's position, not by id.
            BookT book = LibraryContext.getUiHandler().getBookFromCache(mContentContext, holder.getBookPosition());
            if(book != null) {
                boolean isFav = !book.isFavorite();
                if(isFav) {
                    GA_TrackerCommands.buttonPress(GA_TrackerName.Library_AddToFavorites);
                    ((ImageView)tv).setImageResource(R.drawable.sa_favorite_on);
                }
                else {
                    GA_TrackerCommands.buttonPress(GA_TrackerName.Library_DeleteFromFavorites);
                    ((ImageView)tv).setImageResource(R.drawable.sa_favorite_off);
                }
                LibraryContext.setBookFavorite(book, isFav);
            }

            //also mark all other contexts for reinit
            for(ContentContext cc : mFabric.getContentContextSupport())
                if(cc != mContentContext)
                    LibraryContext.getUiHandler().addWaitingReinitContentContext(cc);

            // Reinit only if is in favorite Page
            if(mContentContext == ContentContext.SIMPLE_PAGE_FAVORITES)
                handleFilterOrSorting(true);
        }
    };

    /**
     * Opens the tapped book's card with a shared cover transition; nothing happens in the
     * shortcut-picking activity or when no holder or cached book is found.
     */
    private View.OnClickListener mCoverClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View tv) {
            //Get to single book card
            if (LibraryContext.getCurrActivity() instanceof ShortcutLibraryActivity)//do not open info panel
                return;

            ViewHolder holder = null;
            {
                View v = tv;
                while (true) {
                    if (v.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder)v.getTag();
                        break;
                    }
                    if (!(tv.getParent() instanceof ViewGroup))
                        break;
                    v = (View) v.getParent();
                }
            }

            if (holder != null) {
                BookT book = LibraryContext.getUiHandler().getBookFromCache(mContentContext, holder.getBookPosition());
                if (book != null) {
                    final Intent i = new Intent(getActivity(), BookInfoActivity.class);
                    i.putExtra("book_id", book.getId());
                    i.putExtra("icon_type", mTypeViewContent);
                    launchBookInfo(tv, i);
                }
            }
        }
    };


    /**
     * Info taps from the adapter helpers go through the cover handler.
     */
    private GridAdapterHelper.InfoClickListener mInfoClickListener = new GridAdapterHelper.InfoClickListener() {
        @Override
        public void onInfoClick(View tv) {
            mCoverClickListener.onClick(tv);
        }
    };


    /**
     * The list view built by setTypeViewContent; the swipe and refresh checks read it.
     */
    private ViewGroup mAbsListContent = null;
    /**
     * Returning true blocks pull-to-refresh. Refresh is blocked while no state is set, while
     * loading and while searching, and otherwise is allowed only when the list is empty or at its
     * top and the toolbar is shown. For example, a first child whose top is above the padding top
     * means the list has scrolled, so refresh is blocked.
     */
    private SwipeRefreshLayout.SwipeRefreshProvider mSwipeRefreshProvider = new SwipeRefreshLayout.SwipeRefreshProvider() {
        @Override
        public boolean canChildScrollUp(SwipeRefreshLayout layout) {
            if(mContentState == null || ContentState.PROGRESS == mContentState || isSearching)
                return true;

            if (mAbsListContent instanceof RecyclerView) {
                RecyclerView gridLayout = (RecyclerView) mAbsListContent;
                boolean isToShowToolBar = false;
                if (ContentState.EMPTY == mContentState || gridLayout.getChildCount() <= 0  || gridLayout.getChildAt(0).getTop() >= gridLayout.getPaddingTop())
                    isToShowToolBar = true;

                return !(isToShowToolBar && mFabric.isToolbarShown());
            } else {
                AbsListView listLayout = (AbsListView) mAbsListContent;
                boolean isToShowToolBar = false;
                if (ContentState.EMPTY == mContentState || listLayout.getChildCount() <= 0 || (listLayout.getFirstVisiblePosition() <= 0 && listLayout.getChildAt(0).getTop() >= listLayout.getPaddingTop()))
                    isToShowToolBar = true;

                return !(isToShowToolBar && mFabric.isToolbarShown());
            }
        }
    };

    public SwipeRefreshLayout.SwipeRefreshProvider getSwipeRefreshProvider() {
        return mSwipeRefreshProvider;
    }

    /**
     * Handles sync state broadcasts for this page. Errors are toasted only by the page that shows
     * its menu, so just one page reports them.
     */
    private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent i) {
            if (!"com.cyvevo.reader.intent.action.SYNC_STATE".equals(i.getAction()))
                return;

            final boolean isPageShown = isMenuVisible();
            if(isPageShown) {
                SyncManager.toastError(getActivity(), i.getStringExtra("com.cyvevo.reader.intent.extra.ERROR"));
            }

            // When the extra is missing, 102 is used as the state value.
            final int info = i.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 102);


            // Switches the sync icon between running and idle, and keeps both sync items in step
            // with whether sync is on.
            SimpleUtils.updateSyncItem(info == SyncManager.SYNC_START, mSyncItem, getActivity(), getFragmentManager());
            if (mSyncItem != null)
                mSyncItem.setVisible(SyncManager.isSyncEnabled());

            if (mSyncFullItem != null)
                mSyncFullItem.setVisible(SyncManager.isSyncEnabled());

            // After a successful sync this page is queued to rebuild, the book cache is dropped
            // only when the page is shown, the page is rebuilt and collections are synced with the
            // cloud.
            if (info == SyncManager.SYNC_SUCCESS) {
                // mark this page for reinit, drop cached books if the page is shown
                LibraryContext.getUiHandler().addWaitingReinitContentContext(mContentContext);
                if(isPageShown)
                    LibraryContext.getUiHandler().clearBookCache();

                handleFilterOrSorting(true);

                CollectionInfo.syncWithCloud();
            }
        }
    };

    /**
     * Shows per-book progress for downloads, uploads and cloud deletes, only on the page that
     * shows its menu. While a cloud-only book is being deleted, its row is disabled, and an error
     * turns it back on.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx,  Intent i) {
            if(!isMenuVisible())
                return;

            BookAction action = (BookAction) i.getSerializableExtra("event");
            if (action == null)
                return;

            BookT book = LibraryContext.getBookT(action.getBookId());

            boolean isUpload = action.getAction() == BookAction.Action.CLOUD_UPLOAD;
            boolean isDelete = action.getAction() == BookAction.Action.CLOUD_DELETE;
            int progress_cur = 0;
            int progress_total = 0;

            final ViewHolder visibleHolder = mAdapter == null ? null : mAdapter.findHolderFor(action.getBookId());
            if (visibleHolder != null && action.getAction() == BookAction.Action.CLOUD_DELETE && book != null && book.hasOnlyCloudFile())
                visibleHolder.itemView.setEnabled(false);
            // Progress values are narrowed to int. On an error the error code goes through the
            // progress_cur slot to updateProgress.
            if (action.getStatus() == BookAction.Status.PROGRESS) {
                progress_cur = (int) action.progress_current;
                progress_total = (int) action.progress_total;
            } else if (action.getStatus() == BookAction.Status.ERROR) {
                progress_cur = action.error_code;
                String msg = action.error_message;
                // A missing message gets a generic text naming the action; a message with both the
                // 507 upload text and 334 becomes the no-space string; any other is shown with an
                // Error prefix.
                if(msg == null) {
                    msg = "Error "+(isUpload ? "uploading" : isDelete ? "deleting" : "downloading");
                }
                else if (msg.contains("Error code 507 during file upload") && msg.contains("334")) {
                    msg = getString(R.string.err_upload_to_cloud_no_space);
                }
                else {
                    msg = "Error: " + msg;
                }
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();

                if (visibleHolder != null && isDelete && book != null && book.hasOnlyCloudFile())
                    visibleHolder.itemView.setEnabled(true);
            } else if (action.getStatus() == BookAction.Status.FINISH && isDelete) {
                Toast.makeText(ctx, R.string.book_was_deleted, Toast.LENGTH_LONG).show();
                if (book != null) {
                    LibraryContext.bookWasDeleted(book, action.getDbStorId());
                    book.delCloud(action.getDbStorId());
                    book.outdated = true;
                    if (book.hasOnlyCloudFile()) {
                        LibraryContext.setBookTag(book, Proto.ID.CMD_ITEM_SET_FLAGS, Proto.IFL.DELETED);
                        for (ContentContext cc : ContentContext.VALUES)
                            if (cc != mContentContext)
                                LibraryContext.getUiHandler().addWaitingReinitContentContext(cc);
                        handleFilterOrSorting(true);
                    }
                }
            }
            else if(action.getStatus() == BookAction.Status.FINISH && !isDelete && !isUpload) {
                //If collections have this book then regenerate their covers
                long[] cids = CollectionInfo.getBookCollections(action.getBookId());
                LibraryUtils.generateNewCoversforCollections(getActivity(), cids, 3000);
            }
            // The row's progress is updated only when the book is on screen.
            if (visibleHolder != null) {
                visibleHolder.updateProgress(action.getStatus(), isUpload, isDelete, progress_cur, progress_total);
            }
        }
    };


    /**
     * Called with true from onResume and with false when the page gets selected.
     */
    private void resume(boolean doReadData) {
        // The first page refreshes once on its first resume and sets mFirstPage so this happens a
        // single time. From onResume in normal mode with nothing pending, nothing is rebuilt. A
        // call from onFragmentSelected passes false, so it always reaches the last branch and
        // rebuilds without a forced reinit.
        if(Log.D)
            Log.d("BookStall", "resume fromResume=" + doReadData);

        // Adapter observers are told the data changed before any rebuild decision.
        LibraryContext.getUiHandler().notifyDataChanged();

        if (getArguments().getBoolean("firstPage") && !mFirstPage) {
            mFirstPage = !mFirstPage;
            getActivity().invalidateOptionsMenu();
            handleFilterOrSorting(doReadData);
        } else if (!LibraryContext.getUiHandler().isNeedToReinitContentContext(mContentContext) && doReadData && collectionId == 0){
            return;
        } else {
            getActivity().invalidateOptionsMenu();
            handleFilterOrSorting(doReadData);
        }
    }

    /**
     * Starts false and is set once by resume on the page whose arguments mark it as first.
     */
    private boolean mFirstPage;

    public void onFragmentSelected() {
        resume(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(!isAdded())
            return;

        if (LibraryContext.getUiHandler().isNeedToReinitContentContext(mContentContext))
            handleFilterOrSorting(true);

        inflater.inflate(R.menu.sa_menu, menu);
        updateCustomMenu();

        if(SyncManager.isSyncEnabled()) {
            mSyncItem = menu.findItem(R.id.menu_sync);
            mSyncFullItem = menu.findItem(R.id.menu_sync_full);

            Drawable mDef = Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.sa_ic_menu_sync_off);
            mDef.setColorFilter(getResources().getColor(R.color.icon_color_dark_light), PorterDuff.Mode.SRC_IN);
            mSyncItem.setIcon(mDef);
            // The sync item gets its tinted idle icon and is shown as an action;
            // SyncManager.checkSyncState is asked for the current state so the icon can update.
            MenuItemCompat.setShowAsAction(mSyncItem, MenuItemCompat.SHOW_AS_ACTION_NEVER | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            SimpleUtils.updateSyncItem(false, mSyncItem, getActivity(), getFragmentManager());
            SyncManager.checkSyncState();
        } else {
            menu.removeItem(R.id.menu_sync);
            menu.findItem(R.id.menu_sync_full).setVisible(false);
            mSyncItem = null;
        }

        mSearchItem = menu.findItem(R.id.menu_search);
        MenuItemCompat.setShowAsAction(mSearchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Expanding repeats the stored search and moves the empty text 100dp down so the search
        // bar does not cover it. Collapsing clears the query and the search, centers the empty
        // text again and hides the dimming overlay.
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                handleSearch(getCurrentSortFilterState().getSearchCriteria());
                mFabric.showToolbar();

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                lp.setMargins(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()),0,0);
                mEmptyView.setLayoutParams(lp);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                handleSearch(null);
                ((SearchView)MenuItemCompat.getActionView(item)).setQuery(null, false);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                lp.setMargins(0,0,0,0);
                mEmptyView.setLayoutParams(lp);

                getActivity().findViewById(R.id.search_darkerner).setVisibility(View.GONE);

                return true;
            }
        });

        // The toolbar stays locked in place while the search view is expanded.
        mFabric.setLockToolbar(MenuItemCompat.isActionViewExpanded(mSearchItem));
        SearchView search = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        if (search == null) {
            search = new SearchView(getActivity());
            MenuItemCompat.setActionView(mSearchItem, search);
        }
        // Every TextView inside the SearchView gets this fragment as its editor listener, so the
        // search key hides the keyboard.
        for(TextView tv : getTextViews(search))
            tv.setOnEditorActionListener(this);
        search.setQueryHint(getText(R.string.search_books_hint));
        search.setOnQueryTextListener(this);
        // When a query is stored, the view expands and the query is restored; expanding also runs
        // the expand listener, which schedules that search.
        if (!TextUtils.isEmpty(getCurrentSortFilterState().getSearchCriteria())) {
            MenuItemCompat.expandActionView(mSearchItem);
            search.setQuery(getCurrentSortFilterState().getSearchCriteria(), false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
                if (R.id.menu_sync == item.getItemId() || R.id.menu_sync_full == item.getItemId()) {
                    // The full-sync item asks for a full sync, the other for a normal one; without
                    // network only a toast appears.
                    if(SyncManager.hasNetwork(getActivity(), false))
                        SyncManager.startManualSync(R.id.menu_sync_full == item.getItemId());
                    else
                        Toast.makeText(getActivity(), R.string.sync_err_no_internet, Toast.LENGTH_LONG).show();
                } else if (R.id.menu_stop_scan == item.getItemId()) {
                    LibraryContext.getUiHandler().stopScan();
                } else if (R.id.menu_scan == item.getItemId()) {
                    LibraryContext.getUiHandler().scanForce();
                } else if (R.id.menu_grid == item.getItemId()) {
                    // The argument passed here is not used by onTypeViewChanged, which flips the
                    // layout from the stored preference.
                    onTypeViewChanged(mTypeViewContent == TypeViewContent.LIST ? TypeViewContent.SKETCH : TypeViewContent.LIST);
                } else if (R.id.menu_sort_title == item.getItemId()) {
                    handleChangeSortType(SortType.TITLE);
                } else if (R.id.menu_sort_author == item.getItemId()) {
                    handleChangeSortType(SortType.AUTHOR);
                } else if (R.id.menu_sort_time == item.getItemId()) {
                    handleChangeSortType(SortType.TIME_ADDED);
                } else if (R.id.menu_sort_series == item.getItemId()) {
                    handleChangeSortType(SortType.SERIES);
                } else if (R.id.cmd_whats_new == item.getItemId()) {
                    Intent wnintent = new Intent(getContext(), WhatsNewActivity.class);
                    startActivity(wnintent);
                } else if (R.id.cmd_rate_app == item.getItemId()) {
                    // Both Yes and No store -1 under rating_reading_time. No also sends the
                    // crash-report broadcast, restricted to this app's package, and drops any
                    // failure. Yes opens the market page and falls back to a web page if no app
                    // takes the market link.
                    String msg = getContext().getString(R.string.ask_rate_message);
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ask_rate_title).setMessage(Html.fromHtml(msg))
                            .setNeutralButton(R.string.ask_rate_later, null)
                            .setNegativeButton(R.string.ask_rate_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        GlobalUtils.getAppSharedPreference().edit().putInt("rating_reading_time", -1).apply();
                                        Intent in = new Intent("com.cyvevo.reader.intent.action.ACRA_CRASH_REPORT").setPackage(getActivity().getPackageName()); // send broadcast only to this app
                                        getActivity().sendBroadcast(in);
                                    } catch (Exception e) {
                                    }
                                }
                            })
                            .setPositiveButton(R.string.ask_rate_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GlobalUtils.getAppSharedPreference().edit().putInt("rating_reading_time", -1).apply();
                                    Uri uri = Uri.parse("market://details?id=com.cyvevo.reader");
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(it);
                                    } catch (Exception e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.cyvevo.reader")));
                                    }
                                }
                            }).show();
                } else if (R.id.cmd_check_datetime == item.getItemId()) {
                    // net_time_dif is shown as ??? when no value has been stored.
                    int nettd = GlobalUtils.getAppSharedPreference().getInt("net_time_dif", Integer.MAX_VALUE);
                    String nettds = nettd != Integer.MAX_VALUE ? Integer.toString(nettd) : "???";
                    String msg = getContext().getString(R.string.err_datetime_message, Calendar.getInstance(), nettds);
                    new AlertDialog.Builder(getContext()).setTitle(R.string.err_datetime_title).setMessage(Html.fromHtml(msg)).setIcon(android.R.drawable.stat_notify_error)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.err_datetime_fix, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent tIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                                    tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(tIntent, 0);
                                }
                            }).show();
                } else if (R.id.cmd_check_timestamps == item.getItemId()) {
                    // When checkTimestamps returns false, the custom menu is only redrawn;
                    // otherwise a dialog offers to fix the timestamps and start a forced scan.
                    if (!GlobalUtils.checkTimestamps()) {
                        updateCustomMenu();
                    } else {
                        int nettd = GlobalUtils.getAppSharedPreference().getInt("net_time_dif", Integer.MAX_VALUE);
                        String nettds = nettd != Integer.MAX_VALUE ? Integer.toString(nettd) : "???";
                        String msg = getContext().getString(R.string.err_timestamps_message, Calendar.getInstance(), nettds);
                        new AlertDialog.Builder(getContext()).setTitle(R.string.err_timestamps_title).setMessage(Html.fromHtml(msg)).setIcon(android.R.drawable.stat_notify_error)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.err_timestamps_fix, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GlobalUtils.fixTimestamps(true);
                                        GlobalUtils.launchBookscannerServiceForce();
                                    }
                                }).show();
                    }
                } else if (R.id.cmd_check_dbspace == item.getItemId()) {
                    // When the database storage check passes, the menu is redrawn; otherwise the
                    // dialog shows the free space in whole MB, for example 52428800 usable bytes
                    // giving 50.
                    if (GlobalUtils.checkDbStorageFreeMemory(0, true)) {
                        updateCustomMenu();
                    } else {
                        int dbfreemb = (int) (new File(GlobalUtils.getDatabaseFile()).getUsableSpace() / (1024*1024));
                        String msg = getContext().getString(R.string.err_dbspace_message, 10, dbfreemb);
                        new AlertDialog.Builder(getContext()).setTitle(R.string.err_dbspace_title).setMessage(Html.fromHtml(msg)).setIcon(android.R.drawable.stat_notify_error)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.err_dbspace_fix, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent tIntent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                            tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(tIntent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).show();
                    }
                } else {
                    return super.onOptionsItemSelected(item);
                }

        return true;
    }

    /**
     * The tracker event is sent on every call, but nothing changes when the sort type is the same.
     * Otherwise whichever state is active (this page's or the shared search state) takes the new
     * type, the list label and the menu follow, and the page is rebuilt without a forced reinit.
     */
    private void handleChangeSortType(SortType newSortType) {
        GA_TrackerCommands.selectItem(GA_TrackerName.Library_SelectedSorting, newSortType.name(), 0);

        SortType oldSortType = getCurrentSortFilterState().getSortType();
        if (oldSortType != newSortType) {
            SortFilterState newSortFilterState = getCurrentSortFilterState().set(newSortType);
            if (!isSearching)
                mSortFilterState = newSortFilterState;
            else
                sSearchSortFilter = newSortFilterState;

            IAdapterHelper helper = mAdapter.getAdapterHelper();
            if (helper != null && helper instanceof ListAdapterHelper)
                ((ListAdapterHelper)helper).setShowSortType(newSortType);

            getActivity().invalidateOptionsMenu();

            handleFilterOrSorting(false);
        }
    }

    /**
     * Notifies the fragment about the number of items for the given content context.
     * A negative size means the data is still loading.
     */
    public boolean setSize(int size, ContentContext cc) {
        if(cc != mContentContext)
            return false;   // message is for another fragment (contentContext)

        if(Log.D)
            Log.d("BookStall", "set size = " + size + " contentContext=" + cc + " mAdapter=" + mAdapter);
        if(mAdapter != null) {
            mAdapter.setSize(size);
            mSearchResultCount = size;
            onSearchStateChanged();

            if (size == 0) {
                setContentState(ContentState.EMPTY);
            } else if (size > 0) {
                setContentState(ContentState.CONTENT);
            } else { // size < 0
                setContentState(ContentState.PROGRESS);
            }
        } else
            setContentState(ContentState.PROGRESS);

        mTempSize = size;

        //nugget - preselect books that are already in the collection
        if (collectionId != 0 && collectionBookIds != null && mTempSize > 0 && collectionBookIds.length > 0) {
            for (long id : collectionBookIds) {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.getItemId(i) == id) {
                        performItemClick(i, id);
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Makes sure the content view matches the stored layout, then sends the current state to the
     * UI handler. The reinit is forced when asked or when one was pending, and the pending mark is
     * cleared only after that check.
     */
    public void handleFilterOrSorting(boolean isNeedToReinit){
        setTypeViewContent(getTypeViewFromPrefs());
        isNeedToReinit = isNeedToReinit || LibraryContext.getUiHandler().isNeedToReinitContentContext(mContentContext);
        LibraryContext.getUiHandler().onFilterOrSortingChange(getCurrentSortFilterState(), mContentContext, isNeedToReinit);
        LibraryContext.getUiHandler().removeWaitingReinitContentContext(mContentContext);
    }

    /**
     * A filter is built only when the arguments hold filterType, and then filterOp and filterValue
     * come along with it. The sort type and direction are read from preferences under keys such as
     * NAME.sortType, with the argument values as defaults.
     */
    private SortFilterState readSortFilterState(SharedPreferences pref, ContentContext cc, Bundle args) {
        FilterSetting filter = null;
        if (args.containsKey("filterType")) {
            FilterType ft = FilterType.valueOf(args.getString("filterType"));
            FilterOp fo = FilterOp.valueOf(args.getString("filterOp"));
            String fv = args.getString("filterValue");
            filter = new FilterSetting(ft, fo, fv);
        }

        final String ctx = cc.name();

        SortType st = SortType.valueOf(pref.getString(ctx + ".sortType", args.getString("sortType")));
        SortDirection sd = SortDirection.valueOf(pref.getString(ctx + ".sortDirection", args.getString("sortDirection")));
        if (st == null)
            st = SortType.TITLE;
        if (sd == null)
            sd = st.getDefaultDirection();
        return new SortFilterState().set(filter).set(st).set(sd);
    }

    /**
     * A missing direction is saved as the sort type's default. With no sort type, both keys are
     * removed so the argument defaults apply next time. commit writes synchronously.
     */
    private void writeSortFilterState(SharedPreferences pref, ContentContext cc, SortFilterState state) {
        final String ctx = cc.name();
        SortType st = state.getSortType();
        SortDirection sd = state.getSortDirection();
        SharedPreferences.Editor edit = pref.edit();
        if (st != null) {
            edit.putString(ctx + ".sortType", st.name());
            edit.putString(ctx + ".sortDirection", (sd != null ? sd : st.getDefaultDirection()).name());
        } else {
            edit.remove(ctx + ".sortType");
            edit.remove(ctx + ".sortDirection");
        }
        edit.commit();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        handleSearch(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        handleSearch(newText);
        return false;
    }

    /**
     * Any queued search is dropped before the new one is posted, so only text that stays unchanged
     * for 400 ms runs. Typing a and then ab quickly runs only ab. Empty text shows the dimming
     * overlay and other text hides it; null, sent on collapse, leaves it as it is.
     */
    private void handleSearch(final String s) {
        mHandler.removeMessages(MESSAGE_SEARCH);
        Message msg = mHandler.obtainMessage(MESSAGE_SEARCH);
        msg.obj = s;
        mHandler.sendMessageDelayed(msg, 400);

        if (s != null && getActivity() != null) {
            getActivity().findViewById(R.id.search_darkerner).setVisibility(s.equals("") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on the handler after the delay. It refreshes when the searching flag flips, whenever
     * the query is empty, or when the text differs from the stored query. The query is stored in
     * the shared state even when empty, and a null current state throws.
     */
    private void internalHandleSearch(final String s) {
        if (getCurrentSortFilterState() != null) {
            boolean newSearching = !TextUtils.isEmpty(s);
            mFabric.setLockToolbar(newSearching || MenuItemCompat.isActionViewExpanded(mSearchItem));

            if ((newSearching != isSearching) || !newSearching || !s.equals(getCurrentSortFilterState().getSearchCriteria())) {
                if (newSearching)
                    setSearchState(true);
                else
                    setSearchState(false);

                sSearchSortFilter = sSearchSortFilter.setSearchCriteria(s);
                updateCustomMenu();
                handleFilterOrSorting(false);
            }
        } else
            throw new RuntimeException("handleSearch.RuntimeException - isSearching: " + isSearching);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionMode == null) {
            BookT book = LibraryContext.getUiHandler().getBookFromCache(mContentContext, position);
            if(book == null)
                return ;
            if (LibraryContext.getCurrActivity() instanceof ShortcutLibraryActivity) {//create a shortcut instead of opening
                Bitmap bitmap = LibraryContext.getUiHandler().getCoverBitmap(book, 1);
                LibraryUtils.createShortcut(getActivity(), book, bitmap, mHandler, MESSAGE_DIALOG_DISMISS, true);
            }
            else {
                book.outdated = true;
                LibraryUtils.openBook(book);
            }
        } else {
            performItemClick(position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            performItemClick(position, id);
        }
        return true;
    }

    /**
     * The adapter toggles the row's check first. On a normal page, unchecking the last book ends
     * the selection, while the collection picker stays open with nothing checked; otherwise the
     * title is updated.
     */
    private boolean performItemClick(int position, long id) {
        boolean rez = mAdapter.performItemClick(position, id);
        if (mActionMode != null) {
            if (mAdapter.getCheckedItemCount() == 0 && collectionId == 0) {//nugget keeps the action mode open
            	mActionMode.finish();
            	showActionbarHome(true);
            } else {
                setActionModeTitle(mActionMode);
            }
        }
        return rez;
    }

    /**
     * Opens the card with a shared-element transition named sharedcover from the tapped view,
     * except on one manufacturer's model prefix, which starts it without a transition.
     */
    private void launchBookInfo(View tv, Intent i) {
        // no shared element transition on Samsung SM-G93x models
        if ((Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) && Build.MODEL.contains("SM-G93")) {
            ActivityCompat.startActivity(getActivity(), i, null);
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), tv, "sharedcover");
            ActivityCompat.startActivity(getActivity(), i, options.toBundle());
        }
    }

    /**
     * In landscape the custom items go into the toolbar and the bottom bar is hidden; in portrait
     * they go to the bottom bar, which then routes taps here. The bar's click listener is cleared
     * first so landscape leaves none, and any failure is logged instead of thrown.
     */
    void updateCustomMenu() {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            Toolbar toolBar = ToolbarCompat.getToolbar(getActivity(), R.id.toolbar);
            final ActionMenuView mFakeBar = mFabric.getBottomCustomMenuPanel();
            mFakeBar.setOnMenuItemClickListener(null);

            if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation) {
                mFabric.hideCustomMenu1(mFakeBar.getMenu());
                mFabric.updateCustomMenu1(toolBar.getMenu());
                updateCustomMenu1(toolBar.getMenu());

                mFakeBar.setVisibility(View.GONE);
            } else {
                mFabric.hideCustomMenu1(toolBar.getMenu());
                mFabric.updateCustomMenu1(mFakeBar.getMenu());
                updateCustomMenu1(mFakeBar.getMenu());

                mFakeBar.setVisibility(View.VISIBLE);
                mFakeBar.setOnMenuItemClickListener(this);
            }
        } catch (Exception ex) {
            Log.e("BookStall", ex, "updateCustomMenu - e: " + ex.getMessage());
        }
    }

    /**
     * Series sorting is shown only for the ru and uk locale languages. The grid icon shows the
     * current layout.
     */
    private void updateCustomMenu1(Menu mFakeMenu) throws Exception {
        String lang = Locale.getDefault().getLanguage();
        final MenuItem seriesItem = mFakeMenu.findItem(R.id.menu_sort_series);
        if (seriesItem != null) {
            seriesItem.setVisible(lang.equals("ru") || lang.equals("uk"));
        }

        mFakeMenu.findItem(R.id.menu_grid).setVisible(true);
        if (mTypeViewContent == TypeViewContent.LIST)
            mFakeMenu.findItem(R.id.menu_grid).setIcon(R.drawable.sa_ic_list_type_dark);
        else
            mFakeMenu.findItem(R.id.menu_grid).setIcon(R.drawable.sa_ic_grid_type_dark);

        // On the recents page, sorting is dimmed and disabled unless a search with non-null
        // criteria is running.
        if((mContentContext == ContentContext.SIMPLE_PAGE_RECENT) && (!isSearching || (sSearchSortFilter.getSearchCriteria() == null))) {
            mFakeMenu.findItem(R.id.menu_sort).setEnabled(false);
            mFakeMenu.findItem(R.id.menu_sort).getIcon().setAlpha(90);
        }else {
            // The submenu item at the sort type's ordinal is checked, so the first four submenu
            // entries must follow the SortType order; for example ordinal 2 checks the third
            // entry, and ordinals from 4 up check none.
            SortType type = getCurrentSortFilterState().getSortType();
            if(type != null) {
                int typeInt = type.ordinal();
                if(typeInt < 4)
                    mFakeMenu.findItem(R.id.menu_sort).getSubMenu().getItem(typeInt).setChecked(true);
            }
            mFakeMenu.findItem(R.id.menu_sort).setEnabled(true);
            mFakeMenu.findItem(R.id.menu_sort).getIcon().setAlpha(255);
        }
        mFakeMenu.findItem(R.id.menu_sort).setVisible(true);
    }


    private void showActionbarHome(final boolean realBack) {
    }

    @Override
    public boolean onItemDoubleClick(long id) {
        if (mActionMode != null)
            return true;
        if ((LibraryContext.getCurrActivity() instanceof ShortcutLibraryActivity) || LibraryContext.getBookT(id) == null)
            return false;

        Intent i = new Intent(getActivity(), BookInfoActivity.class);
        i.putExtra("book_id", id);
        ViewHolder holder = mAdapter.findHolderFor(id);
        if (holder != null) {
            i.putExtra("icon_type", mTypeViewContent);
            launchBookInfo(holder.cover, i);
        }
        else
            getActivity().startActivity(i);

        return true;
    }

    @Override
    public void onSortingChanged(SortType newSortType) {
        handleChangeSortType(newSortType);
    }
}
