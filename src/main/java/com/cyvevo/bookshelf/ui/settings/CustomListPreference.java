/*
 * List preference that swaps in a custom dialog layout at construction; onBindViewHolder adds
 * nothing beyond the superclass binding.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.cyvevo.bookshelf.R;

import java.util.ArrayList;

public class CustomListPreference extends ListPreference {

    Context mContext;
    private LayoutInflater mInflater;

    ArrayList rButtonList;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public CustomListPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        rButtonList = new ArrayList();

        // Opens the app's default preferences file through the framework PreferenceManager, not
        // the AndroidX one.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();

        // Set in the constructor, so the layout is already in place before any dialog for this
        // preference is built.
        setDialogLayoutResource(R.layout.colourful_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }
}
