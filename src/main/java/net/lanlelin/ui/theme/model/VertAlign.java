package net.lanlelin.ui.theme.model;

/**
 * Vertical gravity of a TextviewInfo.
 */
public enum VertAlign {
    Top, Center, Bottom, Fill
}
