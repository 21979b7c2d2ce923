package net.lanlelin.ui.theme.android;

/**
 * A settings fragment of the reader menu that is refreshed along with the themed items.
 */
public interface IMenuUISettings {
    void update();
}
