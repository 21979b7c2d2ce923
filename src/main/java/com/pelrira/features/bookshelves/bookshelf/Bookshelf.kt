/*
 * Renders a generic list of books as a lazily scrolled column, shown either as a grid of tiles or
 * as a list, with an optional header, filter/sort panel, footer and a trailing loading item.
 * Compose first settles the display mode: the caller's contentMode, else the mode stored in
 * UserPreferences, else Tile in preview. It then derives tile and list column counts and cover
 * sizes from the measured width and provides the active cover size through LocalCoverSize. Finally
 * it hands everything to TileContent, which chunks the items into rows, fades them in and asks
 * doRefreshMore for more data as the end nears. A request counter and a busy flag let a new
 * request start only while no refresh is marked as running.
 */
package com.pelrira.features.bookshelves.bookshelf

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.features.bookshelves.bookshelf.views.FilterSortPanel
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.ListCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.UI

import kotlinx.coroutines.Job

import org.koin.java.KoinJavaComponent

/**
 * Logs through IOnLogger's onLog and holds no state of its own; all per-screen state lives in
 * values remembered by the composables.
 */
object Bookshelf : IOnLogger {

    /**
     * Callers pass separate tile and list renderers, and the one matching the current mode is
     * picked on each recomposition. The items come from list.data, while filters, sortFields and
     * searchText only feed the filter/sort panel.
     */
    @Composable
    fun <T> Compose(
        modifier: Modifier = Modifier,
        horizontalPadding: Dp = UI.paddings.layout.screenEdgePortrait,
        contentGap: Dp = UI.paddings.layout.contentGapPortrait,
        verticalGap: Dp = UI.paddings.layout.contentGapPortrait * 2,
        animated: Boolean = true,
        dimension: CoverDimension = CoverDimension.Default,
        headerContent: (@Composable () -> Unit)? = null,
        footerContent: (@Composable () -> Unit)? = null,
        itemTileContent: @Composable (Modifier, T) -> Unit,
        itemListContent: @Composable (Modifier, T) -> Unit,
        list: SharedFlowUtils.Unique<List<T>>,
        isHasMore: Boolean = false,
        doRefreshMore: (() -> Job?)? = null,
        showFilterSortPanel: Boolean = true,
        filters: SharedFlowUtils.Unique<List<Filter>> = SharedFlowUtils.Unique(emptyList()),
        onFilterReset: () -> Unit = { },
        sortFields: SortFields? = null,
        onSortChanged: ((SortFields) -> Unit)? = null,
        searchText: String = "",
        contentMode: ContentMode? = null,
        ) {


        val isPreview: Boolean = UI.isPreview

        // In preview the fade always runs; elsewhere ModelConfigs.isAnimationEnabled decides.
        val isAnimationEnabled: Boolean =
            isPreview || ModelConfigs.isAnimationEnabled


        // remember has no keys, so the mode is picked once on first composition and a later change
        // of the contentMode argument does not replace this state.
        val effectiveMode = remember {
            when {
                contentMode != null -> mutableStateOf(contentMode)
                // Reads the stored mode name from user preferences through Koin and converts it
                // with ContentMode.from.
                !isPreview -> mutableStateOf(
                    ContentMode.from(
                        KoinJavaComponent.get<UserPreferences>(UserPreferences::class.java).gui.itemShowMode
                    )
                )

                else -> mutableStateOf(ContentMode.Tile)
            }
        }

        // Changes are stored and applied only when the caller left contentMode null and this is
        // not a preview; otherwise the mode toggle in the panel has no effect.
        val onChangeMode: (ContentMode) -> Unit = { newMode ->
            if (!isPreview && contentMode == null) {
                // Stores the enum name, which ContentMode.from reads back on the next first
                // composition.
                KoinJavaComponent.get<UserPreferences>(UserPreferences::class.java).gui.itemShowMode = newMode.name
                effectiveMode.value = newMode
            }
        }


        // BoxWithConstraints supplies maxWidth, and every column count and cover width below is
        // derived from it, so they follow width changes.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {

            // Example: a maxWidth of 400dp with 16dp padding gives a parentWidth of 368dp, which
            // covers and gaps must share.
            val params = CoverDisplayParams(
                parentWidth = maxWidth - horizontalPadding * 2,
                spaceBetween = contentGap
            )

            val fixedCoverWidth = FixedCoverWidth(
                dimension = dimension,
                coverDisplayParams = params,
                minSizeTable = LocalCoverTileMinWidthTable.current
            )

            val listCoverWidth = ListCoverWidth(
                coverDisplayParams = params
            )

            // Converted to Int because the value is used to chunk rows and to scale the load-ahead
            // threshold.
            val tileColumns = fixedCoverWidth.calcCoversCount().toInt()
            val listColumns = listCoverWidth.columnsCount()



            // The cover sizes here are fixed per layout; animated is not applied to them.
            val tileCoverSize = CoverSize(coverWidth = fixedCoverWidth)
            val listCoverSize = CoverSize(coverWidth = listCoverWidth)

            onLog("CoverWidth: ${tileCoverSize.width}", Log.VERBOSE)

            // All three selections read effectiveMode.value, so a mode change swaps the cover
            // size, column count and renderer together in one recomposition.
            val coverSize = if (effectiveMode.value.tileModeActive()) tileCoverSize else listCoverSize
            val coverSizeColumns =
                if (effectiveMode.value.tileModeActive()) tileColumns else listColumns

            val itemContent: @Composable (Modifier, T) -> Unit =
                if (effectiveMode.value.tileModeActive()) itemTileContent else itemListContent

            // This local shadows the earlier isPreview and is the one passed down, so
            // TileContent's preview layout follows LocalInspectionMode.
            val isPreview = LocalInspectionMode.current


            // Item content reads the cover size from LocalCoverSize, which matches the active
            // mode.
            CompositionLocalProvider(LocalCoverSize provides coverSize) {
                TileContent(
                    modifier = modifier,
                    headerContent = headerContent,
                    isHasMore = isHasMore,
                    showFilterSortPanel = showFilterSortPanel,
                    list = list,
                    filters = filters,
                    sortFields = sortFields,
                    onSortChanged = onSortChanged,
                    searchText = searchText,
                    effectiveMode = effectiveMode,
                    params = params,
                    tileColumns = tileColumns,
                    listColumns = listColumns,
                    tileCoverSize = tileCoverSize,
                    listCoverSize = listCoverSize,
                    customHorizontalPadding = horizontalPadding,
                    verticalGap = verticalGap,
                    animationEnabled = isAnimationEnabled,
                    isPreview = isPreview,
                    maxWidth = maxWidth,
                    itemContent = itemContent,
                    footerContent = footerContent,
                    onFilterReset = onFilterReset,
                    doRefreshMore = doRefreshMore,
                    onChangeMode = onChangeMode,
                    columns = coverSizeColumns)
            }

        }
    }
    

    /**
     * Builds the lazy column and runs the load-more logic. updateListCount and
     * needToRefreshLoadMore are the request signal and busy flag shared by the scroll watcher, the
     * trailing loading item and the refresh effect.
     */
    @Composable
    private fun <T> TileContent(
        modifier: Modifier,
        headerContent: (@Composable () -> Unit)?,
        isHasMore: Boolean,
        showFilterSortPanel: Boolean,
        list: SharedFlowUtils.Unique<List<T>>,
        filters: SharedFlowUtils.Unique<List<Filter>>,
        sortFields: SortFields?,
        onSortChanged: ((SortFields) -> Unit)?,
        searchText: String,
        effectiveMode: MutableState<ContentMode>,
        params: CoverDisplayParams,
        tileColumns: Int,
        listColumns: Int,
        tileCoverSize: CoverSize,
        listCoverSize: CoverSize,
        customHorizontalPadding: Dp,
        verticalGap: Dp,
        animationEnabled: Boolean,
        isPreview: Boolean,
        maxWidth: Dp,
        itemContent: @Composable (Modifier, T) -> Unit,
        footerContent: (@Composable () -> Unit)?,
        onFilterReset: () -> Unit,
        doRefreshMore: (() -> Job?)?,
        onChangeMode: (ContentMode) -> Unit,
        columns: Int
    ) {
        // Load more state
        val updateListCount = remember { mutableIntStateOf(0) }
        var needToRefreshLoadMore = remember { mutableStateOf(false) }

        // Restarts whenever the flag or counter changes, and each request sets both, so it runs
        // once per request. If doRefreshMore is null or returns no job, the flag is cleared at
        // once; otherwise it stays set until the job completes and blocks new requests.
        LaunchedEffect(needToRefreshLoadMore.value, updateListCount.intValue) {
            if (!needToRefreshLoadMore.value) {
                return@LaunchedEffect
            }

            val refreshJob = doRefreshMore?.invoke()
            refreshJob?.join()
            needToRefreshLoadMore.value = false
        }

        // Загрузка при приближении к концу списка
        val minItemCountToLoadMore = columns * 5
        val lazyListState = rememberLazyListState()

        // Restarts when lazyListState, list, isHasMore or minItemCountToLoadMore changes, so the
        // collector always sees the current values.
        LaunchedEffect(lazyListState, list, isHasMore, minItemCountToLoadMore) {


            // snapshotFlow emits a new pair whenever the last visible index or the total item
            // count changes, which happens on scroll and when rows are added.
            snapshotFlow {
                // An empty layout yields index 0, so the check below can still run before anything
                // is measured.
                val lastVisibleItemIndex =
                    lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                val totalItemsCount = lazyListState.layoutInfo.totalItemsCount
                lastVisibleItemIndex to totalItemsCount
            }.collect { (lastVisibleItemIndex, totalItemsCount) ->
                if (needToRefreshLoadMore.value) {
                    // A refresh is already running, so this emission is dropped rather than
                    // queued.
                    return@collect
                }

                if (!isHasMore) {
                    return@collect
                }

                // Counts lazy items, meaning rows plus header, panel and footer entries, not
                // books. Example: with 3 columns the threshold is 15; with 40 items and the last
                // visible index at 20, 19 remain and nothing happens; at index 24, 15 remain and a
                // load starts.
                val lessCount = totalItemsCount - lastVisibleItemIndex - 1 //-1 for footer

                if (lessCount <= minItemCountToLoadMore) {
                    onLog("Less: ${lessCount}", Log.VERBOSE)
                    // load more
                    ++updateListCount.intValue
                    // Setting the flag restarts the refresh effect above, while this collector
                    // keeps running and skips emissions until the flag is cleared.
                    needToRefreshLoadMore.value = true
                    return@collect
                }
            }
        }

        // Анимация появления всего контента
        val alphaAnimation = remember {
            // Starts transparent only when the fade will run, so with animation off the content is
            // visible at once.
            Animatable(
                initialValue = if (animationEnabled) 0f else 1f
            )
        }

        if (animationEnabled) {
            // Keyed on Unit, so the fade runs once each time TileContent enters composition and
            // not on list updates.
            LaunchedEffect(Unit) {
                // Resets to transparent first, so re-entering composition always fades in from 0.
                alphaAnimation.snapTo(0f)
                alphaAnimation.animateTo(
                    targetValue = 1f, animationSpec = tween(500)
                )
            }
        }

        val contentModifier: Modifier = modifier
            .fillMaxWidth()
        LazyColumn(
            modifier = contentModifier,
            state = lazyListState,
        ) {

            // The header slot appears only when headerContent is given, and in preview so does the
            // diagnostic text above it.
            if (headerContent != null) {
                if(isPreview) {
                    item {
                        Text("tile mode columns: ${tileColumns}; width: ${maxWidth}; coverWidth: ${tileCoverSize.width}")
                        Text("list mode columns: ${listColumns}; width: ${maxWidth}; coverWidth: ${listCoverSize.width}")
                        Text("spaceBetween: ${params.spaceBetween}; horizontalPadding: ${customHorizontalPadding}")
                    }
                }
                item(key = "top-content") {
                    headerContent()
                }
            }

            if (showFilterSortPanel) {
                item {
                    // Wraps the sort callback so that it receives sortFields copied with the
                    // chosen value as current. A selection is ignored when sortFields is null, and
                    // no callback is passed when onSortChanged is absent.
                    FilterSortPanel(
                        filters = filters,
                        fields = sortFields,
                        onFilterClick = onFilterReset,
                        onSortSelected = onSortChanged?.let { changed ->
                            { value -> sortFields?.let { changed(it.copy(current = value)) }; null }
                        },
                        title = searchText,
                        contentMode = effectiveMode.value,
                        onContentModeChanged = onChangeMode
                    )
                }
            }

            // The footer slot sits between the panel and the rows; the trailing loading item is a
            // separate entry.
            if (footerContent != null) {
                item {
                    footerContent()
                }
            }

            // Example: 7 books with 3 columns give rows of 3, 3 and 1. Rows are keyed by index, so
            // existing row keys stay the same when more books are appended.
            val rows = list.data.chunked(columns)
            itemsIndexed(rows, key = { index, _ -> index }) { index, items ->
                Row(
                    modifier = Modifier
                        .padding(top = if (index == 0) UI.paddings.layout.screenEdgePortrait else 0.dp)
                        .padding(horizontal = customHorizontalPadding)
                        .padding(bottom = if (effectiveMode.value.tileModeActive()) verticalGap else 0.dp)
                        .graphicsLayer {
                            // Alpha is read inside graphicsLayer, so the fade redraws the rows
                            // without recomposing them.
                            alpha = alphaAnimation.value
                        }
                        .then(if (animationEnabled) Modifier.animateItem() else Modifier),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(params.spaceBetween)
                ) {
                    items.forEachIndexed { bookIndex, book ->
                        key("$index-$bookIndex") {
                            if (isPreview) {
                                // In preview each item gets an explicit width, the padded width
                                // divided by the column count, instead of a weight.
                                Box(
                                    modifier = Modifier.width((maxWidth - customHorizontalPadding * 2) / columns)
                                ) {
                                    itemContent(Modifier, book)
                                }
                            } else {
                                // Outside preview every item and filler gets weight 1, so each
                                // cell takes an equal share of what the spacedBy gaps leave.
                                itemContent(Modifier.weight(1f), book)
                            }
                        }
                    }

                    // Fill the incomplete last row so the items keep their width
                    for (i in items.size until columns) {
                        if (isPreview) {
                            Box(
                                modifier = Modifier.width(customHorizontalPadding * 2 / columns)
                            ) {
                                Spacer(Modifier)
                            }
                        } else {
                            // Example: with 3 columns, a last row holding one book gets two
                            // fillers, so that book keeps a third of the width instead of
                            // stretching across the row.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }



            item {
                // Without more data the box is 1dp tall plus padding; it stays the last item,
                // which the scroll check subtracts as the footer.
                Box(
                    modifier = Modifier
                        .then(if (isHasMore) Modifier.wrapContentHeight() else Modifier.height(1.dp))
                        .fillMaxWidth()
                        .padding(32.dp), contentAlignment = Alignment.Center
                ) {
                    if (isHasMore) {
                        CircularProgressIndicator()

                        // This is a second trigger: when the item is composed, or list changes
                        // while it is composed, a load is requested unless one is already running.
                        LaunchedEffect(list) {
                            onLog("IsHasMore(), needRefreshMore: ${needToRefreshLoadMore.value}", Log.DEBUG)

                            // load more
                            if (!needToRefreshLoadMore.value) {
                                ++updateListCount.intValue
                                needToRefreshLoadMore.value = true
                            }
                        }
                    }
                }
            }
        }
    }
}
