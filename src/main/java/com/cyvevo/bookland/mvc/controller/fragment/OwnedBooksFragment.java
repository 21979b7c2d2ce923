/*
 * Shows the user's owned books in a list, loaded by a background task kept in a static field so
 * that it outlives any single fragment view. The task is attached to the current fragment in
 * onCreateView and detached in onDestroyView. setUI reads the task's derived status to show the
 * progress bar, the error layout or the list. A row's action button opens a local file if one
 * exists, or starts a download after a format is chosen. Callbacks from the loader and purchase
 * models, plus a scan-completed broadcast received while resumed, refresh the adapter.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.ItemsList;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.controller.activity.BookDetailsActivity;
import com.cyvevo.bookland.mvc.controller.activity.OwnedBooksActivity;
import com.cyvevo.bookland.mvc.controller.adapter.OwnedBooksListAdapter;
import com.cyvevo.bookland.mvc.controller.dialogfragments.ChooseFormatDialog;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.PurchaseModel;
import com.cyvevo.bookland.network.NetworkManager;
import com.cyvevo.bookland.services.BooksLoadService;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.FileUtils;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Listener callbacks are only delivered between onCreateView, where the fragment registers with
 * both models, and onDestroyView, where it unregisters.
 */
public class OwnedBooksFragment extends Fragment implements BooksLoaderModel.LoadsListener,
        BooksLoaderModel.SettingsListener, PurchaseModel.PurchaseListener {

    //===========================================================
    public enum AsyncTaskStatus {
        /**
         * These states are never stored; getLoadItemTaskStatus derives one each time from the
         * static task's fields.
         */
        NOT_INITIALIZED, RUNNING, FINISHED_SUCCESSFULLY, FINISHED_WITH_ERROR
    }

    //===========================================================
    private static LoadOwnedItemsTask loadOwnedItemsTask;
    //-------------------Saved in onSaveInstanceState----------------
    private boolean isLoadTaskLostBecauseOfLifeCycle; //saved reason of task destruction
    /**
     * Restored from the saved bundle in onCreate or set by the task's onPostExecute; stays null
     * until one of those happens.
     */
    private ItemsList itemList; //loaded list of books
    //-----------------------Models-----------------------------
    private BooksLoaderModel booksLoaderModel = ModelsFactory.getBooksLoaderModel();
    private PurchaseModel purchaseModel = ModelsFactory.getPurchaseModel();
    //-----------------------Managers-----------------------------
    private NetworkManager networkManager = ManagersFactory.getNetworkManager();
    //-----------------------UI-----------------------------
    private ProgressBar progressBP;
    private ListView booksVLv;
    private OwnedBooksListAdapter adapter;
    private TextView exceptionMessageVTv;
    private FrameLayout listLF;
    private View reloadLayV;
    /**
     * One listener serves both the reload button and every row's action button, told apart by view
     * id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_reload) {
                startLoadOwnedItemsTask();
            } else if (id == R.id.btn_row_book_action) {
                // The cast requires the row button's tag to be an Integer adapter position.
                int position = (Integer) view.getTag();
                ItemShort item = adapter.getItem(position);
                // A non-null file means the book is already on the device, so it is opened
                // directly and no network is needed.
                File itemFile = FileUtils.getItemFile(item, false);
                if (itemFile != null) {
                    ((BaseActivity) getActivity()).openBookFile(itemFile);
                } else {
                    // Downloading needs a connection, so without one only the no-internet dialog
                    // is shown.
                    if (networkManager.isInternetAvailable()) {
                        showChooseFormatDialog(item);
                    } else {
                        showNoInternetDialog();
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item comes from the list's adapter, which holds ItemShort objects.
            ItemShort clickedItem = (ItemShort) parent.getItemAtPosition(position);
            // getActivity is null once the fragment is detached, so the details screen is only
            // started while attached.
            if (getActivity() != null) {
                BookDetailsActivity.start(getActivity(), clickedItem.getTitle(), clickedItem.getId());
            }
        }
    };
    /**
     * Refreshes item statuses from the book request database after a file scan, then redraws the
     * rows.
     */
    private BroadcastReceiver mScanFileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //update all items status
            ManagersFactory.getBookRequestDbManager().update();
            // A broadcast can arrive before onCreateView has built the adapter, hence the null
            // check.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    //===========================================================
    public static OwnedBooksFragment newInstance() {
        return new OwnedBooksFragment();
    }

    //===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle; the key strings must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            itemList = savedInstanceState.getParcelable("OwnedBooksFragment_item_list_key");
            isLoadTaskLostBecauseOfLifeCycle = savedInstanceState.getBoolean("load_task_lost_reason_key");
        }
    }

    //===========================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owned_books, container, false);
        progressBP = (ProgressBar) view.findViewById(R.id.bp_progress_indicator);
        booksVLv = (ListView) view.findViewById(R.id.lv_simple);
        reloadLayV = view.findViewById(R.id.v_error_description);
        exceptionMessageVTv = (TextView) view.findViewById(R.id.tv_load_error_description);
        listLF = (FrameLayout) view.findViewById(R.id.fl_list);
        // Listeners are added here rather than in onCreate so that they pair with the removals in
        // onDestroyView.
        booksLoaderModel.addLoadsListener(this);
        purchaseModel.addListener(this);
        view.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);
        // The adapter starts empty; populateUI fills it once a list is available.
        adapter = new OwnedBooksListAdapter(getActivity(), new ArrayList<ItemShort>(),
                ImageLoaderContainer.getImageLoader(), onClickListener);
        booksVLv.setAdapter(adapter);
        booksVLv.setEmptyView(view.findViewById(R.id.tv_empty_list));
        booksVLv.setFastScrollEnabled(true);
        booksVLv.setOnItemClickListener(onItemClickListener);

        // The flag is true only if a load was running when state was saved. If the static task no
        // longer exists, a fresh load starts; otherwise the new fragment takes over the existing
        // task.
        if (isLoadTaskLostBecauseOfLifeCycle) {
            if (loadOwnedItemsTask == null) {
                startLoadOwnedItemsTask();
            } else {
                loadOwnedItemsTask.setAttachedFragment(this);
                if (getLoadItemTaskStatus() == AsyncTaskStatus.FINISHED_SUCCESSFULLY) {
                    // The task finished while no fragment was attached, so its result
                    // was never delivered; deliver it now
                    loadOwnedItemsTask.onPostExecute(loadOwnedItemsTask.itemsOfLoadTask);
                }
            }
        } else {
            // A first load starts only when there is no list and no earlier error. A restored list
            // or a stored error goes straight to setUI, so an error stays on screen until reload
            // is tapped.
            if (itemList == null && (loadOwnedItemsTask == null || loadOwnedItemsTask.exception == null)) {
                startLoadOwnedItemsTask();
            } else {
                setUI();
            }
        }
        // Guard vars that make sure we don't trigger unneeded actions
        isLoadTaskLostBecauseOfLifeCycle = false;
        // The flag was cleared just above so that a later onCreateView on this same instance does
        // not redo the reattach logic.
        return view;
    }

    //===========================================================
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("OwnedBooksFragment_item_list_key", itemList);

        // Only a running load is flagged. A finished task needs no flag because its result is
        // either in itemList or still in the static task.
        if (getLoadItemTaskStatus() == AsyncTaskStatus.RUNNING) {
            outState.putBoolean("load_task_lost_reason_key", true);
        }
    }

    //===========================================================
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while resumed and unregistered in onPause, so each
        // register is paired with one unregister.
        registerScanFileReceiver();
    }

    //===========================================================
    @Override
    public void onPause() {
        super.onPause();
        unregisterScanFileReceiver();
    }

    //===========================================================
    @Override
    public void onDestroyView() {
        // Detaching stops a still-running task from calling setUI on views that are being
        // destroyed. Its result stays in the task for the next fragment.
        if (loadOwnedItemsTask != null) {
            loadOwnedItemsTask.setAttachedFragment(null);
        }
        booksLoaderModel.removeLoadsListener(this);
        purchaseModel.removeListener(this);
        super.onDestroyView();
    }

    //===========================================================
    //-----------------------Methods-----------------------------
    public void onItemQueued(String itemId, FileModel fileModel) {
        // Rows redraw so the queued item's download state shows.
        adapter.notifyDataSetChanged();
    }

    //===========================================================
    public void onItemOwned(Item item, FileModel fileModel) {
        // Appends the newly purchased item to the loaded list and hands the whole list back to the
        // adapter.
        itemList.getItems().add(item);
        adapter.setItems(itemList.getItems());
        adapter.notifyDataSetChanged();
    }

    //===========================================================
    public void onStartLoading(String itemId, FileModel fileModel) {
        adapter.notifyDataSetChanged();
    }

    //===========================================================
    public void onLoadFinished(BooksLoaderModel.LoadsListener.LoadResult loadResult, String itemId, FileModel fileModel) {
        // A toast appears only when the result carries a non-empty status text. A null result or
        // blank text shows nothing.
        if (loadResult != null && !TextUtils.isEmpty(loadResult.getStatusText())) {
            Toast.makeText(getActivity(), loadResult.getStatusText(), Toast.LENGTH_LONG).show();
        }
    }

    //===========================================================
    public void onLoadsCancelled() {
        adapter.notifyDataSetChanged();
    }

    //===========================================================
    public void receiveFormatSelected(String itemId, int fileIndex) {
        // Linear search by id. If no item matches, for example because the list was reloaded, the
        // selection is ignored.
        ItemShort itemShort = null;
        for (ItemShort itemFromList : itemList.getItems()) {
            if (itemFromList.getId().equals(itemId)) {
                itemShort = itemFromList;
                break;
            }
        }
        if (itemShort != null) {
            // fileIndex is 0 for single-format books, or the dialog's choice, which follows the
            // getFiles order.
            FileModel fileModel = itemShort.getFiles().get(fileIndex);
            if (networkManager.isInternetAvailable()) {
                // The connection is checked again because a dialog may have stayed open while it
                // dropped.
                BooksLoadService.loadBookFile(getActivity(), new Item(itemShort), fileModel);
            } else {
                showNoInternetDialog();
            }
        }
    }

    //===========================================================
    private void showNoInternetDialog() {
        ((BaseActivity) getActivity()).showNoInternetDialog();
    }

    //===========================================================
    private void setUI() {
        // Each case shows exactly one of the reload layout, the progress bar or the list frame.
        switch (getLoadItemTaskStatus()) {
            case RUNNING:
                reloadLayV.setVisibility(View.GONE);
                progressBP.setVisibility(View.VISIBLE);
                listLF.setVisibility(View.GONE);
                break;
            // This case is reached only when the task holds a non-null exception, so
            // loadOwnedItemsTask is non-null here.
            case FINISHED_WITH_ERROR:
                reloadLayV.setVisibility(View.VISIBLE);
                progressBP.setVisibility(View.GONE);
                listLF.setVisibility(View.GONE);
                int errorMessageId = StringUtils.getErrorMessageId(loadOwnedItemsTask.exception);
                exceptionMessageVTv.setText(errorMessageId);
                break;
            // No task but a list restored from the bundle, such as after process recreation, falls
            // through to the success case and shows the list. With no list, a load starts instead.
            case NOT_INITIALIZED:
                if (itemList == null) {
                    startLoadOwnedItemsTask();
                    break;
                }
            case FINISHED_SUCCESSFULLY:
                reloadLayV.setVisibility(View.GONE);
                progressBP.setVisibility(View.GONE);
                listLF.setVisibility(View.VISIBLE);
                populateUI();
            // The success case falls into this default after populateUI, which only breaks.
            default:
                break;
        }
    }

    //===========================================================
    private void populateUI() {
        adapter.setItems(itemList.getItems());
        adapter.notifyDataSetChanged();
    }

    //===========================================================
    private void showChooseFormatDialog(ItemShort itemShort) {
        // With exactly one file, index 0 is the only valid choice.
        if (itemShort.getFiles().size() == 1) {
            // No need to show format choice dialog if only one format available - just load it
            receiveFormatSelected(itemShort.getId(), 0);
        } else {
            ArrayList<String> formatStrings = new ArrayList<>();
            for (FileModel fileModel : itemShort.getFiles()) {
                // Labels are built in getFiles order, so the dialog's chosen position maps
                // straight back to a fileIndex.
                formatStrings.add(fileModel.getFileFormat().getShortName().toUpperCase());
            }
            if (getActivity() != null) {
                // The cast requires the host to be OwnedBooksActivity, while other paths only
                // require BaseActivity.
                ChooseFormatDialog chooseFormatDialog = ChooseFormatDialog.newInstance(itemShort.getId(), formatStrings);
                ((OwnedBooksActivity) getActivity()).showChooseFormatDialog(chooseFormatDialog);
            }
        }
    }

    //===========================================================
    private AsyncTaskStatus getLoadItemTaskStatus() {
        // Check order matters. An exception wins over items, because onPostExecute can set one
        // even when items are non-null. Items count as success before the RUNNING check because
        // doInBackground assigns them before the task's status leaves RUNNING. A cancelled task
        // with no result reads as NOT_INITIALIZED.
        if (loadOwnedItemsTask == null) {
            return AsyncTaskStatus.NOT_INITIALIZED;
        } else if (loadOwnedItemsTask.exception != null) {
            return AsyncTaskStatus.FINISHED_WITH_ERROR;
        } else if (loadOwnedItemsTask.itemsOfLoadTask != null) {
            return AsyncTaskStatus.FINISHED_SUCCESSFULLY;
        } else if (loadOwnedItemsTask.getStatus() == AsyncTask.Status.RUNNING) {
            return AsyncTaskStatus.RUNNING;
        } else {
            return AsyncTaskStatus.NOT_INITIALIZED;
        }
    }

    //===========================================================
    private void startLoadOwnedItemsTask() {
        // A still-running previous task is cancelled and replaced in the static field, so only the
        // newest task drives the UI.
        if (loadOwnedItemsTask != null && loadOwnedItemsTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadOwnedItemsTask.cancel(true);
        }
        loadOwnedItemsTask = new LoadOwnedItemsTask();
        // The task must be attached before execute, because onPreExecute calls setUI on the
        // attached fragment without a null check.
        loadOwnedItemsTask.setAttachedFragment(this);
        loadOwnedItemsTask.execute();
    }

    //===========================================================
    private static class LoadOwnedItemsTask extends AsyncTask<Void, Void, ItemsList> {

        /**
         * Null between onDestroyView and the next fragment's reattach. Results produced then are
         * kept in the fields below.
         */
        private OwnedBooksFragment attachedFragment;
        //-----------------------loaded params------------------------
        private ItemsList itemsOfLoadTask;
        private Exception exception;

        //-----------------------Methods------------------------
        public void setAttachedFragment(OwnedBooksFragment fragment) {
            this.attachedFragment = fragment;
        }

        //-----------------------Overriden methods------------------------
        @Override
        protected void onPreExecute() {
            // Results are cleared and AsyncTask has already marked the task RUNNING, so setUI
            // shows the progress bar.
            itemsOfLoadTask = null;
            exception = null;
            attachedFragment.setUI();
        }

        //===========================================================
        @Override
        protected ItemsList doInBackground(Void... params) {
            try {
                int gridItemsCoversWidth = ItemCoverUtils.getGridItemsCoversWidth(ApplicationContainer.getContext());
                // Requests up to 500 owned items from offset 0, using the grid cover width for
                // both cover dimensions.
                itemsOfLoadTask = ManagersFactory.getCommunicationManager().getOwnedItems(500, 0, gridItemsCoversWidth,
                        gridItemsCoversWidth);
            } catch (Exception ex) {
                OSTLogger.e("Could not load item", ex);
                // Any failure is kept in the field rather than thrown, and null items are
                // returned; getLoadItemTaskStatus then reports FINISHED_WITH_ERROR.
                exception = ex;
            }
            return itemsOfLoadTask;
        }

        //===========================================================
        @Override
        protected void onPostExecute(ItemsList loadedItemsList) {
            // With no fragment attached, nothing is delivered here. onCreateView later calls this
            // method again with the stored items.
            if (attachedFragment != null) {
                attachedFragment.itemList = loadedItemsList;
                if (loadedItemsList != null) {
                    // A list object with null items is treated as a failure. The exception is set
                    // before setUI, so the error view wins even though itemList was already
                    // assigned.
                    if (loadedItemsList.getItems() == null) {
                        exception = new IOException();
                    }
                }
                attachedFragment.setUI();
            }
        }
    }

    //===========================================================
    public void onDownloadFolderUpdated(String downloadFolder) {
        // Rows are redrawn only while the list is showing, so file locations shown in rows can
        // reflect the new folder.
        if (getLoadItemTaskStatus() == AsyncTaskStatus.FINISHED_SUCCESSFULLY) {
            adapter.notifyDataSetChanged();
        }
    }

    //===========================================================
    private void registerScanFileReceiver() {
        // The receiver listens only for this one broadcast action.
        IntentFilter intentFilter = new IntentFilter("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE_COMPLETED");
        getActivity().registerReceiver(mScanFileReceiver, intentFilter);
    }

    //===========================================================
    private void unregisterScanFileReceiver() {
        // Must follow a matching register in onResume, since unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(mScanFileReceiver);
    }
}
