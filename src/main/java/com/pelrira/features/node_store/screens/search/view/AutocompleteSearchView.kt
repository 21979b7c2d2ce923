/*
 * Shows search autocomplete results as a vertically scrolling column, with one tappable row per
 * product containing its cover, title, author names and, for books, a compact price. The
 * nestedScroll modifier sits before verticalScroll, so its connection sees each user scroll delta
 * before the column scrolls; it uses the delta to clear focus and hide the software keyboard
 * without consuming any of it. Tapping a row runs an OpenProductUseCase built for that product,
 * and tapping the author line passes the product's first author to onAuthorClick. Every cover
 * reads one shared CoverSize supplied through LocalCoverSize.
 */
package com.pelrira.features.node_store.screens.search.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.features.node_store.usecases.OpenProductUseCase
import com.pelrira.features.node_store.views.price.PriceView
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.ScaleCoverWidth
import com.pelrira.resources.ui.theme.views.book_cover.BookCover

@Composable
internal fun AutocompleteSearchView(
    searchResult: List<IProductShort>,
    onAuthorClick: (IAuthorShort) -> Unit,
) {
    // Because the CoverSize is created once and remembered, every recomposition provides the same
    // instance to LocalCoverSize. The arguments ScaleCoverWidth(5) and false are passed as they
    // stand.
    val coverSize by remember { mutableStateOf(CoverSize(ScaleCoverWidth(5), false)) }
    // The controller can be null, which is why the hide call below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // The scroll state is remembered across recompositions, so a new searchResult list keeps the
    // current scroll offset instead of jumping back to the top.
    val rememberScrollState = rememberScrollState()

    // Drops focus and hides the keyboard once the user scrolls the results.
    val nestedScrollConnection = remember {
        // The object is remembered without keys, so it keeps the focusManager and
        // keyboardController captured on the first composition.
        object : NestedScrollConnection {

            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {

                // Focus is cleared on every user-input delta, not only the first one. Deltas from
                // other sources fall through and change nothing.
                when (source) {
                    NestedScrollSource.UserInput -> {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                }

                // Offset.Zero consumes nothing, so the full delta still reaches verticalScroll and
                // the list scrolls normally.
                return Offset.Zero
            }

            /**
             * This method and the two fling callbacks below defer to the interface defaults, which
             * consume nothing.
             */
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                return super.onPostScroll(consumed, available, source)
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                return super.onPreFling(available)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return super.onPostFling(consumed, available)
            }
        }
    }

    CompositionLocalProvider(LocalCoverSize provides coverSize) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .verticalScroll(rememberScrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Products are composed in list order with no keys, and an empty list leaves the
            // column blank. The click lambda is remembered keyed on the use case, so it is rebuilt
            // whenever create returns a different instance.
            searchResult.forEach { product ->
                val openProductUseCase = OpenProductUseCase.create(product)
                Column(
                    modifier = Modifier
                        .clickable(onClick = remember(openProductUseCase) {
                            {
                                openProductUseCase.execute()
                            }
                        }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // With IntrinsicSize.Max the row is as tall as its tallest child, usually the
                    // cover. That gives the text column's fillMaxHeight a bounded height, so a
                    // BottomEnd price sits at the bottom of the row.
                    Row(
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .padding(all = UI.styles.paddings.layout.screenEdgePortrait),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Box(
                            modifier = Modifier,
                            contentAlignment = Alignment.TopStart,
                        ) {
                            BookCover(product.toCoverBook())
                        }
                        Spacer(modifier = Modifier.width(UI.styles.paddings.layout.contentGapPortrait))
                        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                            Column(
                                modifier = Modifier.fillMaxHeight(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // With Clip and a single line, a long title is cut at the edge
                                // without an ellipsis.
                                Text(
                                    text = product.name,
                                    color = UI.materialColors.onSurface,
                                    overflow = TextOverflow.Clip,
                                    maxLines = 1,
                                    style = UI.typography.titleMedium
                                )
                                // The text joins every author name, for example "A, B". The click
                                // handler, however, passes only the first entry of
                                // product.authors.
                                Text(
                                    text = product.authorsNames.joinToString(separator = ", "),
                                    color = UI.materialColors.onSurfaceVariant,
                                    modifier = Modifier
                                        .clickable(onClick = remember(onAuthorClick, product) {
                                            {
                                                // The lambda is remembered keyed on both the
                                                // callback and the product, so a reused slot never
                                                // reports a stale product's author.
                                                onAuthorClick(product.authors.first())
                                            }
                                        }),
                                    maxLines = 1,
                                    style = UI.typography.titleSmall
                                )
                            }
                            // The price appears only when the product type counts as any book.
                            // Otherwise the Box holds just the text column.
                            when (product.productType.isAnyBook) {
                                true -> {
                                    PriceView(
                                        modifier = Modifier.align(Alignment.BottomEnd),
                                        product = product, owner = "Autocomplete", compact = true
                                    )
                                }
                                false -> Unit
                            }
                        }
                    }
                    // A divider follows every result, including the last one. It is 1.dp tall and
                    // inset from the start by the screen-edge padding.
                    HorizontalDivider(
                        modifier = Modifier
                            .height(1.dp)
                            .padding(
                                start = UI.paddings.layout.screenEdgePortrait,
                            ), color = UI.materialColors.outlineVariant
                    )
                }
            }
        }
    }
}
