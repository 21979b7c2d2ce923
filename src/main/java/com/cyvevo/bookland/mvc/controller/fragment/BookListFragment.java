/*
 * Shows one page of start-page books in both a ListView and a flowing grid, only one of which is
 * visible at a time according to the content settings display mode. The position argument picks
 * the model's sort, with 0 meaning popular and any other value meaning date. Both adapters share a
 * listener that asks the model for the next pack, and each footer holds a spinner, an error text
 * and a reload button that does the same. Model state changes redraw footers and items through
 * setUIByModelState, and the listeners are added in onCreateView and removed in onDestroyView.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.mvc.controller.activity.BookDetailsActivity;
import com.cyvevo.bookland.mvc.controller.adapter.BooksGridAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.BooksListAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.LoadableAdapter;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.StartPageBooksModel;
import com.cyvevo.bookland.mvc.view.FlowGridViewWithNumColumnsDemand;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ImageLoaderContainer;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment  extends Fragment {

    private StartPageBooksModel startPageBooksModel;
    private ContentSettingsModel contentSettingsModel;
    private BooksListAdapter listAdapter;
    private BooksGridAdapter gridAdapter;
    private ListView booksListVLv;
    private FlowGridViewWithNumColumnsDemand booksGridVGv;
    private View listFooterV;
    private ProgressBar listFooterBP;
    private TextView listFooterErrVTv;
    private ViewGroup listFooterErrLL;
    private View gridFooterV;
    private ProgressBar gridFooterBP;
    private TextView gridFooterErrVTv;
    private ViewGroup gridFooterErrLL;
    /**
     * Shared by the reload buttons of both footers; it retries by requesting the next pack, and
     * the model's resulting state change then redraws the footers.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_reload) {
                startPageBooksModel.loadNextPack();
            }
        }
    };

    /**
     * Stores the position in the arguments bundle so it survives recreation; onCreate reads it
     * back under the same key, so both keys must match.
     */
    public static BookListFragment newInstance(int position) {
        BookListFragment mFragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bookList_position_key", position);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentSettingsModel = ModelsFactory.getContentSettingsModel();
        // Position 0 maps to POPULAR and any other, for example 1, to DATE; the factory supplies
        // the model for that sort.
        startPageBooksModel = ModelsFactory.getStartPageBooksModel
                (getArguments().getInt("bookList_position_key") == 0 ? CommunicationManager.SortOption.POPULAR
                        : CommunicationManager.SortOption.DATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.include_books_list_grid, container, false);
        booksListVLv = (ListView) v.findViewById(R.id.lv_simple);
        booksGridVGv = (FlowGridViewWithNumColumnsDemand) v.findViewById(R.id.gv_books_grid);

        // Both adapters start empty, and items reach them from setUIByModelState at the end of
        // this method.
        listAdapter = new BooksListAdapter(getActivity(), new ArrayList<ItemShort>(), adapterListener, ImageLoaderContainer.getImageLoader());
        listFooterV = inflater.inflate(R.layout.row_list_progress, booksListVLv, false);
        listFooterBP = (ProgressBar) listFooterV.findViewById(R.id.bp_spinner);
        listFooterErrVTv = (TextView) listFooterV.findViewById(R.id.tv_error_message);
        listFooterErrLL = (ViewGroup) listFooterV.findViewById(R.id.ll_error);
        (listFooterV.findViewById(R.id.btn_reload)).setOnClickListener(onClickListener);
        booksListVLv.addFooterView(listFooterV);
        // The header is added with no item data, so list positions include it and
        // getItemAtPosition returns null for it.
        booksListVLv.addHeaderView(inflater.inflate(R.layout.books_list_empty_header, booksListVLv, false));
        booksListVLv.setFooterDividersEnabled(false);

        booksListVLv.setFastScrollEnabled(true);
        booksListVLv.setAdapter(listAdapter);
        // List and grid share one empty view.
        booksListVLv.setEmptyView(v.findViewById(R.id.tv_empty_list));
        booksListVLv.setOnItemClickListener(onItemClickListener);

        gridFooterV = inflater.inflate(R.layout.row_list_progress, booksGridVGv, false);
        gridFooterBP = (ProgressBar) gridFooterV.findViewById(R.id.bp_spinner);
        gridFooterErrVTv = (TextView) gridFooterV.findViewById(R.id.tv_error_message);
        gridFooterErrLL = (ViewGroup) gridFooterV.findViewById(R.id.ll_error);
        (gridFooterV.findViewById(R.id.btn_reload)).setOnClickListener(onClickListener);

        gridAdapter = new BooksGridAdapter(getActivity(), new ArrayList<ItemShort>(), adapterListener, ImageLoaderContainer.getImageLoader());
        booksGridVGv.addFooterView(gridFooterV);
        booksGridVGv.setAdapter(gridAdapter);
        booksGridVGv.setEmptyView(v.findViewById(R.id.tv_empty_list));
        booksGridVGv.setOnItemClickListener(onItemFGClickListener);

        // Listeners are registered only after every view they touch exists, and the following call
        // draws the state the model already holds.
        startPageBooksModel.addStartPageBooksListener(startPageBooksListener);
        contentSettingsModel.addListener(contentSettingsListener);

        setUIByModelState(startPageBooksModel.getModelState());
        return v;
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreateView hands it
     * to the adapters even though it is declared below; either adapter calls it when it wants more
     * items.
     */
    private LoadableAdapter.AdapterListener adapterListener = new LoadableAdapter.AdapterListener() {
        @Override
        public void loadNextPackIfNotLoaded() {
            startPageBooksModel.loadNextPack();
        }
    };

    @Override
    public void onDestroyView() {
        // Removing both listeners stops the models from calling into views that are being
        // destroyed.
        startPageBooksModel.removeStartPageBooksListener(startPageBooksListener);
        contentSettingsModel.removeListener(contentSettingsListener);
        super.onDestroyView();
    }

    private StartPageBooksModel.StartPageBooksListener startPageBooksListener = new StartPageBooksModel.StartPageBooksListener() {
        @Override
        public void onModelStateChanged(StartPageBooksModel.ModelState modelState) {
            setUIByModelState(modelState);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // A tap on the header yields null and is ignored.
            ItemShort item = (ItemShort)adapterView.getItemAtPosition(position);
            if (null != item) {
                BookDetailsActivity.start(getActivity(), item.getTitle(), item.getId());
            }
        }
    };

    /**
     * Same handling as the list's listener, but for the grid's own adapter-view type.
     */
    private PLA_AdapterView.OnItemClickListener onItemFGClickListener = new PLA_AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(PLA_AdapterView<?> gridView, View view, int position, long l) {
            ItemShort item = (ItemShort)gridView.getItemAtPosition(position);
            if (null != item) {
                BookDetailsActivity.start(getActivity(), item.getTitle(), item.getId());
            }
        }
    };

    private void setListsVisibility() {
        setListsVisibility(contentSettingsModel.getDisplayMode());
    }

    /**
     * Only LIST shows the list; every other mode shows the grid.
     */
    private void setListsVisibility(ContentSettingsModel.DisplayMode displayMode) {
        boolean listVisible = displayMode == ContentSettingsModel.DisplayMode.LIST;
        booksListVLv.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        booksGridVGv.setVisibility(listVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Derives three flags: LOADED without an exception means completed, LOADED with one means
     * error, and LOADING means in progress; any other state sets none, hiding both footer parts.
     */
    private void setUIByModelState(StartPageBooksModel.ModelState state) {
        boolean listCompleted = state.getState() == StartPageBooksModel.ModelState.State.LOADED &&
                state.getException() == null;
        boolean error = state.getState() == StartPageBooksModel.ModelState.State.LOADED &&
                state.getException() != null;
        boolean loading = state.getState() == StartPageBooksModel.ModelState.State.LOADING;
        listFooterBP.setVisibility(loading ? View.VISIBLE : View.GONE);
        listFooterErrLL.setVisibility(error ? View.VISIBLE : View.GONE);

        // The grid footer uses INVISIBLE rather than GONE, so it keeps its space while hidden.
        gridFooterBP.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        gridFooterErrLL.setVisibility(error ? View.VISIBLE : View.INVISIBLE);

        booksListVLv.setFooterDividersEnabled(!listCompleted);
        if (error) {
            // The same message id goes into both footers so switching display mode shows the same
            // error.
            int errorMessage = StringUtils.getErrorMessageId(state.getException());
            listFooterErrVTv.setText(errorMessage);
            gridFooterErrVTv.setText(errorMessage);
        }
        List<ItemShort> items = state.getItems();

        // Items are pushed to both adapters when a load completes, or while the list adapter is
        // still empty; for example, a LOADING state with 20 books already shown leaves the
        // adapters untouched.
        if (listCompleted || listAdapter.getItems().size() == 0) {
            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
            gridAdapter.setItems(items);
            gridAdapter.notifyDataSetChanged();
        }

        // Re-adds the grid footer only when the grid reports none and the view has no parent, so
        // it is never attached twice.
        if (booksGridVGv.getFooterViewsCount() == 0 && gridFooterV.getParent() == null) {
            booksGridVGv.addFooterView(gridFooterV);
        }
        setListsVisibility();
    }
    
    private ContentSettingsModel.ContentSettingsListener contentSettingsListener = new ContentSettingsModel.ContentSettingsListener() {
        @Override
        public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {
            setListsVisibility(displayMode);
        }

        @Override
        public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {

        }

        // A language change resets only the grid view; the list is not touched here.
        @Override
        public void onContentLanguageChanged(String s) {
            booksGridVGv.reset();
        }
    };
}
