/*
 * Supplies one home shelf's data and its click handling. A nested factory builds the books data
 * source for dsloc, capped at 2000 items in pages of 200, or at 6 items for the last-opened shelf,
 * which also turns the indicator on. Title clicks open the library at the matching section, or the
 * store or audio screen. Whenever an activity is started, it uses single-top and reorder-to-front
 * flags and no transition. The title button rescans for new books, opens the full list, or removes
 * an empty widget from the saved home widgets.
 */
package com.cyvevo.bookshelf.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.audio.AudioActivity;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity;
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation;
import com.pelrira.features.node_store.StoreGraphQLViewModel;

import java.util.ArrayList;

import org.koin.java.KoinJavaComponent;

public class HomeFragmentViewModel extends BaseViewModel {
    public ObservableBoolean indicatorVisibility = new ObservableBoolean(false);
    public ObservableInt buttonName = new ObservableInt(R.string.button_name_show_more);
    public DataLocation dsloc;
    /**
     * Returns "" for a null book or a progress of 0 or less. Otherwise it appends a percent sign,
     * so 42 gives "42%".
     */
    public String progressString(Book book) {
        if (book == null) return "";
        int progress = book.getReadProgress();
        if (progress <= 0) return "";
        return String.valueOf(progress) + "%";
    }

    /**
     * getModel hands the outer view model to the data source it creates.
     */
    class HomeDataSourceFactory extends DataSourceFactory {

        @Override
        public HomeFragmentViewModel getModel() { return HomeFragmentViewModel.this; }
        @Override
        public int getBooksMaxSize() { return 2000; }
        @Override
        public int getBooksPageSize() {
            return 200;
        }
        @Override
        public String getPrefsKeyPrefix() { return "ui.home"; }
        @Override
        public BooksDataSource create() {
            // dsloc is read when the source is created, not when the factory is made. For
            // last_open the cap drops to 6, the same number as the fragment's tab limit. The
            // fragment also writes indicatorVisibility from its tabs option.
            int maxps = getBooksMaxSize();
            if (HomeFragmentViewModel.this.dsloc.getType() == DataLocation.SourceType.last_open) {
                indicatorVisibility.set(true);
                maxps = 6;
            }
            return HomeFragmentViewModel.this.dsloc.makeBookDataSource(getModel(), maxps);
        }
    }
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new HomeDataSourceFactory();
    }

    public void onTitleClick(View view) {
        Context ctxt = view.getContext();
        Intent intent = new Intent(ctxt, LibraryActivity.class);
        // These defaults are the type name and the folder. The cases below overwrite them, and
        // types the switch does not list open the library with these values unchanged.
        intent.putExtra("ui.activity.fr1", dsloc.getType().name());
        intent.putExtra("ui.activity.goto_source", dsloc.getFolder());
        switch (dsloc.getType()) {
            case last_open: {
                intent.putExtra("ui.activity.fr1", "collections");
                // The last_open and last_added shelves map to the built-in collections, identified
                // by their uuid.
                intent.putExtra("ui.activity.goto_source", CollectionInfo.colLastOpen.uuid);
                break;
            }
            case last_added: {
                intent.putExtra("ui.activity.fr1", "collections");
                intent.putExtra("ui.activity.goto_source", CollectionInfo.colLastAdded.uuid);
                break;
            }
            case collection: {
                intent.putExtra("ui.activity.fr1", "collections");
                intent.putExtra("ui.activity.goto_source", dsloc.getFolder());
                break;
            }
            case store:
            case graph_store_new_books:
            case graph_store_device_products:
            case graph_store_book_day: {
                // The store kinds swap the target to the store activity class obtained from Koin.
                // The library extras put above stay on the intent.
                Class<?> actClass = KoinJavaComponent.<ILegacyNavigationImplementation>get(ILegacyNavigationImplementation.class).storeActivityClass();
                intent.setClass(ctxt, actClass);
                // A null folder becomes "", so the checks and calls below never see null.
                String substr = "";
                if (dsloc.getFolder() != null) {
                    substr = dsloc.getFolder();
                }
                switch (dsloc.getType()) {
                    case store: {
                        // The plain store treats the folder as a URI and passes it as the intent's
                        // data.
                        intent.setData(Uri.parse(substr));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ctxt.startActivity(intent);
                        ((Activity)ctxt).overridePendingTransition(0,0);
                        return;
                    }
                    case graph_store_new_books:
                    case graph_store_device_products: {
                        // The category kinds need a non-empty folder, otherwise nothing opens. A
                        // missing title falls back to "".
                        if (substr.isEmpty())
                            return;
                        String title = dsloc.getTitle(null);
                        if (title == null) {
                            title = "";
                        }
                        StoreGraphQLActivity.setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.Category.class, substr, title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ctxt.startActivity(intent);
                        ((Activity)ctxt).overridePendingTransition(0,0);
                        return;
                    }
                    case graph_store_book_day: {
                        // Book of the day passes the folder string with an empty title.
                        StoreGraphQLActivity.setOpenParam(intent, StoreGraphQLViewModel.StoreOpenParam.BookInfo.class, substr, "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ctxt.startActivity(intent);
                        ((Activity)ctxt).overridePendingTransition(0,0);
                        return;
                    }
                }
                break;
            }
            case audio: {
                // Audio keeps the library extras but targets the audio screen.
                intent.setClass(ctxt, AudioActivity.class);
                break;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctxt.startActivity(intent);
        ((Activity)ctxt).overridePendingTransition(0,0);
    }

    /**
     * Rescans for last added books, opens the full list, or removes an empty widget from the home screen.
     */
    public void onTitleButtonClick(View view) {
        // The last_added shelf schedules a forced scanner launch 500 ms later and shows the
        // progress bar right away. Nothing here hides the bar again.
        if (dsloc.getType() == DataLocation.SourceType.last_added) {
            view.postDelayed(GlobalUtils::launchBookscannerServiceForce, 500);
            showProgressBar.postValue(true);
            return;
        }
        if (dsloc.getType() == DataLocation.SourceType.last_open) {
            onTitleClick(view);
            return;
        }
        // The list opens only when it has items. An empty list instead removes this shelf from the
        // saved widget list, matched by equals. The list is saved and the home screen rebuilds its
        // widgets only when an entry was actually removed and the context is a HomeActivity.
        if (listNotEmpty.getValue()) {
            onTitleClick(view);
        } else {
            if (dsloc != null && view.getContext() instanceof HomeActivity) {
                ArrayList<DataLocation> widgets = HomeActivity.listWidgets();
                if (widgets.remove(dsloc)) {
                    HomeActivity.saveWidgets(widgets);
                    ((HomeActivity) view.getContext()).initWidgets(widgets);
                }
            }
        }
    }
}
