/*
 * Lists the subcategories of the hosting CategoriesActivity's category or, when it has none, the
 * categories found under its parent's path in the shared category tree. getCategoriesByPath splits
 * that path into segments and getCategoryChildrenByCategoryPathStack walks the tree with them,
 * starting from the second-level list. The list view is built in onCreateView and filled in
 * onActivityCreated, which relies on that order. Tapping a different category opens it, and when
 * it shares a parent with the current one the current activity is also finished.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.mvc.controller.activity.CategoriesActivity;
import com.cyvevo.bookland.mvc.controller.adapter.CategoriesAdapter;
import com.cyvevo.bookland.mvc.model.CategoryTreeModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoriesStartPageFragment extends Fragment {

    private ListView catVLV;
    private CategoryTreeModel categoryTreeModel;
    private CategoriesAdapter adapter;

    public static CategoriesStartPageFragment newInstance() {
        return new CategoriesStartPageFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryTreeModel = ModelsFactory.getCategoryTreeModel();
        List<Category> categories;
        Category category = ((CategoriesActivity) getActivity()).getCategory();
        categories = new ArrayList<>();
        categories = category.getSubCategories();
        // For example, path "/a/b/c/" is trimmed to "/a/b/c" and its parent "/a/b" is looked up,
        // giving the children of "/a/b"; a path like "/a" has an empty parent and yields an empty
        // list.
        if (categories == null || categories.size() == 0){
            String categoryPath = category.getPath();
            if (categoryPath.endsWith("/"))
                categoryPath = categoryPath.substring(0, categoryPath.length() - 1);
            String parentCategoryPath = categoryPath.substring(0, categoryPath.lastIndexOf("/"));
            categories = getCategoriesByPath(parentCategoryPath);
        }

        adapter = new CategoriesAdapter(getActivity(), categories);
        catVLV.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_view_styled, container, false);
        catVLV = (ListView) v.findViewById(R.id.lv_simple);
        View listFooter = inflater.inflate(R.layout.books_list_empty_footer, catVLV, false);
        catVLV.addFooterView(listFooter);
        catVLV.setFooterDividersEnabled(false);
        catVLV.setOnItemClickListener(onItemClickListener);
        return v;
    }

    /**
     * Walks down one level per stack element after the first, matching the accumulated path each
     * time: a level without a match clears result, a matched category without children stops with
     * result unchanged, and the last match adds its children to result; a one-element stack adds
     * nothing.
     */
    private void getCategoryChildrenByCategoryPathStack(List<String> categoryPathStack,
                                     List<Category> result, List<Category> categoryCandidates) {
        if ( categoryPathStack.isEmpty() ) {
            return;
        }
        String currentPathStackAsString = categoryPathStack.get(0);
        List<Category> currentCategoryCandidates = categoryCandidates;
        // The loop starts at 1, so the first comparison already uses two segments, such as "/a/b",
        // against the second-level list.
        for (int i = 1; i < categoryPathStack.size(); i++) {
            currentPathStackAsString += categoryPathStack.get(i);

            boolean modelChildMatchWithStackElementsRangeFound = false;
            for (Category eachCategory : currentCategoryCandidates) {
                // The match is a whole-segment test, so "/a/b" matches "/a/b" and "/a/b/" but not
                // "/a/bc". The first candidate that matches wins.
                if (eachCategory.getPath().equals(currentPathStackAsString)
                        || eachCategory.getPath().startsWith(currentPathStackAsString + "/")) {
                    modelChildMatchWithStackElementsRangeFound = true;

                    currentCategoryCandidates = eachCategory.getSubCategories();
                    if (currentCategoryCandidates == null || currentCategoryCandidates.size() == 0) {
                        return;
                    }

                    if (i == categoryPathStack.size() - 1) {
                        result.addAll(currentCategoryCandidates);
                        return;
                    }

                    break;
                }
            }
            if (!modelChildMatchWithStackElementsRangeFound) {
                result.clear();
                return;
            }

        }
    }
    /**
     * Splits the path into segments, each keeping its leading slash; for example "/a/b/c" becomes
     * ["/a", "/b", "/c"], and a trailing slash adds no segment.
     */
    private List<Category> getCategoriesByPath(String path) {
        if (StringUtils.isEmptyOrNull(path)) {
            return new ArrayList<Category>();
        }
        List<String> categoryPathStack = new ArrayList<String>();
        String modifiedCategoryPath = path;
        while (modifiedCategoryPath.length() > 1 && modifiedCategoryPath.contains("/")) {
            if (modifiedCategoryPath.lastIndexOf("/") == 0) {
                categoryPathStack.add(modifiedCategoryPath);
                break;
            }
            categoryPathStack.add(modifiedCategoryPath.substring(0,
                    modifiedCategoryPath.indexOf("/", 1)));
            modifiedCategoryPath = modifiedCategoryPath.substring(modifiedCategoryPath.indexOf("/", 1),
                    modifiedCategoryPath.length());
        }

        List<Category> categories = new ArrayList<Category>();
        if (categoryTreeModel.getState().isLoadedSuccessfully()) {
            List<Category> result = new ArrayList<Category>();
            List<Category> secondLevelCategoriesList = categoryTreeModel.getState().getSecondLevelCategoriesList();
            getCategoryChildrenByCategoryPathStack(categoryPathStack, result, secondLevelCategoriesList);
            // An empty result, from no match or a childless match, falls back to the whole
            // second-level list, and a tree not loaded successfully gives an empty list.
            categories = result.isEmpty() ? secondLevelCategoriesList : result;
        }
        return categories;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            Category item = (Category)adapterView.getItemAtPosition(position);
            if (null == item) {
                return;
            }
            CategoriesActivity categoriesActivity = (CategoriesActivity) getActivity();
            String clickedPath = item.getPath();
            String currentPath = categoriesActivity.getCategory().getPath();
            // Tapping the current category does nothing.
            if ( ! clickedPath.equals(currentPath)) {
                CategoriesActivity.start(getActivity(), item);
                // Parents are compared by cutting each path at its last slash; for example "/a/b"
                // and "/a/c" both give "/a", so the new activity is started and this one finished.
                if (clickedPath.substring(0, clickedPath.lastIndexOf("/")).equals(
                        currentPath.substring(0, currentPath.lastIndexOf("/")))) {
                    categoriesActivity.finish();
                }
            }
        }
    };
}
