package com.cyvevo.bookshelf.ui.gbooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.pelrira.core.reporting.Events;

/**
 * The Google Books shelves of an account as a book list (the data-bound gbooks_fragment layout);
 * signing in goes through the settings' Google Books account list.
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
        view.findViewById(R.id.not_signed_button).setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putBoolean("EXTRA_AUTOSTART", true);
            SettingsActivity.startWithScreen(requireActivity(), "google_books", args, Events.Login.Open.Action.Manual);
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isSecondary && menu.findItem(R.id.menu_logins) == null)
            menu.add(Menu.NONE, R.id.menu_logins, Menu.NONE, R.string.accounts);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.menu_logins == item.getItemId()) {
            SettingsActivity.startWithScreen(requireActivity(), "google_books", null, Events.Login.Open.Action.Manual);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
