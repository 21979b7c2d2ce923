/*
 * Nine rising opacity values from 0 to 1; the phone and tablet sets are identical, so a tablet
 * gets no change here.
 */
package com.pelrira.resources.ui.theme.styles

import com.pelrira.resources.ui.theme.data.styles.Opacity

val defaultOpacityPhone = Opacity(
        0.0f,
        0.08f,
        0.12f,
        0.16f,
        0.32f,
        0.52f,
        0.68f,
        0.8f,
        1.0f
)

val defaultOpacityTablet = Opacity(
        0.0f,
        0.08f,
        0.12f,
        0.16f,
        0.32f,
        0.52f,
        0.68f,
        0.8f,
        1.0f
)
