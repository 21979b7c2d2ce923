package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.dp

/**
 * Size groups per component. reviewSize is private, so code outside this class cannot read it.
 */
@Immutable
data class ComponentSizes (
    val productChip: ProductChipSizes,
    private val reviewSize: ReviewSize,
    val followAuthorWidgetChip: FollowAuthorChipSize,
    val followAuthorChip: FollowAuthorChipSize,
    val followAuthorBar: FollowAuthorBarSize,
    /** Rows of the category lists: standard icon sizes and a list row's height range. */
    val category: Category = Category(24.dp, 24.dp, 56.dp, 48.dp),
)
