package com.cyvevo.bookviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The grid of the chosen set of tap areas, where areas are drawn, chosen and changed. */
public class PlainEditorFragment extends Fragment {
    private AreasView areas;
    private ReaderAreas.Plain plain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        areas = new AreasView((ScrAreasSettingsActivity) requireActivity());
        areas.setPlain(plain);
        return areas;
    }

    public void setSelectedPlain(ReaderAreas.Plain plain) {
        this.plain = plain;
        if (areas != null) {
            areas.setPlain(plain);
            areas.invalidate();
        }
    }
}
