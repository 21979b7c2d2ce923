package net.lanlelin.ui.theme.model;

/**
 * Style of a TextviewInfo.
 */
public enum TextStyle {
    Normal, Bold, Italic, BoldItalic
}
