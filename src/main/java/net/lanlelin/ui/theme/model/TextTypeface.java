package net.lanlelin.ui.theme.model;

/**
 * Typeface family of a TextviewInfo.
 */
public enum TextTypeface {
    Default, Sans, Serif, Mono
}
