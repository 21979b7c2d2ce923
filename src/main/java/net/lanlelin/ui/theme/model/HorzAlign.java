package net.lanlelin.ui.theme.model;

/**
 * Horizontal gravity of a TextviewInfo.
 */
public enum HorzAlign {
    Left, Center, Right, Fill
}
