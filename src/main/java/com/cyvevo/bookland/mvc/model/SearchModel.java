/*
 * Runs paged book searches on the shared executor and keeps the accumulated results, total count,
 * loading flag and last error in one ModelState, sending listeners a copy on every change.
 * loadNextPack either fetches the next page of the current query or, when the query or language
 * differs, resets and starts again from the first page. Account, currency and sort-direction
 * events also restart the current query. The search language comes from preferences or else
 * follows the content language until the user chooses one. SearchTask sets the offset and page
 * size on the calling side, queries the server in the background, then merges the page into the
 * state.
 */
package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.ConstantsOST;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.managers.PreferencesManager;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.ItemsList;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**Model intended to manage common functionality for search list.
 * And contain persistence and invisible to User logic.
 *
 * Uses {@link ManagersFactory#getCommunicationManager()}
 * for communication with server.
 * To restore user sorting preference uses {@link ContentSettingsModel}.
 *
 */
public class SearchModel implements AccountModel.AccountStateListener, ContentSettingsModel.ContentSettingsListener{

    /**
     * Caps the reported total: if the server reports 5000 matches, totalCount becomes 2000, so
     * isListFull stops paging once 2000 items are held.
     */
    private static final int MAX_SEARCH_RESULTS = 2000;

    private ExecutorService executor;
    private SearchTask searchTask;

    /**
     * The one mutable state, written by this model and by the running SearchTask; callers only
     * ever get clones of it.
     */
    private ModelState modelState = new ModelState();

    private PreferencesManager prefsManager = ManagersFactory.getPrefferencesmanager();

    /**
     * Being a set, a listener added twice is registered and notified once; notification order is
     * not defined.
     */
    private Set<SearchModelListener> listeners = new HashSet<SearchModel.SearchModelListener>();

    private String searchLanguage;

    SearchModel(){
        executor = ModelsFactory.getExecutor();
        // When no search language was saved, this reads the content settings model through
        // ModelsFactory.
        restoreLanguage();
    }

    /**Launch new task for searching query.
     * Will created inside instance of {@linkplain ModelState},
     * which may contain complete information about model state.
     *
     * @param query query for searching
     * @param searchLanguageCode ISO3 language code for limiting results
     * @throws NullPointerException when parameters are null
     */
    public void loadNextPack(String query, String searchLanguageCode){
        // A null searchLanguageCode fails too, at the equals call below, though only after the
        // query may have been stored.
        if (query == null) {
            throw new NullPointerException();
        }
        // The first query is adopted here so that the branches below treat it as a continuation
        // and fetch its first page.
        if (modelState.query == null) {
            modelState.query = query;
        }
        if (!searchLanguageCode.equals(searchLanguage)) {
            searchLanguage = searchLanguageCode;
            saveLanguage();
            // reloadSearch resets the state and calls back into this method with the now-current
            // language and an empty query, so the first page of the query is fetched.
            reloadSearch(query);
        } else if(query.equals(modelState.query)){
            // At most one task runs at a time, and no task starts once every result is held.
            if(!(modelState.state == ModelState.State.LOADING) && !modelState.isListFull()){
                searchTask = new SearchTask();
                searchTask.executeOnExecutor(executor, query);
            }
        }else {
            // A different query drops the old results and starts from offset 0.
            reloadSearch(query);
        }
    }

    /**
     * Launch new task for searching query.
     * @param query query for searching
     */
    public void loadNextPack(String query){
        // Passing the stored language makes the language-change branch a no-op.
        loadNextPack(query, searchLanguage);
    }

    public String getSearchLanguage() {
        return searchLanguage;
    }


    public void setSearchLanguage(String searchLanguageCode) {
        if(!searchLanguageCode.equals(searchLanguage)){
            searchLanguage = searchLanguageCode;
            saveLanguage();
            // With no query yet, reloadSearch returns early and only the language is saved.
            reloadSearch(modelState.query);
            
        }
    }

    /** Common model's state.
     *
     * @return object that contain all model's state information
     */
    public ModelState getState(){
        // The clone has its own list, so listeners cannot add or remove items in the model's
        // state.
        return modelState.clone();
    }

    /** Clean all for new usage. User defined settings still be saved.
     * State will be reset to init.
     */
    public void reset(){
        // Before any task has run, state is LOADED, so searchTask is never read while null.
        if(modelState.state == ModelState.State.LOADING){
            searchTask.cancel(true);
        }
        modelState.reset();
    }

    /**Adds listener to model.
     *
     * @param listener listener to register, can not be {@code null}
     * @return true - listener hasn't been already registered and
     * was added successfully, otherwise listener has been already registered.
     */
    public boolean addListener(SearchModelListener listener){
        return listeners.add(listener);
    }

    /**Remove listener from model's collection.
     *
     * @param listener listener for remove
     * @return true - listener has been already registered and removed successfully, otherwise listener didn't exist
     */
    public boolean removeListener(SearchModelListener listener){
        return listeners.remove(listener);
    }

    public static class ModelState implements Cloneable{
        public enum State{
            LOADING, LOADED
        }
        private List<ItemShort> items = new ArrayList<ItemShort>();
        /**
         * -1 marks that no page has arrived yet; SearchTask then requests a full pack.
         */
        private int totalCount = -1;
        private State state = State.LOADED;
        private String query;
        private Exception e;

        @Override
        public ModelState clone() {
            try {
                ModelState clone = (ModelState) super.clone();
                clone.items = new ArrayList<ItemShort>(items);
                return clone;
            } catch (CloneNotSupportedException e) {
                OSTLogger.e("Could not clone Modelstate", e);
                return null;
            }
        }
        
        public State getState() {
            return state;
        }
        
        public Exception getException() {
            return e;
        }

        public List<ItemShort> getItems() {
            return items;
        }
        public int getTotalCount() {
            return totalCount;
        }

        public boolean isListFull() {
            // For example, totalCount 45 with 45 items held is full; a total of 0 never counts as
            // full.
            return totalCount > 0 && items.size() == totalCount;
        }

        private void reset(){
            e = null;
            items.clear();
            totalCount = -1;
            state = State.LOADED;
            query = null;
        }
    }

    public interface SearchModelListener{

        void onModelStateChanged(ModelState state);

    }


    private class SearchTask extends AsyncTask<String, Void, Void>{

        private ItemsList items;

        private volatile int offset;
        private volatile int packSize;
        private String searchLanguage;
        private volatile CommunicationManager.SortDirection sortDirection;
        private Exception e;

        @Override
        protected void onPreExecute() {
            // Copies the language at start, so a change while the request runs does not alter it.
            searchLanguage = SearchModel.this.searchLanguage;
            modelState.state = ModelState.State.LOADING;
            modelState.e = null; // reset any ecxeptions
            notifyListeners(modelState.clone());

            sortDirection = ModelsFactory.getContentSettingsModel().getSortDirection();

            // The offset is the number of items already held; with 45 total and 40 held, diffSize
            // is 5 and only 5 are requested when BOOKS_PACK_SIZE is larger.
            offset =  modelState.items.size();

            if(modelState.totalCount < 0){
                packSize = ConstantsOST.BOOKS_PACK_SIZE;
            }else {
                int diffSize = modelState.totalCount - offset;
                if(diffSize > ConstantsOST.BOOKS_PACK_SIZE){
                    packSize = ConstantsOST.BOOKS_PACK_SIZE;
                }else {
                    packSize = diffSize;
                }
            }

        }

        @Override
        protected Void doInBackground(final String... params) {
            try {
                int width =  ItemCoverUtils.getGridItemsCoversWidth(ApplicationContainer.getContext());
                // Covers are requested square, sized to the grid item width.
                int height = width;
                // Results are always sorted by price; only the direction follows content settings.
                items = ManagersFactory.getCommunicationManager().searchBooks(
                        params[0],
                        searchLanguage,
                        CommunicationManager.SortOption.PRICE,
                        sortDirection,
                        packSize,
                        offset,
                        width,
                        height);
            } catch (Exception e) {
                // On failure items stays null, so onPostExecute records the error and adds
                // nothing.
                this.e = e;
                OSTLogger.e("can not execute query", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            modelState.state = ModelState.State.LOADED;
            // Clears or sets the error in the same step that ends loading, before listeners are
            // told.
            modelState.e = e;
            if (items != null && items.getItems() != null) {
                int realSize = items.getTotalCount();

                if (realSize > MAX_SEARCH_RESULTS) {
                    realSize = MAX_SEARCH_RESULTS;
                }
                
                modelState.totalCount = realSize;                
                items.trimFilesToSize(1);

                items.trimFilesToSize(1);
                
                // Appends the page after the earlier ones, which keeps the next offset equal to
                // the list size.
                modelState.items.addAll(items.getItems());
            }                        
            
            notifyListeners(modelState.clone());
        }

    }

    /**Notify all registered listeners that state of model changed.
     *
     * @param state current models' state
     */
    private void notifyListeners(ModelState state){
        for (SearchModelListener listener : listeners) {
            listener.onModelStateChanged(state);
        }
    }

/*components notification methods*/

    @Override
    public void onLogStateChanged(boolean isLogged) {
        // Restarts the current query from its first page; nothing happens when no query was made.
        reloadSearch(modelState.query);
    }

    @Override
    public void onAccountInfoUpdated(AccountInfo info) {}

    @Override
    public void onAccountCurrencyChanged() {
        reloadSearch(modelState.query);
    }

    @Override
    public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {
        reloadSearch(modelState.query);
    }

    @Override
    public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {
        //ignore
    }

    @Override
    public void onContentLanguageChanged(String newContentLanguage) {
        // The search language follows the content language only until the user has chosen one
        // through loadNextPack or setSearchLanguage.
        if (!contentLanguageSet && !newContentLanguage.equals(searchLanguage)) {
            searchLanguage = newContentLanguage;
            reloadSearch(modelState.query);
        }
    }

    private void reloadSearch(String query){
        if (query == null){
            return;
        }
        reset();
        loadNextPack(query);
    }

/*persistence utils*/

    private void saveLanguage(){
        // Once set, the flag stays true for this instance, so later content-language changes are
        // ignored.
        contentLanguageSet = true;
        prefsManager.setSearchLanguage(searchLanguage);
    }

    private boolean contentLanguageSet = false;
    private void restoreLanguage(){
        searchLanguage = prefsManager.getSearchLanguage();
        // A saved value counts as a user choice.
        contentLanguageSet = searchLanguage != null;
        if (!contentLanguageSet) {
            searchLanguage = ModelsFactory.getContentSettingsModel().getContentLanguage();
        }
    }

    /**
     * Returns 0 both when the search language is the first entry and when it is absent from the
     * list.
     */
    public int getCurrentLangPositionInContentLangList(List<Language> contentLangs){
        int position = 0;
        for (int i = 0; i < contentLangs.size(); i++) {
            if(contentLangs.get(i).getId().equals(searchLanguage)){
                position = i;
                break;
            }
        }
        return position;
    }
}
