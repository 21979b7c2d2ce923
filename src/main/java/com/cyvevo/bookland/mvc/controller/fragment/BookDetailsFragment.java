/*
 * Shows the details screen for one store book and the controls to download, open, buy or sample
 * it. A per-id BookModel reports state changes to setUIByModelState, which stores the loaded item
 * and calls populateUI; populateUI fills cover, title, authors, description, the info block and
 * the formats, then ends in populateBottomPanel. The listeners registered in onCreateView and
 * removed in onDestroyView connect the screen to loader queue, progress and purchase events. A
 * scan broadcast receiver is registered in onResume and removed in onPause. The selected format,
 * expansion flag and item are saved so a recreated view can be rebuilt from them.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.auth.StoreAccount;
import com.cyvevo.bookland.managers.BooksFromStore;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.Contributor;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.controller.adapter.FormatSpinnerAdapter;
import com.cyvevo.bookland.mvc.controller.dialogfragments.PurchaseDialog;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.BookModel;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.PurchaseModel;
import com.cyvevo.bookland.network.NetworkManager;
import com.cyvevo.bookland.services.BooksLoadService;
import com.cyvevo.bookland.util.CurrencyUtils;
import com.cyvevo.bookland.util.FileUtils;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.StringUtils;

import java.io.File;
import java.util.Locale;

public class BookDetailsFragment extends Fragment implements BookModel.BookModelListener {

    /**
     * Argument key for the item id, prefixed with the class simple name. Besides locating the
     * model, its value is compared with loader callback ids to tell whether an event concerns this
     * screen.
     */
    private static final String ITEM_SHORT_KEY = BookDetailsFragment.class.getSimpleName() + "item_short_key";

    /**
     * Item currently shown. It stays null until the model finishes loading or onCreate restores
     * it, and several methods return early or hide views while it is null.
     */
    private Item item;
    private NetworkManager networkManager = ManagersFactory.getNetworkManager();
    private BookModel itemModel;
    private AccountModel accountModel;
    private BooksLoaderModel booksLoaderModel;
    private PurchaseModel purchaseModel;
    /**
     * True when the action button means "open the local file" rather than download or buy.
     * adjustBookActionButton sets it and the click handler reads it to pick a path.
     */
    private boolean bookActionOpen = false;
    private View mainDataContainerV;
    private NetworkImageView coverImageVIv;
    private TextView bookTitleVTv;
    private TextView bookAuthorVTv;
    private TextView bookDescriptionVTv;
    private View infoBookContainerV;
    private ImageView infoExpandArrowsVIv;
    private FrameLayout infoExpandedFL;
    private TextView iEISBNVTv;
    private TextView iEPublisherVTv;
    private TextView iEYearVTv;
    private TextView iEPagesNumberVTv;
    private TextView iECategoriesVTv;
    private TextView iELanguagesVTv;
    private TextView formatsAvailableVTv;
    /**
     * Whether the extra info block is expanded. It is toggled by tapping the info row and survives
     * recreation through saved state.
     */
    private boolean isInfoLayExpanded;
    private Button reloadBtn;
    private TextView exceptionMessageVTv;
    private View reloadLayV;
    private ProgressBar progressBP;
    private Spinner formatVSp;
    private Button bookActionBtn;
    /**
     * Index into item.getFiles() for the chosen format. The spinner listener updates it, and both
     * the download and the sample paths read it.
     */
    private int formatSelectedPosition;
    //  bottom panel
    private View bottomPanelLL;
    private View fileProgressLayLL;
    private TextView loadLableVTv;
    private ProgressBar fileLoadBP;

    private TextView sampleBtn;
    /**
     * Listeners
     */
    private BroadcastReceiver mScannerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            populateUI();// to remove sample button
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            // Dispatches on view id to the reload button, the main action button, the info row
            // toggle or the sample button.
            int clickedId = clickedView.getId();
            if (clickedId == R.id.btn_reload) {
                itemModel.loadItem();
            } else if (clickedId == R.id.btn_book_details_do_action) {
                if (bookActionOpen) {
                    // Resolves the local file for the selected format's short name. If it has
                    // disappeared, the button reverts to Download and the flag is cleared, so the
                    // next tap takes the download path.
                    String fileFormat = ((FileModel) formatVSp.getSelectedItem()).getFileFormat().getShortName();
                    File f = FileUtils.getItemFile(item, fileFormat);
                    if (f != null) {
                        ((BaseActivity) getActivity()).openBookFile(f);
                    } else {
                        bookActionBtn.setText(R.string.download);
                        bookActionOpen = false;
                    }

                } else {
                    // Without network only the dialog is shown and nothing else happens.
                    if (!networkManager.isInternetAvailable()) {
                        showNoInternetDialog();
                    } else {
                        FileModel fileModel = item.getFiles().get(formatSelectedPosition);
                        // Acquired or free-for-download items go straight to the load service
                        // without any account or price checks.
                        if (item.isAquired() || item.isFreeForDownload()) {
                            // if item is free, just load it
                            // if item not free, but user purchased it and want to download again
                            BooksLoadService.loadBookFile(getActivity(), item, fileModel);
                        } else {
                            // A paid, unacquired item needs a price with a valid currency;
                            // otherwise the tap does nothing. A logged-in user downloads free
                            // items or gets the purchase dialog, and a logged-out user is sent to
                            // the account creation flow.
                            if (item.getPrice() != null && StringUtils.validateJSONString(item.getPrice().getCurrency()) != null) {
                                if (accountModel.isLogged()) {
                                    if (item.isFree()) {
                                        BooksLoadService.loadBookFile(getActivity(), item, fileModel);
                                    } else {
                                        // Copies the big picture URL into the picture URL before
                                        // the item is handed to the purchase dialog.
                                        item.setPictureUrl(item.getPictureBigUrl());
                                        PurchaseDialog.showDialog(getActivity(), item, fileModel);
                                    }
                                } else {
                                    StoreAccount.addNewAccount(AccountManager.get(getActivity()), getActivity(), null);
                                }
                            }
                        }
                    }
                }
            } else if (clickedId == R.id.ll_info_book) {
                // Flips the flag, then re-renders the info block so its arrow and content match
                // the new state.
                isInfoLayExpanded = !isInfoLayExpanded;
                adjustExpandableInfoLay(item);
            } else if (clickedId == R.id.btn_sample) {
                if (networkManager.isInternetAvailable()) {
                    // Disabled to block repeated taps while a sample is fetched. It is re-enabled
                    // in onLoadFinished, in onLoadsCancelled, or below when a stored sample is
                    // opened.
                    sampleBtn.setEnabled(false);
                    BooksFromStore booksFromStore = getBooksFromStore();
                    // Looks up the same stored file that the scan receiver and populateUI treat as
                    // the sample.
                    File file = booksFromStore.getBookFile(true);
                    if(file == null) {
                        FileModel fileModel = item.getFiles().get(formatSelectedPosition);
                        // Marks a copy of the item as a sample, so the shown item keeps its sample
                        // flag unchanged.
                        Item itemToDownload = new Item(item);
                        itemToDownload.setSample(true);
                        BooksLoadService.loadBookFile(getActivity(), itemToDownload, fileModel);
                    } else {
                        sampleBtn.setEnabled(true);
                        ((BaseActivity) getActivity()).openBookFile(file);
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        }
    };
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Also fires for the selection that adjustFormatSpinner sets. Either way the action
            // button is recomputed for the file at the current index.
            if (position != formatSelectedPosition) {
                formatSelectedPosition = position;
            }
            adjustBookActionButton(item, item.getFiles().get(formatSelectedPosition));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    private PurchaseModel.PurchaseListener purchaseListener = new PurchaseModel.PurchaseListener() {

        @Override
        public void onItemOwned(Item ownedItem, FileModel fileModel) {
            // The shown item is replaced only when the owned item has the same id. The spinner is
            // then rebuilt from the owned item.
            if (item != null && item.getId().equals(ownedItem.getId())) {
                item = ownedItem;
                populateBottomPanel();
                adjustFormatSpinner(ownedItem);
            }
        }
    };
    private BooksLoaderModel.LoadsListener loadListener = new BooksLoaderModel.LoadsListener() {

        @Override
        public void onItemQueued(String itemId, FileModel fileModel) {
            // A newly queued item switches the bottom panel to the progress layout.
            populateBottomPanel();
        }

        @Override
        public void onStartLoading(String itemId, FileModel fileModel) {
            populateBottomPanel();
            // Progress is tracked only for a load whose id matches this screen's argument id, not
            // for other books in the queue.
            if (TextUtils.equals(itemId, getArguments().getString(ITEM_SHORT_KEY))) {
                booksLoaderModel.addFileListener(fileListener, itemId);
            }

        }

        @Override
        public void onLoadFinished(BooksLoaderModel.LoadsListener.LoadResult result, String itemId, FileModel fileModel) {
            // Detaches before the id check, so the progress listener is removed for the finished
            // id even when that id belongs to another item.
            booksLoaderModel.removeFileListener(fileListener, itemId);
            if (!TextUtils.equals(itemId, getArguments().getString(ITEM_SHORT_KEY))) {
                return;
            }

            // On error the label shows a descriptive message. On success it reads "scanning",
            // since the downloaded file is scanned next and the scan broadcast later re-runs
            // populateUI.
            if (result.getE() != null) {
                loadLableVTv.setText(result.getDescriptiveMessageId());
            } else {
                loadLableVTv.setText(R.string.scanning_file);
            }
            // Any status text from the loader is also shown as a long toast.
            if (result != null && !TextUtils.isEmpty(result.getStatusText())) {
                Toast.makeText(getActivity(), result.getStatusText(), Toast.LENGTH_LONG).show();
            }
            sampleBtn.setEnabled(true);
        }

        @Override
        public void onLoadsCancelled() {
            // Uses the id-less removal, as onDestroyView does, then redraws the panel and lets the
            // sample button be tapped again.
            booksLoaderModel.removeFileListener(fileListener);
            populateBottomPanel();
            sampleBtn.setEnabled(true);
        }

    };
    /**
     * FileListener for item which is in the queue
     */
    private BooksLoaderModel.FileListener fileListener = new BooksLoaderModel.FileListener() {

        @Override
        public void onProgress(long progress, long total, String itemId, FileModel fileModel) {
            // ProgressBar takes ints, so the long counts are narrowed with casts. Max is set
            // before progress so the new value is measured against the current total.
            fileLoadBP.setMax((int) total);
            fileLoadBP.setProgress((int) progress);
        }
    };

    /**
     * Listens for broadcasts to determine whether file was scanned
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores scan broadcasts that arrive before an item is loaded.
            if (item == null) {
                return;
            }
            // Refreshes the request database manager before reading stored books, so the
            // just-scanned file is counted.
            ManagersFactory.getBookRequestDbManager().update();
            BooksFromStore booksFromStore = getBooksFromStore();
            File file = booksFromStore.getBookFile(true);
            // Once a full copy exists, the leftover sample is deleted from disk and from the
            // database. A failure is reported by toast, and then the UI is refreshed to hide the
            // sample button.
            if(booksFromStore.full.size() != 0 && file != null) {
                try {
                    com.cyvevo.util.FileUtils.deleteFile(file, getActivity(), null);
                    FileUtils.deleteFileFromDB(file);
                } catch(Exception e){
                    Toast.makeText(getActivity(), "Sample file was not deleted", Toast.LENGTH_SHORT).show();
                }
            }
            populateUI();// to remove sample button
        }
    };

    /**
     * Builds the fragment with the item id and content language in its arguments, which the
     * framework keeps across recreation.
     */
    public static BookDetailsFragment newInstance(String itemId, String contentLanguage) {
        BookDetailsFragment f = new BookDetailsFragment();

        Bundle args = new Bundle();
        args.putString(ITEM_SHORT_KEY, itemId);
        args.putString("BookDetailsFragment.contentLanguage", contentLanguage);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the format index, the expansion flag and the item. A restored item makes
        // onCreateView skip loadItem.
        if (savedInstanceState != null) {
            formatSelectedPosition = savedInstanceState.getInt("format_selected_key");
            isInfoLayExpanded = savedInstanceState.getBoolean("is_info_expanded_key");
            item = savedInstanceState.getParcelable("item_key");
        }

        accountModel = ModelsFactory.getAccountModel();
        booksLoaderModel = ModelsFactory.getBooksLoaderModel();
        purchaseModel = ModelsFactory.getPurchaseModel();
        // The book model is looked up by the item id from the arguments, so every screen for the
        // same id uses that id's model.
        itemModel = ModelsFactory.getItemModel(getArguments().getString(ITEM_SHORT_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_details, container, false);

        progressBP = (ProgressBar) view.findViewById(R.id.bp_progress_indicator);

        reloadLayV = view.findViewById(R.id.v_error_description);
        reloadBtn = (Button) view.findViewById(R.id.btn_reload);
        exceptionMessageVTv = (TextView) view.findViewById(R.id.tv_load_error_description);

        formatVSp = (Spinner) view.findViewById(R.id.sp_choose_format);
        // Tints the spinner background with the bottom menu item color.
        formatVSp.getBackground().setColorFilter(getResources().getColor(R.color.booklandBottomMenuItemColor), PorterDuff.Mode.SRC_ATOP);
        bookActionBtn = (Button) view.findViewById(R.id.btn_book_details_do_action);

        mainDataContainerV = view.findViewById(R.id.fl_book_details_main_container);
        coverImageVIv = (NetworkImageView) view.findViewById(R.id.iv_book_details_cover_image);
        bookTitleVTv = (TextView) view.findViewById(R.id.tv_book_details_title);
        bookAuthorVTv = (TextView) view.findViewById(R.id.tv_book_details_author);
        bookDescriptionVTv = (TextView) view.findViewById(R.id.tv_book_details_description);
        infoBookContainerV = view.findViewById(R.id.ll_info_book);
        infoExpandArrowsVIv = (ImageView) view.findViewById(R.id.iv_info_book_arrow_expand);
        infoExpandedFL = (FrameLayout) view.findViewById(R.id.fl_book_details_info_book_expanded);
        iEISBNVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_isbn);
        iEPublisherVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_publisher);
        iEYearVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_year);
        iEPagesNumberVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_pages_number);
        iECategoriesVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_categories);
        iELanguagesVTv = (TextView) infoExpandedFL.findViewById(R.id.tv_book_details_info_expanded_languages);
        formatsAvailableVTv = (TextView) view.findViewById(R.id.tv_book_details_available_formats);
        fileProgressLayLL = view.findViewById(R.id.ll_load_progress);
        bottomPanelLL = view.findViewById(R.id.ll_bottom_panel);
        fileLoadBP = (ProgressBar) view.findViewById(R.id.pb_load_progress);
        loadLableVTv = (TextView) view.findViewById(R.id.tv_load_progress_label);

        // Each listener added here is removed in onDestroyView, so the models stop calling into
        // views that have been destroyed.
        itemModel.addListener(this);
        booksLoaderModel.addLoadsListener(loadListener);

        final String itemShortKey = getArguments().getString(ITEM_SHORT_KEY);

        // Re-attaches progress updates for a download that was already running when this view was
        // created.
        if (booksLoaderModel.isLoading(itemShortKey)) {
            booksLoaderModel.addFileListener(fileListener, itemShortKey);
        }

        purchaseModel.addListener(purchaseListener);

        // Requests a load only when no item was restored from saved state.
        if (item == null) {
            itemModel.loadItem();
        }

        reloadBtn.setOnClickListener(onClickListener);
        bookActionBtn.setOnClickListener(onClickListener);
        infoBookContainerV.setOnClickListener(onClickListener);
        // Long-pressing the info row shows the item id from the arguments in a toast.
        infoBookContainerV.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(v.getContext(), "ID: " + itemShortKey, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // Bound before setUIByModelState, because populateUI uses the sample button.
        sampleBtn = (TextView) view.findViewById(R.id.btn_sample);
        sampleBtn.setOnClickListener(onClickListener);

        // Renders the model's current state right away, so a state reached before the listener was
        // added still shows.
        setUIByModelState(itemModel.getModelState());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan receiver is active only while the fragment is resumed.
        registerScanFileReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterScanFileReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate.
        outState.putInt("format_selected_key", formatSelectedPosition);
        outState.putBoolean("is_info_expanded_key", isInfoLayExpanded);
        outState.putParcelable("item_key", item);
    }

    @Override
    public void onDestroyView() {
        itemModel.removeListener(this);
        booksLoaderModel.removeFileListener(fileListener);
        booksLoaderModel.removeLoadsListener(loadListener);
        purchaseModel.removeListener(purchaseListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onModelStateChanged(BookModel.ModelState modelState) {
        setUIByModelState(modelState);
    }

    private void showNoInternetDialog() {
        ((BaseActivity) getActivity()).showNoInternetDialog();
    }

    private void setUIByModelState(BookModel.ModelState modelState) {
        // Three cases: loading shows the spinner only; an exception shows the reload layout;
        // otherwise the main content is shown and filled from the model's item.
        if (modelState.getState() == BookModel.ModelState.State.LOADING) {
            reloadLayV.setVisibility(View.GONE);
            progressBP.setVisibility(View.VISIBLE);
            mainDataContainerV.setVisibility(View.GONE);
        } else if (modelState.getException() != null) {// Error on loading
            reloadLayV.setVisibility(View.VISIBLE);
            progressBP.setVisibility(View.GONE);
            mainDataContainerV.setVisibility(View.GONE);

            // Maps the exception to a string resource id for the error text.
            exceptionMessageVTv.setText(StringUtils.getErrorMessageId(modelState.getException()));
        } else {// Loading finished
            reloadLayV.setVisibility(View.GONE);
            progressBP.setVisibility(View.GONE);
            mainDataContainerV.setVisibility(View.VISIBLE);

            // The model state is the source of the shown item once loading completes.
            item = modelState.getItem();

            populateUI();
        }
    }

    /**
     * returns downloading book info dictionary
     */
    private BooksFromStore getBooksFromStore() {
        // Queries stored downloads for this item's id, with an empty second argument.
        return ManagersFactory.getBookRequestDbManager().getBooksFromStore(item.getId(), "");
    }

    private void populateUI() {
        // With no item the sample, info and action controls are hidden, and nothing below runs.
        if (item == null) {
            sampleBtn.setVisibility(View.GONE);
            infoBookContainerV.setVisibility(View.GONE);
            bookActionBtn.setVisibility(View.GONE);
            return;
        }

        String itemShortKey = item.getId();

        // Placeholder and error backgrounds for the cover are chosen from the item id.
        coverImageVIv.setDefaultBackroundId(ItemCoverUtils.getDefaultCoverBackground(itemShortKey));
        coverImageVIv.setErrorBackgroundResId(ItemCoverUtils.getErrorBackground(itemShortKey));
        coverImageVIv.setImageUrl(item.getPictureBigUrl(), ImageLoaderContainer.getImageLoader());

        bookTitleVTv.setText(item.getTitle());
        if (item.getContributorsList() != null && !item.getContributorsList().isEmpty()) {
            String result = "";
            StringBuilder authors = new StringBuilder();

            for (Contributor contr : item.getContributorsList()) {
                authors.append(contr.getName()).append(", ");
            }

            // Drops the trailing separator: for contributors A and B the builder holds "A, B, " (6
            // chars), and substring(0, 4) yields "A, B".
            result = authors.toString().substring(0, authors.length() - 2);

            bookAuthorVTv.setText(result);
        }

        bookDescriptionVTv.setText(item.getDescription());

        adjustExpandableInfoLay(item);

        if (item.getFiles() != null && !item.getFiles().isEmpty()) {

            StringBuilder formats = new StringBuilder();

            for (FileModel fileModel : item.getFiles()) {
                formats.append(fileModel.getFileFormat().getShortName()).append(", ");

            }

            // Same trimming for formats, then uppercased with the default locale: "epub, pdf, "
            // becomes "EPUB, PDF".
            formatsAvailableVTv.setText(formats.toString().substring(0, formats.length() - 2).toUpperCase());
        }
        String sampleUrl = item.getSample();
        BooksFromStore dict = getBooksFromStore();
        File file = dict.getBookFile(true);

        // With no full book stored, the sample button offers "download and read" when the sample
        // URL starts with http, or "open" when a sample file exists. With a full book stored, the
        // button is hidden and any leftover sample is deleted, ignoring failures.
        if(dict.full.size() == 0) {
            if(file == null) {
                sampleBtn.setVisibility(!TextUtils.isEmpty(sampleUrl) && sampleUrl.startsWith("http") ? View.VISIBLE : View.GONE);
                sampleBtn.setText(R.string.download_and_read_sample);
            }else {
                sampleBtn.setEnabled(true);
                sampleBtn.setVisibility(View.VISIBLE);
                sampleBtn.setText(R.string.open_sample);
            }
        } else {
            sampleBtn.setVisibility(View.GONE);
            if(file != null) {
                try {
                    com.cyvevo.util.FileUtils.deleteFile(file, getActivity(), null);
                    FileUtils.deleteFileFromDB(file);
                }catch (Exception e) {
                    // sample file stays if it cannot be deleted
                }
            }
        }

        populateBottomPanel();
    }

    private void adjustBookActionButton(Item item, FileModel fileModel) {

        // Starts from whether a local file exists for this format; the branches below may override
        // it.
        bookActionOpen = FileUtils.isItemFileExist(item, fileModel.getFileFormat().getShortName());
        // Paid and unacquired: a valid currency shows the amount, a space and the symbol, and
        // forces the flag false so a tap goes to purchase. With no valid currency but a local
        // file, the button shows Open. Otherwise the button's visibility and text are left as they
        // were.
        if (!item.isAquired() && item.getPrice() != null && item.getPrice().getAmount() != 0) {
            if (item.getPrice() != null && StringUtils.validateJSONString(item.getPrice().getCurrency()) != null) {
                String curencySymbol = CurrencyUtils.getCurrencySymbol(item.getPrice().getCurrency());
                bookActionBtn.setText(item.getPrice().getAmount() + " " + curencySymbol);
                bookActionBtn.setVisibility(View.VISIBLE);
                bookActionOpen = false;
            } else if (bookActionOpen) {
                bookActionBtn.setText(R.string.open);
                bookActionBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Acquired, free or unpriced items show Open when the file exists and Download
            // otherwise.
            bookActionBtn.setVisibility(View.VISIBLE);
            bookActionBtn.setText(bookActionOpen ? R.string.open : R.string.download);
        }
    }

    private void adjustExpandableInfoLay(Item item) {

        // The row is hidden when no info field has data. The expanded panel is filled only when
        // expanded, and the arrow shows the current state.
        boolean isVisible = hasItemDataForBookInfo(item);

        infoBookContainerV.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (!hasItemDataForBookInfo(item)) {
            return;
        }

        if (isInfoLayExpanded) {
            populateExpandableInfoLay(item);
        }

        infoExpandedFL.setVisibility(isInfoLayExpanded ? View.VISIBLE : View.GONE);
        infoExpandArrowsVIv.setImageResource(isInfoLayExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
    }

    private void populateBottomPanel() {
        if (item != null) {
            // Queued or loading items show the progress layout with a label such as "Loading
            // EPUB". Otherwise the format spinner and action button are rebuilt.
            if (booksLoaderModel.isQueuedOrLoading(item.getId())) {
                // file is in queue, show loading progress layout
                bottomPanelLL.setVisibility(View.GONE);
                fileProgressLayLL.setVisibility(View.VISIBLE);
                FileModel fileModel = booksLoaderModel.getItemFile(item.getId());
                String formatName = "";
                if (fileModel != null) {
                    formatName = fileModel.getFileFormat().getShortName();
                }
                // Uppercases with Locale.US so the format name does not change with device locale
                // rules such as Turkish dotted i.
                loadLableVTv.setText(getString(R.string.loading) + " " + formatName.toUpperCase(Locale.US));
                adjustProgressView();

            } else {
                // file was removed or not present in downloader, show button layout
                bottomPanelLL.setVisibility(View.VISIBLE);
                fileProgressLayLL.setVisibility(View.GONE);

                adjustFormatSpinner(item);
                // This assumes formatSelectedPosition is within range.
                if (item.getFiles() != null && !item.getFiles().isEmpty()) {
                    adjustBookActionButton(item, item.getFiles().get(
                            formatSelectedPosition));
                }
            }

        }
    }

    private void adjustProgressView() {
        // A determinate bar is shown only while bytes are actually loading. A merely queued item
        // gets an indeterminate bar reset to zero.
        if (booksLoaderModel.isLoading(item.getId())) {
            fileLoadBP.setIndeterminate(false);
        } else {
            fileLoadBP.setProgress(0);
            fileLoadBP.setIndeterminate(true);
        }
    }

    private boolean hasItemDataForBookInfo(Item item) {
        // Returns false only when every field is empty or zero and both lists are null or empty.
        if (StringUtils.isEmpty(item.getIsbn()) && StringUtils.isEmpty(item.getPublisher()) && item.getPublicationYear() == 0
                && item.getPagesNumber() == 0 && (item.getCategories() == null || item.getCategories().isEmpty())
                && (item.getLanguages() == null || item.getLanguages().isEmpty())
                ) {
            return false;
        }

        return true;
    }

    private void populateExpandableInfoLay(Item item) {

        // Each row is hidden when its value is missing, yet its text is still set from the format
        // string.
        iEISBNVTv.setVisibility(StringUtils.isEmptyOrNull(item.getIsbn()) ? View.GONE : View.VISIBLE);
        iEISBNVTv.setText(getString(R.string.book_details_info_expanded_isbn, item.getIsbn()));
        iEPublisherVTv.setVisibility(StringUtils.isEmptyOrNull(item.getPublisher()) ? View.GONE : View.VISIBLE);
        iEPublisherVTv.setText(getString(R.string.book_details_info_expanded_publisher, item.getPublisher()));
        iEYearVTv.setVisibility(item.getPublicationYear() == 0 ? View.GONE : View.VISIBLE);
        // Concatenating with "" turns the int year into a string for the format argument; the page
        // count below is handled the same way.
        iEYearVTv.setText(getString(R.string.book_details_info_expanded_year, "" + item.getPublicationYear()));
        iEPagesNumberVTv.setVisibility(item.getPagesNumber() == 0 ? View.GONE : View.VISIBLE);
        iEPagesNumberVTv.setText(getString(R.string.book_details_info_expanded_pages_number, "" + item.getPagesNumber()));
        iECategoriesVTv.setVisibility((item.getCategories() == null || item.getCategories().isEmpty()) ? View.GONE : View.VISIBLE);
        if (item.getCategories() != null && !item.getCategories().isEmpty()) {
            StringBuilder categoriesValue = new StringBuilder();

            for (Category category : item.getCategories()) {
                categoriesValue.append(category.getName()).append(", ");

            }

            // Trims the trailing ", " exactly as is done for authors.
            String result = categoriesValue.toString().substring(0, categoriesValue.length() - 2);

            iECategoriesVTv.setText(getString(R.string.book_details_info_expanded_categories, result));
        }
        iELanguagesVTv.setVisibility((item.getLanguages() == null || item.getLanguages().isEmpty()) ? View.GONE : View.VISIBLE);
        if (item.getLanguages() != null && !item.getLanguages().isEmpty()) {
            StringBuilder languagesValue = new StringBuilder();

            for (Language language : item.getLanguages()) {
                // Languages are listed by their native names.
                languagesValue.append(language.getNativeName()).append(", ");

            }

            String result = languagesValue.toString().substring(0, languagesValue.length() - 2);

            iELanguagesVTv.setText(getString(R.string.book_details_info_expanded_languages, result));
        }
    }

    private void adjustFormatSpinner(Item item) {
        // Shown by default and hidden when there are no files. Otherwise a new adapter is built
        // from the item, the saved index is reselected and the selection listener is attached.
        formatVSp.setVisibility(View.VISIBLE);
        if (item.getFiles() == null || item.getFiles().size() == 0) {
            formatVSp.setVisibility(View.GONE);
        } else {
            FormatSpinnerAdapter adapter = new FormatSpinnerAdapter(getActivity(), item);
            formatVSp.setAdapter(adapter);
            formatVSp.setSelection(formatSelectedPosition);
            formatVSp.setOnItemSelectedListener(itemSelectedListener);
        }
    }

    private void registerScanFileReceiver() {
        // Listens only for the scan-completed action, which triggers mScanReceiver.
        IntentFilter filter = new IntentFilter("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE_COMPLETED");
        getActivity().registerReceiver(mScanReceiver, filter);
    }

    /**
     * Unregister receiver
     */
    private void unregisterScanFileReceiver() {
        // Balances the registration made in onResume.
        getActivity().unregisterReceiver(mScanReceiver);
    }
}
