/*
 * Composes a store screen that lists categories, each of which can expand to show its
 * subcategories taken from a map keyed by parent uid. ChooseCategoryScreen asks the view model to
 * refresh, both on first composition and on pull-to-refresh. It collects three view-model flows:
 * progress, top-level categories and the subcategory tree. It hands the last two to
 * ChooseCategoryContent. The content keeps an expansion flag per category and navigates to a
 * category route from trailing actions or subcategory rows, while the toolbar cross button goes
 * back.
 */
package com.pelrira.features.node_store.screens.category.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.node_store.views.ListPrimaryItemIconView
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.category.CategoryViewModel
import com.pelrira.features.node_store.views.ListItemTitleIconView
import com.pelrira.resources.ui.R as UiR
import com.pelrira.resources.ui.theme.UI

@Composable
fun ChooseCategoryScreen(
    navigator: Navigator,
    viewModel: CategoryViewModel
) {
    // Keyed on Unit, so the refresh is launched once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.refreshSubCategoriesTreeIfNeeded()
    }
    val loading by viewModel.progressTasks.inProcessFlow.collectAsState()
    val categories by viewModel.subCategories.collectAsState()
    val categoriesTree by viewModel.subCategoriesTree.collectAsState()


    // The toolbar is supplied through the scaffold slot, and the trailing lambda is the screen
    // body placed under it.
    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                TopBarContent(
                    false,
                    null,
                    titleItem = TopBarItemTitle.Title(
                        stringResource(R.string.store_categories)
                    ),
                    actionMenuItems = listOf(
                        TopBarActionButton.CrossButton {
                            navigator.goBack()
                        }
                    ),
                    dividerEnabled = true,
                )
            )
        }
    ) {
        // isRefreshing is fixed to false, so the pull gesture only triggers the refresh, and
        // progress is shown by the linear bar below instead.
        PullRefreshView(
            onRefresh = { viewModel.refreshSubCategoriesTreeIfNeeded() },
            isRefreshing = false,
        ) {
            Column(
                modifier = Modifier
                    .background(UI.materialColors.background)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Comparing with true makes a null value count as not loading.
                if (loading == true) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }

                // The content sits under the progress bar in the same column, so the bar pushes
                // the list down while it is visible.
                ChooseCategoryContent(navigator, categories, categoriesTree)
            }
        }
    }
}


@Composable
private fun ChooseCategoryContent(
    navigator: Navigator,
    categories: List<ICategory>?,
    categoriesTree: Map<String, List<ICategory>>?
) {
    // True when rendered by the IDE preview tool, false on a device.
    val isPreview = LocalInspectionMode.current
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null list renders an empty scrolling column.
        categories?.forEach { category ->
            // In preview, categories with children are shown expanded
            val isExpanded = remember(category.uid) {
                // Keyed by uid, so if a different category lands at this position after the list
                // changes, its expansion flag starts fresh instead of reusing the previous one.
                mutableStateOf(isPreview && category.childrenCount > 0)
            }

            // Categories with no children get no leading icon. Others show an up chevron when
            // expanded and a down chevron when collapsed.
            val icon: Int? = if (category.childrenCount == 0) {
                null
            } else {
                if (isExpanded.value) UiR.drawable.chevron_top_default_20 else UiR.drawable.chevron_bottom_default_20
            }

            // Leaf rows receive null instead of a toggle, so clicking the row body cannot expand
            // them.
            val expandClick: (() -> Unit)? = if (category.childrenCount == 0) {
                null
            } else {
                ({ isExpanded.value = !isExpanded.value })
            }

            // The trailing action navigates for every category, whether or not it has children.
            val goTo: () -> Unit = {
                navigator.navigate(StoreRoutes.Category.create(category))
            }

            ListPrimaryItemIconView(
                modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                onClick = expandClick,
                iconRes = icon,
                labelTitle = category.name,
                onActionClick = goTo,
                trailingIconRes = UiR.drawable.arrow_forward_20,
            )

            // An expanded category shows a divider and then its children. If the tree is null or
            // has no entry for this uid, only the divider appears.
            if (isExpanded.value) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = UI.paddings.layout.screenEdgePortrait)
                )
                // The same navigation is used for a subcategory's row click and its trailing
                // action.
                val onCategoryClick: (ICategory) -> Unit = {
                    navigator.navigate(StoreRoutes.Category.create(it))
                }

                categoriesTree?.get(category.uid)?.forEach { subCat ->
                    ListItemTitleIconView(
                        modifier = Modifier
                            .padding(start = UI.paddings.layout.screenEdgePortrait * 2f, end = UI.paddings.layout.screenEdgePortrait)
                            .padding(vertical = UI.paddings.small),
                        onClick = {onCategoryClick(subCat)},
                        labelTitle = subCat.name,
                        iconRes = UiR.drawable.arrow_forward_20,
                        onActionClick = {onCategoryClick(subCat)}
                    )
                    // Each child row ends with its own divider, including the last one, so an
                    // expanded group is always closed off by a line.
                    HorizontalDivider(modifier = Modifier.padding(start = UI.paddings.layout.screenEdgePortrait * 2f))
                }
            } else {
                // Collapsed rows get a divider between them but not after the final item. The
                // check uses equality, so an earlier item equal to the last one would also get no
                // divider.
                if (category != categories.last()) {
                    HorizontalDivider()
                }
            }
        }
    }
}
