package net.lanlelin.ui.theme.android.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of cells of a "cells" group: children are laid side by side, each with the cell size and
 * weight its layout item gives.
 */
public class CellLayout extends LinearLayout {
    public CellLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
