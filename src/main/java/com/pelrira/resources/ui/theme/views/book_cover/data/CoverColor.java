package com.pelrira.resources.ui.theme.views.book_cover.data;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Equality and hashCode use only value and blackText. color is not compared because it is always
 * derived from value.
 */
public final class CoverColor {
    private final boolean blackText;
    private final long color;

    private final int value;

    public CoverColor(int value, boolean blackText) {
        this.value = value;
        this.blackText = blackText;
        // Computed once here, so color always matches value.
        this.color = ColorKt.Color(value);
    }

    public final int getValue() {
        return this.value;
    }

    public final boolean getBlackText() {
        return this.blackText;
    }

    public final long getColor_0d7_KjU() {
        return this.color;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoverColor)) {
            return false;
        }
        CoverColor coverColor = (CoverColor) other;
        if (this.value == coverColor.value && this.blackText == coverColor.blackText) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return (Integer.hashCode(this.value) * 31) + Boolean.hashCode(this.blackText);
    }

    public String toString() {
        return "CoverColor(value=" + this.value + ", blackText=" + this.blackText + ")";
    }
}
