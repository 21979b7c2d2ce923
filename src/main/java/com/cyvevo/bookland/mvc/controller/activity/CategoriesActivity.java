/*
 * Screen for one category, which is passed in as a Parcelable extra and supplies the toolbar
 * title. It listens to the shared content-settings and category-tree models for its lifetime and
 * removes itself from both in onDestroy. Leaving via back, a content language change or
 * category-tree state 2 each drop the cached category model keyed by the category path. The last
 * two also finish the activity.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.mvc.model.CategoryTreeModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.CommunicationManager;

public class CategoriesActivity extends OptionsMenuActivity implements CategoryTreeModel.CategoryTreeStateListener,
        ContentSettingsModel.ContentSettingsListener {

    /**
     * Both models come from ModelsFactory when the activity is constructed, so they exist before
     * onCreate registers this activity as a listener.
     */
    private ContentSettingsModel contentSettingsModel = ModelsFactory.getContentSettingsModel();
    private CategoryTreeModel categoryTreeModel = ModelsFactory.getCategoryTreeModel();
    private Category category;

    public static void start(Activity activity, Category category) {
        final Intent intent = new Intent(activity, CategoriesActivity.class);
        intent.putExtra("CategoriesActivity.categories", category);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // start() supplies this required extra under the same key.
        category = getIntent().getExtras().getParcelable("CategoriesActivity.categories");
        contentSettingsModel.addListener(this);
        categoryTreeModel.addListener(this);
        initToolbar(category.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);

        if (!handled && item.getItemId() == android.R.id.home){
            handled = true;
            onBackPressed();
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentSettingsModel.removeListener(this);
        categoryTreeModel.removeListener(this);
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The category path identifies which cached model ModelsFactory discards.
        ModelsFactory.removeCategoryModel(category.getPath());
    }

    @Override
    public void onSortDirectionChanged(CommunicationManager.SortDirection sortDirection) {}

    @Override
    public void onContentLanguageChanged(String defaultLanguage) {
        ModelsFactory.removeCategoryModel(category.getPath());
        finish();
    }

    @Override
    public void onDisplayModeChanged(ContentSettingsModel.DisplayMode displayMode) {}

    @Override
    public void onStateChanged(CategoryTreeModel.CategoryTreeState state) {
        if (state.getState() == 2){
            ModelsFactory.removeCategoryModel(category.getPath());
            finish();
        }
    }
}
