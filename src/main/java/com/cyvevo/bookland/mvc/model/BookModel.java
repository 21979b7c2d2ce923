/*
 * Loads one catalogue item, chosen by the id given at construction, on the shared executor and
 * publishes copies of a small LOADING/LOADED state to listeners. LoadTask sets the shared
 * ModelState to LOADING before the request and back to LOADED with the item or the caught
 * exception afterwards. Changes to content language, login state or account currency cancel any
 * running load and start a new one. A download-folder change only re-sends the current state.
 */
package com.cyvevo.bookland.mvc.model;

import android.content.Context;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BookModel implements AccountModel.AccountStateListener, BooksLoaderModel.SettingsListener,
        ContentSettingsModel.ContentSettingsListener {

    public static final String LOG_TAG = "BookModel";

    private ExecutorService executor = ModelsFactory.getExecutor();
    private List<BookModelListener> listeners = new ArrayList<BookModelListener>();
    private ModelState modelState = new ModelState();
    private String itemId;
    /**
     * Replaced on every load; cancelLoadTask acts on whichever task was started last.
     */
    private LoadTask loadTask = new LoadTask();

    BookModel(String pathId) {
        itemId = pathId;
    }

    public void loadItem() {
        // A call while a load runs is ignored, so this model has at most one task in flight.
        if (modelState.state != ModelState.State.LOADING) {
            loadTask = new LoadTask();
            loadTask.executeOnExecutor(executor);
        }
    }

    public void addListener(BookModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BookModelListener listener) {
        listeners.remove(listener);
    }

    public ModelState getModelState() {
        // The copy shares the same Item and Exception objects with the live state; only the fields
        // themselves are separate.
        return modelState.clone();
    }

    @Override
    public void onAccountInfoUpdated(AccountInfo accountInfo) {
    }

    @Override
    public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {
    }

    @Override
    public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {
    }

    @Override
    public void onContentLanguageChanged(String contentLanguage) {
        reloadItem();
    }

    @Override
    public void onLogStateChanged(boolean logState) {
        reloadItem();
    }

    @Override
    public void onAccountCurrencyChanged() {
        reloadItem();
    }

    @Override
    public void onDownloadFolderUpdated(String folder) {
        // Check if loaded
        if (modelState.state == ModelState.State.LOADED && modelState.item != null) {
            // notify listeners to update buttons
            notifyListeners(modelState.clone());
        }
    }

    void cancelLoadTask() {
        if (modelState.state == ModelState.State.LOADING) {
            loadTask.cancel(true);
            // Resetting to LOADED lets the next loadItem start a task even if the cancelled one
            // never reaches onPostExecute.
            modelState.state = ModelState.State.LOADED;
        }
    }

    private void reloadItem() {
        cancelLoadTask();
        // Guarantees that loadItem below starts a task whatever state was left before.
        modelState.state = ModelState.State.LOADED;
        loadItem();
    }

    private void notifyListeners(ModelState state) {
        for (BookModelListener l : listeners) {
            l.onModelStateChanged(state);
        }
    }

    public static interface BookModelListener {
        void onModelStateChanged(ModelState modelState);
    }

    public static class ModelState implements Cloneable {
        private Exception e;
        private Item item;
        /**
         * Starts as LOADED with no item and no exception, which is what listeners see before the
         * first load.
         */
        private State state = State.LOADED;

        @Override
        public ModelState clone() {
            try {
                ModelState modelState = (ModelState) super.clone();
                modelState.item = item;
                return modelState;
            } catch (CloneNotSupportedException e) {
                OSTLogger.e("Could not clone Modelstate", e);
                return null;
            }
        }

        public ModelState.State getState() {
            return state;
        }

        public Exception getException() {
            return e;
        }

        public Item getItem() {
            return item;
        }

        @Override
        public String toString() {
            return "ModelState [e=" + e + ", item=" + item + ", state=" + state + "]";
        }

        public enum State {
            LOADING, LOADED
        }

    }

    private class LoadTask extends AsyncTask<String, Void, Void> {
        private Item item;
        private Exception e;

        @Override
        protected void onPreExecute() {
            modelState.state = ModelState.State.LOADING;
            // The previous error is cleared so it is not shown while the new load runs; the
            // previous item stays until the load ends.
            modelState.e = null;
            notifyListeners(modelState.clone());
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                Context context = ApplicationContainer.getContext();
                String contentLanguage = ModelsFactory.getContentSettingsModel().getContentLanguage();
                // Cover size comes from the book-details dimension resources, in pixels for the
                // current screen.
                item = ManagersFactory.getCommunicationManager().getItem(contentLanguage, itemId,
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.book_details_cover_width),
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.book_details_cover_height));
            } catch (Exception e) {
                // Any failure is kept rather than thrown and reaches listeners through the state
                // in onPostExecute.
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            modelState.state = ModelState.State.LOADED;
            modelState.e = e;
            // On failure item is still null here, so a failed reload replaces a previously loaded
            // item with null.
            modelState.item = item;
            notifyListeners(modelState.clone());
        }

    }

}
