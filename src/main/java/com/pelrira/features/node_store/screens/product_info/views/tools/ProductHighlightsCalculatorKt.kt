/*
 * Gives composables a state holder for one calculator instance, created once and kept across
 * recompositions.
 */
@file:JvmName("ProductHighlightsCalculatorKt")

package com.pelrira.features.node_store.screens.product_info.views.tools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberProductHighlightsCalculator(): MutableState<ProductHighlightsCalculator> =
    remember { mutableStateOf(ProductHighlightsCalculator()) }
