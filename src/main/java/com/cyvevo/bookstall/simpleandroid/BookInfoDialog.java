/*
 * Shows the details of one cached book in a dialog: title, author, description and publisher as
 * labelled text rows with divider lines, the cover, and buttons to toggle favorite, create a
 * shortcut, confirm deletion and open the book. Replies from background helpers come back through
 * an inner Handler that is keyed by message codes. These cover the cover thumbnail, the stored
 * favorite tag, shortcut completion, a delayed dismiss, and short hint popups shown on long click.
 * The book id travels in the fragment arguments set by newInstance. onAttach fetches the shared
 * UiHandler before onCreateView uses it to look up the book and start the requests, so the host
 * activity must be a LibraryActivity.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.dataholder.CoverSizes;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.BookTags;
import com.cyvevo.bookstall.LibraryActivity;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.UiHandler;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.info.GetTagCallbackHandlerObject;
import com.cyvevo.bookstall.info.ResponseThumbnail;
import com.cyvevo.bookstall.interfaces.ContentContext;
import com.cyvevo.bookstall.interfaces.OnImageResponseListener;

public class BookInfoDialog extends SherlockDialogFragment implements OnImageResponseListener,
       OnClickListener, OnLongClickListener {

    public static final String BOOK_INFO_TAG = "book_info_tag";

    private LinearLayout mContent;

    private ImageView mCover;

    private ImageButton mFavoriteButton;

    private Bitmap mBitmap;

    private UiHandler mUiHandler;

    private ProgressDialog mProgressDialog;

    /**
     * Reply codes that the Handler switches on; MSG_GET_THUMB, MSG_IS_FAVORITE and
     * MSG_SHORTCUT_CREATED are handed to helper calls so that their answers are routed back here.
     */
    private static final int MSG_GET_THUMB = 1201;

    private static final int MSG_IS_FAVORITE = 1202;

    private static final int MSG_SHORTCUT_CREATED = 1203;

    private static final int MSG_DISMISS = 1204;

    private static final int MSG_POPUP_SHOW = 1205;

    private static final int MSG_POPUP_DISMISS = 1206;

    private long mBookId;

    /**
     * Follows the button toggles, while mBeginFavoriteState holds the stored value; a
     * MSG_IS_FAVORITE reply resets both of them.
     */
    private boolean mCurrentFavoriteState;

    private boolean mBeginFavoriteState;

    /**
     * Target cover size in pixels, built in onAttach from 180 x 240 dp.
     */
    private CoverSizes mBookInfoCoverSizes;

    private final String TAG = "BookStall";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * view updates in handleMessage run on that thread; mPopup lives here so at most one hint
     * popup is open at a time.
     */
    private Handler mHandler = new Handler() {
        private PopupWindow mPopup;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THUMB:
                    // A null reply changes nothing; otherwise mBitmap takes the result even when
                    // it is null, and that value is what a later shortcut request receives.
                    if (msg.obj != null) {
                        ResponseThumbnail response = (ResponseThumbnail)msg.obj;
                        mBitmap = response.image;
                        if (response.image != null) {
                            mCover.setImageBitmap(response.image);
                        }
                    }
                    break;
                case MSG_IS_FAVORITE:
                    GetTagCallbackHandlerObject callbackHandlerObject =
                            (GetTagCallbackHandlerObject)msg.obj;
                    // Anything other than a case-insensitive "true" from toString reads as false;
                    // the reply overwrites any toggle the user made before it arrived.
                    mBeginFavoriteState = Boolean.parseBoolean(
                            callbackHandlerObject.msgCallbackObj.toString());
                    mCurrentFavoriteState = mBeginFavoriteState;
                    mFavoriteButton.setImageResource(mBeginFavoriteState
                            ? R.drawable.sa_favorite_on
                            : R.drawable.sa_favorite_off);
                    break;
                case (MSG_SHORTCUT_CREATED):
                    // A progress dialog exists only when createShortcut answered that the work
                    // would finish later.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    mProgressDialog = null;
                    break;
                case (MSG_DISMISS):
                    dismiss();
                    break;
                case (MSG_POPUP_SHOW): {
                    TextView textView = (TextView)getSherlockActivity().getLayoutInflater()
                            .inflate(R.layout.sa_popup_text, null);
                    // arg1 carries the string resource id chosen in onLongClick, and obj carries
                    // the view to anchor to.
                    textView.setText(msg.arg1);
                    // A dismiss still queued from an earlier popup is not removed, so a quickly
                    // repeated long click can close the new popup before its own 2000 ms are up.
                    if (mPopup != null)
                        mPopup.dismiss();
                    mPopup = new PopupWindow(textView, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    mPopup.showAsDropDown((View)msg.obj);
                    sendEmptyMessageDelayed(MSG_POPUP_DISMISS, 2000);
                    break;
                }
                case (MSG_POPUP_DISMISS):
                    if (mPopup != null) {
                        mPopup.dismiss();
                        mPopup = null;
                    }
                    break;
            }
        }
    };

    /**
     * The id is kept in the arguments so that it survives fragment recreation; onCreate reads it
     * back, falling back to -1.
     */
    public static BookInfoDialog newInstance(long aBookId) {
        BookInfoDialog frag = new BookInfoDialog();
        Bundle args = new Bundle();
        args.putLong("bookId", aBookId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);
        // For example, at density 2.0 this gives 360 x 480 px.
        mBookInfoCoverSizes = new CoverSizes(
                (int)dpInPx(aActivity.getApplicationContext(), 180),
                (int)dpInPx(aActivity.getApplicationContext(), 240));
        // Must run before onCreateView, which relies on mUiHandler for the cache lookup and the
        // requests.
        mUiHandler = ((LibraryActivity)getSherlockActivity()).getUiHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.BookstallTheme);
        mBookId = getArguments().getLong("bookId", -1);
        mBitmap = null;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
            Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.book_info_dlg_title));
        View v = aInflater.inflate(R.layout.sa_book_info_dlg, null);
        mContent = (LinearLayout)v.findViewById(R.id.book_data_content);
        mCover = (ImageView)v.findViewById(R.id.cover);
        mFavoriteButton = (ImageButton)v.findViewById(R.id.favorite_btn);
        // The book is null when it is missing from the cache; then no text rows are added, no
        // thumbnail is requested and the favorite button starts off.
        BookT book = getBookT();
        GetTagCallbackHandlerObject callbackHandlerObject = new GetTagCallbackHandlerObject(book,
                BookTags.TAG_IS_FAVORITE, mHandler, MSG_IS_FAVORITE,
                "favorite");
        // Asynchronous: the cached favorite value below is shown at once and is replaced when the
        // MSG_IS_FAVORITE reply arrives.
        mUiHandler.getSingleBookUpdater().getTag(callbackHandlerObject);
        mBeginFavoriteState = book != null ? book.isFavorite() : false;
        mCurrentFavoriteState = mBeginFavoriteState;
        mFavoriteButton.setImageResource(mBeginFavoriteState
                ? R.drawable.sa_favorite_on
                : R.drawable.sa_favorite_off);
        mFavoriteButton.setOnClickListener(this);
        v.findViewById(R.id.shortcut_btn).setOnClickListener(this);
        v.findViewById(R.id.recycle_btn).setOnClickListener(this);
        v.findViewById(R.id.sa_open_book).setOnClickListener(this);
        mFavoriteButton.setOnLongClickListener(this);
        v.findViewById(R.id.shortcut_btn).setOnLongClickListener(this);
        v.findViewById(R.id.recycle_btn).setOnLongClickListener(this);
        buildDialog(book);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBitmap = null;
    }

    private BookT getBookT() {
        return mUiHandler.getBookFromCache(mBookId);
    }

    /**
     * Dismissal happens on the Handler's thread after aDelay milliseconds, not inside this call.
     */
    public void dismissDialogDelay(long aDelay) {
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, aDelay);
    }

    private void buildDialog(BookT aBook) {
        if (aBook != null) {
            // A leading divider, so that every text row ends up framed by lines.
            addLine();
            prepareAndAddText(aBook.getTitle(), R.string.title);
            prepareAndAddText(aBook.getAuthor(), R.string.author);
            String annotationText = aBook.getAnnotation();
            prepareAndAddText(annotationText, R.string.description);
            prepareAndAddText(aBook.getPublisher(), R.string.publisher);
            mUiHandler.getAsyncImage(aBook, ContentContext.SIMPLE_PAGE_BOOK_INFO, mBookInfoCoverSizes,
                    mHandler, MSG_GET_THUMB, false);
        }
    }

    private void prepareAndAddText(String aText, int aPrefix) {
        // Skips null, empty and whitespace-only values, so absent fields leave no row and no extra
        // divider.
        if (aText == null || TextUtils.isEmpty(aText.trim()) || "\n".equals(aText.trim()))
            return;
        // The label is shown bold in the accent color through Html.fromHtml, followed by the field
        // value.
        String txt = "<font color=\"#7bcc3d\"><b>" + getString(aPrefix) + ":</b></font> " + aText;
        TextView textView = new TextView(getSherlockActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        textView.setText(Html.fromHtml(txt));
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The margins are 8 dp above and below and 16 dp at the sides; at density 1.5 that is 12
        // px and 24 px.
        int topLeftRightMargin = (int)dpInPx(getSherlockActivity().getApplicationContext(), 8);
        l.topMargin = topLeftRightMargin;
        l.bottomMargin = topLeftRightMargin;
        l.leftMargin = topLeftRightMargin * 2;
        l.rightMargin = topLeftRightMargin * 2;
        mContent.addView(textView, l);
        addLine();
    }

    private void addLine() {
        ImageView line = new ImageView(getSherlockActivity());
        line.setImageResource(R.drawable.about_divider);
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        // The divider is 3 px tall at every screen density, since the height is not converted from
        // dp.
        mContent.addView(line, LayoutParams.MATCH_PARENT, 3);
    }

    @Override
    public void onImageSet(Bitmap aBitmap) {
    }

    /**
     * applyDimension returns a float, and the cast truncates it; for example, 180 dp at density
     * 1.33 gives 239.4, which becomes 239 px.
     */
    private int dpInPx(Context aContext, int aDp) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDp, aContext
                .getResources().getDisplayMetrics()));
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        boolean sync;
        // The book is read from the cache again on every click; if it has gone, the click does
        // nothing.
        final BookT book = getBookT();
        if (book != null) {
            if (v == mFavoriteButton) {
                GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Favorite);
                // Set favorite mark
                mCurrentFavoriteState = !mCurrentFavoriteState;
                // Persists the new value straight away; mBeginFavoriteState stays at the value
                // first loaded.
                mUiHandler.getSingleBookUpdater().setBookFavorite(book, mCurrentFavoriteState);
                mFavoriteButton.setImageResource(mCurrentFavoriteState
                        ? R.drawable.sa_favorite_on : R.drawable.sa_favorite_off);
            } else if (viewId == R.id.shortcut_btn) {
                GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Shortcut);
                // createShortcut returns true when the shortcut is finished synchronously;
                // otherwise a non-cancelable progress dialog stays up until MSG_SHORTCUT_CREATED
                // arrives.
                sync = mUiHandler.createShortcut(book, mBitmap, mHandler, MSG_SHORTCUT_CREATED);
                if (!sync) {
                    mProgressDialog = ProgressDialog.newInstance(300,
                            -1);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show(getFragmentManager(), "progress");
                }
            } else if (viewId == R.id.recycle_btn) {
                GA_TrackerCommands.buttonPress(GA_TrackerName.Library_BookCard_Delete);
                // The book goes to the confirmation dialog in a bundle; this method does not
                // delete anything itself.
                Bundle b = new Bundle();
                b.putParcelable("book", book);
                ToastDialog td = ToastDialog.newInstance(301, null,
                        getActivity().getString(R.string.are_sure_delete_book,
                                UiHandler.getShortcutName(book)), android.R.string.ok,
                        android.R.string.cancel, 0L, b);
                td.show(getFragmentManager(), "del_dialog");
            } else if (viewId == R.id.sa_open_book) {
                mUiHandler.openBook(book, false);
            }
        }
    }

    @Override
    public boolean onLongClick(View aV) {
        // An obtained message starts with arg1 at 0, so only the three known buttons send a popup,
        // and returning true consumes the long press so that no click follows it.
        Message msg = mHandler.obtainMessage(MSG_POPUP_SHOW);
        msg.obj = aV;
        final int viewId = aV.getId();
        if (R.id.shortcut_btn == viewId) {
            msg.arg1 = R.string.toast_add_shortcut;
        } else if (R.id.recycle_btn == viewId) {
            msg.arg1 = R.string.toast_delete_book;
        } else if (R.id.favorite_btn == viewId) {
            msg.arg1 = R.string.toast_add_to_favorite;
        }
        if (msg.arg1 > 0)
            msg.sendToTarget();
        return true;
    }

}
