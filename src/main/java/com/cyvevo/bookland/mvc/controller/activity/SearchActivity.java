/*
 * The activity shows the results of a text search as either a list or a staggered grid, driven by
 * the shared SearchModel. onCreate wires the views, two loading footers, the adapters and three
 * model listeners. It then either starts a search from an ACTION_SEARCH intent or restores the
 * saved query, and renders the model's current state. Each state change reported by searchListener
 * goes through setUIBymodelState, which chooses between the progress screen, the error screen and
 * the content, and gives both adapters the same item list. Paging is requested by the adapters
 * through adapterListener, and the sort, display-mode and language controls write into the models,
 * whose callbacks update the controls again.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.mvc.controller.adapter.BooksGridAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.BooksListAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.LangSpinnerAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.LoadableAdapter;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel.DisplayMode;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.SearchModel;
import com.cyvevo.bookland.mvc.model.StartPageModel;
import com.cyvevo.bookland.mvc.model.StartPageState;
import com.cyvevo.bookland.mvc.view.FlowGridViewWithNumColumnsDemand;
import com.cyvevo.bookland.network.CommunicationManager.SortDirection;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The activity displays search results.
 * "<b>Progress</b>" is displayed initially, and when loading becomes untrue "<b>Main content</b>" or "<b>Message</b>" depending on the loading result.</p>
 * 
 * <p>If an {@link Exception} is thrown during loading, the "<b>Message</b>" is displayed.</p>
 * 
 * <p>The Activity subscribes on the {@link SearchModel}; all operations are deferred to the model.</p>
 */
public class SearchActivity extends OptionsMenuActivity {
    
    /**
     * Set by initToolbar; its title always shows the current query.
     */
    private Toolbar mToolbar;
    private LinearLayout contentLL;
    private View errorV;
    private ProgressBar progressBP;
    private TextView errorVTv;
    /**
     * Checked means ascending sort, unchecked descending.
     */
    private CheckBox sortOrderBtnCxb;
    /**
     * Checked means DisplayMode.LIST, unchecked DisplayMode.FRAME (the grid).
     */
    private CheckBox displatyModeBtnCxb;
    private Spinner contentLangVSp;
    private TextView searchResultVTv;
    /**
     * Only one of the list and the grid is visible at a time, chosen by the display mode in
     * setListsVisibility.
     */
    private ListView booksListVLv;
    private FlowGridViewWithNumColumnsDemand booksGridVGv;
    
    /**
     * Each footer holds a spinner, shown while a further page loads, and an error row with a
     * reload button, shown when a load failed after some items were already loaded.
     */
    private View listFooterV;
    private ProgressBar listFooterBP;
    private TextView listFooterErrVTv;
    private ViewGroup listFooterErrLL;
    private View gridFooterV;
    private ProgressBar gridFooterBP;
    private TextView gridFooterErrVTv;
    private ViewGroup gridFooterErrLL;
    
    /**
     * Both adapters get the same item list from the model state, so switching display mode needs
     * no reload.
     */
    private BooksListAdapter listAdapter;
    private BooksGridAdapter gridAdapter;
    
    /**
     * Listeners are added to these three models in onCreate and removed in onDestroy.
     */
    private ContentSettingsModel contentSettingsModel = ModelsFactory.getContentSettingsModel();
    private SearchModel searchModel = ModelsFactory.getSearchModel();
    private StartPageModel startPageModel = ModelsFactory.getStartPageModel();
    
    /**
     * The current search text, set by handleIntent or restored from the bundle key
     * "SearchActivity.query"; reload and paging calls reuse it.
     */
    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        // No title is passed here; it is set from the query below.
        this.mToolbar = initToolbar(null);

        // Получаем ссылки на основные View.
        this.contentLL = (LinearLayout) this.findViewById(R.id.ll_content_lay);
        this.errorV = this.findViewById(R.id.v_error_description);
        this.progressBP = (ProgressBar) this.findViewById(R.id.bp_progress_indicator);
        this.errorVTv = (TextView) this.findViewById(R.id.tv_load_error_description);

        // Получаем ссылки на дочерние View.
        this.sortOrderBtnCxb = (CheckBox) this.findViewById(R.id.checkbox_sort_order);
        this.displatyModeBtnCxb = (CheckBox) this.findViewById(R.id.toggle_covers_layout);
        this.contentLangVSp = (Spinner) this.findViewById(R.id.spinner_content_lang);
        this.searchResultVTv = (TextView) this.findViewById(R.id.tv_search_result_count);
        booksListVLv = (ListView) this.findViewById(R.id.lv_simple);
        booksGridVGv = (FlowGridViewWithNumColumnsDemand) this.findViewById(R.id.gv_books_grid);
        
        // Подключаем обработчики.
        this.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);
        this.sortOrderBtnCxb.setOnCheckedChangeListener(onCheckedChangeListener);
        this.displatyModeBtnCxb.setOnCheckedChangeListener(onCheckedChangeListener);
        
        // The adapters start empty and are filled by setUIBymodelState.
        listAdapter = new BooksListAdapter(this, new ArrayList<ItemShort>(), adapterListener, ImageLoaderContainer.getImageLoader());
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Footer with progress and error views for the list
        listFooterV = layoutInflater.inflate(R.layout.row_list_progress, booksListVLv, false);
        listFooterBP = (ProgressBar)listFooterV.findViewById(R.id.bp_spinner);
        listFooterErrVTv = (TextView)listFooterV.findViewById(R.id.tv_error_message);
        listFooterErrLL = (ViewGroup)listFooterV.findViewById(R.id.ll_error);
        listFooterV.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);

        // Добавляем пустой заголовок списка.
        booksListVLv.addHeaderView(layoutInflater.inflate(R.layout.books_list_empty_header, booksListVLv, false));
        
        // Header and footer are added before setAdapter, which older ListView versions require.
        booksListVLv.addFooterView(listFooterV);
        
        // setUIBymodelState switches the footer divider on while more results can follow.
        booksListVLv.setFooterDividersEnabled(false);
        booksListVLv.setFastScrollEnabled(true);
        booksListVLv.setAdapter(listAdapter);
        // The list and the grid share one empty view.
        booksListVLv.setEmptyView(findViewById(R.id.tv_empty_list));
        booksListVLv.setOnItemClickListener(onItemClickListener);

        gridFooterV = layoutInflater.inflate(R.layout.row_list_progress, booksGridVGv, false);
        gridFooterBP = (ProgressBar)gridFooterV.findViewById(R.id.bp_spinner);
        gridFooterErrVTv = (TextView)gridFooterV.findViewById(R.id.tv_error_message);
        gridFooterErrLL = (ViewGroup)gridFooterV.findViewById(R.id.ll_error);
        gridFooterV.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);
        gridAdapter = new BooksGridAdapter(this, new ArrayList<ItemShort>(), adapterListener, ImageLoaderContainer.getImageLoader());
        booksGridVGv.addFooterView(gridFooterV);
        booksGridVGv.setAdapter(gridAdapter);
        booksGridVGv.setEmptyView(findViewById(R.id.tv_empty_list));
        booksGridVGv.setOnItemClickListener(onItemFGClickListener);
        booksListVLv.setAdapter(listAdapter);
        booksListVLv.setFastScrollEnabled(true);
        
        // Подключаем слушатель.
        this.searchModel.addListener(this.searchListener);
        this.contentSettingsModel.addListener(this.contentSettingsListener);
        this.startPageModel.addListener(this.startPageListener);

        // Отображаем основные View.
        this.contentLangVSp.setVisibility(View.INVISIBLE);
        this.sortOrderBtnCxb.setVisibility(View.VISIBLE);
        this.displatyModeBtnCxb.setVisibility(View.VISIBLE);
        
        // The change listener is already attached, so setChecked may call it; it writes to the
        // model only when the value differs, so restoring the controls writes nothing back.
        this.displatyModeBtnCxb.setChecked(this.contentSettingsModel.getDisplayMode() == ContentSettingsModel.DisplayMode.LIST);
        this.sortOrderBtnCxb.setChecked(this.contentSettingsModel.getSortDirection() == SortDirection.ASC);

        // Before Lollipop, the backgrounds are tinted with the menu item colour through an
        // SRC_ATOP colour filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.sortOrderBtnCxb.getBackground().setColorFilter(getResources().getColor(R.color.booklandBottomMenuItemColor), PorterDuff.Mode.SRC_ATOP);
            this.contentLangVSp.getBackground().setColorFilter(getResources().getColor(R.color.booklandBottomMenuItemColor), PorterDuff.Mode.SRC_ATOP);
        }
        
        // On a fresh start the intent starts a search. On recreation only the query and title are
        // restored and no new load is requested; the model's existing state is rendered.
        if (savedInstanceState == null) handleIntent(getIntent());
        else {
            query = savedInstanceState.getString("SearchActivity.query");
            mToolbar.setTitle(query);
        }

        // Отображаем данные модели.
        setUIBymodelState(this.searchModel.getState());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this existing instance goes through the same handling as the
        // launching one.
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString("SearchActivity.query", query);
    }

    @Override
    public void onBackPressed() {
        // The home button also comes here, so both ways out reset the shared SearchModel before
        // the default back handling.
        this.searchModel.reset();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops the models from calling back into the destroyed activity.
        this.searchModel.removeListener(this.searchListener);
        this.contentSettingsModel.removeListener(this.contentSettingsListener);
        this.startPageModel.removeListener(this.startPageListener);
        
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass builds the menu and the inherited searchView used below.
        super.onCreateOptionsMenu(menu);

        // Drops any query and suggestion listeners on searchView and shows it expanded.
        searchView.setOnQueryTextListener(null);
        searchView.setOnSuggestionListener(null);
        searchView.setIconified(false);
        // The field is filled only when it is blank, so text the user is typing survives menu
        // recreation; clearFocus keeps the keyboard down.
        if (StringUtils.isBlank(searchView.getQuery().toString())) {
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        searchView.clearFocus();
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first; home is handled here only if the superclass did
        // not consume it.
        boolean re = super.onOptionsItemSelected(item);
        if (!re) {
            switch(item.getItemId()) {
            case android.R.id.home:
                re = true;
                onBackPressed();
                break;
            default:
                break;
            }
        }
        return re;
    }
    
    /**
     * Example: LOADING with 0 items shows only the progress bar. LOADED with an exception and 0
     * items shows the error screen. LOADING with 20 items shows the content with the footer
     * spinner. LOADED with an exception and 20 items shows the content with the footer error and
     * its reload button.
     */
    private void setUIBymodelState(SearchModel.ModelState modelState) {
        // Определяем какое состояние пользовательского интерфейса соответствует переданному состоянию модели.
        boolean progressIsVisible = modelState.getState() == SearchModel.ModelState.State.LOADING && modelState.getItems().size() == 0;
        boolean isError = modelState.getState() == SearchModel.ModelState.State.LOADED && modelState.getException() != null && modelState.getItems().size() == 0;
        boolean contentVisible = !progressIsVisible && !isError;
        
        // Отображаем View.
        progressBP.setVisibility(progressIsVisible ? View.VISIBLE : View.GONE);
        contentLL.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        errorV.setVisibility(isError ? View.VISIBLE : View.GONE);
        // Отображаем/скрываем и задаём свойства индикатора загрузки в нижней части списка книг.
        listFooterV.setVisibility(contentVisible ? View.VISIBLE : View.GONE); 
        // The grid footer is made INVISIBLE rather than GONE, so it keeps its space.
        gridFooterV.setVisibility(contentVisible ? View.VISIBLE : View.INVISIBLE);

        // Задаём текст сообщения об ошибке.
        if (isError) errorVTv.setText(StringUtils.getErrorMessageId(modelState.getException()));

        // Задаём состояние футеров и данные списков.
        if (contentVisible) {
            // listIsFull is true whenever the last load finished without an error; it sets the
            // footer divider and whether the adapters receive new items.
            boolean listIsFull = modelState.getState() == SearchModel.ModelState.State.LOADED && modelState.getException() == null;
            boolean isLoadingError = modelState.getState() == SearchModel.ModelState.State.LOADED && modelState.getException() != null;
            boolean isProgress = modelState.getState() == SearchModel.ModelState.State.LOADING;
            listFooterBP.setVisibility(isProgress ? View.VISIBLE : View.GONE);
            listFooterErrLL.setVisibility(isLoadingError ? View.VISIBLE : View.GONE);
            gridFooterBP.findViewById(R.id.bp_spinner).setVisibility(isProgress ? View.VISIBLE : View.INVISIBLE);
            gridFooterErrLL.findViewById(R.id.ll_error).setVisibility(isLoadingError ? View.VISIBLE : View.INVISIBLE);
            // With the divider off, no line is drawn above the footer once the load succeeded.
            booksListVLv.setFooterDividersEnabled(!listIsFull);
            
            if (isLoadingError) {
                Exception error = modelState.getException();
                int errMessageResId = StringUtils.getErrorMessageId(error);
                listFooterErrVTv.setText(errMessageResId);
                gridFooterErrVTv.setText(errMessageResId);
            }

            List<ItemShort> items = modelState.getItems();
            // Adapters are refreshed only after a successful load, or while the list adapter is
            // still empty. Example: a first page of 20 arrives LOADED and both adapters get 20
            // items. During the next LOADING the adapter is not empty, so it keeps those 20 while
            // the footer spinner shows.
            if (listIsFull || listAdapter.getItems().size() == 0) {
                // Задаём данные для заголовочной части списка книг.
                int resultCount = modelState.getTotalCount();
                // getQuantityString chooses the plural form for resultCount and also passes it in
                // as the format argument.
                String searchResultString = getResources().getQuantityString(R.plurals.activity_search_results_count, resultCount, resultCount);
                searchResultVTv.setText(searchResultString);
                
                // Задаём данные для самого списка книг.
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();
                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
            }
          
            // Добавляем футер в сетку, если его там нет.
            if (booksGridVGv.getFooterViewsCount() == 0 && gridFooterV.getParent() == null)
                booksGridVGv.addFooterView(gridFooterV);
            // Applied again after every refresh, so only the list or the grid is shown.
            this.setListsVisibility();
        } else
            booksGridVGv.reset();
        
        // The controls are usable only while the content is shown, not during the progress or
        // error screen.
        sortOrderBtnCxb.setEnabled(contentVisible);
        displatyModeBtnCxb.setEnabled(contentVisible);
        contentLangVSp.setEnabled(contentVisible);

        // Called on every state change; the spinner is built only once.
        adjustLangSpinner();
    }

    private void setListsVisibility() {
        setListsVisibility(this.contentSettingsModel.getDisplayMode());
    }
    
    /**
     * LIST shows the list; any other mode shows the grid.
     */
    private void setListsVisibility(DisplayMode displayMode) {
        boolean visible = displayMode == DisplayMode.LIST;
        booksListVLv.setVisibility(visible ? View.VISIBLE : View.GONE);
        booksGridVGv.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /* ************************************************************************
     *                                TOOLBAR
     * ***********************************************************************/
    
    /**
     * Configures language spinner depending on the number of content languages
     */
    private void adjustLangSpinner() {
        // With no languages the spinner stays hidden; startPageListener calls this again once
        // start page data has loaded.
        if (contentSettingsModel.getContentLanguages().size() == 0) {
            contentLangVSp.setVisibility(View.INVISIBLE);
            return;
        }
        // The spinner is built only on the first call that finds languages; later calls change
        // nothing.
        if (contentLangVSp.getAdapter() == null) {
            List<Language> langs = contentSettingsModel.getContentLanguages();
            LangSpinnerAdapter adapter = new LangSpinnerAdapter(this, langs);
            contentLangVSp.setAdapter(adapter);
            // onItemSelected returns early when the selected position equals the current search
            // language, so this initial selection does not start a new search.
            contentLangVSp.setSelection(searchModel.getCurrentLangPositionInContentLangList(langs));
            contentLangVSp.setOnItemSelectedListener(onItemSelectedListener);
            contentLangVSp.setVisibility(View.VISIBLE);
        }
    }
    
    /* ************************************************************************
     *                              PROCESSING
     * ***********************************************************************/
    
    /**
     * Обрабатывает Intent.
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // Intents other than ACTION_SEARCH are ignored and the query stays unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            this.query = query;
            mToolbar.setTitle(query);

            // Сохранение последнего запроса. 
            SearchRecentSuggestionsExtended suggestions = new SearchRecentSuggestionsExtended(this,
                    "com.cyvevo.reader.bookland.searchSuggestionProvider",
                    SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            // DATABASE_MODE_QUERIES stores only the query line, so no second suggestion line is
            // passed.
            suggestions.saveRecentQuery(query, null);
            // Оставляем в истории не более 50 записей.
            suggestions.truncateHistory(50);

            // Определяем язык раскладки клавиатуры и вычисляем его ISO 639-3.
            ContentSettingsModel model = ModelsFactory.getContentSettingsModel();
            // Stays null unless the content languages are loaded and the keyboard subtype reports
            // a locale.
            String iso639_3 = null;
            if (model.isContentLanguagesLoaded()) {
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodSubtype ims = im.getCurrentInputMethodSubtype();
                if (ims != null && ims.getLocale() != null) {
                    String lang = ims.getLocale();
                    // A subtype locale such as "en_US" is cut to "en" before it is mapped to an
                    // ISO 639-3 code; locales of two characters or fewer are used as they are.
                    if (lang.length() > 2) lang = ims.getLocale().substring(0, 2);
                    iso639_3 = model.getIso639_3(lang);
                }
            }

            // With a resolved language the search is limited to it and the spinner moves to match;
            // otherwise the one-argument overload is used.
            if (iso639_3 != null) {
                searchModel.loadNextPack(query, iso639_3);
                contentLangVSp.setSelection(searchModel.getCurrentLangPositionInContentLangList(model.getContentLanguages()));
            } else
                searchModel.loadNextPack(query);
            // When the launch intent is handled in onCreate, the menu may not exist yet, so
            // searchView can be null; onCreateOptionsMenu then fills in the query.
            if (searchView != null) {
                searchView.setQuery(query, false);
                searchView.clearFocus();
            }
        }
    }

    /* ************************************************************************
     *                          INNER  CLASSES
     * ***********************************************************************/
    
    /**
     * Recent search suggestions with history truncation.
     */
    private class SearchRecentSuggestionsExtended extends SearchRecentSuggestions {

        /**
         * Kept to get a ContentResolver for the protected truncateHistory of the base class.
         */
        private Context context;

        public SearchRecentSuggestionsExtended(Context context, String authority, int mode) {
            super(context, authority, mode);
            this.context = context;
        }

        /**
         * Public wrapper that exposes the base class's protected truncateHistory.
         */
        public void truncateHistory(int maxEntries) {
            truncateHistory(context.getContentResolver(), maxEntries);
        }
    }

    /* ************************************************************************
     *                          LISTENERS
     * ***********************************************************************/
    
    /**
     * Слушатель действий пользователя.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both checkboxes and dispatches by view id.
            int id = buttonView.getId();
            if (id == R.id.toggle_covers_layout) {
                DisplayMode displayMode = isChecked ? DisplayMode.LIST : DisplayMode.FRAME;
                // The write happens only on a real change, which ends the loop: the model callback
                // calls setChecked, this listener runs again and finds the values equal.
                if (SearchActivity.this.contentSettingsModel.getDisplayMode() != displayMode) {
                    SearchActivity.this.contentSettingsModel.setDisplayMode(displayMode);
                }
            } else if (id == R.id.checkbox_sort_order) {
                SortDirection sortDirection = isChecked ? SortDirection.ASC : SortDirection.DESC;
                if (SearchActivity.this.contentSettingsModel.getSortDirection() != sortDirection) {
                    SearchActivity.this.contentSettingsModel.setSortDirection(sortDirection);
                }
            }

            if (SearchActivity.this.searchView != null) SearchActivity.this.searchView.clearFocus();
        }
    };

    /**
     * Listener reacting onto spinner selections.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A selection equal to the current search language is ignored; this covers the
            // spinner's own initial and programmatic selections.
            if (position == SearchActivity.this.searchModel.getCurrentLangPositionInContentLangList(SearchActivity.this.contentSettingsModel.getContentLanguages())) return;
            // The position indexes the content language list directly, because the spinner adapter
            // was built from that list in the same order.
            Language language = contentSettingsModel.getContentLanguages().get(position);
            String lang = language.getId();
            searchModel.setSearchLanguage(lang);
            if (searchView != null) searchView.clearFocus();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };
    
    /**
     * Слушатель действий пользователя.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the empty header or the footer gives a null item, so only book rows open the
            // details screen.
            ItemShort item = (ItemShort) parent.getItemAtPosition(position);
            if (item != null) BookDetailsActivity.start(SearchActivity.this, item.getTitle(), item.getId(), searchModel.getSearchLanguage());
        }
    };
    
    /**
     * Слушатель действий пользователя.
     */
    private PLA_AdapterView.OnItemClickListener onItemFGClickListener = new PLA_AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            // A tap on the grid footer yields no ItemShort and is ignored by the null check.
            ItemShort item = (ItemShort) parent.getItemAtPosition(position);
            if (item != null) BookDetailsActivity.start(SearchActivity.this, item.getTitle(), item.getId(), searchModel.getSearchLanguage());
        }
    };
    
    /**
     * Слушатель действий пользователя.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // All reload buttons retry with the current query.
            if (id == R.id.btn_reload) searchModel.loadNextPack(SearchActivity.this.query);
        }
    };
    
    /**
     * Loads the next pack when the adapter asks for it.
     */
    private LoadableAdapter.AdapterListener adapterListener = new LoadableAdapter.AdapterListener() {
        
        @Override
        public void loadNextPackIfNotLoaded() {
            SearchModel.ModelState modelState = searchModel.getState();
            // A next page is requested only when the list is not full, no load is running and the
            // last load succeeded. After an error, scrolling does not retry; the user must press
            // reload.
            boolean load = !modelState.isListFull() && modelState.getState() == SearchModel.ModelState.State.LOADED && modelState.getException() == null;
            if (load) searchModel.loadNextPack(query);
        }
    };

    /**
     * Слушатель модели настроек контента.
     */
    private ContentSettingsModel.ContentSettingsListener contentSettingsListener = new ContentSettingsModel.ContentSettingsListener() {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onSortDirectionChanged(SortDirection sortDirection) {
            // setChecked calls onCheckedChangeListener again, which stops because the model
            // already holds this direction.
            boolean checked = sortDirection == SortDirection.ASC;
            SearchActivity.this.sortOrderBtnCxb.setChecked(checked);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onDisplayModeChanged(DisplayMode displayMode) {
            // Besides updating the checkbox, this switches between the list and the grid at once.
            boolean checked = (displayMode == DisplayMode.LIST);
            SearchActivity.this.displatyModeBtnCxb.setChecked(checked);
            setListsVisibility(displayMode);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onContentLanguageChanged(String langISO639_3) {
            // The spinner position comes from contentSettingsModel here, while elsewhere it comes
            // from searchModel.
            SearchActivity.this.contentLangVSp.setSelection(SearchActivity.this.contentSettingsModel.getCurrentLangPositionInContentLangList());
        }
    };
    
    /**
     * Слушатель модели результатов поиска.
     */
    private SearchModel.SearchModelListener searchListener = new SearchModel.SearchModelListener() {
        
        // Each state change redraws the whole screen through setUIBymodelState.
        @Override
        public void onModelStateChanged(SearchModel.ModelState modelState) {
            // Разбираемся с отображением состояния.
            SearchActivity.this.setUIBymodelState(modelState);
        }
    };
    
    /**
     * Слушатель состояния модели стартовой страницы.
     */
    private StartPageState.StartPageStateListener startPageListener = new StartPageState.StartPageStateListener() {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onStateChanged(StartPageState state) {
            // Состояние 2 - данные стартовой страницы загружены.
            if (state.getState() == 2) SearchActivity.this.adjustLangSpinner();
        }
    };
}
