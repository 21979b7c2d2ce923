/*
 * Holds two fixed ComponentSizes presets, one for phones and one for tablets, built only from dp
 * constants.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.ComponentSizes
import com.pelrira.resources.ui.theme.data.styles.FollowAuthorBarSize
import com.pelrira.resources.ui.theme.data.styles.FollowAuthorChipSize
import com.pelrira.resources.ui.theme.data.styles.ProductChipSizes
import com.pelrira.resources.ui.theme.data.styles.ReviewSize

/**
 * Arguments are positional, so the two FollowAuthorChipSize values (44.dp, 56.dp) depend on
 * constructor parameter order.
 */
val defaultSizesPhone = ComponentSizes(ProductChipSizes(160.dp, 200.dp, 72.dp), ReviewSize(350.dp), FollowAuthorChipSize(44.dp), FollowAuthorChipSize(56.dp), FollowAuthorBarSize(80.dp))
/**
 * Every value grows except ReviewSize, which stays 350.dp as on phone; the bar goes from 80.dp to
 * 108.dp.
 */
val defaultSizesTablet = ComponentSizes(ProductChipSizes(210.dp, 250.dp, 100.dp), ReviewSize(350.dp), FollowAuthorChipSize(55.dp), FollowAuthorChipSize(68.dp), FollowAuthorBarSize(108.dp))
