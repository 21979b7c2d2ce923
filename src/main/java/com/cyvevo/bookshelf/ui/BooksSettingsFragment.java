/*
 * Shows the settings dialog for a books list, bound to a view model shared with the screen that
 * opened it. The subclass supplies the layout id and the view model class, and the model is
 * fetched from the activity scope so both sides see the same instance. After the view is created,
 * the Google Drive and PelriRa cloud variants hide controls, and on resume the dialog width is set
 * from a dimension.
 */
package com.cyvevo.bookshelf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.cloud.GDriveSettingsFragment;
import com.cyvevo.bookshelf.ui.cloud.PBCloudSettingsFragment;

public abstract class BooksSettingsFragment extends DialogFragment {
    protected final int res_layout;
    protected ViewModel model;
    protected boolean isSecondary;
    public BooksSettingsFragment(int layout) {
        res_layout = layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The position flag defaults to false when no arguments or no such key are given.
        if (args != null)
            isSecondary = args.getBoolean("com.cyvevo.bookshelf:position", false);
        // Activity scope returns the same instance the activity's own screens use, so changes made
        // here show in the list.
        model = ViewModelProviders.of(requireActivity()).get(getModelClass());
    }
    protected abstract Class getModelClass();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        final ViewDataBinding binding = DataBindingUtil.inflate(inflater, res_layout, container, false);
        // Makes LiveData expressions in the layout follow this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Google Drive hides sorting and the books-only filter; each view is checked for null
        // because a layout may not contain it.
        if(this instanceof GDriveSettingsFragment){
            View sort = view.findViewById(R.id.sort_type);
            View sort_dir = view.findViewById(R.id.sort_dir);
            View show = view.findViewById(R.id.only_books);
            if(sort!=null) sort.setVisibility(View.GONE);
            if(sort_dir!=null) sort_dir.setVisibility(View.GONE);
            if(show!=null) show.setVisibility(View.GONE);
        }
        // PelriRa cloud settings keep sorting but hide the books-only filter.
        if(this instanceof PBCloudSettingsFragment){
            View show = view.findViewById(R.id.only_books);
            if(show!=null) show.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from the dimension resource and height wraps the content; this runs on each
        // resume, after the dialog window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.books_list_settings_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
