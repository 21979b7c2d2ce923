package com.cyvevo.bookviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/** The sets of tap areas, by name; choosing one edits it. */
public class PlainsListFragment extends ListFragment {
    private ArrayAdapter<Object> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1);
        setListAdapter(adapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reload();
    }

    private void reload() {
        if (adapter == null)
            return;
        adapter.clear();
        adapter.addAll(ReaderAreas.getInstance().getPlains());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (getActivity() instanceof ScrAreasSettingsActivity)
            ((ScrAreasSettingsActivity) getActivity()).setSelectedPlain(position, false);
    }

    /** Marks the set idx as chosen; updateList lists the sets again first (one was added or removed). */
    public void setSelectedPlain(int idx, boolean updateList) {
        if (updateList)
            reload();
        if (getView() != null && idx >= 0 && idx < adapter.getCount())
            getListView().setItemChecked(idx, true);
    }
}
