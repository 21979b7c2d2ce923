/*
 * Lays out a flat list of items as rows of equal-width cells inside a LazyColumn and switches
 * between a tile grid and a list layout. The public Compose picks the starting content mode and
 * forwards everything to the internal Compose. When the caller passes no mode, it also saves mode
 * changes to user preferences. The internal Compose measures the available width, works out the
 * column count and cover size, and provides that size through LocalCoverSize. It then splits the
 * data into rows and asks for the next page through the needRefreshMore and refreshCounter state
 * when the user scrolls near the end or the loading footer appears.
 */
package com.pelrira.features.node_store.views.multi_column_page

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.ListCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.koin.java.KoinJavaComponent

object LazyMultiColumnPage : IOnLogger {
	/**
	 * Does the layout work for a mode the caller already resolved; the tile and list values are
	 * both computed so the inspection text can show them side by side.
	 */
	@Composable
	internal fun Compose(
		modifier: Modifier = Modifier,
		screenEdge: Dp = UI.paddings.layout.screenEdgePortrait,

		hideMainTopAppBarContentInTileMode: Boolean = true,
		preferredCoverDimension: CoverDimension = CoverDimension.Default,
		topContent: (@Composable () -> Unit)? = null,
		headerContent: (@Composable () -> Unit)? = null,

		itemTileContent: @Composable (Any?, Int) -> Unit,
		itemListContent: @Composable (Any?, Int) -> Unit,

		listFlow: StateFlow<SharedFlowUtils.Unique<List<Any?>>>,
		hasMore: Boolean = false,
		onLoadMore: (() -> Unit)? = null,

		showFilterSortPanel: Boolean = true,
		filtersFlow: StateFlow<SharedFlowUtils.Unique<List<Any?>>> = MutableStateFlow(SharedFlowUtils.Unique(emptyList())),
		onFiltersClicked: () -> Unit = {},

		sortFlow: StateFlow<SortFields?> = MutableStateFlow(null),
		onSortChanged: ((String) -> Job)? = null,
		title: String = "",
		animateItems: Boolean,

		contentMode: ContentMode,
		onContentModeChanged: (ContentMode) -> Unit,
	) {
		BoxWithConstraints(
			modifier = Modifier.fillMaxWidth(),
		) {
			// The usable width leaves out the screen edge on both sides, so a 400dp viewport with
			// a 16dp edge leaves 368dp for covers and the gaps between them.
			val calculatedCoverDisplayParams = CoverDisplayParams(
				maxWidth - 2 * screenEdge,
				UI.paddings.layout.contentGapPortrait,
			)

			val finalCoverWidth = FixedCoverWidth(
				preferredCoverDimension,
				calculatedCoverDisplayParams,
				LocalCoverTileMinWidthTable.current,
			)
			val finalListCoverWidth = ListCoverWidth(calculatedCoverDisplayParams)

			// The tile count comes from a fractional result that toInt truncates, so a partial
			// cover never adds a column.
			val tileColumnsCount = finalCoverWidth.calcCoversCount().toInt()
			val listColumnsCount = finalListCoverWidth.columnsCount()

			val tileCoverSize = CoverSize(finalCoverWidth, hideMainTopAppBarContentInTileMode)
			val listCoverSize = CoverSize(finalListCoverWidth, hideMainTopAppBarContentInTileMode)

			onLog("CoverWidth: ${tileCoverSize.width}", Log.VERBOSE)

			// All three values depend on the same mode check, so cover size, column count and item
			// composable always match one another.
			val coverSize = if (contentMode.tileModeActive()) tileCoverSize else listCoverSize
			val columnsCount = if (contentMode.tileModeActive()) tileColumnsCount else listColumnsCount
			val itemContent = if (contentMode.tileModeActive()) itemTileContent else itemListContent
			val inspectionMode = LocalInspectionMode.current
			val viewportWidth = maxWidth

			CompositionLocalProvider(
				LocalCoverSize provides coverSize,
			) {
				val list by listFlow.collectAsState()
				var refreshCounter by remember { mutableIntStateOf(0) }
				var needRefreshMore by remember { mutableStateOf(false) }

				// The effect is keyed on the counter as well as the flag. A repeated request sets
				// the flag to true again, which alone would not change the key, but the counter
				// bump still restarts the effect. The flag is cleared before onLoadMore runs, so
				// each restart makes at most one call.
				LaunchedEffect(needRefreshMore, refreshCounter) {
					if (needRefreshMore) {
						needRefreshMore = false
						onLoadMore?.invoke()
					}
				}

				// request the next page while this many items are still ahead
				val loadMoreThreshold = columnsCount * 5
				val listState = rememberLazyListState()

				// Restarting on each new list value replaces the collector, so the check is done
				// again against the grown item count after a page arrives.
				LaunchedEffect(listState, list) {
					snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
						.collect { lastVisibleIndex ->
							if (hasMore && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - loadMoreThreshold) {
								needRefreshMore = true
								refreshCounter++
							}
						}
				}

				// Starts fully transparent only when animating and fades in once, since the
				// Unit-keyed effect runs a single time while this page stays in composition.
				val itemsAlpha = remember { Animatable(if (animateItems) 0f else 1f) }
				if (animateItems) {
					LaunchedEffect(Unit) {
						itemsAlpha.animateTo(1f)
					}
				}

				LazyColumn(
					modifier = modifier.fillMaxWidth(),
					state = listState,
				) {
					if (topContent != null) {
						// Only in inspection mode, and only when topContent is given, debug text
						// shows the measured widths and column counts for both modes.
						if (inspectionMode) {
							item {
								Text("tile mode columns: $tileColumnsCount; width: $viewportWidth; coverWidth: ${tileCoverSize.width}")
								Text("list mode columns: $listColumnsCount; width: $viewportWidth; coverWidth: ${listCoverSize.width}")
								Text("spaceBetween: ${calculatedCoverDisplayParams.spaceBetween}; horizontalPadding: $screenEdge")
							}
						}
						item(key = "top-content") {
							topContent()
						}
					}

					if (showFilterSortPanel) {
						item {
							FilterSortPanel(
								filtersFlow = filtersFlow,
								sortFieldsFlow = sortFlow,
								onFilterClick = onFiltersClicked,
								onSortChanged = onSortChanged,
								title = title,
								contentMode = contentMode,
								onContentModeChanged = onContentModeChanged,
							)
						}
					}

					if (headerContent != null) {
						item {
							headerContent()
						}
					}

					// The last row may be short: 7 items in 3 columns give rows of 3, 3 and 1.
					// Rows are keyed by their index, so a row's key stays the same while items are
					// appended after it.
					val rows = list.data.chunked(columnsCount)
					itemsIndexed(rows, key = { index, _ -> index }) { rowIndex, row ->
						Row(
							modifier = Modifier
								.fillMaxWidth()
								.padding(horizontal = screenEdge)
								.graphicsLayer { alpha = if (animateItems) itemsAlpha.value else 1f },
							horizontalArrangement = Arrangement.spacedBy(calculatedCoverDisplayParams.spaceBetween),
						) {
							row.forEachIndexed { column, item ->
								Box(modifier = Modifier.weight(1f)) {
									// The index passed to the item is its position in the flat
									// list; with 3 columns, row 2 column 1 gives 7.
									itemContent(item, rowIndex * columnsCount + column)
								}
							}
							// keep the column width in the last, incomplete row
							repeat(columnsCount - row.size) {
								Spacer(modifier = Modifier.weight(1f))
							}
						}
					}

					// The footer shows a spinner while more data is expected; otherwise it shrinks
					// to a 1dp box.
					item {
						Box(
							modifier = (if (hasMore) Modifier.wrapContentHeight() else Modifier.height(1.dp))
								.fillMaxWidth()
								.padding(32.dp),
							contentAlignment = Alignment.Center,
						) {
							if (hasMore) {
								CircularProgressIndicator()
								onLog("IsHasMore(), needRefreshMore: $needRefreshMore", Log.DEBUG)
								// This effect starts each time the footer enters composition, such
								// as when it scrolls into view, and it requests a page once even
								// if the scroll check did not fire.
								LaunchedEffect(Unit) {
									refreshCounter++
									needRefreshMore = true
								}
							}
						}
					}
				}
			}
		}
	}

	@Composable
	fun Compose(
		modifier: Modifier = Modifier,
		screenEdge: Dp = UI.paddings.layout.screenEdgePortrait,

		hideMainTopAppBarContentInTileMode: Boolean = true,
		preferredCoverDimension: CoverDimension = CoverDimension.Default,
		topContent: (@Composable () -> Unit)? = null,
		headerContent: (@Composable () -> Unit)? = null,

		itemTileContent: @Composable (Any?, Int) -> Unit,
		itemListContent: @Composable (Any?, Int) -> Unit,

		listFlow: StateFlow<SharedFlowUtils.Unique<List<Any?>>>,
		hasMore: Boolean = false,
		onLoadMore: (() -> Unit)? = null,

		showFilterSortPanel: Boolean = true,
		filtersFlow: StateFlow<SharedFlowUtils.Unique<List<Any?>>> = MutableStateFlow(SharedFlowUtils.Unique(emptyList())),
		onFiltersClicked: () -> Unit = {},

		sortFlow: StateFlow<SortFields?> = MutableStateFlow(null),
		onSortChanged: ((String) -> Job)? = null,
		title: String = "",

		contentMode: ContentMode? = null,
	) {
		// In previews the preferences lookup through Koin is skipped and the tile mode is used
		// instead.
		val isPreview = UI.isPreview
		// The remember has no keys, so the starting mode is resolved only once; a later change to
		// the contentMode argument does not reset currentContentMode.
		var currentContentMode by remember {
			mutableStateOf(
				when {
					contentMode != null -> contentMode
					!isPreview -> ContentMode.from(
						KoinJavaComponent.get<UserPreferences>(UserPreferences::class.java).gui.itemShowMode
					)
					else -> ContentMode.Tile
				}
			)
		}

		// Arguments are passed by position up to title, so they must stay in the same order as the
		// internal parameters. Item fade-in is turned off on e-ink displays but kept in previews.
		Compose(
			modifier,
			screenEdge,
			hideMainTopAppBarContentInTileMode,
			preferredCoverDimension,
			topContent,
			headerContent,
			itemTileContent,
			itemListContent,
			listFlow,
			hasMore,
			onLoadMore,
			showFilterSortPanel,
			filtersFlow,
			onFiltersClicked,
			sortFlow,
			onSortChanged,
			title,
			animateItems = isPreview || !ModelConfigs.isEInkDisplay,
			contentMode = currentContentMode,
			onContentModeChanged = { mode ->
				// the mode is stored only when the caller does not control it
				if (!isPreview && contentMode == null) {
					// The mode is saved by its name, and ContentMode.from reads it back from the
					// same preference when the page next starts without a caller-supplied mode.
					KoinJavaComponent.get<UserPreferences>(UserPreferences::class.java).gui.itemShowMode = mode.name
				}
				currentContentMode = mode
			},
		)
	}
}
