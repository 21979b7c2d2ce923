/*
 * Dialog fragment configuration adding behavior flags, auto-close and soft-keyboard strings, and a
 * widget.
 */
package net.lanlelin.ui.theme.model;

public class IDialogCfg extends IFragmentCfg {
    public boolean focusable;
    public boolean movable;
    public boolean shrinkable;
    public String autoClose;

    public IWidget widget;

    public String softKeyboard;
}
