/*
 * Shows and edits the chosen set of areas: a single-line name field, one checkbox per Mode, and a
 * force checkbox. The listeners write each change straight into the chosen Plain. The name is
 * written only when the field loses focus, or when another set is chosen while the field still has
 * focus. show() fills the widgets from the set while it is detached, so that filling does not
 * count as an edit.
 */
package com.cyvevo.bookviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/** The chosen set of tap areas: its name, the view modes it applies in, and whether it is forced. */
public class PlainPropsFragment extends Fragment {
    private ReaderAreas.Plain plain;
    private EditText name;
    private CheckBox force;
    /**
     * Indexed by Mode ordinal, which lets show() find the box for each mode.
     */
    private final CheckBox[] modes = new CheckBox[ReaderAreas.Mode.values().length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout col = new LinearLayout(inflater.getContext());
        col.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(inflater.getContext());
        name.setSingleLine(true);
        // The name is copied only when focus leaves the field, not on every keystroke.
        name.setOnFocusChangeListener((v, focus) -> {
            if (!focus && plain != null)
                plain.name = name.getText().toString();
        });
        col.addView(name);
        for (ReaderAreas.Mode m : ReaderAreas.Mode.values()) {
            CheckBox c = new CheckBox(inflater.getContext());
            c.setText(m.name());
            c.setOnCheckedChangeListener((b, on) -> {
                // The plain is null before a set is chosen and while show() is running, and in
                // both cases the box change is ignored.
                if (plain == null) return;
                if (on) plain.modes.add(m); else plain.modes.remove(m);
            });
            modes[m.ordinal()] = c;
            col.addView(c);
        }
        force = new CheckBox(inflater.getContext());
        force.setText("force");
        force.setOnCheckedChangeListener((b, on) -> { if (plain != null) plain.force = on; });
        col.addView(force);
        show();
        return col;
    }

    public void setSelectedPlain(ReaderAreas.Plain plain) {
        // Saves text still being typed into the set being left, because switching sets may not
        // take focus away from the field.
        if (this.plain != null && name != null && name.hasFocus())
            this.plain.name = name.getText().toString();
        this.plain = plain;
        show();
    }

    private void show() {
        // Until onCreateView has made the widgets there is nothing to fill, and onCreateView calls
        // show() itself.
        if (name == null)
            return;
        ReaderAreas.Plain p = plain;
        plain = null; // the listeners leave the set alone while it is shown
        name.setText(p == null ? "" : p.name);
        for (ReaderAreas.Mode m : ReaderAreas.Mode.values())
            modes[m.ordinal()].setChecked(p != null && p.modes.contains(m));
        force.setChecked(p != null && p.force);
        // Reattaches the set, so that later changes by the user reach it again.
        plain = p;
    }
}
