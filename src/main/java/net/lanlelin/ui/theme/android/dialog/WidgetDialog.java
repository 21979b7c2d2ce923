package net.lanlelin.ui.theme.android.dialog;

/**
 * A dialog with no layout of its own: its content is the widget its config names. It is the
 * dialog made for a config without a class name.
 */
public class WidgetDialog extends AndroidDialog {
    public WidgetDialog() {
        super(0);
    }
}
