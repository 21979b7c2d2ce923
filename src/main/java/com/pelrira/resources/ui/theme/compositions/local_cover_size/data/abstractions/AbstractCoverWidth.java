package com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions;

/**
 * A cover width strategy. Implementations supply a width in Dp and a matching font scale.
 */
public abstract class AbstractCoverWidth {
    /**
     * Returns the width as a raw Dp float.
     */
    public abstract float calcWidth_D9Ej5fM();

    public abstract double calcFontScale();
}
