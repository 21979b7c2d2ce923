/*
 * Lists the OPDS catalogs stored in CatalogTable through a CursorLoader and hands every user
 * action to the host activity. onLoadFinished feeds the adapter and also copies each row's id and
 * both search columns into the search manager, so the search arguments follow the table contents.
 * A tap sends a catalog's URL and search columns to the callback. Adding from the options menu and
 * editing from the long-press menu both open the dialog manager's edit dialog, while delete goes
 * to the catalog operation manager.
 */
package com.cyvevo.opds;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.manager.ICatalogOperationManager;
import com.cyvevo.opds.manager.IDialogManager;
import com.cyvevo.opds.manager.ISearchManager;

import java.util.Collections;

/**
 * The user's OPDS catalogs. A tap opens a catalog's feed; the menu adds one, a long press edits or
 * deletes one. While the list shows, a search runs in every catalog that has one.
 */
public class CatalogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {
    /**
     * The cursor is read by index elsewhere: 0 = _ID, 1 = TITLE, 2 = URL, 3 = OPEN_SEARCH, 4 =
     * TERM_SEARCH. Reordering these columns breaks onLoadFinished, onItemClick and
     * onContextItemSelected. SimpleCursorAdapter also needs the _ID column.
     */
    private static final String[] PROJECTION = {CatalogTable._ID, CatalogTable.TITLE, CatalogTable.URL,
            CatalogTable.OPEN_SEARCH, CatalogTable.TERM_SEARCH};

    public static CatalogFragment newInstance() {
        CatalogFragment f = new CatalogFragment();
        f.setArguments(new Bundle());
        return f;
    }

    public interface OnCatalogFragmentCallback {
        void onCatalogItemClicked(long catalogId, String url, String openSearch, String termSearch);

        void onCatalogSearch(long[] catalogIds, String[] openSearches, String[] termSearches, String query);
    }

    private OnCatalogFragmentCallback mCallback;
    private IDialogManager mDialogManager;
    private ICatalogOperationManager mCatalogOperationManager;
    private ISearchManager mSearchManager;
    private SimpleCursorAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all four interfaces. Otherwise these casts throw
        // ClassCastException on attach.
        mCallback = (OnCatalogFragmentCallback) activity;
        mDialogManager = (IDialogManager) activity;
        mCatalogOperationManager = (ICatalogOperationManager) activity;
        mSearchManager = (ISearchManager) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.opds_catalog_fragment, container, false);
        ListView list = v.findViewById(android.R.id.list);
        list.setEmptyView(v.findViewById(android.R.id.empty));
        // The adapter starts without a cursor and gets one from onLoadFinished. Flags 0 means it
        // registers no content observer of its own, because the loader supplies new cursors.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.opds_list_item_checked, null,
                new String[]{CatalogTable.TITLE, CatalogTable.URL}, new int[]{R.id.opds_title, R.id.opds_subtitle}, 0);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        registerForContextMenu(list);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader, unlike initLoader, drops any earlier loader data, so the table is queried
        // again each time the activity is created.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), CatalogTable.CONTENT_URI, PROJECTION, null, null, CatalogTable._ID);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the previous cursor, so no reference to the old one may be kept.
        mAdapter.changeCursor(cursor);
        // A null cursor gives zero-length arrays and clears the search arguments. With 3 rows,
        // each array has length 3 and index i matches row i.
        int n = cursor != null ? cursor.getCount() : 0;
        long[] ids = new long[n];
        String[] openSearches = new String[n], termSearches = new String[n];
        for (int i = 0; i < n && cursor.moveToPosition(i); i++) {
            ids[i] = cursor.getLong(0);
            openSearches[i] = cursor.getString(3);
            termSearches[i] = cursor.getString(4);
        }
        mSearchManager.setSearchArguments(ids, openSearches, termSearches);
        // The options menu is rebuilt after each load, so it can reflect the new search arguments.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        // For a SimpleCursorAdapter, id is the row's _ID, and getItem leaves the cursor positioned
        // on the tapped row.
        mCallback.onCatalogItemClicked(id, cursor.getString(2), cursor.getString(3), cursor.getString(4));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.opds_menu_add, Menu.NONE, R.string.opds_add);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.opds_menu_add) {
            // An id of -1 with an empty URL and title marks a new catalog. The edit call below
            // passes the real id, then the URL (column 2) before the title (column 1).
            mDialogManager.showCatalogEditDialog(getString(R.string.opds_add), -1, "", "", null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, R.id.menu_edit, Menu.NONE, R.string.opds_edit);
        menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.opds_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // menuInfo is null when the menu did not come from an adapter view row.
        if (info == null) return super.onContextItemSelected(item);
        Cursor cursor = (Cursor) mAdapter.getItem(info.position);
        if (item.getItemId() == R.id.menu_edit) {
            mDialogManager.showCatalogEditDialog(getString(R.string.opds_edit), info.id, cursor.getString(2), cursor.getString(1), null);
            return true;
        }
        if (item.getItemId() == R.id.menu_delete) {
            // Even a single catalog is deleted through the set-based call, wrapped as a
            // one-element set.
            mCatalogOperationManager.deleteOpdsDirectories(Collections.singleton(info.id));
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
