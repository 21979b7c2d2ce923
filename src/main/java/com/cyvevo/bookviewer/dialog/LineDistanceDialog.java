/*
 * onViewCreated reads prf.css.line_spacing_preset and checks the radio button at the same index in
 * PRESETS. A tap finds the button's index, writes the matching preset back and closes the dialog.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;

/** Sets the book's line spacing to one of the presets that the text settings' seeker snaps to. */
public class LineDistanceDialog extends AndroidDialog implements View.OnClickListener {
    /**
     * Each button pairs by index with PRESETS, so both arrays must keep the same order and length.
     */
    private static final int[] BUTTONS = {R.id.rb_line_unset, R.id.rb_line_half, R.id.rb_line_single,
            R.id.rb_line_one_and_half, R.id.rb_line_double, R.id.rb_line_triple, R.id.rb_line_quadruple};
    /** The values of prf.css.line_spacing_preset, parallel to BUTTONS. */
    private static final String[] PRESETS = {"unset", "half", "single", "one_and_half", "double", "triple", "quadruple"};

    public LineDistanceDialog() {
        super(R.layout.line_distance_dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String preset = ReaderContext.getJniWrapper().getPropertyValue("prf.css.line_spacing_preset");
        for (int i = 0; i < BUTTONS.length; i++) {
            RadioButton rb = getContentView().findViewById(BUTTONS[i]);
            // A stored value that matches none of PRESETS, or null, leaves every button unchecked;
            // calling equals on the constant handles null.
            rb.setChecked(PRESETS[i].equals(preset));
            rb.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < BUTTONS.length; i++)
            if (view.getId() == BUTTONS[i])
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.line_spacing_preset", PRESETS[i], true);
        // Runs after the loop even when no id matched, so any click dismisses the dialog.
        close();
    }
}
