/*
 * Shows the books of one category as either a list or a staggered grid, both filled from the same
 * CategoryModel state, and exposes sort, display-mode and content-language controls backed by the
 * ContentSettingsModel from ModelsFactory. The fragment registers as a listener on both models
 * when its view is built and unregisters in onDestroyView. Every category state change is rendered
 * by setUIByModelState. Books arrive in packs: the first pack is requested on view creation, and
 * later ones come from the adapters' callback or a reload button. User changes to the controls are
 * written into the settings model, whose callbacks then set the same controls again, so the
 * listeners compare old and new values before acting.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.graphics.PorterDuff.Mode;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.mvc.controller.activity.BookDetailsActivity;
import com.cyvevo.bookland.mvc.controller.adapter.BooksGridAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.BooksListAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.LangSpinnerAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.LoadableAdapter.AdapterListener;
import com.cyvevo.bookland.mvc.model.CategoryModel;
import com.cyvevo.bookland.mvc.model.CategoryModel.CategoryModelListener;
import com.cyvevo.bookland.mvc.model.CategoryModel.ModelState;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel.ContentSettingsListener;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel.DisplayMode;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.view.FlowGridViewWithNumColumnsDemand;
import com.cyvevo.bookland.network.CommunicationManager.SortDirection;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of books of a book category.
 */
public class CategoryBooksFragment extends Fragment implements
        CategoryModelListener, ContentSettingsListener {
    /**
     * Created in onCreate from the path argument, so onCreateView and every callback depend on
     * onCreate having run first.
     */
    private CategoryModel categoryModel;
    private ContentSettingsModel contentSettingsModel = ModelsFactory.getContentSettingsModel();
    /**
     * Replaced in onCreate by the argument value; Bundle.getString yields null when the key is
     * absent, and that null is then used as the path.
     */
    private String categoryPath = "/books/fiction/poetry/magic";

    /**
     * Both adapters start with empty lists and receive the same filtered item list on each refresh
     * in setUIByModelState.
     */
    private BooksListAdapter listAdapter;
    private BooksGridAdapter gridAdapter;

    /**
     * Full-screen spinner, visible only while the first pack loads and no items exist yet.
     */
    private ProgressBar pogressVPb;
    /**
     * List footer holding the next-pack spinner and an error row with its own reload button; the
     * grid keeps a parallel set of footer views.
     */
    private View listFooterV;
    private ProgressBar listFooterBP;
    private ViewGroup listFooterErrLL;
    private TextView listFooterErrVTv;

    private View gridFooterV;
    private ProgressBar gridFooterBP;
    private ViewGroup gridFooterErrLL;
    private TextView gridFooterErrVTv;

    private ListView booksListVLv;
    private FlowGridViewWithNumColumnsDemand booksGridVGv;
    private TextView errorVTv;
    private View errorV;

    private CheckBox sortOrderBtnCxb;
    private CheckBox displatyModeBtnCxb;
    private Spinner contentLangVSp;
    private FrameLayout listLF;
    private View bottomControlsLayoutV;

    /**
     * Used as {@code Fragment} arguments map key.
     */
    private static final String CATEGORY_PATH = "categoryPath.CategoryBooksFragment";
    
    /**
     * Instance factory method.
     * @param categoryPath category path for creating instance of {@link CategoryModel}
     * @return new instance of {@code CategoryBooksFragment}
     */
    public static CategoryBooksFragment newInstance(String categoryPath) {
        // onCreate reads the path from these arguments, so instances must come from this factory
        // or carry the same key.
        CategoryBooksFragment instance = new CategoryBooksFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_PATH, categoryPath);
        instance.setArguments(args);

        return instance;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryPath = getArguments().getString(CATEGORY_PATH);
        categoryModel = ModelsFactory.getCategoryModel(categoryPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_category_books, container,
                false);
        pogressVPb = (ProgressBar) convertView.findViewById(R.id.bp_progress_indicator);
        booksListVLv = (ListView) convertView.findViewById(R.id.lv_simple);
        booksGridVGv = (FlowGridViewWithNumColumnsDemand) convertView
                .findViewById(R.id.gv_books_grid);
        bottomControlsLayoutV = convertView.findViewById(R.id.lay_bottom_panel);
        sortOrderBtnCxb = (CheckBox) convertView.findViewById(R.id.checkbox_sort_order);
        displatyModeBtnCxb = (CheckBox) convertView.findViewById(R.id.toggle_covers_layout);
        contentLangVSp = (Spinner) convertView.findViewById(R.id.spinner_content_lang);
        errorV = convertView.findViewById(R.id.v_error_description);
        errorVTv = (TextView) convertView.findViewById(R.id.tv_load_error_description);
        listLF = (FrameLayout) convertView.findViewById(R.id.fl_list);
    	
        // Registered here and removed in onDestroyView, which pairs the model callbacks that touch
        // views with the lifetime of those views.
        categoryModel.addListener(this);
        contentSettingsModel.addListener(this);

        // Tints the Sort and Language controls on pre-Lollipop devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sortOrderBtnCxb.getBackground().setColorFilter(getResources()
                    .getColor(R.color.booklandBottomMenuItemColor), Mode.SRC_ATOP);
            contentLangVSp.getBackground().setColorFilter(getResources()
                    .getColor(R.color.booklandBottomMenuItemColor), Mode.SRC_ATOP);
        }
        
        // These listeners are attached before setChecked is called below, so those calls also
        // reach onCheckedChanged; the equality checks there keep the model from being set to the
        // value it already has.
        sortOrderBtnCxb.setOnCheckedChangeListener(onCheckedChangeListener);
        displatyModeBtnCxb.setOnCheckedChangeListener(onCheckedChangeListener);

        convertView.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);

        listAdapter = new BooksListAdapter(getActivity(), new ArrayList<ItemShort>(),
                adapterListener, ImageLoaderContainer.getImageLoader());
        listFooterV = inflater.inflate(R.layout.row_list_progress, booksListVLv, false);
        listFooterBP = (ProgressBar) listFooterV.findViewById(R.id.bp_spinner);
        listFooterErrVTv = (TextView) listFooterV.findViewById(R.id.tv_error_message);
        listFooterErrLL = (ViewGroup) listFooterV.findViewById(R.id.ll_error);
        // The footer button uses the same id as the main reload button, so the shared click
        // listener reloads for both.
        listFooterV.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);

        // A header inflated with a single argument makes getItemAtPosition return null for it,
        // which the click listeners rely on to skip non-book rows.
        booksListVLv.addFooterView(listFooterV);
        booksListVLv.addHeaderView(inflater.inflate(R.layout.books_list_empty_header,
                booksListVLv, false));
        // Footer dividers are switched on again in setUIByModelState whenever the category is not
        // fully loaded.
        booksListVLv.setFooterDividersEnabled(false);
        booksListVLv.setFastScrollEnabled(true);

        booksListVLv.setAdapter(listAdapter);
        // The list and the grid use the same empty view.
        booksListVLv.setEmptyView(convertView.findViewById(R.id.tv_empty_list));
        booksListVLv.setOnItemClickListener(onItemClickListener);


        gridFooterV = inflater.inflate(R.layout.row_list_progress, booksGridVGv, false);
        gridFooterBP = (ProgressBar) gridFooterV.findViewById(R.id.bp_spinner);
        gridFooterErrVTv = (TextView) gridFooterV.findViewById(R.id.tv_error_message);
        gridFooterErrLL = (ViewGroup) gridFooterV.findViewById(R.id.ll_error);
        gridFooterV.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);

        gridAdapter = new BooksGridAdapter(getActivity(), new ArrayList<ItemShort>(),
                adapterListener, ImageLoaderContainer.getImageLoader());

        booksGridVGv.addFooterView(gridFooterV);
        booksGridVGv.setAdapter(gridAdapter);
        booksGridVGv.setEmptyView(convertView.findViewById(R.id.tv_empty_list));
        booksGridVGv.setOnItemClickListener(onItemFGClickListener);

        // Stays hidden until adjustLangSpinner finds at least one content language.
        contentLangVSp.setVisibility(View.INVISIBLE);
        sortOrderBtnCxb.setVisibility(View.VISIBLE);
        displatyModeBtnCxb.setVisibility(View.VISIBLE);
        // Checked means LIST for the display toggle and ASC for the sort box;
        // onCheckedChangeListener uses the same mapping in reverse.
        displatyModeBtnCxb.setChecked(contentSettingsModel.getDisplayMode() 
                == DisplayMode.LIST);
        sortOrderBtnCxb.setChecked(contentSettingsModel.getSortDirection() 
                == SortDirection.ASC);

        // If nothing has been loaded yet and there is no error, load the first pack.
        ModelState initialState = categoryModel.getModelState();
        // Skipping the load when an exception is present keeps a recreated view in its error state
        // until the user presses reload; skipping it when items exist avoids re-fetching the first
        // pack.
        if (initialState.getItems().size() == 0 && initialState.getException() == null) {
            categoryModel.loadNextPack(categoryPath);
        }

        // Renders the current state right away, since the view may be built while a load is
        // already running or finished.
        setUIByModelState(categoryModel.getModelState());

        return convertView;
	}

	/**
	 * Updates views visibility.
	 */
    private void setListsVisibility() {
        setListsVisibility(contentSettingsModel.getDisplayMode());
    }

    
    /**
     * Updates views visibility.
     * @param displaymode shows which view should be visible
     */
    private void setListsVisibility(DisplayMode displaymode) {
        // Exactly one of the two views is visible at a time; the other is GONE, not merely hidden.
        boolean isListDM = displaymode == DisplayMode.LIST;
        booksListVLv.setVisibility(isListDM ? View.VISIBLE : View.GONE);
        booksGridVGv.setVisibility(isListDM ? View.GONE : View.VISIBLE);
    }

	
	@Override
	public void onDestroyView() {
	    categoryModel.removeListener(this);
	    contentSettingsModel.removeListener(this);
	    super.onDestroyView();
	}
	
	private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the main reload button and the two footer buttons share this id, and each asks
            // for the next pack of the same path.
            if (v.getId() == R.id.btn_reload)
                categoryModel.loadNextPack(categoryPath);
        }
    };

	
    @Override
    public void onModelStateChanged(ModelState state) {
        setUIByModelState(state);
    }

    @Override
    public void onSortDirectionChanged(SortDirection newSortDirection) {
        // Calling setChecked fires onCheckedChanged, which finds the model already holds this
        // direction and does not set it again.
        sortOrderBtnCxb.setChecked(newSortDirection == SortDirection.ASC);
    }
    
    @Override
    public void onDisplayModeChanged(DisplayMode newDisplayMode) {
        displatyModeBtnCxb.setChecked(newDisplayMode == DisplayMode.LIST);
        setListsVisibility(newDisplayMode); 
    }
    
    @Override
    public void onContentLanguageChanged(String newLangCode) {
        // setSelection can fire onItemSelected, whose position check then finds nothing to change.
        contentLangVSp.setSelection(contentSettingsModel
                .getCurrentLangPositionInContentLangList());
    }

    /**
     * Shows appropriate state for the list.
     */
	private void setUIByModelState(final ModelState modelState) {

	    // The three flags split the state: LOADING with zero items shows only the spinner; LOADED
	    // with an exception and zero items shows only the error view; every other case shows the
	    // list area. For example, LOADED with an exception and 12 items is a list whose footer
	    // shows the error.
	    boolean isLoadingEmpty = modelState.getState() == ModelState.State.LOADING
	            && modelState.getItems().size() == 0;
        boolean isErrorEmpty = modelState.getState() == ModelState.State.LOADED
                && modelState.getException() != null
                && modelState.getItems().size() == 0;
        boolean isList = !isLoadingEmpty && !isErrorEmpty;

        pogressVPb.setVisibility(isLoadingEmpty ? View.VISIBLE : View.GONE);
        listLF.setVisibility(isList ? View.VISIBLE : View.GONE);
        errorV.setVisibility(isErrorEmpty ? View.VISIBLE : View.GONE);
        bottomControlsLayoutV.setVisibility(isErrorEmpty ? View.GONE : View.VISIBLE);
        listFooterV.setVisibility(isList ? View.VISIBLE : View.GONE);
        // The grid footer is made INVISIBLE rather than GONE, unlike the list footer.
        gridFooterV.setVisibility(isList ? View.VISIBLE : View.INVISIBLE);

        if (isErrorEmpty) {
            errorVTv.setText(StringUtils.getErrorMessageId(modelState.getException()));
        }

        if (isList) {
            // Within the list case: LOADED without an exception means fully loaded, LOADED with
            // one shows the footer error, and LOADING shows the footer spinner.
            boolean isFullyLoaded = modelState.getState() == ModelState.State.LOADED
                    && modelState.getException() == null;
            boolean isErrorListItem = modelState.getState() == ModelState.State.LOADED
                    && modelState.getException() != null;
            boolean isNextPackLoading = modelState.getState() == ModelState.State.LOADING;
            
            listFooterBP.setVisibility(isNextPackLoading ? View.VISIBLE : View.GONE);
            listFooterErrLL.setVisibility(isErrorListItem ? View.VISIBLE : View.GONE);
            gridFooterBP.setVisibility(isNextPackLoading ? View.VISIBLE : View.INVISIBLE);
            gridFooterErrLL.setVisibility(isErrorListItem ? View.VISIBLE
                    : View.INVISIBLE);
            // Dividers above the footer are dropped once the category is fully loaded.
            booksListVLv.setFooterDividersEnabled(!isFullyLoaded);

            if (isErrorListItem) {
                int errorMessageId = StringUtils.getErrorMessageId(modelState.getException()); 
                listFooterErrVTv.setText(errorMessageId);
                gridFooterErrVTv.setText(errorMessageId);
            }

            List<ItemShort> displayedItems = getValidItems(modelState.getItems());
            // Adapters are refreshed only after an error-free load or when the list adapter is
            // still empty. Example: the first pack fills the empty adapter; while the second pack
            // is LOADING the shown items stay; when it ends LOADED without an exception all
            // filtered items replace them.
            if (isFullyLoaded || listAdapter.getItems().size() == 0) {
                listAdapter.setItems(displayedItems);
                listAdapter.notifyDataSetChanged();

                // Workaround: if the FlowGridView holds more items than the new
                // item list, the grid is reset before the adapter gets the new items.
                if (gridAdapter.getItems().size() > displayedItems.size()) {
                    booksGridVGv.reset();
                }

                gridAdapter.setItems(displayedItems);
                gridAdapter.notifyDataSetChanged();
            }

            // Puts the grid footer back when the grid reports no footer and the footer view has no
            // parent.
            if (booksGridVGv.getFooterViewsCount() == 0 && gridFooterV.getParent() == null) {
                booksGridVGv.addFooterView(gridFooterV);
            }
        }

        setListsVisibility();

        // In the loading-empty and error-empty states the controls are disabled, so settings
        // cannot change while nothing is shown.
        sortOrderBtnCxb.setEnabled(isList);
        displatyModeBtnCxb.setEnabled(isList);
        contentLangVSp.setEnabled(isList);

        adjustLangSpinner();
    }

	/**
	 * Set content languages to adapter of {@link Spinner}.
	 */
    private void adjustLangSpinner() {
        // The spinner adapter is built once, on the first call that finds languages; later calls
        // with an adapter set change nothing.
        if (contentSettingsModel.getContentLanguages().size() == 0) {
            contentLangVSp.setVisibility(View.INVISIBLE);
        } else if (contentLangVSp.getAdapter() == null) {
            contentLangVSp.setVisibility(View.VISIBLE);
            LangSpinnerAdapter langAdapter = new LangSpinnerAdapter(getActivity(),
                    contentSettingsModel.getContentLanguages());
            contentLangVSp.setAdapter(langAdapter);
            contentLangVSp.setSelection(contentSettingsModel
                    .getCurrentLangPositionInContentLangList());
            // The listener is attached after setSelection, and onItemSelected also ignores the
            // current position, so restoring the saved language does not write it back.
            contentLangVSp.setOnItemSelectedListener(onItemSelectedListener);
        }
    }
    
    /**
     * Handles the display mode and sort direction check boxes
     * and passes the changes to the Content Settings Model.
     */
    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int checkedId = buttonView.getId();

            if (checkedId == R.id.toggle_covers_layout) {
                // Unchecked maps to FRAME, which setListsVisibility treats as the grid.
                DisplayMode newDisplayMode = isChecked ? DisplayMode.LIST : DisplayMode.FRAME;
                // The comparison stops the echo from onDisplayModeChanged, which calls setChecked
                // and reaches this listener again.
                if (contentSettingsModel.getDisplayMode() != newDisplayMode) {
                    contentSettingsModel.setDisplayMode(newDisplayMode);
                }
            } else if (checkedId == R.id.checkbox_sort_order) {
                // Unchecked maps to DESC.
                SortDirection newSortDirection = isChecked ? SortDirection.ASC
                        : SortDirection.DESC;
                if (contentSettingsModel.getSortDirection() != newSortDirection) {
                    contentSettingsModel.setSortDirection(newSortDirection);
                }
            }
        }
    };
    
    /**
     * Handles the selection of the {@link Spinner} items.
     */
    private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selecting the language that is already current does nothing, so programmatic
            // selections do not trigger a reload.
            if (position != contentSettingsModel.getCurrentLangPositionInContentLangList()) {
                String newLangId = contentSettingsModel.getContentLanguages()
                        .get(position).getId();
                contentSettingsModel.setContentLanguage(newLangId);
            }
        }
    };
    
    /**
     * Listens to the book item selection. Starts another activity in response.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer rows yield null here, so only real book rows open the details
            // screen.
            ItemShort itemShort = (ItemShort) parent.getItemAtPosition(position);
            if (itemShort != null) {
                BookDetailsActivity.start(getActivity(), itemShort.getTitle(),
                        itemShort.getId());
            }
        }
    };
    
    /**
     * Listens to the book item selection.
     * Starts another activity in response.
     * Used for the <b>FlowGridView</b>(not standard one!).
     */
    private PLA_AdapterView.OnItemClickListener onItemFGClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            // The grid has a footer but no header; the null check also skips the footer row.
            ItemShort itemShort = (ItemShort) parent.getItemAtPosition(position);
            if (itemShort != null) {
                BookDetailsActivity.start(getActivity(), itemShort.getTitle(),
                        itemShort.getId());
            }
        }
    };

    /**
     * Adapters call this to request the next pack. It loads only when the list is not full, no
     * load is running and the last load had no error, so after a failed pack paging waits for a
     * reload button.
     */
    private AdapterListener adapterListener = new AdapterListener() {
    
        @Override
        public void loadNextPackIfNotLoaded() {
            ModelState modelState = categoryModel.getModelState();
            if (!modelState.isListFull() 
                    && modelState.getState() == ModelState.State.LOADED 
                    && modelState.getException() == null) {
                categoryModel.loadNextPack(categoryPath);
            }
        }
    };

    /**
     * @param items - assumed to not be <b>null</b>
     * @return list of those books that are not missing some params
     */
    private List<ItemShort> getValidItems (List<ItemShort> items) {
        // A new list is built, so filtering never changes the model's own item list.
        List<ItemShort> out = new ArrayList<ItemShort>();
        
        for (ItemShort item : items) {
            // Items missing any of these fields, or having an empty file list, are dropped. For
            // example, 20 model items with 2 lacking a price give 18 displayed books, which is why
            // adapter counts can be smaller than the model's count.
            if ((item.getContributorsList() != null)
                    && (( item.getFiles() != null) && item.getFiles().size() != 0)
                    && (item.getId() != null)
                    && (item.getPictureUrl() != null)
                    && (item.getPrice() != null)
                    && (item.getTitle() != null)) { 
                out.add(item);
            }    
        }
        return out;
    }

}
