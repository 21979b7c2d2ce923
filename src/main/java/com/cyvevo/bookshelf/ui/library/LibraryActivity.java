package com.cyvevo.bookshelf.ui.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.ui.BooksFragment;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookshelf.ui.audio.AudioFragment;
import com.cyvevo.bookshelf.ui.cloud.DropboxFragment;
import com.cyvevo.bookshelf.ui.cloud.GDriveFragment;
import com.cyvevo.bookshelf.ui.cloud.PBCloudFragment;
import com.cyvevo.bookshelf.ui.collections.CollectionsFragment;
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity;
import com.cyvevo.bookshelf.ui.filemanager.FilesFragment;
import com.cyvevo.bookshelf.ui.gbooks.GBooksFragment;
import com.cyvevo.bookshelf.ui.opds.OpdsFragment;

/**
 * The library screen: one section (books, files, collections, network library, a cloud) chosen by
 * the extra "ui.activity.fr1", the last one shown when the extra is absent. The extra
 * "ui.activity.goto_source" names a place inside the section (a folder, a feed link, a
 * collection); a collection opens its own screen. A second pane may show a cloud that books are
 * dragged to.
 */
public class LibraryActivity extends NavActivity implements BaseDialogFragment.OnBaseDialogCallback {

    static final String EXTRA_SECTION = "ui.activity.fr1";
    static final String EXTRA_SOURCE = "ui.activity.goto_source";

    /** Whether a section's search field is open. */
    public boolean showSearch;

    /** Whether books can be dragged between the panes; the menu item switches it. */
    public final MutableLiveData<Boolean> liveDataEnableDnd = new MutableLiveData<>(Boolean.FALSE);

    /** Where books dropped on the second pane go; null while no second pane is shown. */
    private static DataLocation dropPinnedObject;

    public LibraryActivity() {
        this(R.layout.library_activity, R.id.menu_books);
    }

    protected LibraryActivity(int layoutId, int navItemId) {
        super(layoutId, navItemId);
        // Back goes to the list first (out of its selection, up its folders or feeds); when the
        // list has nowhere to go, the screen is left.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment list = getSupportFragmentManager().findFragmentById(R.id.fragment1);
                if (list instanceof BooksFragment && ((BooksFragment) list).handleOnBackPressed()) return;
                finish();
            }
        });
    }

    public static void setDropPinnedObject(DataLocation location) {
        dropPinnedObject = location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            primaryFragment = savedInstanceState.getString(EXTRA_SECTION);
        }
        open(getIntent(), savedInstanceState != null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        open(intent, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_SECTION, primaryFragment);
    }

    /** The section named by the intent, else the one shown last, else the books. */
    protected String sectionOf(Intent intent) {
        String section = intent.getStringExtra(EXTRA_SECTION);
        return section != null ? section : getSharedPreferences().getString(EXTRA_SECTION, "library");
    }

    private void open(Intent intent, boolean restored) {
        String section = sectionOf(intent);
        String source = intent.getStringExtra(EXTRA_SOURCE);
        if (!restored && "collections".equals(section) && source != null && !source.isEmpty()) {
            startActivity(new Intent(this, CollectionDetailsActivity.class).putExtra("collectionUUID", source));
        }
        boolean shown = getSupportFragmentManager().findFragmentById(R.id.fragment1) != null;
        if (restored && shown) return;
        if (section.equals(primaryFragment) && shown && source == null) return;
        Fragment fragment = newSection(section);
        if (fragment == null) {
            section = "library";
            fragment = new LibraryFragment();
        }
        if (source != null && !"collections".equals(section)) {
            Bundle args = new Bundle();
            args.putString("com.cyvevo.bookshelf:source", source);
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, fragment).commitNow();
        primaryFragment = section;
        getSharedPreferences().edit().putString(EXTRA_SECTION, section).apply();
    }

    /** The fragment of a section, by the names the menus and home widgets use; null if unknown. */
    protected Fragment newSection(String section) {
        switch (section) {
            case "library":
                return new LibraryFragment();
            case "files":
                return new FilesFragment();
            case "collections":
            case "collection":
                return new CollectionsFragment();
            case "opds":
                return new OpdsFragment();
            case "pb_cloud":
                return new PBCloudFragment();
            case "gdrive":
                return new GDriveFragment();
            case "dropbox":
                return new DropboxFragment();
            case "gbooks":
                return new GBooksFragment();
            case "audio":
                return new AudioFragment();
            default:
                return null;
        }
    }

    /** The collection dialogs of the older library report here; their listeners do the work. */
    @Override
    public void onDialogResult(int dialogId, int action, Bundle data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.library_activity_menu, menu);
        menu.findItem(R.id.menu_enable_dnd).setChecked(Boolean.TRUE.equals(liveDataEnableDnd.getValue()));
        // The search field is the books section's: what is typed there is the fragment's search text.
        Fragment books = getSupportFragmentManager().findFragmentById(R.id.fragment1);
        MenuItem search = menu.findItem(R.id.menu_search);
        if (!(books instanceof LibraryFragment)) {
            menu.removeItem(R.id.menu_search);
            return true;
        }
        SearchView field = (SearchView) search.getActionView();
        field.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                field.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                ((LibraryFragment) books).setSearchText(text);
                return true;
            }
        });
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(@NonNull MenuItem item) {
                return showSearch = true;
            }

            @Override
            public boolean onMenuItemActionCollapse(@NonNull MenuItem item) {
                showSearch = false;
                ((LibraryFragment) books).setSearchText("");
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_enable_dnd) {
            liveDataEnableDnd.setValue(!Boolean.TRUE.equals(liveDataEnableDnd.getValue()));
            item.setChecked(Boolean.TRUE.equals(liveDataEnableDnd.getValue()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNavigationStateReset() {
        primaryFragment = null;
        open(new Intent().putExtra(EXTRA_SECTION, sectionOf(getIntent())), false);
    }
}
