/*
 * Screen for the Google Books section: a book list whose content depends on the shelf chosen in a
 * spinner. The shelf list comes from model.bshelves and the chosen shelf id is model.bshelf. The
 * spinner is rebuilt from the first and writes to the second. The sign-in button and the accounts
 * menu item both open the "google_books" settings screen; only the button passes EXTRA_AUTOSTART.
 */
package com.cyvevo.bookshelf.ui.gbooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.pelrira.core.reporting.Events;

/**
 * The Google Books shelves of an account as a book list (the data-bound gbooks_fragment layout),
 * the shelf chosen in its spinner; signing in goes through the settings' Google Books account list.
 */
public class GBooksFragment extends BooksFragment<GBooksViewModel> {
    @Override
    protected Class getModelClass() {
        return GBooksViewModel.class;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.gbooks_fragment, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button asks the settings screen to start signing in straight away through
        // EXTRA_AUTOSTART. The menu item further down opens the same screen without it.
        view.findViewById(R.id.not_signed_button).setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putBoolean("EXTRA_AUTOSTART", true);
            SettingsActivity.startWithScreen(requireActivity(), "google_books", args, Events.Login.Open.Action.Manual);
        });
        // The account's shelves: the chosen one is the shelf whose volumes the list shows.
        Spinner shelves = view.findViewById(R.id.accounts);
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed.
        // Each new list gets a fresh adapter, and the saved shelf is selected again by matching
        // its id.
        model.bshelves.observe(getViewLifecycleOwner(), list -> {
            shelves.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, list));
            // The loop does not break, so if two shelves share the saved id the last one is
            // chosen. If none matches, no setSelection happens.
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).id.equals(model.bshelf.getValue())) shelves.setSelection(i);
        });
        shelves.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The cast holds because the adapter is built from the GBookShelf list only.
                String shelf = ((GBookShelf) parent.getItemAtPosition(position)).id;
                // The spinner also reports selections the code makes itself, such as the
                // setSelection above. Comparing first means bshelf is set only on a real change,
                // so its observers are not fired again for the same shelf.
                if (!shelf.equals(model.bshelf.getValue())) model.bshelf.setValue(shelf);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The accounts item is left out of a secondary pane. The findItem check stops the item
        // from being added twice when the menu is built again.
        if (!isSecondary && menu.findItem(R.id.menu_logins) == null)
            menu.add(Menu.NONE, R.id.menu_logins, Menu.NONE, R.string.accounts);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item is handled here and returns true. All other items go to the superclass.
        if (R.id.menu_logins == item.getItemId()) {
            SettingsActivity.startWithScreen(requireActivity(), "google_books", null, Events.Login.Open.Action.Manual);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
