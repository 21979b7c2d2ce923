/*
 * Loads the category tree on the shared executor and keeps it in a single CategoryTreeState, whose
 * copies are sent to listeners. The state moves from 0 to 1 when LoadCategoryTreeTask starts and
 * to 2 when it finishes, successful or not, with any error kept in the state. A content-language
 * change, or a configuration change to a different device language once a load has begun, cancels
 * any running task and loads the tree again.
 */
package com.cyvevo.bookland.mvc.model;

import android.content.res.Configuration;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class CategoryTreeModel implements ContentSettingsModel.ContentSettingsListener {

    private static final String LOG_TAG = "CategoryTreeModel";

    private ExecutorService worker = ModelsFactory.getExecutor();
    private final CategoryTreeState state = new CategoryTreeState();
    /**
     * Copy-on-write, so notification can iterate while listeners are added or removed.
     */
    private List<CategoryTreeStateListener> listeners = new CopyOnWriteArrayList<CategoryTreeStateListener>();
    /**
     * The running task, cleared when it finishes; reloadCategoryTree cancels it only while the
     * state is 1.
     */
    private LoadCategoryTreeTask currentLoadTask;

    CategoryTreeModel() {
    }

    public void addListener(CategoryTreeStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CategoryTreeStateListener listener) {
        listeners.remove(listener);
    }

    public boolean loadCategoryTree() {
        // Refused only while a load is running, so an already loaded tree is fetched again; the
        // return value tells whether a task was started.
        if (state.state != 1) {
            OSTLogger.e("load start page");
            currentLoadTask = new LoadCategoryTreeTask();
            currentLoadTask.executeOnExecutor(worker);
            return true;
        }

        return false;

    }

    public CategoryTreeState getState() {
        // Copies share the same category list, and uiLang is not carried over.
        return state.copy();
    }

    @Override
    public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {
    }

    @Override
    public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {
    }

    /**
     * when we change content language we reload category tree
     */
    @Override
    public void onContentLanguageChanged(String contentLanguage) {
        reloadCategoryTree();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        String newUILang = newConfig.locale.getISO3Language();
        // Compares three-letter ISO language codes; nothing happens before the first load or when
        // the language is unchanged.
        if (state.getState() == 0 || newUILang.equals(state.uiLang)) {
            return;
        }

        OSTLogger.e("new device lang, was: " + state.uiLang + ", now " + newUILang);

        reloadCategoryTree();
    }

    private void reloadCategoryTree() {
        if (state.state == 1) {
            currentLoadTask.cancel(true);
            // Reset to 0 so loadCategoryTree below is not refused.
            state.state = 0;
        }

        loadCategoryTree();
    }

    private void notifyListeners(CategoryTreeState state) {
        for (CategoryTreeStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public static interface CategoryTreeStateListener {
        void onStateChanged(CategoryTreeState state);
    }

    /**
     * An inner class, not static, so instances exist only through a CategoryTreeModel.
     */
    public class CategoryTreeState {
        int state = 0; // 0 - not loaded, 1 - loading 2 - loaded
        List<Category> categoriesTree;
        Exception exception;
        private String uiLang;

        public int getState() {
            return state;
        }

        public Exception getException() {
            return exception;
        }

        public CategoryTreeState copy() {
            CategoryTreeState copy = new CategoryTreeState();
            copy.state = state;
            copy.exception = exception;
            copy.categoriesTree = categoriesTree;
            return copy;
        }

        public boolean isLoadedSuccessfully() {
            // A finished load that failed still has state 2, so both checks are needed.
            return exception == null && state == 2;
        }

        /**
         * returns second level categories list
         */
        public List<Category> getSecondLevelCategoriesList() {
            // An empty list before a tree is loaded or after a failed load.
            if (categoriesTree == null) {
                return new ArrayList<>();
            }
            List<Category> categories = new ArrayList<>();
            // Takes the children of the first root only, so the tree must have at least one root.
            List<Category> mainCategoies = categoriesTree.get(0).getSubCategories();
            for (Category mainCategory : mainCategoies) {
                // Clears the parent on the shared Category objects themselves, which affects every
                // other copy of the state too.
                mainCategory.setParent(null);
                categories.add(mainCategory);
            }

            return categories;
        }

    }

    private class LoadCategoryTreeTask extends AsyncTask<Void, Void, Void> {
        private List<Category> categoriesTree;
        private Exception e;
        private String uiLanguage;

        @Override
        protected void onPreExecute() {
            // The previous tree and error are cleared so listeners see a fresh loading state.
            state.exception = null;
            state.categoriesTree = null;
            state.state = 1;
            notifyListeners(state.copy());
        }

        @Override
        protected Void doInBackground(Void... params) {
            OSTLogger.e("Do in bckg");
            try {
                // The UI language is recorded on the worker thread at load time and is compared
                // later in onConfigurationChanged.
                uiLanguage = Locale.getDefault().getISO3Language();
                categoriesTree = ManagersFactory.getCommunicationManager().getCategories();
            } catch (Exception e) {
                OSTLogger.e(LOG_TAG, "could not retreive start page", e);
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            OSTLogger.e(LOG_TAG, "load start page task canceled");
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set to 2 even on failure; the error is in exception and the tree stays null.
            state.state = 2;
            state.exception = e;
            state.categoriesTree = categoriesTree;
            state.uiLang = uiLanguage;
            notifyListeners(state.copy());
            // Cleared after notifying, so the task reference is kept while listeners run.
            currentLoadTask = null;
        }

    }

}
