/*
 * Renders one store category: a top bar, a header with filter chips, subcategories and widgets,
 * then a paged product bookshelf. State lives in CategoryViewModel, which Koin builds with the
 * route as a parameter. CategoryScreen collects the view model's StateFlows into local values and
 * passes them down to stateless composables as plain data and callbacks. User actions flow back to
 * the model: pull-to-refresh calls refreshAll, sorting and load-more call refreshProductsIfNeeded,
 * and removing a chip calls updateFilters. Moves to other screens go through Navigator.
 */
package com.pelrira.features.node_store.screens.category

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.navigation.topAppBarDefaultMenuItems
import com.pelrira.features.node_store.views.CategoriesWidgetView
import com.pelrira.features.node_store.views.FilterChip
import com.pelrira.features.node_store.views.bookshelf.StoreBookshelf
import com.pelrira.features.node_store.views.push_admin_link.PushAdminLinkView
import com.pelrira.features.node_store.views.widgets.WidgetsView
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun CategoryScreen(
	navigator: Navigator,
	category: StoreRoutes.Category,
	model: CategoryViewModel = koinViewModel {
		// The route is handed to the view model factory as a Koin parameter, so the model is
		// created for this particular category.
		parametersOf(category)
	}
) {
	// This scope belongs to the composition and is cancelled when the screen leaves it; the
	// filter-change callback launches into it.
	val coroutineScope = rememberCoroutineScope()
	val isInProcess by model.progressTasks.inProcessFlow.collectAsState()
	val pageInfo by model.provider.pageInfo.collectAsState()
	// Load-more stays off until the provider has published page info; a null pageInfo counts as
	// "no more pages".
	val canShowMore = pageInfo != null && pageInfo!!.isHasMore()
	val sortFields by model.provider.sortFields.collectAsState()
	val filters by model.provider.currentFilters.collectAsState()
	val uniqueProducts by model.provider.products.collectAsState()

	LocalScaffold.Compose(scaffold = {
		AppToolBar(
			TopBarContent(
				false,
				navUpItem = if (category.level > 2) {
					TopBarItemDrawer.NavBackButton(onClick = {
						navigator.goBack()
					})
				} else {
					TopBarItemDrawer.MainMenuButton()
				},
				titleItem = TopBarItemTitle.Title(category.name),
				actionMenuItems = topAppBarDefaultMenuItems()
			)
		)
	}, content = {
		PullRefreshView(onRefresh = { model.refreshAll() }) {
			Column(
				modifier = Modifier
					.background(UI.materialColors.background)
					.fillMaxWidth()
			) {
				// The bar shows while the model's progress tasks report work in process.
				if (isInProcess)
					LinearProgressIndicator(
						modifier = Modifier.fillMaxWidth(),
					)

				// The widgets state holds a pair of query data and store config, destructured here
				// so the two can be passed separately.
				val (widgets, config) = model.widgets.collectAsState().value

				// The current filters reach CategoryContent as its uniqueProducts argument, and
				// the product list arrives as its hasMore argument.
				CategoryContent(
					category = category,
					navigator = navigator,
					categoryClicked = { iCategory ->
						navigator.navigate(StoreRoutes.Category.create(iCategory))
					},
					flow = model.subCategories,
					uniqueProducts = filters,
					onOpenFilters = {
						navigator.navigate(
							StoreRoutes.Filters(
								category.uid,
								"",
								model.navigationProviderKey
							)
						)
					},
					sortFields = sortFields,
					onSort = { sort ->
						model.refreshProductsIfNeeded(false, sort)
					},
					onFilterChange = { code, value, isChecked ->
						coroutineScope.launch {
							// join suspends only the launched coroutine until the filter update
							// job finishes; the callback itself returns at once.
							model.updateFilters(code, value, isChecked).join()
						}
					},
					hasMore = uniqueProducts,
					canShowMore = canShowMore,
					onLoadMore = {
						model.refreshProductsIfNeeded(true)
					},
					widgetsData = widgets,
					widgetsStoreConfig = config,
				)
			}
		}
	})
}

/**
 * Builds the bookshelf whose header stacks the optional push-admin link, the active filter chips
 * and the main content above the products.
 */
@Composable
private fun CategoryContent(
	category: StoreRoutes.Category,
	navigator: Navigator,
	categoryClicked: (ICategory) -> Unit,
	flow: StateFlow<List<ICategory>?>,
	uniqueProducts: SharedFlowUtils.Unique<List<Filter>>,
	onOpenFilters: () -> Unit,
	sortFields: SortFields?,
	onSort: (String) -> Unit,
	onFilterChange: (code: String, value: String, isFiltered: Boolean) -> Unit,
	hasMore: SharedFlowUtils.Unique<List<Any>>,
	canShowMore: Boolean,
	onLoadMore: () -> Unit,
	widgetsData: WidgetsQuery.Data,
	widgetsStoreConfig: StoreConfig,
) {
	// The lambda exists only when PushAdminLinkView.isAvailable() is true; otherwise it is null
	// and the header simply skips it.
	val pushAdminLinkView: @Composable() (() -> Unit)? = if (PushAdminLinkView.isAvailable()) {
		{
			PushAdminLinkView.Compose(
				modifier = Modifier.padding(top = UI.paddings.layout.screenEdgePortrait),
				type = StorePushOpenLink.Type.Category,
				uid = category.uid
			)
		}
	} else {
		null
	}
	StoreBookshelf.Compose(
		headerContent = {
			Column {
				pushAdminLinkView?.invoke()
				ActiveFilters(uniqueProducts, onFilterChange)

				MainContent(navigator, categoryClicked, flow, widgetsData, widgetsStoreConfig, category.level)
			}
		},
		list = remember(hasMore) { SharedFlowUtils.Unique(hasMore.data.filterIsInstance<IProductShort>()) },
		isHasMore = canShowMore,
		onLoadMore = onLoadMore,
		filters = uniqueProducts,
		onFiltersClick = onOpenFilters,
		sortFields = sortFields,
		onSortChanged = onSort,
		owner = "Category"
	)
}

/**
 * Shows a chip for every selected option across all filters and draws nothing when none are
 * selected.
 */
@Composable
private fun ActiveFilters(
	uniqueProducts: SharedFlowUtils.Unique<List<Filter>>, onFilterChange: (
		code: String,
		value: String,
		isFiltered: Boolean
	) -> Unit
) {
	// Flattens the options to count the selected ones; for example, filters with 1 and 2 selected
	// options give 3 entries.
	val activeFilters = uniqueProducts.data
		.flatMap { filter ->
			filter.options.filter { option ->
				option.selected
			}
		}
	if (activeFilters.isEmpty()) return
	Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
		// maxLines = 2 caps the chips at two rows, however many options are selected.
		FlowRow(
			modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait),
			horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
			verticalArrangement = Arrangement.spacedBy(UI.paddings.micro * 2),
			maxLines = 2
		) {
			uniqueProducts.data.forEach { filter ->
				filter.options.filter { it.selected }.forEach { option ->
					FilterChip(
						option.makeTitle(filter.isPriceType()),
						selected = option.selected,
						onClick = {
							onFilterChange(filter.code, option.value, false)
						}
					)
				}
			}
		}

		if (activeFilters.isNotEmpty()) {
			Spacer(modifier = Modifier.size(UI.paddings.small))
		}
	}
}

@Composable
private fun MainContent(
	navigator: Navigator,
	categoryClicked: (ICategory) -> Unit,
	flow: StateFlow<List<ICategory>?>,
	widgetsData: WidgetsQuery.Data,
	widgetsStoreConfig: StoreConfig,
	categoryLevel: Int
) {
	// The subcategories flow is collected here, so a change in subcategories recomposes only this
	// part of the header.
	val subcategories = flow.collectAsState()
	Column(
		modifier = Modifier.fillMaxWidth(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		HorizontalDivider()

		// The subcategory row appears only below level 4 and only when the list is non-null and
		// non-empty; at level 4 it is never shown.
		if (categoryLevel < 4 && !subcategories.value.isNullOrEmpty()) {
			CategoriesWidgetView(
				list = subcategories.value,
				onCategoryClick = categoryClicked,
				onSeeAllClick = {
					navigator.navigate(StoreRoutes.ChooseCategory())
				}
			)
		}

		// WidgetsView always gets a null categoryUid from this screen.
		WidgetsView(
			navigator = navigator,
			data = widgetsData,
			config = widgetsStoreConfig,
			categoryUid = null
		)
	}
}
