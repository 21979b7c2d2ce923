/*
 * Shows one book's detail screen: cover, annotation, read status, collections, file locations,
 * action buttons, related OPDS rows and the options menu. All state lives in an activity-scoped
 * BookInfoViewModel, whose LiveData events (toasts, progress, purchase dialogs, refreshed entry
 * feed) this fragment observes and turns into UI. Download and book events arrive through two
 * LibraryContext Rx streams; match() filters them by model.bookActionId or the library book id,
 * and onBookEvent pushes them into the Book that the data binding displays. Buttons built by
 * showOpenAndDownloads carry a tag (LinkT, BaseCloudAccount, "sample" or null), and
 * btnClickListener dispatches on that tag. While model.bookActionId is non-zero, link buttons
 * ignore clicks until the pending action ends or is released.
 */
package com.cyvevo.bookshelf.ui.bookinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.FileR;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.databinding.BookinfoFragmentBinding;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.Text;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity;
import com.cyvevo.bookshelf.ui.opds.FeaturedLink;
import com.cyvevo.bookshelf.ui.opds.OpdsCatalog;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.cyvevo.bookshelf.ui.settings.adrm.AcsmUtil;
import com.cyvevo.bookshelf.ui.store.MainEntryViewModel;
import com.cyvevo.bookshelf.ui.store.StoreActivity;
import com.cyvevo.bookshelf.ui.store.StoreFeedViewModel;
import com.cyvevo.bookshelf.ui.store.purchase.PurchaseActivity;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookshelf.ui.util.DownloadActivity;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.bookshelf.ui.util.SetCollectionsDialog;
import com.cyvevo.bookshelf.ui.util.dialog.CustomProgressDialog;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.IndAcq;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.price.Price;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.koin.java.KoinJavaComponent;

/**
 * The host activity must be a BookInfoActivity, because setupToolbar casts getActivity() to it.
 */
public class BookInfoFragment extends Fragment
{
	/**
	 * Fetched with ViewModelProviders.of(requireActivity()), so every fragment of the host
	 * activity shares this instance and it survives recreation. Its bookActionId holds the id of
	 * the download this screen started, or 0 when none is pending.
	 */
	BookInfoViewModel       model;
	private TextView                tv_annotation;
	private TextView                tv_annotation_label;
	private LinearLayout            ll_wishlist;
	private TextView                btn_show_more;
	private ViewGroup               container;
	private ImageView               ivCover;
	/**
	 * Only one of the two dialog fields is used, chosen by
	 * ModelConfigs.getUseCustomProgressDialog(). Each one is created lazily when shown and set
	 * back to null when dismissed.
	 */
	private ProgressDialog          progressDialog;
	private AlertDialog             customProgressDialog;
	/**
	 * Set in onCreateOptionsMenu only when the library book has a local file. onPrepareOptionsMenu
	 * fills in its share intent.
	 */
	private ShareActionProvider     mShareActionProvider;
	private final Configs configs = KoinJavaComponent.get(Configs.class);
	/**
	 * Parallel lists filled by loadOpdsEntries. Index i in each refers to the same related row,
	 * and onResume depends on both having the same order and length.
	 */
	private List                      entryViews  = new ArrayList();
	private List<MainEntryViewModel> entryModels = new ArrayList();

	/**
	 * Full-screen dialog showing the book cover. It keeps no reference to its creator and looks up
	 * the bitmap in onStart instead.
	 */
	public static class ImageFragment extends DialogFragment {

		/**
		 * Lets onStart find the image view again without holding a field for it.
		 */
		private static String IMAGE_TAG = "FULL_SCREEN_IMAGE";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			RelativeLayout rl = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl.setLayoutParams(params);

			ImageView ivCover = new ImageView(getActivity());
			ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivCover.setTag(IMAGE_TAG);
			ivCover.setLayoutParams(params);
			// Tapping anywhere on the image closes the dialog.
			ivCover.setOnClickListener(v -> dismiss());

			rl.addView(ivCover);
			Window window = getDialog().getWindow();
			// A transparent window background means only the scaled image is drawn over the dimmed
			// screen.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return rl;
		}

		@Override
		public void onStart() {
			super.onStart();
			View v = getView();
			// ImageFragment is shown through BookInfoFragment's own getFragmentManager(), so both
			// fragments live in the same manager. If no BookInfoFragment is found, the image stays
			// empty.
			List<Fragment> fragments = getFragmentManager().getFragments();
			for(Fragment f: fragments){
				if(f instanceof BookInfoFragment){
					// getCover returns null when the cover drawable is not a BitmapDrawable;
					// setImageBitmap(null) then shows nothing.
					Bitmap bitmap = ((BookInfoFragment)f).getCover();
					ImageView iv = v.findViewWithTag(IMAGE_TAG);
					iv.setImageBitmap(bitmap);
					break;
				}
			}
		}
	}

	/**
	 * Builds an HTTPS_DOWNLOAD BookAction for the given URL and mime type. When the book's OPDS
	 * entry names a registered store account, it attaches that account and its credentials. It
	 * records the action id in the model, then either submits the action or asks first.
	 * fromWebView is true when the URL came back from DownloadActivity; in that case no
	 * Authorization header is added. isSample marks store downloads with a flag.
	 */
	private void download(String mime, String url, boolean fromWebView, boolean isSample) {
		BookAction a = BookAction.createNewAction(0,
		                                          BookAction.Action.HTTPS_DOWNLOAD,
		                                          7);
		a.setUrl(url);
		a.setMime(mime);

		BookType type = BookType.getByMimeType(mime);
		// Only mime types that BookType resolves to AUDIO get a FileR with flag bit 8 attached to
		// the action.
		if (type == BookType.AUDIO) {
			FileR fileR = new FileR();
			fileR.flags |= 8;
			a.setCloudFile(fileR);
		}

		Book book = model.getBook();
		boolean isBookFromStore = false;
		String auth = null;
		if (book != null && book.fd_opds != null) {
			// The entry's getCloudAccount() is a store name; it is resolved against the accounts
			// currently registered on the device.
			BaseCloudAccount storeAccout = CloudAccountsStorage.getInstance().findAccountByStoreName(book.fd_opds.getCloudAccount());
			if (storeAccout != null) {
				// Only GoogleBooksCloud and StoreCloud accounts provide credentials here. Any
				// other account leaves auth null, so the OpdsCatalog lookup further down is used.
				if (GoogleBooksCloud.getCloudID().equals(storeAccout.getCloudID()))
					auth = GoogleBooksCloud.getHttpCredentials(storeAccout, false);
				if (StoreCloud.getCloudID().equals(storeAccout.getCloudID()))
					auth = StoreCloud.getHttpCredentials(storeAccout, false);
				a.account = storeAccout;
				a.setDb_stor_id(storeAccout.getDbStoreID());
				a.setOpdsId(book.fd_opds.getEntryId());
				if (isSample)
					a.setFlag(8);
			}
			else {
				// Set only when the entry names an account that findAccountByStoreName cannot
				// find. It is the sole condition under which the open-after-download dialog can
				// appear.
				isBookFromStore = true;
			}
		}
		if (auth == null)
			auth = OpdsCatalog.getHttpCredentials(a.getUrl());
		// The header array is a name/value pair.
		if (auth != null && !fromWebView) {
			a.setHeaders(new String[]{"Authorization", auth});
		}
		// Stored before submitting, so progress events for this action pass match() straight away.
		// While it stays non-zero, btnClickListener ignores link buttons.
		model.bookActionId = a.getActionId();

		String afterDownloadPref = GlobalUtils.getUserSharedPreference().getString("opds_pref_book_after_download",
		                                                                           "open");
		// The dialog appears only for that case and only when the "opds_pref_book_after_download"
		// preference is not "open". With the default "open", the action is submitted at once.
		if (isBookFromStore && !afterDownloadPref.equals("open"))
			showOpenDialog(a);
		else
			BooksDownloadUpload.submit(a);
	}

	/**
	 * Asks whether to open the book after download. Confirm submits the action unchanged. Cancel
	 * clears flag 4 before submitting and tells the user the book will appear in the last-added
	 * collection.
	 */
	private void showOpenDialog(final BookAction action) {
		ConfirmDialogFragment.showDialog(requireActivity(), 0,
		                                 null,
		                                 getString(R.string.opds_pref_book_after_download_title) + "?", getString(R.string.ask_rate_yes), getString(R.string.ask_rate_no), null,
		                                 new ConfirmDialogFragment.ConfirmDialogListener() {
			                                 @Override
			                                 public void onConfirmDialogConfirm(FragmentActivity activity, int requestCode, Bundle extras) {
				                                 BooksDownloadUpload.submit(action);
			                                 }

			                                 @Override
			                                 public void onConfirmDialogCancel(FragmentActivity activity, int requestCode, Bundle extras) {
				                                 action.resetFlag(4);
				                                 BooksDownloadUpload.submit(action);
				                                 // The snackbar needs a view, and the fragment's view
				                                 // may already be gone when the dialog answers.
				                                 if (getView() != null)
					                                 Snackbar.make(getView(), getString(R.string.book_will_appear_in_collection, getString(R.string.collection_last_added)), Snackbar.LENGTH_LONG)
					                                         .show();
			                                 }

			                                 @Override
			                                 public void onConfirmDialogDismiss(FragmentActivity activity, int requestCode, Bundle extras) {
				                                 // Dismissing the dialog unanswered releases the pending
				                                 // action id so the link buttons work again. After
				                                 // confirm or cancel the download keeps it until it ends.
				                                 if (action.getStatus() == BookAction.Status.CREATED)
					                                 model.bookActionId = 0L;
			                                 }
		                                 });
	}

	/**
	 * Purchasing requires a logged-in store REST account. The activity-scoped StoreFeedViewModel
	 * supplies the store catalog. With no account, the user gets a login prompt when online, or a
	 * toast when offline.
	 */
	private void purchase() {
		StoreCloudAccount acc = StoreCloud.getStoreRESTAccount();
		if (acc != null) {
			StoreFeedViewModel storeFeedViewModel = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
			model.purchase(acc, storeFeedViewModel.catalog, getActivity());
		}
		else {
			if (Utils.isInternetConnected(requireActivity())) {
					showNotLoggedDialog(R.string.please_login);
			}
			else {
				Toast.makeText(requireActivity(), R.string.error_no_internet_window, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Follows the same account check as purchase(). The wishlist event is reported only when an
	 * account exists.
	 */
	private void addToWishlist() {
		StoreCloudAccount acc = StoreCloud.getStoreRESTAccount();
		if (acc != null) {
			StoreFeedViewModel storeFeedViewModel = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
			model.addToWishlist(acc, storeFeedViewModel.catalog);
			Reporter.sendEvent(new Events.Flow.BookInfoButton(Events.Flow.BookInfoButton.Type.Wishlist));
		}
		else {
			if (Utils.isInternetConnected(requireActivity())) {
					showNotLoggedDialog(R.string.please_login);
			}
			else {
				Toast.makeText(requireActivity(), R.string.error_no_internet_window, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The positive button opens the "book_store" settings screen with auto-start on and the skip
	 * button off, and asks settings to close afterwards. The neutral button only closes the
	 * dialog.
	 */
	private void showNotLoggedDialog(int message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
		alertDialog.setMessage(message).setNeutralButton(android.R.string.cancel, null).setPositiveButton(R.string.pbcloud_next, (d,w)-> {
			Bundle conf = new Bundle();
			conf.putBoolean("EXTRA_AUTOSTART", true);
			conf.putBoolean("showSkipButton", false);
			conf.putBoolean("closeSettingsActivity", true);
			SettingsActivity.startWithScreen(requireActivity(), "book_store", conf, Events.Login.Open.Action.Dialog);
		});
		alertDialog.create().show();
	}

	/**
	 * Installs the activity's toolbar as the action bar and tints its title and back icon. It then
	 * pushes the toolbar down by the status bar height, which is 0 when the platform dimension is
	 * missing.
	 */
	private void setupToolbar() {
		if (getActivity() == null)
			return;
		int statusBarHeight = this.getStatusBarHeight();
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		((BookInfoActivity)getActivity()).setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.text_color_black_white));
		toolbar.setNavigationIcon(R.drawable.ic_app_back_black);
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.text_color_black_white), PorterDuff.Mode.SRC_IN);
		// New RelativeLayout params replace the toolbar's existing ones, so this layout assumes
		// the toolbar sits inside a RelativeLayout.
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		toolbarParams.setMargins(0, statusBarHeight, 0, 0);
		toolbar.setLayoutParams(toolbarParams);
	}

	/**
	 * Gives every visible child of layout_info except the last a 20px bottom margin, and hides
	 * layout_info when none is visible. Example: with three visible children, the first two get
	 * the margin and the third keeps its own.
	 */
	private void setupLayout(View v) {
		if (getActivity() == null || getActivity().getWindowManager() == null)
			return;
		LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.layout_info);

		// Visibility is sampled once, when the view is created. Later visibility changes do not
		// recompute the spacing.
		List<View> items = new ArrayList<>();
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				items.add(child);
			}
		}
		if (items.isEmpty()) {
			linearLayout.setVisibility(View.GONE);
		}

		for (int i = 0; i < items.size(); i++) {
			if (i != items.size() - 1) {
				/*
				 * Ignore in case an element does not have method setMargins (e.g RelativeLayout cannot have margins)
				 * */
				try {
					View viewItem = items.get(i);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewItem.getLayoutParams();
					params.setMargins(0, 0, 0, 20);
					viewItem.setLayoutParams(params);
				} catch (Exception e) {
					continue;
				}
			}
		}
	}

	/**
	 * Fragments need a public no-argument constructor, because the system calls it when it
	 * recreates them.
	 */
	public BookInfoFragment() {
	}

	/**
	 * The Book travels as a Serializable argument. onCreate uses it only when the shared model
	 * does not already hold a book.
	 */
	public static BookInfoFragment newInstance(Book book) {
		BookInfoFragment fragment = new BookInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
		// fragment.
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		model = ViewModelProviders.of(requireActivity()).get(BookInfoViewModel.class);
		// The activity-scoped model may already hold a book, for example after recreation. In that
		// case the arguments are ignored. If there are no arguments at all, an empty Book is
		// created.
		if (model.getBook() == null) {
			Book book = args != null ? (Book)args.getSerializable("book") : new Book(null, null, null, false);
			model.setBook(book, true);
		}
		// Every observer uses this fragment as lifecycle owner, so callbacks stop once it is
		// destroyed. The Event-wrapped streams are consumed once through getContentIfNotHandled.
		model.showFileDetails.observe(this, event -> showFileDetails(event));
		// closeActivity carries a plain Boolean rather than an Event; true finishes the host
		// activity.
		model.closeActivity.observe(this, event -> {
			Boolean close = event;
			if (close)
				requireActivity().finish();
		});
		// Delivers the full entry feed that setCompleteEntry merges into the book.
		model.feedContent.observe(this, feed -> setCompleteEntry(feed));
		model.showToast.observe(this, event -> showToast(event));
		model.showToastRes.observe(this, event -> showToastRes(event));
		model.showWebView.observe(this, event -> showWebView(event));
		model.showReloginDialog.observe(this, event -> showReloginDialog(event));
		model.showProgress.observe(this, event -> showProgress(event));
		model.showPayMethodDialog.observe(this, event -> showSelectPayMethodDialog(event));
		model.showCreditCardsDialog.observe(this, event -> showSelectCreditCardDialog(event));
		model.updateCreditCardsDialog.observe(this, event -> updateSelectCreditCardDialog(event));

		// Safe to reach again after recreation of the fragment only because onDestroy sets disp
		// back to null; subscribeToEvents returns early while disp is set.
		subscribeToEvents();
	}

	/**
	 * A null content means the event was already handled. The target fragment is set so the dialog
	 * can call back into this fragment.
	 */
	private void showSelectPayMethodDialog(Event event) {
		List payments = (List) event.getContentIfNotHandled();
		if (payments == null) return;
		PayMethodDialog dialog = PayMethodDialog.Companion.newInstance(payments);
		dialog.setTargetFragment(this, 0);
		dialog.show(getParentFragmentManager(), "payMethodDialog");
	}

	private void showSelectCreditCardDialog(Event<Boolean> event) {
		Boolean contentIfNotHandled = event.getContentIfNotHandled();
		if (contentIfNotHandled == null) return;
		CreditCardDialog dialog = CreditCardDialog.Companion.newInstance();
		dialog.setTargetFragment(this, 0);
		dialog.show(getParentFragmentManager(), "creditCardDialog");
	}

	/**
	 * Finds the dialog by the "creditCardDialog" tag that showSelectCreditCardDialog uses, and
	 * refreshes its list only when that dialog is open.
	 */
	private void updateSelectCreditCardDialog(Event<Boolean> event) {
		Boolean contentIfNotHandled = event.getContentIfNotHandled();
		if (contentIfNotHandled == null) return;
		Fragment fragment = getParentFragmentManager().findFragmentByTag("creditCardDialog");
		if (fragment instanceof CreditCardDialog) {
			((CreditCardDialog) fragment).updateList();
		}
	}

	/**
	 * Applies the full entry feed only when its URL matches this entry's complete-entry URL. For
	 * PelriRa hosts, or when there is no complete-entry URL, the self link is used instead.
	 */
	public void setCompleteEntry(Feed feed) {
		if (feed == null || feed.entries == null || feed.entries.isEmpty()){
			return;
		}
		// Only the feed's first entry is considered.
		Entry entry = feed.entries.get(0);
		if(entry == null){
			return;
		}
		Book book = model.getBook();
		if(book == null){
			return;
		}
		if(book.fd_opds instanceof OpdsT){
			OpdsT opdsT = (OpdsT) book.fd_opds;
			String entryUrl = opdsT.getCompleteEntryUrl();
			// The host is taken from the entry's baseUrl. A self link, when present, overrides a
			// null or host-specific complete-entry URL.
			if(entryUrl == null || GlobalUtils.isPelriRaHost(Uri.parse(opdsT.baseUrl).getHost())){
				LinkT selfLink = opdsT.getSelfLink();
				if(selfLink != null){
					entryUrl = selfLink.url;
				}
			}
			// The URLs must match exactly. A feed for any other URL, such as a related row's feed,
			// is ignored.
			if(entryUrl != null && entryUrl.equals(feed.mUrl)) {
				// Keeps the library record and file, and replaces only the OPDS metadata with the
				// fuller entry.
				Book newBook = new Book(book.db_book, book.fs_file, new OpdsT(feed, entry), true);
				// A one-shot check: while isHiddenCheckOnPossiblyPurchasedBook is set, a book that
				// is in the library or possibly purchased clears the flag and drops this update.
				if (model.isHiddenCheckOnPossiblyPurchasedBook && (newBook.db_book != null || model.isPossiblyPurchasedBook(newBook))){
					model.isHiddenCheckOnPossiblyPurchasedBook = false;
					return;
				}
				model.setBook(newBook, false);
				// Returns null if the view was not inflated through data binding, in which case
				// nothing is redrawn.
				BookinfoFragmentBinding binding = DataBindingUtil.getBinding(getView());
				if(binding != null){
					// While a download link is pending, the binding variables are left as they
					// are. updateViews still runs, so the button area shows its progress spinner.
					if (!model.isWaitingDownloadLink()) {
						binding.setBook(model.getBook());
						binding.setModel(model);
						binding.setBm(new BookAndModel(model.getBook(), model, -1, -1));
						binding.executePendingBindings();
					}
					updateViews();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout variables come from the shared model. The lifecycle owner lets LiveData
		// expressions in the layout update themselves.
		BookinfoFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.bookinfo_fragment, container, false);
		binding.setLifecycleOwner(this);
		binding.setBook(model.getBook());
		binding.setModel(model);
		binding.setBm(new BookAndModel(model.getBook(), model, -1, -1));
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These lookups must come before updateViews, which does nothing while tv_annotation is
		// null. setupLayout runs afterwards so that it sees final visibilities.
		tv_annotation = view.findViewById(R.id.tv_annotation);
		tv_annotation_label = view.findViewById(R.id.tv_annotation_label);
		ll_wishlist = view.findViewById(R.id.add_to_wishlist);
		btn_show_more = view.findViewById(R.id.btn_show_more);
		container = view.findViewById(R.id.entries);
		ivCover = view.findViewById(android.R.id.icon);
		ivCover.setOnClickListener(v -> new ImageFragment().show(getFragmentManager(), "fullscreen_image_fragment"));
		updateViews();
		setupToolbar();
		setupLayout(view);
		setupCollections(view);
	}

	/**
	 * Rebuilds read status, action buttons, related rows and annotation from the model's current
	 * book. It is called from onViewCreated and setCompleteEntry, and does nothing without a view.
	 */
	private void updateViews() {
		if (tv_annotation == null)
			return;
		Book book = model.getBook();
		setReadStatus(book.getReadStatus());
		// isNoExistInStock becomes hideBuyBtn, which suppresses store buy buttons.
		showOpenAndDownloads(book.isNoExistInStock());
		if (book.fd_opds instanceof OpdsT) {
			loadOpdsEntries((OpdsT)book.fd_opds);
		}
		Text annotation = book.getAnnotation();
		ll_wishlist.setOnClickListener(v -> addToWishlist());
		// With no annotation, the text, its label and the show-more button are hidden. Otherwise
		// the HTML annotation is rendered.
		if (annotation == null) {
			tv_annotation.setVisibility(View.GONE);
			tv_annotation_label.setVisibility(View.GONE);
			btn_show_more.setVisibility(View.GONE);
		}
		else {
			tv_annotation.setText(Html.fromHtml(annotation.text));
		}
	}

	/**
	 * Adds one clickable label per CollectionInfo to categories_container, each opening that
	 * collection. It returns without changes when the book has no collections or the container is
	 * missing.
	 */
	private void setupCollections(View v) {
		if (model == null || model.getBook() == null || model.getBook().getCollections() == null || model.getBook().getCollections().toString().isEmpty()) {
			return;
		}

		LinearLayout categoriesContainer = v.findViewById(R.id.categories_container);
		HorizontalScrollView scrollView = v.findViewById(R.id.scroll_container);

		ArrayList<CollectionInfo> categories = (ArrayList<CollectionInfo>)model.getBook().getCollectionsInfo();

		if (categoriesContainer == null || categories == null || categories.isEmpty()) {
			return;
		}

		categoriesContainer.removeAllViews();
		for (CollectionInfo category : categories) {
			TextView tvCategory = new TextView(getContext());
			String catName = category.name;
			// Each label except the last gets ", ". Example: [A, B, C] shows "A, ", "B, ", "C". An
			// earlier entry equal to the last one also gets no comma.
			if (!category.equals(categories.get(categories.size() - 1))) {
				catName = catName + ", ";
			}
			tvCategory.setText(catName);
			tvCategory.setTextSize(14.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvCategory.setLayoutParams(params);
			tvCategory.setTextColor(getActivity().getResources().getColor(R.color.author_name_color_info));
			tvCategory.setOnClickListener(v2 -> {
				Intent intent = new Intent(getContext(), CollectionDetailsActivity.class);
				intent.putExtra("ui.activity.fr1", "collections");
				intent.putExtra("collection", category);
				// Brings an existing CollectionDetailsActivity to the front instead of stacking a
				// new one, and overridePendingTransition(0,0) disables the animation.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getContext().startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			});
			categoriesContainer.addView(tvCategory);
		}
		// Forces the scroll view to remeasure after its children were replaced.
		scrollView.invalidate();
		scrollView.requestLayout();
	}

	/**
	 * Adds one row per related link of the entry. Links with opdsRel "series" use the series
	 * layout; the rest use the book-info layout. Each row gets an activity-scoped
	 * MainEntryViewModel whose adapter feeds the row's RecyclerView.
	 */
	private void loadOpdsEntries(OpdsT opdsEntry) {
		// Clearing comes before the null checks, so old rows disappear even when the new entry has
		// no links.
		container.removeAllViews();
		if(opdsEntry == null){
			return;
		}
		if(opdsEntry.links == null){
			return;
		}
		for (OpdsLink link : opdsEntry.links) {
			if (!FeaturedLink.isRelatedLink(link))
				continue;

			OpdsT opdsT = new OpdsT(opdsEntry.baseUrl, opdsEntry.account, link, null);

			LayoutInflater inflater = LayoutInflater.from(getContext());
			ViewDataBinding binding;

			if (link.opdsRel.equals("series")) {
				binding = DataBindingUtil.inflate(inflater, R.layout.store_item_books_series, container, false);
			}
			else {
				binding = DataBindingUtil.inflate(inflater, R.layout.store_item_book_info, container, false);
			}


			// Genre links (URL containing "/pbook/opds/itemgenres/") get full-width, wrap-height
			// covers instead of fixed thumbnail dimensions.
			int coverW = getResources().getDimensionPixelSize(R.dimen.bookinfo_thumbnail_width);
			int coverH = getResources().getDimensionPixelSize(R.dimen.bookinfo_thumbnail_height);
			if (link.url.contains("/pbook/opds/itemgenres/")) {
				coverW = ViewGroup.LayoutParams.MATCH_PARENT;
				coverH = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			// The model is keyed by the URL of the new OpdsT's first link, in the activity's
			// store. Reloading the same link returns the existing model with its data, and the
			// factory's sizes apply only on first creation. From here on, the local model shadows
			// the field.
			MainEntryViewModel model = ViewModelProviders.of(requireActivity(), new MainEntryViewModel.ModelFactory(opdsT, coverW, coverH))
			        .get(opdsT.links.get(0).url, MainEntryViewModel.class);
			binding.setVariable(BR.model, model);
			binding.executePendingBindings();
			View entryView = binding.getRoot();
			container.addView(entryView);
			entryViews.add(entryView);
			entryModels.add(model);
			RecyclerView recyclerView = entryView.findViewById(R.id.books);
			View left = entryView.findViewById(R.id.view_gradient_left);
			View right = entryView.findViewById(R.id.view_gradient_right);
			// Genre rows use a two-column vertical grid with the edge gradients hidden. Banner
			// rows ("/pbook/opds/banner?sku=") use three columns. All other rows scroll
			// horizontally.
			if (link.url.contains("/pbook/opds/itemgenres/")) {
				recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
			else if (link.url.contains("/pbook/opds/banner?sku=")) {
				recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
			}
			else {
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			}
			// The outer screen does the scrolling, so the inner list does not take nested scroll.
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setAdapter(model.adapter);
			// These observers are registered with observeForever, so they are not tied to this
			// fragment's lifecycle. They toggle the row's empty placeholder. For series rows, they
			// also append the item count to the title, for example "Title (5)".
			model.listNotEmpty.observeForever(event -> {
				Boolean isNotEmpty = event;
				entryView.findViewById(R.id.first_launch_image).setVisibility(isNotEmpty ? View.INVISIBLE : View.VISIBLE);
				entryView.findViewById(R.id.first_launch_text).setVisibility(isNotEmpty ? View.INVISIBLE : View.VISIBLE);
				if(link.opdsRel.equals("series")){
					((TextView)entryView.findViewById(R.id.title)).setText(model.getTitle() + " (" + model.adapter.getItemCount() + ")");
				}
			});
			// Skipped when the row layout has no view with the progress id.
			model.showProgressBar.observeForever(event -> {
				Boolean show = event;
				ProgressBar progressBar = entryView.findViewById(R.id.progress);
				if (progressBar != null) {
					progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing these makes updateViews return early while no view exists.
		tv_annotation = null;
		btn_show_more = null;
		container = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Dismisses any open progress dialog before the fragment goes away.
		showProgress(false);
		super.onDestroy();
		// Disposes both event subscriptions. Setting disp to null lets a later subscribeToEvents
		// subscribe again.
		if (disp !=null) {
			disp.dispose();
			disp = null;
		}
	}

	/**
	 * An action belongs to this screen when its id equals the pending bookActionId, or when its
	 * book id equals the library book's id.
	 */
	private boolean match(final BookAction action) {
		return (action.getActionId() == model .bookActionId) || (model .getBook() != null && model .getBook().db_book != null
				&& action.getBookId() == model .getBook().db_book.getId());
	}

	/**
	 * Subscribes to the progress stream and the book-event stream, and collects both disposables
	 * in disp. Matching events from either stream go to onBookEvent. Stream errors and completion
	 * are ignored.
	 */
	private void subscribeToEvents() {
		if (disp !=null)
			return;
		disp = new CompositeDisposable();
		LibraryContext.subscribeOnProgressEvents(new Observer<BookAction>() {
			@Override
			public void onSubscribe(Disposable d) {
				disp.add(d);
			}

			@Override
			public void onNext(BookAction event) {
				if (match(event))
					onBookEvent(event);
			}

			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onComplete() {
			}
		});
		LibraryContext.subscribeOnBookEvents(new Observer<BookAction>() {
			@Override
			public void onSubscribe(Disposable d) {
				disp.add(d);
			}
			@Override
			public void onNext(BookAction event) {
				if (match(event)) {
					onBookEvent(event);
					// A download error is toasted only while the fragment is at least STARTED,
					// which also keeps requireActivity() from throwing after detach.
					if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
					        && event.getStatus() == BookAction.Status.ERROR
					        && (event.getAction() == BookAction.Action.CLOUD_DOWNLOAD || event.getAction() == BookAction.Action.HTTPS_DOWNLOAD)) {
						Toast.makeText(requireActivity(), getString(R.string.download_error, event.error_message), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onComplete() {
			}
		});
	}

	private int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the platform has no such dimension, so the result stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Holds both event subscriptions; null means not subscribed.
	 */
	private CompositeDisposable disp;

	/**
	 * Clears the pending action id once the status ordinal reaches BookAction.STATUS_FINISH, which
	 * re-enables link buttons. Delete, upload, download and scan actions are handed to the Book.
	 * RELOADED and GENERIC only trigger notifyChange. Other actions change nothing.
	 */
	private void onBookEvent(final BookAction event) {
		if (match(event)) {
			// Depends on the declaration order of BookAction.Status: only ordinals at or past
			// STATUS_FINISH clear the id.
			if(event.getStatus().ordinal() >= BookAction.STATUS_FINISH) {
				model.bookActionId = 0;
			}
			Book book = model.getBook();
			if(book != null) {
				switch (event.getAction()) {
					case CLOUD_DELETE:
					case LOCAL_DELETE:
					case CLOUD_UPLOAD:
					case CLOUD_DOWNLOAD:
					case HTTPS_DOWNLOAD:
					case SCAN:
						book.setBookEvent(event);
						break;
					case RELOADED:
					case GENERIC:
						book.notifyChange();
						break;
				}
			}
		}
	}

	/**
	 * Produces the format text for a link whose mime BookType cannot resolve. HTML links that are
	 * not buy links start with "WEB". Adept and zip links start empty. Both then append any
	 * indirect acquisition type in parentheses. Any other mime, including an HTML buy link, gives
	 * "". A resolvable mime returns its type name directly.
	 */
	private String getAcqSeq(LinkT it){
		BookType bt = BookType.getByMimeType(it.mime);
		if(bt == null){
			StringBuilder sb = new StringBuilder();
			if("text/html".equals(it.mime) && it.type != LinkType.ACQUISITION_BUY){
				sb.append("WEB");
			}
			else if("application/vnd.adobe.adept+xml".equals(it.mime) || "application/zip".equals(it.mime)){
				// Do nothing
			}
			else {
				return "";
			}
			if(it instanceof OpdsLink){
				IndAcq indAcq = ((OpdsLink) it).opdsIndAcq;
				if(indAcq != null){
					addIndAcq(indAcq, sb);
				}
			}
			return sb.toString();
		}
		else {
			return bt.toString();
		}
	}

	/**
	 * Descends through the first subformat while the type is HTML, Adept or zip, and appends the
	 * first resolvable type as "(TYPE)". Example: an Adept link with a zip subformat whose own
	 * subformat is type T gives "(T)". An unresolvable type of any other kind appends nothing.
	 */
	private void addIndAcq(IndAcq indAcq, StringBuilder sb){
		BookType type = BookType.getByMimeType(indAcq.type);
		if(type == null){
			if("text/html".equals(indAcq.type)
					|| "application/vnd.adobe.adept+xml".equals(indAcq.type)
					|| "application/zip".equals(indAcq.type)){
				if(indAcq.subformats != null && !indAcq.subformats.isEmpty()){
					addIndAcq(indAcq.subformats.get(0), sb);
				}
			}
		}
		else{
			sb.append("(");
			sb.append(type.toString());
			sb.append(")");
		}
	}

	/**
	 * Builds a full-width, 52dp-high button with a 20dp corner radius. The shared btnClickListener
	 * decides the button's action from its tag. Buy links use the price color; every other tag,
	 * including null, uses the theme's colorPrimaryVariant.
	 */
	private View makeButton(final CharSequence caption, Object tag) {
		View result;
		MaterialButton b = new MaterialButton(requireActivity());
		b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpInPx(getContext(),52)));
		b.setCornerRadius(Utils.dpInPx(requireActivity(), 20));
		b.setAllCaps(false);
        b.setText(caption);
        b.setOnClickListener(btnClickListener);
		b.setTextSize(17);
		b.setTextColor(getResources().getColor(R.color.text_color_white_black));
		if (tag != null && tag instanceof LinkT && ((LinkT)tag).type==LinkType.ACQUISITION_BUY)
			b.setBackgroundColor(getContext().getResources().getColor(R.color.colorForPrice));
		else
			b.setBackgroundColor(Utils.themeAttributeToColor(R.attr.colorPrimaryVariant, requireContext()));
		if (tag != null)
            b.setTag(tag);
        result = b;
		return result;
	}

	/**
	 * Dispatches on the clicked button's tag. For a LinkT, a buy link on the store catalog's host
	 * starts purchase(), an HTML link opens DownloadActivity for request 52, and any other link
	 * downloads directly. An account tag opens the book from that cloud. "sample" opens the
	 * downloaded sample. A null tag opens the book itself.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = view.getTag();

			Events.Flow.BookInfoButton.Type eventType;
			if(tag instanceof LinkT) {
				// A link click is ignored while another action is pending. That is the only path
				// that reports no event.
				if (model.bookActionId != 0)
					return;
				LinkT it = (LinkT) tag;
				String url = it.url;

				Uri uri = Uri.parse(url);
				StoreFeedViewModel storeFeedViewModel = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
				Uri storeHost = null;
				if (storeFeedViewModel.catalog != null && storeFeedViewModel.catalog.getValue() != null)
					storeHost = Uri.parse(storeFeedViewModel.catalog.getValue().url);
				if (storeHost != null && it.type == LinkType.ACQUISITION_BUY && uri.getAuthority().equals(storeHost.getAuthority())) {
					purchase();
					eventType = Events.Flow.BookInfoButton.Type.Buy;
				}
				else if ("text/html".equals(it.mime)) {
					// DownloadActivity returns the resolved URL, mime and sample flag, and
					// onActivityResult then calls download with fromWebView true.
					Intent intent = new Intent(requireActivity(), DownloadActivity.class);
					intent.putExtra("extra_href", url);
					intent.putExtra("extra_is_sample", it.type == LinkType.ACQUISITION_SAMPLE);
					try {
						// A failure to start the activity is swallowed; the click event is still
						// reported.
						startActivityForResult(intent, 52);
					} catch (Exception e) {
					}
					eventType = Events.Flow.BookInfoButton.Type.DownloadWebView;
				} else {
					download(it.mime, url, false, it.type == LinkType.ACQUISITION_SAMPLE);
					eventType = Events.Flow.BookInfoButton.Type.Download;
				}
			} else if(tag instanceof BaseCloudAccount) {
				LibraryContext.openBook(model.getBook(), 0, ((BaseCloudAccount) tag));
				eventType = Events.Flow.BookInfoButton.Type.OpenCloud;
			} else if(tag instanceof String && tag.equals("sample")){
				Book book = new Book(model.getSample(), null, null, false);
				LibraryContext.openBook(book, 0, null);
				eventType = Events.Flow.BookInfoButton.Type.OpenSample;
			} else {
				LibraryContext.openBook(model.getBook(), 0, null);
				eventType = Events.Flow.BookInfoButton.Type.Open;
			}
			Reporter.sendEvent(new Events.Flow.BookInfoButton(eventType));
		}
	};

	/**
	 * Rebuilds the button list in ll_downloads. A local copy gives Open. A remote file gives
	 * download-and-read from its account. A library book stored in a cloud gives one button for
	 * the first account holding it. Then, for OPDS entries not in the library, an already
	 * downloaded store copy or sample gets an open button, and acquisition buttons follow unless a
	 * full copy was found.
	 */
	private void showOpenAndDownloads(boolean hideBuyBtn) {
		final View v = getView();
		if(v == null)
			return;
        final LinearLayout ll_downloads = v.findViewById(R.id.ll_downloads);
		ll_downloads.removeAllViews();
		final Book book = model.getBook();
		// A local copy means the library book has local paths or the file is not remote. The
		// wishlist is hidden whenever the book is already obtainable.
		if((book.db_book != null && book.db_book.getLocalFsPaths() != null) || (book.fs_file != null && !book.fs_file.isRemote())) {
            ll_downloads.addView(makeButton(getString(R.string.open), null));
			ll_wishlist.setVisibility(View.GONE);
		}
		else if(book.fs_file != null && book.fs_file.isRemote()) {
			BaseCloudAccount cloudAccount = CloudAccountsStorage.getInstance().findAccountByStoreId(book.fs_file.getDbStorID());
			boolean isBuyBnt = isBuyBtn(cloudAccount);
			Log.i("BtnState", "isBuyBnt = " + isBuyBnt + " hideBuyBtn = " + hideBuyBtn);
			// Reduces to: show unless this is a store buy button and hideBuyBtn is set.
			if(!isBuyBnt || (isBuyBnt && !hideBuyBtn)) {
				ll_downloads.addView(makeButton(getString(R.string.download_and_read), cloudAccount));
				ll_wishlist.setVisibility(View.GONE);
			}
		}
		else if (book.db_book != null){
			ll_wishlist.setVisibility(View.GONE);
			// Accounts are checked in getAllAccounts order. The loop stops at the first account
			// with cloud paths, so at most one cloud button appears.
			for(BaseCloudAccount account: CloudAccountsStorage.getInstance().getAllAccounts()){
				final String[] locations = book.db_book.getCloudPaths(account);
				if(locations == null)
					continue;
				boolean isBuyBnt = isBuyBtn(account);
				Log.i("BtnState", "isBuyBnt = " + isBuyBnt + " hideBuyBtn = " + hideBuyBtn);
				if(!isBuyBnt || (isBuyBnt && !hideBuyBtn))
					ll_downloads.addView(makeButton(getString(R.string.download_and_read), account));
				break;
			}
		}
		BookT downloadedEntry = null;
		BookT downloadedSample = null;
		if(book.fd_opds != null) {
			if (book.db_book == null) {
				downloadedEntry = findDownloadedEntry(book, false);
				if (downloadedEntry != null) {
					ll_downloads.addView(makeButton(getString(R.string.open), null));
					// replaceBook may swap in another library book with the same Adept resource
					// tag. The model's book is replaced, but the local book still refers to the
					// old one for the rest of this method.
					Book book2 = new Book(replaceBook(downloadedEntry), null, book.fd_opds, book.isResolve_rate());
					model.setBook(book2, false);
					ll_wishlist.setVisibility(View.GONE);
				} else {
					downloadedSample = findDownloadedEntry(book, true);
					if (downloadedSample != null) {
						ll_downloads.addView(makeButton(getString(R.string.open_the_sample), "sample"));
						model.setSample(downloadedSample);
					}
				}
			}
            if (downloadedEntry == null) {
				// While a download link is pending, a spinner sits in the button area and buy
				// buttons are forced hidden.
				if (model.isWaitingDownloadLink()) {
					ProgressBar progressBar = new ProgressBar(requireContext());
					progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpInPx(getContext(), 52)));
					ll_downloads.addView(progressBar);
					hideBuyBtn = true;
				}
                final List<LinkT> acqs = book.fd_opds.getAcquisitionLinks();
				// Returning here skips the visibility and focus steps at the end of the method.
				if(acqs == null || acqs.isEmpty())
					return;
				for (LinkT it : book.fd_opds.getAcquisitionLinks()) {
                    if (!it.type.isAcquisition())
                        continue;
					BookType bt;
                    // Links whose URL contains "pelrira" ignore the indirect acquisition type.
                    // For such links the type comes from the link mime, or from the entry's
                    // opdsIndAsk type when the mime is octet-stream.
                    if(it instanceof OpdsLink && ((OpdsLink)it).opdsIndAcq != null && !it.url.contains("pelrira")){
                        bt = BookType.getByMimeType(((OpdsLink)it).opdsIndAcq.type);
                    } else if (it instanceof OpdsLink && Objects.equals(it.mime, "application/octet-stream") && book.fd_opds instanceof OpdsT && ((OpdsT) book.fd_opds).opdsIndAsk != null) {
						bt = BookType.getByMimeType(((OpdsT) book.fd_opds).opdsIndAsk.type);
                    } else {
						bt = BookType.getByMimeType(it.mime);
					}
                    // Net effect: a link is kept when its type resolves or its mime is exactly
                    // "text/html". For example, a zip link whose type does not resolve is skipped.
                    if((bt == null && !"text/html".equals(it.mime) && !"application/vnd.adobe.adept+xml".equals(it.mime) && !"application/zip".equals(it.mime)) || (bt == null && !"text/html".equals(it.mime)))
                        continue;
                    final SpannableStringBuilder sb = new SpannableStringBuilder();
					// The label prefix follows the acquisition type. Inside this switch, continue
					// moves on to the next link, so a sample link is dropped when an open-sample
					// button already exists.
					switch (it.type) {
						case ACQUISITION_BUY:
							sb.append(getString(R.string.buy));
							break;
						case ACQUISITION_BORROW:
							sb.append(getString(R.string.borrow));
							break;
						case ACQUISITION_SUBSCRIBE:
							sb.append(getString(R.string.subscribe));
							break;
						case ACQUISITION_SAMPLE:
							if(downloadedSample != null)
								continue;
							sb.append(getString(R.string.sample));
							break;
						case ACQUISITION_PREVIEW:
							sb.append(getString(R.string.preview));
							break;
						default:
							sb.append(getString(R.string.download));
							break;
					}
                    // Labels read "Prefix: detail", where detail is the link title, else the
                    // resolved type, else getAcqSeq. Example: a buy link with no title and type T
                    // reads "Buy: T" followed by the price.
                    sb.append(": ");
					if(!TextUtils.isEmpty(it.title)){
						sb.append(it.title);
					}
					else if(bt != null)
						sb.append(bt.toString());
                    else
                        sb.append(getAcqSeq(it));
					if(it instanceof OpdsLink && ((OpdsLink) it).prices != null){
						sb.append(' ');
						// Only the first price is shown. Under Google-billing purchases, a blank
						// tierprice sets hideBuyBtn, which then also applies to every later link
						// in this loop.
						Price price = ((OpdsLink) it).prices.get(0);
						price.appendTo(sb);
						if (ModelConfigs.isGoogleBillingPurchase()) {
							String cost = price.tierprice;
							if (cost == null || cost.trim().isEmpty()) {
								hideBuyBtn = true;
							}
						}
					}
                    // In the first branch the label is rebuilt as plain text, with newlines turned
                    // into spaces and each run of two spaces removed.
                    if(sb.toString().contains(" {2}") || sb.toString().contains("\n")) {
                        StringBuilder sb2 = new StringBuilder(sb.toString().replaceAll(" {2}", "").replaceAll("\n", " "));
						boolean isBuyBnt = isBuyBtn(it);
						Log.i("BtnState", "isBuyBnt = " + isBuyBnt + " hideBuyBtn = " + hideBuyBtn);
						if(!isBuyBnt || (isBuyBnt && !hideBuyBtn))
							ll_downloads.addView(makeButton(sb2, it));
                    }
                    else {
						boolean isBuyBnt = isBuyBtn(it);
						Log.i("BtnState", "isBuyBnt = " + isBuyBnt + " hideBuyBtn = " + hideBuyBtn);
						if(!isBuyBnt || (isBuyBnt && !hideBuyBtn))
							ll_downloads.addView(makeButton(sb, it));
                    }
				}
			}
        }
		// The first button takes focus so that key navigation starts on it.
		ll_downloads.setVisibility(View.VISIBLE);
		if (ll_downloads.getChildCount() > 0)
			ll_downloads.getChildAt(0).requestFocus();
	}

	/**
	 * True only for a LinkT buy link whose URL authority equals the store catalog's, and only
	 * while no action is pending. Account and string tags give false. The rule mirrors the
	 * purchase branch of btnClickListener, so the two must change together.
	 */
	private boolean isBuyBtn(Object tag) {
		if(tag instanceof LinkT) {
			if (model.bookActionId != 0)
				return false;
			LinkT it = (LinkT) tag;
			Uri uri = Uri.parse(it.url);
			StoreFeedViewModel storeFeedViewModel = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
			Uri storeHost = null;
			if (storeFeedViewModel.catalog != null && storeFeedViewModel.catalog.getValue() != null)
				storeHost = Uri.parse(storeFeedViewModel.catalog.getValue().url);
			if (storeHost != null && it.type == LinkType.ACQUISITION_BUY && uri.getAuthority().equals(storeHost.getAuthority())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches only StoreCloud or GoogleBooksCloud accounts named by the entry. It returns the
	 * first of that account's books whose store hash equals the entry id, with "_sample" appended
	 * for samples, that has local paths and the matching preview flag. Example: entry id "E" with
	 * isSample true matches hash "E_sample". Returns null otherwise.
	 */
	private BookT findDownloadedEntry(Book book, boolean isSample){
		BaseCloudAccount account = CloudAccountsStorage.getInstance().findAccountByStoreName(book.fd_opds.getCloudAccount());
		if(account != null && (StoreCloud.getCloudID().equals(account.getCloudID()) || GoogleBooksCloud.getCloudID().equals(account.getCloudID()))){
			long[] accountBookIds = JniDbServer.getInstance().getCloudBookIds(account.getDbStoreID());
			for(long bookId: accountBookIds){
				BookT booksItem = BookT.getBook(bookId);
				if(booksItem == null)
					continue;
				BookT.Stor booksStor = booksItem.getStor(account.getDbStoreID());
				if(booksStor == null)
					continue;
				if(booksStor.getHash() != null &&
						booksStor.getHash().equals(book.fd_opds.getEntryId() + (isSample ? "_sample" : ""))
						&& booksItem.getLocalFsPaths() != null
						&&booksItem.isPreview() == isSample)
					return booksItem;
			}
		}
		return null;
	}

	/**
	 * Scans the whole library, using a default SortFilterState, for a different book carrying the
	 * same "doc.adept.resource" tag, and returns the first one found. If the input has no such tag
	 * or no other book matches, the input itself is returned.
	 */
	private BookT replaceBook(BookT book){
		String sig = book.getRealTag("doc.adept.resource");
		SortFilterState sfs = new SortFilterState();
		BookT[] books = BookT.getBooks(JniDbServer.getInstance().getBookIds(sfs));
		for(BookT b: books){
			if(b.getId() == book.getId())
				continue;
			String bs = b.getRealTag("doc.adept.resource");
			if(bs != null && sig != null && bs.equals(sig)){
				return b;
			}
		}
		return book;
	}

	private int cloudIdToIcon(String cloudId) {
		if (PelriRaCloud.getCloudID().equals(cloudId))
			return R.drawable.ic_pb_cloud;
		if (DropboxCloud.getCloudID().equals(cloudId))
			return R.drawable.ic_dropbox;
		if (GoogleBooksCloud.getCloudID().equals(cloudId))
			return R.drawable.ic_google;
		// Any cloud id not listed above gets the generic cloud icon.
		return R.drawable.ic_cloud;
	}

	/**
	 * Child 0 of ll_files is kept and all later children are removed, so repeated calls do not
	 * stack entries. With show true, local paths are listed with a folder icon, then each
	 * account's cloud paths with that account's icon.
	 */
	private void showFileDetails(boolean show) {
		View v = getView();
		if(v == null)
			return;
        final LinearLayout ll_files = v.findViewById(R.id.ll_files);
        if (ll_files.getChildCount() > 1) {
            ll_files.removeViews(1, ll_files.getChildCount() - 1);
        }
		if(show) {
			final Book book = model.getBook();
			if (book.db_book != null) {
				final String[] locations = book.db_book.getLocalFsPaths();
				if (locations != null) {
					for (String location : locations) {
                        final AppCompatTextView tv = new AppCompatTextView(ll_files.getContext());
						tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_folder, 0, 0, 0);
						tv.setText(location);
						addViewToGroupWithParams(ll_files, tv);
					}
				}
				for (BaseCloudAccount account : CloudAccountsStorage.getInstance().getAllAccounts()) {
					final String[] cloudPaths = book.db_book.getCloudPaths(account);
					if (cloudPaths == null)
						continue;
					for (String location : cloudPaths) {
						final AppCompatTextView tv = new AppCompatTextView(ll_files.getContext());
						tv.setCompoundDrawablesRelativeWithIntrinsicBounds(cloudIdToIcon(account.getCloudID()), 0, 0, 0);
						if (DropboxCloud.getCloudID().equals(account.getCloudID())) {
							// For DropboxCloud paths, everything from "#(SHA2" onward is cut off,
							// but only when that marker is not at index 0.
							int i = location.indexOf("#(SHA2");
							if (i > 0)
								location = location.substring(0, i);
						}
						// For audio book types only the last URI path segment is shown. If that
						// segment is empty, the row is still added with no text.
						if(!book.db_book.getBookType().toUpperCase().contains("AUDIO")){
							tv.setText(location);
						} else {
							String fileName = Uri.parse(location).getLastPathSegment();
							if(!TextUtils.isEmpty(fileName))
								tv.setText(fileName);
						}
						addViewToGroupWithParams(ll_files, tv);
                    }
                }
            }
        }
	}
	
	private void addViewToGroupWithParams(LinearLayout ll_files,AppCompatTextView aText){
		// Every file row gets 10dp of icon padding and a 10dp start margin.
		aText.setCompoundDrawablePadding((int)Utils.convertDpToPixel(10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)Utils.convertDpToPixel(10), 0, 0, 0);
        ll_files.addView(aText, params);
	}

	/**
	 * With no book, no menu is inflated. Library books show the shortcut item, show return-loan
	 * when returnable, and show share when a local file exists. Other books hide edit and
	 * return-loan. Copy-OPDS-link appears only for the store REST account whose email equals
	 * StoreActivity.PUSH_SENDER. Wishlist is always hidden, and the config can hide shortcut
	 * again.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final Book book = model.getBook();
		if (book == null)
			return;
		inflater.inflate(R.menu.book_info_menu, menu);
		LibraryContext.updateBookMenu(requireContext(), menu, book);
		if(book.db_book != null){
			menu.findItem(R.id.menu_shortcut).setVisible(true);
			menu.findItem(R.id.menu_return_loaned).setVisible(book.db_book.isReturnable());
			File shareFile = book.db_book.getLocalFsFile();
			MenuItem shareItem = menu.findItem(R.id.book_menu_share);
			shareItem.setVisible(shareFile != null);
			if(shareFile != null) {
				// The provider is created and attached only once per menu item. Its listener
				// reports the share event and returns false, which lets the provider launch the
				// chosen intent itself.
				mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(shareItem);
				if (mShareActionProvider == null) {
					mShareActionProvider = new ShareActionProvider(getActivity());
					MenuItemCompat.setActionProvider(shareItem, mShareActionProvider);
					mShareActionProvider.setOnShareTargetSelectedListener((provider, intent) -> {
						Reporter.sendEvent(new Events.Flow.BookInfoButton(Events.Flow.BookInfoButton.Type.Share));
						return false;
					});
				}
			}
		} else {
			menu.findItem(R.id.book_menu_edit).setVisible(false);
			menu.findItem(R.id.menu_return_loaned).setVisible(false);
		}
		if (book.fd_opds != null) {
			StoreCloudAccount storeRestAccount = StoreCloud.getStoreRESTAccount();
			if (storeRestAccount != null && StoreActivity.PUSH_SENDER.equals(storeRestAccount.getUserEmail()))
				menu.findItem(R.id.book_menu_copy_opds_link).setVisible(true);
		}
		menu.findItem(R.id.wishlist_add).setVisible(false);
		if (!configs.other.isShortcutAvailable())
			menu.findItem(R.id.menu_shortcut).setVisible(false);
	}

	/**
	 * Runs after each invalidateOptionsMenu, such as the one in setReadStatus. It refreshes the
	 * share intent with the current local file, and the mime type is derived from the book type.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Book book = model.getBook();
		if(book.db_book != null){
			if (mShareActionProvider != null) {
				File shareFile = book.db_book.getLocalFsFile();
				if(shareFile != null) {
					Intent intent = new Intent();
					intent.setType(GlobalUtils.getMimeTypeFromHumanFrendly(book.db_book.getBookType()));
					intent.setAction(Intent.ACTION_SEND);
					// The authority passed here has to match a FileProvider declared for the app,
					// or getUriForFile throws.
					Uri uri = FileProvider.getUriForFile(requireContext(), "com.cyvevo.reader.file", shareFile);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					mShareActionProvider.setShareIntent(intent);
				}
			}
		}
	}

	/**
	 * Stores the status on the book and refreshes the menu. The label is hidden for NONE;
	 * otherwise it shows the status text and icon. Clicking it opens the collection with id -2 for
	 * Reading, -3 for WillRead and -4 for HaveRead.
	 */
	private boolean setReadStatus(ReadStatus status) {
		model.getBook().setReadStatus(status);
		requireActivity().invalidateOptionsMenu();
		TextView tv = requireView().findViewById(R.id.tv_read_status);
		if (status == ReadStatus.NONE) {
			tv.setVisibility(View.GONE);
		}
		else {
			tv.setText(status.res_id);
			tv.setCompoundDrawablesRelativeWithIntrinsicBounds(status.icon_id, 0, 0, 0);
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(v -> {
				CollectionInfo collection = null;
				switch (status) {
					case Reading: collection = CollectionInfo.getCollectionByID(-2L); break;
					case WillRead: collection = CollectionInfo.getCollectionByID(-3L); break;
					case HaveRead: collection = CollectionInfo.getCollectionByID(-4L); break;
				}
				// When no collection is found, an empty string is passed under
				// "ui.activity.goto_source" instead of a collection.
				String collectionID = collection != null ? collection.uuid : "";
				Intent intent = new Intent(getContext(), CollectionDetailsActivity.class);
				if (collection != null) {
					intent.putExtra("collection", collection);
				} else {
					intent.putExtra("ui.activity.goto_source", collectionID);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getContext().startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			});
		}
		return true;
	}

	/**
	 * Handles the menu actions edit, collections, delete, return loan, share, shortcut and copy
	 * link. An analytics event is sent only when the branch sets a type. The final result always
	 * comes from the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Events.Flow.BookInfoButton.Type eventType = null;
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.book_menu_edit) {
			// Swaps the metadata editor into R.id.fragment on the back stack, so Back returns to
			// this screen.
			requireActivity().getSupportFragmentManager().beginTransaction()
			                       .addToBackStack(null)
			                       .replace(R.id.fragment, new MetadataFragment()).commit();
			eventType = Events.Flow.BookInfoButton.Type.Edit;
		} else if (itemId == R.id.book_menu_collection) {
			DialogFragment editCollectionsDialog = SetCollectionsDialog.newInstance(Collections.singleton(model.getBook().db_book.getId()));
			if (editCollectionsDialog != null) {
				editCollectionsDialog.show(requireFragmentManager(), "books_to_add_or_remove");
			}
			eventType = Events.Flow.BookInfoButton.Type.Collection;
		} else if (itemId == R.id.book_menu_delete) {
			LibraryContext.deleteBooks(Collections.singleton(model.getBook()), requireActivity(), model);
			eventType = Events.Flow.BookInfoButton.Type.Delete;
		} else if (R.id.menu_return_loaned == itemId) {
			AcsmUtil.runLoanReturn(getActivity(), Collections.singletonList(model.getBook().db_book));
			eventType = Events.Flow.BookInfoButton.Type.AcsmLoanReturn;
		} else if (R.id.book_menu_share == itemId) {
			Book book = model.getBook();
			if (book.fd_opds != null) {
				List<LinkT> htmlLinks = book.fd_opds.getHtmlLinks();
				String bookLink = "";
				if (htmlLinks != null) {
					for (LinkT link : htmlLinks) {
						// Prefers the first link typed HTML and falls back to the first HTML link
						// of any type. Example: links [alternate, HTML] pick the second one.
						if (link.type.equals(LinkType.HTML)) {
							bookLink = link.url;
							break;
						}
					}
					if (bookLink.isEmpty() && !htmlLinks.isEmpty())
						bookLink = htmlLinks.get(0).url;
					// The shared text is the recommendation string, then the authors, the quoted
					// title and the link on separate lines. Without HTML links it ends with no
					// URL.
					bookLink = getString(R.string.recommend_book) + ":\n" + book.getAuthors() + " \"" + book.fd_opds.getTitle() + "\" \n" + bookLink;
				}
				else {
					bookLink = getString(R.string.recommend_book) + ":\n" + book.getAuthors() + " \"" + book.fd_opds.getTitle() + "\" \n";
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, bookLink);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, null));
				eventType = Events.Flow.BookInfoButton.Type.Share;
			}
		} else if (itemId == R.id.menu_shortcut) {
			if (model.getBook() != null && model.getBook().db_book != null) {
				Bitmap bm = null;
				Bitmap coverBm = null;
				try {
					// The cast fails when the cover is not a BitmapDrawable, and the exception is
					// swallowed. The book's default cover resource is used instead.
					bm = ((BitmapDrawable)ivCover.getDrawable()).getBitmap();
				} catch (Exception ex) {
				}
				if (bm == null) {
					coverBm = Utils.getBitmapFromResourceId(getResources(), LibraryContext.getDefaultCoverId(model.getBook().db_book));
				} else {
					coverBm = bm;
				}
				LibraryUtils.createShortcut(getActivity(), model.getBook().db_book, coverBm, null, 3001, false);
				Toast.makeText(getActivity(), R.string.add_shortcut_toast, Toast.LENGTH_LONG).show();
			}
			eventType = Events.Flow.BookInfoButton.Type.Shortcut;
		}
		else if (itemId == R.id.book_menu_copy_opds_link) {
			MetaI opdsEntry = model.getBook().fd_opds;
			if (opdsEntry instanceof OpdsT) {
				LinkT selfLink = ((OpdsT)opdsEntry).getSelfLink();
				if (selfLink != null) {
					Utils.copyToClipboard(selfLink.url, "link", requireContext());
					Toast.makeText(requireActivity(), getString(R.string.txt_copied_to_clipboard, selfLink.url), Toast.LENGTH_SHORT).show();
				}
				eventType = Events.Flow.BookInfoButton.Type.CopyOpdsLink;
			}
		}
		if (eventType != null)
			Reporter.sendEvent(new Events.Flow.BookInfoButton(eventType));
		return super.onOptionsItemSelected(item);
	}

	private void showToast(Event<String> event) {
		String content = event.getContentIfNotHandled();
		if (content != null)
			Toast.makeText(requireActivity(), content, Toast.LENGTH_LONG).show();
	}

	private void showToastRes(Event<Integer> event) {
		Integer content = event.getContentIfNotHandled();
		if (content != null)
			Toast.makeText(requireActivity(), content, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens PurchaseActivity for request 51 with the payment URL, the redirect URL and the
	 * custom-tabs flag from the model's purchase. Base URLs containing "productType=audio" add the
	 * audio flag. Nothing happens without a pending purchase.
	 */
	private void showWebView(Event<String> event) {
		String content = event.getContentIfNotHandled();
		if (content != null && model.getPurchase() != null) {
			Intent intent = new Intent(requireActivity(), PurchaseActivity.class);
			intent.putExtra("url", content);
			intent.putExtra("redirectUrl", model.getPurchase().getRedirectUrl());
			intent.putExtra("openInCustomTabs", model.getPurchase().getLiqpay());
			if (model.getBook() != null && model.getBook().fd_opds != null) {
				String baseUrl = model.getBook().fd_opds.getBaseUrl();
				if (baseUrl != null && baseUrl.contains("productType=audio")) {
					intent.putExtra("is_audio", true);
				}
			}
			startActivityForResult(intent, 51, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 51 notifies the model whatever the result code. Request 52 needs RESULT_OK and
		// data.
		if (requestCode == 51) {
			model.onActivityResult();
		}
		else if (requestCode == 52 && resultCode == Activity.RESULT_OK && data != null) {
			String url = data.getStringExtra("extra_url");
			String mime = data.getStringExtra("extra_mime");
			boolean isSample = data.getBooleanExtra("extra_is_sample", false);
			// fromWebView true means no Authorization header is added to this download.
			download(mime, url, true, isSample);
		}
	}

	/**
	 * Shows or hides the purchase progress dialog in the style chosen by config. A dialog is built
	 * once and kept until dismissed. It cannot be cancelled by back press, and it offers a cancel
	 * button only when the purchase allows cancelling. If show() throws, the reference is dropped
	 * so the next call builds a new one.
	 */
	private void showProgress(boolean show) {
		if (!ModelConfigs.getUseCustomProgressDialog()) {
			if (show) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(requireActivity());
					progressDialog.setMessage(getString(model.progressTitleResId));
					if (model.getPurchase() != null && model.getPurchase().getCanCancel()) {
						progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> model.cancelPurchase());
					}
					progressDialog.setCancelable(false);
				}
				try {
					progressDialog.show();
				} catch (Exception e) {
					progressDialog = null;
				}
			} else {
				// A dialog that exists but is not showing keeps its reference and is reused on the
				// next show.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
		else {
			if (show) {
				if (customProgressDialog == null) {
					Runnable cancel = null;
					if (model.getPurchase() != null && model.getPurchase().getCanCancel()) {
						cancel = () -> model.cancelPurchase();
					}
					// The custom dialog always shows preparing_purchase, while the default one
					// uses model.progressTitleResId.
					customProgressDialog = CustomProgressDialog.newInstance(requireActivity(),
					                                                        R.string.preparing_purchase,
					                                                        cancel);
				}
				try {
					customProgressDialog.show();
				}
				catch (Exception e) {
					customProgressDialog = null;
				}
			}
			else {
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
					customProgressDialog = null;
				}
			}
		}
	}

	/**
	 * Re-applies each related row's current empty and progress state from its model. A null
	 * LiveData value throws on unboxing and is caught. Example: a null listNotEmpty leaves
	 * notEmpty true and the progress bar hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		for(int i = 0; i < entryViews.size(); i++) {
			View view = (View) entryViews.get(i);
			MainEntryViewModel viewModel = entryModels.get(i);
			if(viewModel != null){
				boolean notEmpty = true;
				boolean showProgrsesBar = false;
				try {
					notEmpty = viewModel.listNotEmpty.getValue();
					showProgrsesBar = viewModel.showProgressBar.getValue();
				} catch (Exception e) {
				}
				view.findViewById(R.id.first_launch_image).setVisibility(notEmpty ? View.INVISIBLE : View.VISIBLE);
				view.findViewById(R.id.first_launch_text).setVisibility(notEmpty ? View.INVISIBLE : View.VISIBLE);
				ProgressBar progressBar = view.findViewById(R.id.progress);
				if (progressBar != null) {
					progressBar.setVisibility(showProgrsesBar ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	/**
	 * OK opens the "book_store" settings screen with no extras. Cancel and dismiss do nothing.
	 */
	private void showReloginDialog(Event<Boolean> event) {
		Boolean contentIfNotHandled = event.getContentIfNotHandled();
		if (contentIfNotHandled == null) return;
		ConfirmDialogFragment.showDialog(requireActivity(), 0,
		                                 getString(R.string.pbcloud_error_authorization_error),
		                                 getString(R.string.account_need_to_relogin),
		                                 getString(android.R.string.ok), getString(android.R.string.cancel), null, new ConfirmDialogFragment.ConfirmDialogListener() {
			@Override
			public void onConfirmDialogConfirm(FragmentActivity activity, int requestCode, Bundle extras) {
				SettingsActivity.startWithScreen(getActivity(), "book_store", null, Events.Login.Open.Action.Dialog);
			}

			@Override
			public void onConfirmDialogCancel(FragmentActivity activity, int requestCode, Bundle extras) {
			}

			@Override
			public void onConfirmDialogDismiss(FragmentActivity activity, int requestCode, Bundle extras) {
			}
		});
	}

	/**
	 * Returns null when the cover is not a bitmap; ImageFragment relies on this method.
	 */
	Bitmap getCover(){
		if(ivCover.getDrawable() instanceof BitmapDrawable){
			return ((BitmapDrawable) ivCover.getDrawable()).getBitmap();
		}
		return null;
	}

}
