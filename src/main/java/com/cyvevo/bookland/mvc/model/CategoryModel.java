/*
 * Pages through the items of one category, fifty per request, appending each pack to a list held
 * in ModelState and publishing copies of that state to listeners. loadNextPack drives everything.
 * A new path clears the list and starts over; the same path fetches the next pack unless one is
 * loading or the reported total has been reached. LoadTask reads the offset and pack size from the
 * state before the request and appends the results afterwards. Changes to sort direction, content
 * language, login state or currency restart the current category from the first pack.
 */
package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CategoryModel implements AccountModel.AccountStateListener, ContentSettingsModel.ContentSettingsListener {

    public static final String LOG_TAG = "CategoryModel";

    /**
     * Upper bound on items per request; the last pack asks only for what remains of the total.
     */
    private static final int PACK_SIZE = 50;

    private ExecutorService executor = ModelsFactory.getExecutor();
    private List<CategoryModelListener> listeners = new ArrayList<CategoryModelListener>();
    private ModelState modelState = new ModelState();
    private LoadTask loadTask = new LoadTask();

    CategoryModel() {
    }

    public void loadNextPack(String categoryPath) {
        if (categoryPath == null) {
            throw new NullPointerException();
        }

        // Example: calling with the current path after 50 of 120 items have loaded fetches the
        // items at offsets 50 to 99; calling with another path discards them.
        if (categoryPath.equals(modelState.categoryPath)) {
            if (modelState.state != ModelState.State.LOADING && !modelState.isListFull()) {
                loadTask = new LoadTask();
                loadTask.executeOnExecutor(executor, categoryPath);
            }

        } else {
            modelState.categoryPath = categoryPath;
            // reloadCategory calls back into loadNextPack with the path just set, which now
            // matches and starts the first pack.
            reloadCategory();
        }
    }

    public void addListener(CategoryModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CategoryModelListener listener) {
        listeners.remove(listener);
    }

    public ModelState getModelState() {
        return modelState.clone();
    }

    @Override
    public void onAccountInfoUpdated(AccountInfo accountInfo) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {
        reloadCategory();
    }

    @Override
    public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {
    }

    @Override
    public void onContentLanguageChanged(String contentLanguage) {
        reloadCategory();
    }

    @Override
    public void onAccountCurrencyChanged() {
        reloadCategory();
    }

    @Override
    public void onLogStateChanged(boolean logState) {
        reloadCategory();
    }

    private void reloadCategory() {
        // Nothing to reload before the first loadNextPack has set a path.
        if (modelState.categoryPath == null) {
            return;
        }

        if (modelState.state == ModelState.State.LOADING) {
            loadTask.cancel(true);
        }
        // clear also sets LOADED, so the following loadNextPack is not blocked by the cancelled
        // task.
        modelState.clear();
        loadNextPack(modelState.categoryPath);
    }

    void cancelLoadTask() {
        if (modelState.state == ModelState.State.LOADING) {
            loadTask.cancel(true);
            modelState.state = ModelState.State.LOADED;
        }
    }

    private void notifyListeners(ModelState state) {
        for (CategoryModelListener l : listeners) {
            l.onModelStateChanged(state);
        }
    }

    public static interface CategoryModelListener {
        void onModelStateChanged(ModelState modelState);
    }

    public static class ModelState implements Cloneable {
        private Exception e;
        private List<ItemShort> items = new ArrayList<>();
        /**
         * -1 means the total is unknown because no pack has been received yet.
         */
        private int totalCount = -1;
        private String categoryPath;

        private State state = State.LOADED;

        @Override
        public ModelState clone() {
            try {
                ModelState modelState = (ModelState) super.clone();
                // The copy shares the same item list, so packs appended or a clear after the copy
                // was taken show up in it too.
                modelState.items = items;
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

        public List<ItemShort> getItems() {
            return items;
        }

        public boolean isListFull() {
            // Example: a total of 120 is reached after packs of 50, 50 and 20; a total of 0 or the
            // unknown -1 never counts as full.
            return totalCount > 0 && items.size() == totalCount;
        }

        private void clear() {
            e = null;
            // Empties the list in place, so copies already handed to listeners are emptied too;
            // the ArrayList cast below holds because this field is only assigned the ArrayList
            // created at its declaration.
            items.clear();
            totalCount = -1;
            state = State.LOADED;
            ((ArrayList<ItemShort>) items).trimToSize();
        }

        public enum State {
            LOADING, LOADED
        }
    }

    private class LoadTask extends AsyncTask<String, Void, Void> {
        private Category category;
        private Exception e;
        /**
         * Volatile because they are set in onPreExecute and read by doInBackground, which runs on
         * the executor's thread.
         */
        private volatile CommunicationManager.SortDirection sortDirection;
        private volatile int packSize;
        private volatile int offset;

        @Override
        protected void onPreExecute() {
            modelState.state = ModelState.State.LOADING;
            modelState.e = null;
            notifyListeners(modelState.clone());

            ContentSettingsModel contentSettingModel = ModelsFactory.getContentSettingsModel();
            sortDirection = contentSettingModel.getSortDirection();
            // The next pack starts right after the items already held.
            offset = modelState.items.size();
            int totalCount = modelState.totalCount;
            if (totalCount < 0) {
                packSize = PACK_SIZE;
            } else {
                // Example: a total of 120 with 100 items held asks for 20; a total of 300 with 100
                // held is capped at 50.
                int packSize = totalCount - offset;
                if (packSize > PACK_SIZE) {
                    packSize = PACK_SIZE;
                }
                this.packSize = packSize;
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The grid cover width is passed as both the width and the height.
                int gridCover = ItemCoverUtils.getGridItemsCoversWidth(ApplicationContainer.getContext());
                // params[0] is the category path; items are sorted by price, in the direction read
                // before the task started.
                category = ManagersFactory.getCommunicationManager().getCategory(params[0],
                        CommunicationManager.SortOption.PRICE, sortDirection, packSize, offset,
                        gridCover, gridCover);
            } catch (Exception e) {
                OSTLogger.e("could not load category", e);
                // The error is published in onPostExecute; items already loaded stay in the list.
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            modelState.state = ModelState.State.LOADED;
            modelState.e = e;
            // Only a response with a non-null item list updates the total and the list; otherwise
            // only the state and the error change.
            if (category != null && category.getItems() != null
                    && category.getItems().getItems() != null) {

                // total count is capped at 2000 items
                int totalCount = category.getItems().getTotalCount();
                if (totalCount > 2000) {
                    // Example: a reported total of 5000 becomes 2000, so the list counts as full
                    // after 40 packs of 50.
                    totalCount = 2000;
                }
                modelState.totalCount = totalCount;
                // Each item's contributors and files are trimmed to size 1 before the items are
                // appended.
                category.getItems().trimContributorsToSize(1);
                category.getItems().trimFilesToSize(1);
                modelState.items.addAll(category.getItems().getItems());
            }
            notifyListeners(modelState.clone());
        }

    }

}
