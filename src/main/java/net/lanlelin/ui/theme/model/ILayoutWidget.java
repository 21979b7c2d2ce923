/*
 * Widget holding an ordered item list, presentation modes and flags to drop horizontal or vertical
 * margins.
 */
package net.lanlelin.ui.theme.model;

import java.util.ArrayList;
import java.util.List;

public class ILayoutWidget extends IWidget {
    public final ArrayList<ILayoutItem> items = new ArrayList<>();

    public List<LayoutMode> presentationModes;

    public boolean withoutHorzMargins;
    public boolean withoutVertMargins;
}
