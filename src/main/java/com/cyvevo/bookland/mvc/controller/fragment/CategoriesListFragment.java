/*
 * Lists the second-level categories from the shared category tree model, showing a progress bar
 * while loading and an error panel with a reload button on failure. The model is taken in the
 * constructor; onCreateView draws its current state and then subscribes to changes, and
 * onDestroyView unsubscribes. Tapping a category opens CategoriesActivity for it.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.mvc.controller.activity.CategoriesActivity;
import com.cyvevo.bookland.mvc.controller.adapter.CategoriesAdapter;
import com.cyvevo.bookland.mvc.model.CategoryTreeModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;

import java.util.List;

public class CategoriesListFragment extends Fragment {

    private CategoryTreeModel categoryTreeModel;
    private ListView catVLV;
    private CategoriesAdapter adapter;
    private ProgressBar progressBP;
    private View reloadLayV;

    public static CategoriesListFragment newInstance() {
        return new CategoriesListFragment();
    }

    /**
     * The model is fetched at construction, so it is ready before any view exists.
     */
    public CategoriesListFragment() {
        categoryTreeModel = ModelsFactory.getCategoryTreeModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories_list, container, false);
        catVLV = (ListView) v.findViewById(R.id.lv_simple);
        progressBP = (ProgressBar) v.findViewById(R.id.bp_progress_indicator);
        reloadLayV = v.findViewById(R.id.v_error_description);
        Button button = (Button) v.findViewById(R.id.btn_reload);
        button.setOnClickListener(onClickListener);
        View listFooter = inflater.inflate(R.layout.books_list_empty_footer, catVLV, false);
        catVLV.addFooterView(listFooter);
        catVLV.setFooterDividersEnabled(false);
        catVLV.setOnItemClickListener(onItemClickListener);
        // Drawing the current state first shows a tree loaded earlier at once, without waiting for
        // a change event.
        setUIbyState(categoryTreeModel.getState());
        categoryTreeModel.addListener(categoryTreeListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        categoryTreeModel.removeListener(categoryTreeListener);
        // Clearing the adapter makes the next view creation build a fresh one and attach it to the
        // new ListView, because setUIbyState sets an adapter only when this field is null.
        adapter = null;
        super.onDestroyView();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The footer row carries no item data, so tapping it yields null and is ignored.
            Category item = (Category)adapterView.getItemAtPosition(position);
            if (null == item) {
                return;
            }
            CategoriesActivity.start(getActivity(), item);
        }
    };

    private CategoryTreeModel.CategoryTreeStateListener categoryTreeListener = new CategoryTreeModel.CategoryTreeStateListener() {
        @Override
        public void onStateChanged(CategoryTreeModel.CategoryTreeState categoryTreeState) {
            setUIbyState(categoryTreeState);
        }
    };

    /**
     * The list shows only when not loading and without an exception, progress only in state 1, the
     * error panel whenever an exception exists; so state 1 with an exception shows progress and
     * error together but no list.
     */
    private void setUIbyState(CategoryTreeModel.CategoryTreeState categoryTreeState) {
        // state 1 means the tree is being loaded
        catVLV.setVisibility(categoryTreeState.getState() != 1
                && categoryTreeState.getException() == null ? View.VISIBLE : View.GONE);
        progressBP.setVisibility(categoryTreeState.getState() == 1
                ? View.VISIBLE : View.GONE);
        reloadLayV.setVisibility(categoryTreeState.getException() == null ? View.GONE : View.VISIBLE);
        
        if (categoryTreeState.isLoadedSuccessfully()) {
            // Items are read from the model's current state, not from the parameter.
            List<Category> secondLevelCategoriesList = categoryTreeModel.getState().getSecondLevelCategoriesList();
            // The adapter is created on the first successful load of each view; later loads reuse it and
            // just swap its items.
            if (adapter == null) {
                adapter = new CategoriesAdapter(getActivity(), secondLevelCategoriesList);
                catVLV.setAdapter(adapter);
            }
            adapter.setItems(secondLevelCategoriesList);
            adapter.notifyDataSetChanged();
        }
        if (categoryTreeState.getException() != null) {
            // Only the exact message "no internet" selects the no-internet text; any other
            // message, including null, selects the generic network error.
            int messageId = "no internet".equals(categoryTreeState.getException().getMessage()) ?
                    R.string.error_no_internet
                    : R.string.error_network_error;
            ((TextView) reloadLayV.findViewById(R.id.tv_load_error_description)).setText(messageId);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_reload) {
                // The reload result arrives through the state listener, which redraws the views.
                categoryTreeModel.loadCategoryTree();
            }
        }
    };
}
