package com.cyvevo.bookshelf.ui.collections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

/** The collections list's settings: the sort (by name or by creation) and its direction. */
public class CollectionsSettingsFragment extends DialogFragment {
    private CollectionsViewModel model;

    /**
     * For the framework, which makes the dialog anew (as when the screen turns): it then takes the
     * model of the collections list that it was opened from.
     */
    public CollectionsSettingsFragment() {
    }

    public CollectionsSettingsFragment(CollectionsViewModel model) {
        this.model = model;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        if (model == null) model = ((CollectionsFragment) requireParentFragment()).getModel();
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_collections_settings, container, false);
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);
        return binding.getRoot();
    }
}
