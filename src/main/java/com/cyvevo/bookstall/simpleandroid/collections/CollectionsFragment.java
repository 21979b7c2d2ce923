/*
 * Shows all collections in a grid backed by CollectionsAdapter, with search, create, edit and
 * delete. A tap opens CollectionDetailsActivity with the collection's id, unless multiple-choice
 * mode is on, in which case it toggles selection. A long press starts a contextual action mode,
 * switches the adapter to multiple choice and selects the pressed item. The action mode's title
 * counts selected items, its edit entry appears only for exactly one, and destroying it resets the
 * adapter's choice mode. The create, edit and delete dialogs call updateCollectionsList on
 * success; it reloads collections into the adapter and shows the create button only when none
 * exist.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.R;

import java.util.Iterator;

public class CollectionsFragment extends Fragment {
    private CollectionsAdapter adapter;
    private ActionMode mActionMode;
    private Button createCollectionBtn;
    private MenuItem mSearchItem;
    /**
     * Tints the status bar while the action mode is open and restores it on destroy; the color
     * calls are limited to Lollipop and later, where setStatusBarColor exists.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            showActionbarHome(false);
            mode.getMenuInflater().inflate(R.menu.sa_menu_collections_context, menu);
            setActionModeTitle(mode);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.primaryDarkColorActionMode));
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Edit acts on one collection, so it is hidden unless the selection has exactly one
            // entry; setActionModeTitle invalidates the mode after each selection change so this
            // is checked again.
            menu.findItem(R.id.collection_edit).setVisible(adapter.getSelectedItemCount() == 1);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.collection_edit) {
                // The edit item is only visible with one selection, so next() returns that single
                // collection.
                Iterator<CollectionInfo> iterator = adapter.getSelectedItems().iterator();
                showEditCollectionDialog(iterator.next());
                mActionMode.finish();
                showActionbarHome(true);
            } else if (item.getItemId() == R.id.collection_delete) {
                // The action mode stays open while the delete dialog is up; the dialog's delete
                // and cancel callbacks finish it.
                showDeleteDialog();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing mActionMode lets the next long press start a new action mode; setting
            // CHOICE_MODE_NONE also empties the adapter's selection.
            mActionMode = null;
            showActionbarHome(true);
            adapter.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.collectionsPrimaryDarkColor));
            }
        }
    };

    public static CollectionsFragment newInstance(Bundle bundle) {
        CollectionsFragment fragment = new CollectionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so the fragment's onCreateOptionsMenu is called and the search and add items
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sa_fragment_collections, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // The adapter is built with the current collections; updateCollectionsList below loads
        // them again and sets the create button.
        adapter = new CollectionsAdapter(CollectionInfo.getAllCollections().toArray(new CollectionInfo[]{}), getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press while an action mode is already open does nothing; returning true
                // keeps it from also firing a normal click.
                if (mActionMode == null) {
                    mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
                    adapter.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    performItemClick(position);
                }
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    performItemClick(position);
                } else {
                    startActivity(new Intent(getActivity(), CollectionDetailsActivity.class)
                            .putExtra("collectionId", adapter.getItem(position).id));
                }
            }
        });

        createCollectionBtn = (Button)view.findViewById(R.id.collection_add_new);
        createCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateCollectionDialog();
            }
        });
        // Called only after createCollectionBtn is assigned, since updateCollectionsList sets its
        // visibility.
        updateCollectionsList();

        return view;
    }

    /**
     * Wraps the adapter's toggle so the action mode follows the selection: deselecting the last
     * item finishes it, otherwise its title shows the new count.
     */
    private boolean performItemClick(int position) {
        boolean b = adapter.performItemClick(position);
        if (mActionMode != null) {
            if (adapter.getSelectedItemCount() == 0) {
                mActionMode.finish();
                showActionbarHome(true);
            } else
                setActionModeTitle(mActionMode);
        }

        return b;
    }

    private void updateCollectionsList() {
        CollectionInfo[] collArray = CollectionInfo.getAllCollections().toArray(new CollectionInfo[]{});
        // setItems replaces the filtered list too, so after a create, rename or delete the grid
        // shows all collections even while a search is open.
        adapter.setItems(collArray);

        if (collArray.length == 0)
            createCollectionBtn.setVisibility(View.VISIBLE);
        else
            createCollectionBtn.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sa_menu_collections, menu);

        mSearchItem = menu.findItem(R.id.menu_search);
        MenuItemCompat.setShowAsAction(mSearchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Both expanding and collapsing search reset the filter to an empty query, which matches
        // every name; on collapse the query text is also cleared.
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                handleSearch("");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                handleSearch("");
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                searchView.setQuery(null, false);
                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        // If the menu layout supplies no action view, a SearchView is created and attached here so
        // the query listener below has a view to listen on.
        if (searchView == null) {
            searchView = new SearchView(getActivity());
            MenuItemCompat.setActionView(mSearchItem, searchView);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on each keystroke; returning false leaves submit to the default
                // handling.
                handleSearch(s);
                return false;
            }
        });
    }

    private void handleSearch(String query) {
        // A new Filter is created per call; filtering runs off the UI thread and the adapter
        // publishes the result.
        adapter.getFilter().filter(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_collection_add) {
            showCreateCollectionDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCreateCollectionDialog() {
        CreateOrEditCollectionDialog newFragment = CreateOrEditCollectionDialog.newInstance(123);
        newFragment.setListener(new CreateOrEditCollectionDialog.OnCollectionChangeListener() {
            @Override
            public void onCollectionChanged() {
                updateCollectionsList();
            }
        });
        newFragment.show(getFragmentManager(), "createCollectionDialog");
    }

    private void showEditCollectionDialog(CollectionInfo collectionInfo) {
        CreateOrEditCollectionDialog newFragment = CreateOrEditCollectionDialog.newInstance(123, collectionInfo);
        newFragment.setListener(new CreateOrEditCollectionDialog.OnCollectionChangeListener() {
            @Override
            public void onCollectionChanged() {
                updateCollectionsList();
            }
        });
        newFragment.show(getFragmentManager(), "editCollectionDialog");
    }

    private void showDeleteDialog() {
        DeleteCollectionDialog newFragment = DeleteCollectionDialog.newInstance(adapter.getSelectedItems().size());
        newFragment.setDeleteListener(new DeleteCollectionDialog.DeleteCollectionListener() {
            @Override
            public void deleteCollection() {
                // Removes every selected collection, then reloads the list before finishing the
                // action mode, whose destroy callback clears the selection.
                for (CollectionInfo c : adapter.getSelectedItems())
                    CollectionInfo.removeCollection(c);
                updateCollectionsList();
                mActionMode.finish();
                showActionbarHome(true);
            }

            @Override
            public void cancel() {
                mActionMode.finish();
                showActionbarHome(true);
            }
        });
        newFragment.show(getFragmentManager(), "deleteCollectionDialog");
    }

    private void setActionModeTitle(ActionMode actionMode) {
        int size = adapter.getSelectedItemCount();
        // With nothing selected the title is set to null.
        actionMode.setTitle(size > 0 ? getString(R.string.items_selected, size) : null);
        actionMode.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, so covers and book counts changed elsewhere show up.
        adapter.notifyDataSetChanged();
    }

    private void showActionbarHome(boolean show) {
    }
}
