/*
 * Renders a filter-editing screen over a view model's draft filters. The top bar shows the draft
 * product count, the body lists the active selections as chips above collapsible filter groups,
 * and a bottom bar offers reset and apply. Every toggle anywhere on the screen goes through one
 * onUpdate(code, value, selected) callback into model.update. Apply commits the draft and pops the
 * screen, while system back pops and then resets the model. The draft filters and draft count are
 * passed down as StateFlows and collected only in the composables that read them, so only those
 * parts recompose when they change.
 */
package com.pelrira.features.node_store.screens.common.filters

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.node_store.views.ListPrimaryItemIconView
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.navigation.compose.tools.NavigationObjectStore
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.views.FilterChip
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun FiltersScreen(
    navigator: Navigator,
    categoryUid: String,
    categoryName: String?,
    productsProvider: ProductsLoadProvider,
    providerStorageKey: String,
    model: FiltersViewModel = koinViewModel { parametersOf(categoryUid, categoryName, productsProvider) }
) {
    // The model is reset with true only when popBackStack returns true, so nothing is reset if no
    // back-stack entry was popped. The toolbar back button calls goBack instead and does not reset
    // the model at all.
    BackHandler {
        if (navigator.popBackStack()) {
            model.reset(true)
        }
    }

    val inProgress by model.progressTasks.inProcessFlow.collectAsState()
    val objectStore = koinInject<NavigationObjectStore>()
    val provider = objectStore.get(providerStorageKey)!! as ProductsLoadProvider
    // Collected here only to fill the count placeholder in the title format string, so the title
    // follows every draft change.
    val count by model.draftFiltersProductsTotalCount.collectAsState()

    LocalScaffold.Compose({
        AppToolBar(
            TopBarContent(
                false,
                TopBarItemDrawer.NavBackButton { navigator.goBack() },
                TopBarItemTitle.Title(stringResource(R.string.topbar_filter_title_frm, count)),
                emptyList(),
                true
            )
        )
    }) {
        // Reset from the bottom bar calls reset() with no argument, unlike the back handler's
        // reset(true). Apply runs draftFiltersApply before popping, so the commit happens while
        // this screen's model is still in use.
        FiltersContent(model.draftFilters, model.draftFiltersProductsTotalCount, inProgress, { model.refresh() }, { code, value, selected -> model.update(code, value, selected) }, { model.reset() }, { model.draftFiltersApply(); navigator.popBackStack() })
    }
}

/**
 * Both buttons share one Box: reset takes the box's CenterStart alignment and apply overrides it
 * with CenterEnd, so they sit at opposite edges of the bar.
 */
@Composable
private fun BottomBar(onReset: () -> Unit, onApply: () -> Unit) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HorizontalDivider()
        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = UI.paddings.small),
            contentAlignment = Alignment.CenterStart) {

            Button(
                modifier = Modifier.padding(),
                colors = ButtonDefaults.buttonColors(containerColor = UI.materialColors.background),
                contentPadding = PaddingValues(horizontal = UI.paddings.layout.screenEdgePortrait),
                onClick = onReset
            ) {
                // Only the first word of the reset label is shown, then the reset icon.
                Text(stringResource(R.string.store_product_filter_reset).split(" ").first(), color = UI.materialColors.primary, overflow = TextOverflow.Clip, maxLines = 1, style = UI.typography.titleMedium)
                Spacer(Modifier.width(UI.paddings.extraSmall))
                Icon(ImageVector.vectorResource(R.drawable.reset), "", modifier = Modifier.size(24.dp), tint = UI.materialColors.primary)
            }
            // The apply button has a fixed 56dp height, and its horizontal padding is applied
            // inside that modifier chain rather than through contentPadding.
            Button(modifier = Modifier
                .height(56.dp)
                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                .align(Alignment.CenterEnd), onClick = { onApply() }) {
                Text(stringResource(R.string.store_product_filter_apply_frm), overflow = TextOverflow.Ellipsis, maxLines = 1, style = UI.typography.titleMedium)
            }
        }
    }
}

/**
 * Wraps the list in a pull-to-refresh container inside a Scaffold whose bottom bar holds reset and
 * apply. The Job returned by onRefresh is dropped, because the refresh view only needs a plain
 * lambda.
 */
@Composable
private fun FiltersContent(filters: StateFlow<SharedFlowUtils.Unique<List<Filter>>>, totalCount: StateFlow<Int>, inProgress: Boolean, onRefresh: () -> Job, onUpdate: (code: String, value: String, selected: Boolean) -> Unit, onReset: () -> Unit, onApply: () -> Unit) {
    Scaffold(bottomBar = { BottomBar(onReset, onApply) }) { padding ->
        PullRefreshView({ onRefresh() }, Modifier.padding(padding), false) {
            Column(modifier = Modifier
                .background(UI.materialColors.background)
                .fillMaxWidth()) {
                // While inProgress is true, a full-width progress bar sits above the list without
                // replacing it, so the filters stay usable during loading.
                if (inProgress) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Resolves to the overload below by parameter types, since that overload takes the
                // count flow first.
                FiltersContent(totalCount, filters, onUpdate)
            }
        }
    }
}

/**
 * Collects the draft filters here, so a new Unique emission recomposes the chips and the groups. A
 * price filter is listed only when hasOptionsToSelect is true, while every other filter is always
 * listed.
 */
@Composable
private fun FiltersContent(totalCount: StateFlow<Int>, filters: StateFlow<SharedFlowUtils.Unique<List<Filter>>>, onUpdate: (code: String, value: String, selected: Boolean) -> Unit) {
    val uniqueFilters by filters.collectAsState()
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ActiveFilters(uniqueFilters, onUpdate)
        uniqueFilters.data.forEach { filter ->
            if (!filter.isPriceType() || filter.hasOptionsToSelect()) {
                // Remembered per composition slot and keyed by filter.code. If a different filter
                // lands in this position, it starts collapsed instead of inheriting the previous
                // group's expanded state.
                var expanded by remember(filter.code) { mutableStateOf(false) }
                // A tap on the row and a tap on the trailing chevron both toggle the same expanded
                // flag.
                ListPrimaryItemIconView(modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                    trailingIconRes = if (!expanded) R.drawable.chevron_bottom_default_20 else R.drawable.chevron_top_default_20,
                    labelTitle = filter.label,
                    color = UI.materialColors.onSurface,
                    onClick = {
                        expanded = !expanded
                    },
                    onActionClick = {
                        expanded = !expanded
                    })
                if (expanded) {
                    FilterOptions(filter, totalCount, onUpdate)
                }
                HorizontalDivider(Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * Each checkbox row keeps its own selected flag so that a tap shows at once, before the model's
 * new filters arrive.
 */
@Composable
private fun OptionItem(totalCount: StateFlow<Int>, code: String, option: Filter.Option, onUpdate: (code: String, value: String, selected: Boolean) -> Unit) {
    val count by totalCount.collectAsState()
    // Local state is recreated whenever the total count changes
    var selected by remember(code + option.value + count) { mutableStateOf(option.selected) }
    // A count of 0 shows no suffix, while a count of 7 shows " (7)".
    val optionCount by remember(code + option.value + count) { mutableStateOf(if (option.count == 0) "" else " (${option.count})") }
    // The flag is flipped first, and the new value is then passed to onUpdate, so the model
    // receives the state the user now sees.
    Row(modifier = Modifier.clickable {
        selected = !selected
        onUpdate(code, option.value, selected)
    }.padding(horizontal = UI.paddings.layout.screenEdgePortrait, vertical = UI.paddings.small), Arrangement.Start, Alignment.CenterVertically) {
        // onCheckedChange is null, so the checkbox only displays the state and the surrounding row
        // handles every click.
        Checkbox(selected, onCheckedChange = null, modifier = Modifier.padding(end = UI.paddings.small))
        Text(modifier = Modifier.weight(1f), text = option.label, maxLines = 2, style = UI.typography.bodyLarge)
        Text(modifier = Modifier.padding(start = UI.paddings.small), text = optionCount, color = UI.materialColors.primary, style = UI.typography.bodyLarge)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ActiveFilters(filters: SharedFlowUtils.Unique<List<Filter>>, onUpdate: (code: String, value: String, selected: Boolean) -> Unit) {
    FlowRow(
        modifier = Modifier
            .padding(vertical = UI.paddings.micro)
            .padding(
                horizontal = UI.paddings.layout.screenEdgePortrait
            ),
        horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall)
    ) {
        // Builds one chip for each selected option across all filters, in list order. Tapping a
        // chip sends selected=false for that code and value, which removes the selection through
        // the same update path.
        filters.data.forEach { filter ->
            filter.options.filter { it.selected }.forEach { option ->
                val text = option.makeTitle(filter.isPriceType())
                FilterChip(text, option.selected) {
                    onUpdate(filter.code, option.value, false)
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FilterOptions(
    filter: Filter,
    totalCount: StateFlow<Int>,
    onUpdate: (code: String, value: String, selected: Boolean) -> Unit
) {
    // For price filters, only the options that are not selected are offered, as chips. Tapping one
    // sends selected=true, and it then appears among the active chips at the top instead of here.
    if (filter.isPriceType()) {
        FlowRow(
            modifier = Modifier
                .padding(
                    horizontal = UI.paddings.layout.screenEdgePortrait,
                )
                .padding(
                    bottom = UI.paddings.large
                ),
            horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall)
        ) {
            filter.options.filter { !it.selected }.forEach { option ->
                val text = option.makeTitle(filter.isPriceType())
                FilterChip(text, option.selected, {
                    onUpdate(filter.code, option.value, true)
                })
            }
        }
    } else {
        // Other filters list every option as a checkbox row, with a divider only between rows.
        // With three options, dividers follow index 0 and index 1 but not the last row.
        filter.options.forEachIndexed { index, option ->
            OptionItem(totalCount, filter.code, option, onUpdate)
            if (index < filter.options.lastIndex) HorizontalDivider(modifier = Modifier.padding(
                start = UI.paddings.layout.screenEdgePortrait
            ))
        }
    }
}
