/*
 * Shows the details of one book, which it takes from the hosting BookInfoActivity through
 * getBookT: the cover, an open button, one row per property, a PDF/EPUB reader-engine spinner, and
 * an options menu of book actions. onCreateView builds the cover and calls buildDialog, which adds
 * rows through addPropertyView. A row shows a TextView; a long click swaps in an EditText whose
 * watcher writes changed text back as a book tag. Two receivers, registered in onAttach and
 * unregistered in onDetach, track sync state and cloud transfers for this book. BookInfoHandler
 * runs shortcut, finish and popup messages on the attach thread's looper.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.bookstall.adapters.AdapterUtils;
import com.cyvevo.bookstall.adapters.ViewHolder;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.settings.MountPoint;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class BookInfoFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Log tag used by the handler and by setCover.
     */
    private final String TAG = "BookStall";

	/**
	 * Takes no arguments; the book always comes from the hosting activity.
	 */
	public static BookInfoFragment newInstance()
    {
        return new BookInfoFragment();
    }

    /**
     * Kept from onCreateView so addPropertyView can inflate a layout for each property row.
     */
    private LayoutInflater mInflater;
    /**
     * Cover, progress and cloud views; mDownloadReceiver feeds transfer progress into it.
     */
    private ViewHolder mCoverHolder;
    /**
     * Created or fetched in onCreateOptionsMenu; onPrepareOptionsMenu then gives it the share
     * intent.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * Local copy of the favorite flag, seeded in onCreateView and flipped by the favorite menu
     * item, which also picks the star icon.
     */
    private boolean mCurrentFavoriteState;
    /**
     * Created in onAttach, before any shortcut or popup message can be sent to it.
     */
    private Handler mHandler;
    /**
     * Container that receives every property row; onStart also reads its window token.
     */
    private LinearLayout mContent;
    /**
     * Both are set only while sync is enabled; mSyncItem is reset to null otherwise, and
     * mUploadItem keeps its last value.
     */
    private MenuItem mSyncItem, mUploadItem;

    /**
     * The handler binds to the current thread's looper. Both receivers use the activity context
     * and are not exported, and onDetach unregisters the same two objects, so the two methods must
     * stay paired.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mHandler = new BookInfoHandler(Looper.myLooper());

        getActivity().supportInvalidateOptionsMenu();

        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.cyvevo.reader.intent.action.SYNC_STATE");
        ContextCompat.registerReceiver(activity, mSyncReceiver, syncFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter downloadFilter = new IntentFilter(BookAction.BOOK_ACTION_UPDATE);
        ContextCompat.registerReceiver(activity, mDownloadReceiver, downloadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Hides the soft keyboard using mContent's window token; mContent is set in onCreateView,
     * which the fragment lifecycle runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(mContent.getWindowToken(), 0);
    }

    /**
     * Unregisters the receivers registered in onAttach; the activity is still reachable here
     * because super.onDetach does not clear it.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        getActivity().unregisterReceiver(mSyncReceiver);
        getActivity().unregisterReceiver(mDownloadReceiver);
    }

    /**
     * Turns on the options menu, so onCreateOptionsMenu and onOptionsItemSelected are called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    	super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, fills the cover holder, shows a cloud badge for books that are not
     * purely local, and seeds the favorite flag. buildDialog then appends the property rows to
     * mContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;

        View view = inflater.inflate(R.layout.sa_book_info_dlg, null);

        mContent = (LinearLayout) view.findViewById(R.id.book_data_content);

        mCoverHolder = new ViewHolder(view, TypeViewContent.BOOKINFO);
        mCoverHolder.cover = (ImageView) view.findViewById(R.id.cover);
        mCoverHolder.progress = (ImageView) view.findViewById(android.R.id.progress);
        mCoverHolder.cloud = (ImageView) view.findViewById(R.id.cloud);

        // Cover size for the cache: 2 when the activity's view type is anything but LIST, else 1.
        // For example, a grid host asks for size 2.
        int sz = (((BookInfoActivity) getActivity()).getTypeViewContent() != TypeViewContent.LIST) ? 2 : 1;
        BookT book = getBookT();

        Bitmap cover = LibraryContext.getUiHandler().getBitmapFromCache(getBookT(), sz, true);

        // If the cover is not cached, the default cover resource for this book is shown instead.
        if (cover != null) {
        	mCoverHolder.cover.setImageBitmap(cover);
        } else {
        	mCoverHolder.cover.setImageBitmap(Utils.getBitmapFromResourceId(getResources(), LibraryContext.getDefaultCoverId(book)));
        }

        mCoverHolder.cover.setOnClickListener(this);

        // Badge shown for books with any non-local file: cloud_download when the only file is in
        // the cloud, otherwise the plain cloud icon.
        if (!book.hasOnlyLocalFsFile()) {
        	if (mCoverHolder.cloud != null) {
        		mCoverHolder.cloud.setVisibility(View.VISIBLE);
        	}
        	if (mCoverHolder.cloud != null) {
        		mCoverHolder.cloud.setImageResource(book.hasOnlyCloudFile()? R.drawable.cloud_download : R.drawable.cloud);
        	}
        }
        // False when there is no book.
        mCurrentFavoriteState = (book != null)?book.isFavorite():false;

        Button btn = (Button) view.findViewById(R.id.sa_open_book);
        btn.setOnClickListener(this);
        // The open button takes focus first. Clicking a row later calls requestFocus on it again,
        // which makes any open EditText lose focus so mFocusListener can swap it back.
        btn.requestFocus();

        buildDialog(view, book);

        return view;
    }

    /**
     * Returns without a menu when there is no book. Otherwise each item's visibility follows the
     * book's state: hide only without a cloud file, cloud delete only with sync on and a cloud
     * file, return only for returnable books.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        BookT book = getBookT();
        if (book == null)
        	return;

        inflater.inflate(R.menu.sa_menu_bookinfo, menu);

        menu.findItem(R.id.menu_hide_books).setVisible(!book.hasCloudFile());
        menu.findItem(R.id.menu_delete_cloud).setVisible(SyncManager.isSyncEnabled() && book.hasCloudFile());
        menu.findItem(R.id.menu_return_loaned).setVisible(book.isReturnable());
        // A local file controls three items: delete files, share and shortcut.
        boolean hasLocal = book.getLocalFsFile() != null;
        menu.findItem(R.id.menu_delete_files).setVisible(hasLocal);
        menu.findItem(R.id.menu_favorite).setIcon(mCurrentFavoriteState?R.drawable.sa_favorite_on:R.drawable.sa_favorite_off);
        menu.findItem(R.id.menu_favorite).setVisible(true);

        MenuItem shareItem = menu.findItem(R.id.menu_share);
        shareItem.setVisible(hasLocal);
        menu.findItem(R.id.menu_shortcut).setVisible(hasLocal);

        // Reuses the provider inflated with the menu, or creates one and attaches it to the share
        // item.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        if (mShareActionProvider == null) {
            mShareActionProvider = new ShareActionProvider(getActivity());
            MenuItemCompat.setActionProvider(shareItem, mShareActionProvider);
        }

        // With sync on, the sync item gets the "off" icon, tinted with SRC_IN so it takes the icon
        // colour, and is set to the idle state before checkSyncState is asked.
        if (SyncManager.isSyncEnabled()) {
        	mSyncItem = menu.findItem(R.id.menu_sync);
        	mSyncItem.setVisible(true);
    		Drawable iconD = Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.sa_ic_menu_sync_off);
    		iconD.setColorFilter(getResources().getColor(R.color.icon_color_dark_light), PorterDuff.Mode.SRC_IN);
        	mSyncItem.setIcon(iconD);
        	SimpleUtils.updateSyncItem(false, mSyncItem, getActivity(), getFragmentManager());
        	SyncManager.checkSyncState();

        	mUploadItem = menu.findItem(R.id.menu_upload);
        	// Visible only when the book is local-only and its type does not contain AUDIO. A
        	// local-only EPUB shows it; a local-only type "AudioBook" becomes "AUDIOBOOK" and
        	// hides it.
        	mUploadItem.setVisible((!book.hasOnlyLocalFsFile())  || book.getBookType().toUpperCase().contains("AUDIO")? false : true);
        } else {
        	// With sync off, the items are removed rather than hidden, and mSyncItem is cleared so
        	// the sync receiver passes null.
        	menu.removeItem(R.id.menu_sync);
        	menu.removeItem(R.id.menu_upload);
            mSyncItem = null;
        }
    }

    /**
     * Builds the share intent just before the menu is shown. It relies on onCreateOptionsMenu
     * having set mShareActionProvider. With no book or no local file it returns early, and the
     * provider keeps whatever intent it had.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        BookT book = getBookT();

        if (book == null) {
        	return;
		}

        File file = book.getLocalFsFile();

        if (file == null) {
        	return;
        }

        // The MIME type comes from the book's human-readable type name.
        Intent intent = new Intent();
        intent.setType(GlobalUtils.getMimeTypeFromHumanFrendly(book.getBookType()));
        intent.setAction(Intent.ACTION_SEND);
        // The URI goes through the "com.cyvevo.reader.file" FileProvider authority, which must be
        // declared in the manifest for this file's location.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.cyvevo.reader.file", file));

        mShareActionProvider.setShareIntent(intent);
    }

    /**
     * Dispatches menu items. Favorite and sync return true; every other branch, including the ones
     * that open dialogs or start uploads, falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        BookT book = getBookT();
        int itemId = item.getItemId();

        // Toggles the local flag, saves it as the DOC_IS_FAVORITE tag, and toasts whether the book
        // was added or removed.
        if (itemId == R.id.menu_favorite) {
            GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Favorite);
            mCurrentFavoriteState = !mCurrentFavoriteState;
            // The menu is invalidated so the star icon follows mCurrentFavoriteState.
            LibraryContext.setBookTag(book, Proto.ID.DOC_IS_FAVORITE, mCurrentFavoriteState);
            getActivity().supportInvalidateOptionsMenu();

            String msg = getString(mCurrentFavoriteState?R.string.toast_added_to_favorite:R.string.toast_removed_from_favorite, 1);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return true;
        } else if (itemId == R.id.menu_shortcut) {
            GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Shortcut);
        	Bitmap icon = getCoverBitmap();
        	if(icon == null) {
        		icon = Utils.getBitmapFromResourceId(getResources(), LibraryContext.getDefaultCoverId(getBookT()));
        	}
        	LibraryUtils.createShortcut(getActivity(), book, icon, mHandler, 1203, false);

	        Toast.makeText(getActivity(), R.string.add_shortcut_toast, Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.menu_delete_files) {
            GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Delete);
        	Bundle argsBundle = new Bundle();
        	argsBundle.putLong("book_id", book.getId());
        	argsBundle.putStringArray("book_paths", book.getLocalFsPaths());
        	String title = getString(R.string.menu_delete_files_title)+"\n\""+LibraryUtils.getShortcutName(book)+"\"";
            ToastDialog.newInstance(301,
            			getString(R.string.menu_delete_title), title,
            			android.R.string.cancel, android.R.string.ok, 0L, argsBundle)
            	.show(getFragmentManager(), "del_dialog");
        } else if (itemId == R.id.menu_delete_cloud) {
        	// Gathers the storage id of each account that holds this book's file, growing the
        	// array by one slot per match. With two matching accounts, storIds ends as {idA, idB}.
        	// The dialog gets id 302.
        	Bundle argsBundle = new Bundle();
        	long [] storIds = new long[0];
        	argsBundle.putLong("book_id", book.getId());
            for(CloudAccount acc : CloudAccount.getAllAccounts()) {
                if(book.hasCloudFile(acc)){
                	long storId = acc.getDbStorID();
                	int len = storIds.length;
                	storIds = Arrays.copyOf(storIds, len+1);
                	storIds[len] = storId;
                }
            }
        	argsBundle.putLongArray("book_stor_ids", storIds);
        	String title = getString(R.string.menu_delete_cloud_title)+"\n\""+LibraryUtils.getShortcutName(book)+"\"";
            ToastDialog.newInstance(302,
    						getString(R.string.menu_delete_title), title,
    						android.R.string.cancel, android.R.string.ok, 0L, argsBundle)
    			.show(getFragmentManager(), "del_dialog");
        } else if (R.id.menu_hide_books == itemId) {
        	// Hide confirmation, id 303; only the book id is passed.
        	Bundle argsBundle = new Bundle();
        	argsBundle.putLong("book_id", book.getId());
        	String title = getString(R.string.menu_hide_books_title)+"\n\""+LibraryUtils.getShortcutName(book)+"\"";
            ToastDialog.newInstance(303,
            			getString(R.string.menu_hide_title), title,
            			android.R.string.cancel, android.R.string.ok, 0L, argsBundle)
                .show(getFragmentManager(), "hide_dialog");
        } else if (R.id.menu_sync == itemId) {
        	// A manual sync starts only when a network is available, otherwise the user gets a
        	// no-internet toast.
        	if (SyncManager.hasNetwork(getActivity(), false)) {
        		SyncManager.startManualSync(false);
        	} else {
        		Toast.makeText(getActivity(), R.string.sync_err_no_internet, Toast.LENGTH_SHORT).show();
        	}
        	return true;
        } else if (R.id.menu_upload == itemId) {
        	// Submits one CLOUD_UPLOAD action for each account that does not hold the book yet;
        	// accounts that already hold it are skipped.
        	for(CloudAccount acc : CloudAccount.getAllAccounts()) {
        		if(!book.hasCloudFile(acc)){
        			BookAction action = BookAction.createNewAction(book, acc, BookAction.Action.CLOUD_UPLOAD, 3);
                    BooksDownloadUpload.submit(action);
                }
    		}
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null when the fragment is hosted by any other activity. Every caller fetches the book again,
     * so changes to the activity's book are seen.
     */
    private BookT getBookT()
    {
    	if(getActivity() instanceof BookInfoActivity) {
    		return ((BookInfoActivity)getActivity()).getBook();
    	}
    	return null;
    }

    /**
     * Does nothing without a book. PDF and EPUB books get the engine spinner, other types hide it.
     * Then rows are added in order: title, series, author, genres, description, publisher, and
     * finally local paths, or cloud file names when there is no local file.
     */
    private void buildDialog(View dlgView, BookT book)
    {
    	if(book != null) {
    		// Spinner positions follow adapter order: unset 0, rmsdk 1, pdfium 2. onItemSelected
    		// saves the chosen item's id.
    		if("PDF".equalsIgnoreCase(book.getBookType())) {
                TextView openWithTV = (TextView) dlgView.findViewById(R.id.tv_open_with);
                openWithTV.setText(GlobalUtils.getTranslation("doc.pdf_pref_elib") + ":");
                Spinner tvSpinner = (Spinner) dlgView.findViewById(R.id.spin_pref_elib);
                ArrayAdapter<ExtLibItem> tvAdapter = new ArrayAdapter<ExtLibItem>(getContext(), android.R.layout.simple_spinner_item);
                tvAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

                tvAdapter.add(new ExtLibItem("unset"));
                tvAdapter.add(new ExtLibItem("rmsdk"));
                tvAdapter.add(new ExtLibItem("pdfium"));

                tvSpinner.setAdapter(tvAdapter);

                // Maps the stored tag to a position. Any other value, null included, maps to 0
                // ("unset").
                String tagExtlib = book.getRealTag("doc.pdf_pref_elib");
                int extlibPosId;

                if ("rmsdk".equals(tagExtlib))
                    extlibPosId = 1;
                else if ("pdfium".equals(tagExtlib))
                    extlibPosId = 2;
                else
                    extlibPosId = 0;

                // With a non-empty doc.adept.resource tag and no pdfium choice, the spinner is
                // fixed on rmsdk, disabled, and has no listener, so no choice is saved.
                if (!TextUtils.isEmpty(book.getRealTag("doc.adept.resource")) && extlibPosId != 2) {
                    tvSpinner.setSelection(1);
                    tvSpinner.setEnabled(false);
                    tvSpinner.setOnItemSelectedListener(null);
                } else {
                    tvSpinner.setSelection(extlibPosId);
                    tvSpinner.setEnabled(true);
                    tvSpinner.setOnItemSelectedListener(this);
                }

                dlgView.findViewById(R.id.ll_pref_elib).setVisibility(View.VISIBLE);
            } else if ("EPUB".equalsIgnoreCase(book.getBookType())) {
                TextView openWithTV = (TextView) dlgView.findViewById(R.id.tv_open_with);
                openWithTV.setText(GlobalUtils.getTranslation("doc.pdf_pref_elib") + ":");
                Spinner tvSpinner = (Spinner) dlgView.findViewById(R.id.spin_pref_elib);
                ArrayAdapter<ExtLibItem> tvAdapter = new ArrayAdapter<ExtLibItem>(getContext(), android.R.layout.simple_spinner_item);
                tvAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

                tvAdapter.add(new ExtLibItem("unset"));
                tvAdapter.add(new ExtLibItem("rmsdk"));
                tvAdapter.add(new ExtLibItem("webkit"));

                tvSpinner.setAdapter(tvAdapter);

                String tagExtlib = book.getRealTag("doc.pdf_pref_elib");
                int extlibPosId;

                if ("rmsdk".equals(tagExtlib))
                    extlibPosId = 1;
                else if ("webkit".equals(tagExtlib))
                    extlibPosId = 2;
                else
                    extlibPosId = 0;

                tvSpinner.setSelection(extlibPosId);
                tvSpinner.setEnabled(true);
                tvSpinner.setOnItemSelectedListener(this);

                dlgView.findViewById(R.id.ll_pref_elib).setVisibility(View.VISIBLE);
            } else {
                dlgView.findViewById(R.id.ll_pref_elib).setVisibility(View.GONE);
            }

            // In landscape, rows lay out horizontally and chained series are joined with "; "
            // instead of newlines.
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            final CharSequence num_str = "";
            prepareAndAddText(book.getTitle(), R.string.title, Proto.ID.DOC_BOOK_TITLE, isLandscape);

            // Series is JSON: name, optional ord, and an optional nested sub. For
            // {"name":"A","ord":2,"sub":{"name":"B"}} in portrait this gives "A № 2\nB № 0",
            // because a missing sub ord prints 0. A parse error skips the row.
            if (book.getSeries()!=null) {
                try {
                    JSONObject s=new JSONObject(book.getSeries());
                    String series = s.optString("name", "").trim();
                    if (s.has("ord")) series+=" № "+s.getInt("ord");
                    s = s.optJSONObject("sub");
                    while (s!=null) {
                        series = series + (isLandscape ? "; " : "\n") + s.optString("name", "").trim();
                        series+=" № "+s.optInt("ord", 0);
                        s = s.optJSONObject("sub");
                    }
                    // Added directly, so unlike prepareAndAddText there is no emptiness check.
                    addPropertyView(series, getString(R.string.series), series, Proto.ID.DOC_SERIES, isLandscape);
                } catch (Exception ignore) {}
            }

            prepareAndAddText(book.getAuthor(), R.string.author, Proto.ID.RO_AUTHORS, isLandscape);

            // Genres are comma separated; empty entries are skipped before any separator is added.
            if (!TextUtils.isEmpty(book.getGenres())) {
                boolean isFb2book=book.getBookType().equalsIgnoreCase("FB2");
                try {
                    StringBuilder genResult = new StringBuilder();
                    String genres[] = book.getGenres().split(",");
                    for (String genre : genres) {
                        if (TextUtils.isEmpty(genre))
                            continue;
                        if (genResult.length()>0)
                            genResult.append(", ");
                        // For FB2 books each genre is looked up as "fb2genre.<genre>". For
                        // "sf,,crime" with only sf translated, the result is "<sf translation>,
                        // crime".
                        if (isFb2book) {
                            String translated = GlobalUtils.getTranslationRaw("fb2genre." + genre);
                            if (!TextUtils.isEmpty(translated)) {
                                genResult.append(translated);
                                continue;
                            }
                        }
                        genResult.append(genre);
                    }
                    prepareAndAddText(genResult.toString(), R.string.genres, Proto.ID.DOC_GENRES, isLandscape);
                } catch (Exception ignore) {}
            }

            // The annotation is rendered from HTML and always uses the portrait layout. With no
            // annotation the value is empty, so no row is added.
            prepareAndAddText(book.getAnnotation() != null ? Html.fromHtml(book.getAnnotation()) : num_str, R.string.description, Proto.ID.DOC_ANNOTATION, false);
            prepareAndAddText(book.getPublisher(), R.string.publisher, Proto.ID.DOC_PUBLISHER, isLandscape);
            // Local paths take precedence over cloud file names.
            if (book.hasLocalFsFile())
                prepareAndAddPathes(book.getLocalFsPaths());
            else if (book.hasCloudFile())
                prepareAndAddCloudFilename(book);
    	}
    }
    /**
     * Skips null and whitespace-only text. The same value becomes the clipboard text and the
     * editable text.
     */
    private void prepareAndAddText(CharSequence cs, int titleResId, int bookTag, boolean isLandscape) {
        if (cs != null && !TextUtils.isEmpty(cs.toString().trim())) {
            addPropertyView(cs, getString(titleResId), cs, bookTag, isLandscape);
        }
    }

    /**
     * Joins the entries with newlines and no trailing one, so {"a","b"} becomes "a\nb". Does
     * nothing for null or empty arrays.
     */
    private void prepareAndAddText(String [] slist, int titleResId, int bookTag, boolean isLandscape) {
        if (slist== null || slist.length == 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slist.length; i++)
        {
        	sb.append(slist[i]);
            if (i != slist.length-1)
	        	sb.append('\n');
        }

        addPropertyView(sb.toString(), getString(titleResId), sb.toString(), bookTag, isLandscape);
    }

    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Each path is replaced by MountPoint's alias for it. Tag 0 makes the rows read-only, and they
     * always use the portrait layout.
     */
    private void prepareAndAddPathes(String [] slist) {
        if (slist == null || slist.length == 0)
            return;
        String [] str_paths = new String[slist.length];
        for (int i = 0; i < slist.length; i++) {
        	str_paths[i]=MountPoint.getAlias(slist[i]);
        }
        prepareAndAddText(str_paths, R.string.filepaths, 0, false);
    }

    /**
     * Adds one read-only row for each account that holds a cloud file for this book.
     */
    private void prepareAndAddCloudFilename(BookT bookt) {
        for(CloudAccount acc : CloudAccount.getAllAccounts()) {
        	if(bookt.hasCloudFile(acc)){
        		String filename;
        		if(DropboxCloud.getCloudID().equals(acc.getCloudID())) {
        			filename = AdapterUtils.getDropboxFilename(acc, bookt);
        		} else if(acc instanceof PelriRaCloud.Login) {
        			filename = AdapterUtils.getPbCloudFilename((PelriRaCloud.Login)acc, bookt);
        		} else {
        			filename = "";
        		}
        		// Accounts other than Dropbox and PelriRa Cloud yield "", so no row is added
        		// for them.
        		if(!TextUtils.isEmpty(filename.trim())){
        			prepareAndAddText(new String[]{filename}, R.string.options_sort_type_file_name, 0, false);
        		}
        	}
		}
    }

    /**
     * Copies the full text, with a shortened label that the toast also shows. Text longer than 32
     * characters is cut to 30 plus "…", so a 40-character string gets a 31-character label; 31- or
     * 32-character text stays whole.
     */
    private void putToClipboard(String text)
    {
        if (text == null || text.length() == 0)
    		return;
        String shortText=text;
        if (shortText.length() > 32)
        	shortText = shortText.substring(0, 30) + "…";
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(shortText, text);
        clipboard.setPrimaryClip(clip);

		String msg = getString(R.string.txt_copied_to_clipboard, shortText);
    	Toast.makeText(getActivity(), msg , Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by a row's EditText and TextView. It is never changed; a new instance replaces it
     * when the saved text changes, and previousText is the baseline used to detect a change.
     */
    private static class ET_Tag
    {
    	final int bookTag;
    	final CharSequence previousText;
    	final EditText et;
    	final TextView tv;
    	ET_Tag(int bookTag, CharSequence previousText, EditText et, TextView tv) {
    		this.bookTag = bookTag;
    		this.previousText = previousText;
    		this.et = et;
    		this.tv = tv;
    	}
    }
    
    /**
     * Bound to one EditText and added only after that EditText's initial setText, so filling a row
     * never writes a tag.
     */
    private class BookDataTextWatcher implements TextWatcher {

        private EditText et;

        BookDataTextWatcher(EditText et) {
            this.et = et;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        /**
         * Each edit mirrors text into the read-only TextView. The book tag is written only when
         * the text differs from the last stored value; bookTag 0 marks display-only rows. A fresh
         * ET_Tag records the new baseline on both views.
         */
        public void afterTextChanged(Editable s)
        {
            ET_Tag et_tag = (ET_Tag) et.getTag();
            String text = et.getText().toString();
            et_tag.tv.setText(text);
            if (!text.equals(et_tag.previousText)) {
            	if(et_tag.bookTag != 0)
            		LibraryContext.setBookTag(getBookT(), et_tag.bookTag, text);
                ET_Tag n_et_tag = new ET_Tag(et_tag.bookTag, text, et_tag.et, et_tag.tv);
                et.setTag(n_et_tag);
                et_tag.tv.setTag(n_et_tag);
            }
        }
    }

	/**
	 * A row's tag is its display text, set in addPropertyView; String.valueOf turns a styled
	 * annotation into plain text. Refocusing the open button closes any open editor.
	 */
	private View.OnClickListener mClipboardClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	putToClipboard(String.valueOf(v.getTag()));
	    	getView().findViewById(R.id.sa_open_book).requestFocus();
		}
	};

	/**
	 * When an editor loses focus, it is hidden and the TextView, kept in step by the watcher, is
	 * shown again.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus) {
		    	v.setVisibility(View.GONE);
	    		((ET_Tag)v.getTag()).tv.setVisibility(View.VISIBLE);
			}
		}
	};
	
    /**
     * v is the whole row; the EditText sits inside its wrapper view. Returning true consumes the
     * long click, so the row's click listener does not also copy to the clipboard.
     */
    private View.OnLongClickListener mEditPropListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
            EditText et = (EditText) ((ViewGroup) v.findViewById(R.id.wrapper)).findViewById(R.id.et);
            ET_Tag et_tag = (ET_Tag) et.getTag();
        	// Rows with bookTag 0 (file paths, cloud file names) are not editable, and returning
        	// false lets the long click fall through.
        	if(et_tag.bookTag == 0)
        		return false;
			et.setVisibility(View.VISIBLE);
    		et_tag.tv.setVisibility(View.GONE);
    		et.requestFocus();
			return true;
		}
	};
	
    /**
     * Inflates one row: title label, read-only TextView, hidden EditText. text goes into the row
     * tag for copying, inputText fills both views, and bookTag decides whether edits are saved.
     * Rows are appended to mContent in call order.
     */
    private void addPropertyView(CharSequence text, String inputTitle, CharSequence inputText, int bookTag, boolean isLandscape)
    {
        LinearLayout bookPropContent = (LinearLayout) mInflater.inflate(R.layout.sa_book_info_et_prop, null);
        if (isLandscape) {
            bookPropContent.setOrientation(LinearLayout.HORIZONTAL);
        }

        bookPropContent.setOnClickListener(mClipboardClickListener);
        bookPropContent.setOnLongClickListener(mEditPropListener);
        // Read back by mClipboardClickListener.
        bookPropContent.setTag(text);

        TextView title = (TextView) bookPropContent.findViewById(R.id.title);
        title.setText(inputTitle + ": ");
        EditText et = (EditText) bookPropContent.findViewById(R.id.et);
        et.setText(inputText);
        // Must follow setText, so the initial fill does not count as a user edit.
        et.addTextChangedListener(new BookDataTextWatcher(et));
        et.setOnFocusChangeListener(mFocusListener);
        TextView tv = (TextView) bookPropContent.findViewById(R.id.tv);
        tv.setText(inputText);

        // Both views share one tag, so either listener can reach its partner view and the saved
        // baseline.
        ET_Tag et_tag = new ET_Tag(bookTag, inputText, et, tv);
        et.setTag(et_tag);
        tv.setTag(et_tag);
        
        mContent.addView(bookPropContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored without a book. The open button marks the book outdated before opening it; the cover
     * opens the fullscreen image only when the activity has a cover bitmap.
     */
    @Override
    public void onClick(View v)
    {
    	int id = v.getId();
    	BookT book = getBookT();
    	if(book == null)
	        return;
        if(id == R.id.sa_open_book) {
            book.outdated = true;
            LibraryUtils.openBook(book);
        }

        if(id == R.id.cover) {
        	if(getCoverBitmap() != null) {
                ImageFragment frag = new ImageFragment();
                frag.show(getFragmentManager(), "fullscreen_image_fragment");
        	}
        }
    }

    /**
     * Always consumes the long click. Message 1205 carries the view, and it is sent only when
     * arg1, which the handler shows as a string resource, is positive.
     */
    @Override
    public boolean onLongClick(View v) {
    	Message m = mHandler.obtainMessage(1205);
    	m.obj = v;
    	if(m.arg1 > 0)
    		m.sendToTarget();
        return true;
    }

    // ----------------------------------------------------------------------
    // OnItemSelectedListener implementation
    // ----------------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    	// Saves the chosen ExtLibItem id (unset, rmsdk, pdfium or webkit) as DOC_PDF_PREF_ELIB.
    	// Only listeners set in buildDialog call this, so a locked spinner never saves.
    	BookT book = getBookT();
    	if(book == null)
	        return;

        if (parent.getId() == R.id.spin_pref_elib) {
            LibraryContext.setBookTag(book, Proto.ID.DOC_PDF_PREF_ELIB, ((ExtLibItem) parent.getAdapter().getItem(position)).id);
        }
    }

    /**
     * Resets the preference to "unset" when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    	BookT book = getBookT();
    	if(book == null)
	        return;

        if (parent.getId() == R.id.spin_pref_elib) {
            LibraryContext.setBookTag(book, Proto.ID.DOC_PDF_PREF_ELIB, "unset");
        }
    }

    /**
     * Runs on the looper passed in onAttach. After any message, known or not, it invalidates the
     * options menu.
     */
    private class BookInfoHandler extends Handler {

        /**
         * At most one popup at a time; a new 1205 message dismisses the old one first.
         */
        private PopupWindow mPopup;
        public BookInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
		public void handleMessage(Message msg) {
        	switch (msg.what) {
        	// Closes the hosting activity.
        	case 1204:
        		getActivity().finish();
        		break;
        	
        	// Sent by createShortcut through the handler passed in onOptionsItemSelected; it is
        	// only logged.
        	case 1203:
    			if (Log.D) Log.d(TAG, "bookinfo dialog MSG_SHORTCUT_CREATED");
        		break;

        	// Shows arg1 as a string resource in a popup below the view in obj, then schedules
        	// message 1206 two seconds later to close it.
        	case 1205:
                TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.sa_popup_text, null);
                tv.setText(msg.arg1);
                if(mPopup != null)
                	mPopup.dismiss();
	            mPopup = new PopupWindow(tv, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	            mPopup.showAsDropDown((View)msg.obj);
	        	sendEmptyMessageDelayed(1206, 2000);
    			break;
	        	
        	// Dismisses and forgets the popup, if one is still open.
        	case 1206:
            	if(mPopup != null) {
                	mPopup.dismiss();
                	mPopup = null;
				}
        		break;

			default:
				break;
        	}
			getActivity().supportInvalidateOptionsMenu();

		}
    	
    }

    /**
     * Fullscreen cover viewer on a transparent window; a click on the image dismisses it. It reads
     * the bitmap from the activity in onStart, so the host must be a BookInfoActivity.
     */
    public static class ImageFragment extends DialogFragment {
        private static String IMAGE_TAG = "FULL_SCREEN_IMAGE";

        public ImageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(rparams);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTag(IMAGE_TAG);
            imageView.setLayoutParams(rparams);
            // Tapping the image is the way out of the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.addView(imageView);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return layout;
        }

        /**
         * Found by tag, because the ImageView is created in code without an id.
         */
        @Override
        public void onStart() {
            super.onStart();
            ImageView img = (ImageView) getView().findViewWithTag(IMAGE_TAG);
            img.setImageBitmap(((BookInfoActivity) getActivity()).getCoverBitmap());
        }

    }

    /**
     * Replaces the shown cover. If a drawable is already showing, it waits 500 ms, then
     * cross-fades from it to the new bitmap over 250 ms; otherwise it sets the bitmap at once. new
     * Handler() needs a looper on the calling thread; any exception is caught and logged.
     */
    public void setCover(final Bitmap cover)
    {
        try {
            if (mCoverHolder == null || mCoverHolder.cover == null)
                return;
            if (mCoverHolder.cover.getDrawable() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransitionDrawable crossfader =
                                new TransitionDrawable(new Drawable[] {
                                        mCoverHolder.cover.getDrawable(),
                                        new BitmapDrawable(cover)
                                });
                        mCoverHolder.cover.setImageDrawable(crossfader);
                        crossfader.startTransition(250);
                    }
                }, 500);
            } else {
                // No drawable yet, so there is nothing to fade from.
                mCoverHolder.cover.setImageBitmap(cover);
            }
        } catch (Exception e) {
            Log.w(TAG, e, "Error setting book cover");
        }
    }

    /**
     * Delegates to the activity, assuming it is a BookInfoActivity; unlike getBookT, there is no
     * type check.
     */
    public Bitmap getCoverBitmap()
    {
        return ((BookInfoActivity) getActivity()).getCoverBitmap();
    }

    /**
     * Handles only the SYNC_STATE action. An error toast appears only while the fragment is
     * user-visible; the menu item update runs every time.
     */
    private BroadcastReceiver mSyncReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!"com.cyvevo.reader.intent.action.SYNC_STATE".equals(intent.getAction()))
				return;
	        if (getUserVisibleHint()) {
	        	SyncManager.toastError(getActivity(), intent.getStringExtra("com.cyvevo.reader.intent.extra.ERROR"));
	        }
			// The status defaults to 102 when the extra is missing, and only 101 is passed on as
			// true. mSyncItem may be null when sync is off.
			int status = intent.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 102);
			SimpleUtils.updateSyncItem(status == 101, mSyncItem, getActivity(), getFragmentManager());
		}
    };
	/**
	 * Reacts only while user-visible, and only to events for the book shown. With no book the
	 * current id is -1, so no event passes the id check.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getUserVisibleHint())
                return;
            BookAction event = (BookAction) intent.getSerializableExtra("event");
            if (event == null)
                return;
            BookT book = getBookT();
            long current_book_id = book != null ? book.getId() : -1;
            // Negative event ids are always dropped.
            if (event.getBookId() < 0 ||event.getBookId() != current_book_id )
                return;
            boolean is_upload = event.getAction() == BookAction.Action.CLOUD_UPLOAD;

            boolean is_delete = event.getAction() == BookAction.Action.CLOUD_DELETE;
            int progress_current = 0;
            int progress_total = 0;
            // Progress counts are cast to int for the holder.
            if (event.getStatus() == BookAction.Status.PROGRESS) {
                progress_current = (int) event.progress_current;
                progress_total = (int) event.progress_total;
            } else if (event.getStatus() == BookAction.Status.ERROR) {
                // On error, the error code goes into the progress slot. A missing message is built
                // from the action; for example, an upload gives "Error uploading".
                progress_current = event.error_code;
                String msg = event.error_message;
                if (msg == null){
                    msg = "Error ";
                    if(event.getAction() == BookAction.Action.CLOUD_UPLOAD) msg+="uploading";
                    else if (event.getAction() == BookAction.Action.CLOUD_DELETE) msg+="deleting";
                    else if (event.getAction() == BookAction.Action.CLOUD_DOWNLOAD) msg+="downloading";
                }
                else
                    msg = "Error: "+ msg;
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else if (event.getStatus() == BookAction.Status.FINISH && is_delete) {
                // A finished cloud delete updates the library, removes that storage from the book,
                // marks it outdated, and closes the activity.
                Toast.makeText(context, R.string.book_was_deleted, Toast.LENGTH_LONG).show();
                if (book != null) {
                    LibraryContext.bookWasDeleted(book, event.getDbStorId());
                    book.delCloud(event.getDbStorId());
                    book.outdated = true;
                    getActivity().finish();
                }
            } else if (event.getStatus() == BookAction.Status.FINISH && is_upload && book != null && mUploadItem != null) {
                // After a finished upload the upload item is hidden; it stays null when sync was
                // off.
                mUploadItem.setVisible(false);
            }
            // Runs for every event that passes the filters, including finished ones.
            mCoverHolder.updateProgress(event.getStatus(), is_upload, is_delete, progress_current, progress_total);
        }
    };
	
    /**
     * Spinner entry. id is the value stored as the engine preference, and ArrayAdapter shows
     * toString, the translated label under "doc.pdf_pref_elib#<id>".
     */
    private static class ExtLibItem
    {
        final String id;
        public ExtLibItem(String id)
        {
            this.id = id;
        }

        @Override
        public String toString() {
            return GlobalUtils.getTranslation("doc.pdf_pref_elib#"+id);
        }
    }
}
