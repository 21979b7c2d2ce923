/*
 * Passes layout 0 to the base class. onViewCreated builds a padded, translucent white vertical
 * column inside the wrapper view and then calls fill. addText and addButton append in call order,
 * so they only work once column exists, inside fill or later.
 */
package com.cyvevo.bookviewer.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;

/** A reader dialog whose content is made in code: a column of texts and buttons in the theme's dialog frame. */
abstract class ReaderSimpleDialog extends AndroidDialog {
    protected LinearLayout column;

    ReaderSimpleDialog() {
        super(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        column = new LinearLayout(view.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xF0FFFFFF);
        // 12 dp in pixels: at density 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        getWrapperView().addView(column);
        // fill runs only after column is attached, so subclasses may use the helpers in it.
        fill();
    }

    /** Puts the dialog's texts and buttons into column. */
    protected abstract void fill();

    /**
     * Appends below the earlier views; column must already be made.
     */
    protected TextView addText(CharSequence text) {
        TextView t = new TextView(column.getContext());
        t.setTextColor(Color.BLACK);
        t.setText(text);
        column.addView(t);
        return t;
    }

    protected Button addButton(CharSequence text, View.OnClickListener l) {
        Button b = new Button(column.getContext());
        b.setText(text);
        b.setOnClickListener(l);
        column.addView(b);
        return b;
    }
}
