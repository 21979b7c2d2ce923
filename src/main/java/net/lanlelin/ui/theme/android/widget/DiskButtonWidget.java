package net.lanlelin.ui.theme.android.widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.model.LayoutMode;

/**
 * A button that sits on a disk group ("disk-button"); it is laid out as a disk cell or an icon.
 */
public class DiskButtonWidget extends ButtonWidget {
    private static final List<LayoutMode> LOUT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.DISK, LayoutMode.ICON));

    @Override
    public List<LayoutMode> getLayoutModes() {
        return LOUT_MODES;
    }
}
