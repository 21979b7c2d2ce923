package com.cyvevo.bookshelf.ui.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;

/**
 * The folders of a cloud account as a book list (the data-bound cloud_fragment layout). The
 * primary list adds the "accounts" item, which each cloud's fragment answers with its login
 * screen.
 */
public abstract class CloudFragment extends BooksFragment<CloudViewModel> {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.cloud_fragment, container, false).getRoot();
    }

    /** The sign-in button shows, instead of the list, while no account is signed in. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View signIn = view.findViewById(R.id.not_signed_button);
        model.needLogin.observe(getViewLifecycleOwner(), need -> {
            signIn.setVisibility(Boolean.TRUE.equals(need) ? View.VISIBLE : View.GONE);
            if (swipeRefresh != null) swipeRefresh.setVisibility(Boolean.TRUE.equals(need) ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isSecondary && menu.findItem(R.id.menu_logins) == null)
            menu.add(Menu.NONE, R.id.menu_logins, Menu.NONE, R.string.accounts);
    }
}
