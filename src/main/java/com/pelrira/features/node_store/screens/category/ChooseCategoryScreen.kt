/*
 * Renders a scrollable list of store categories in which each top-level row navigates to its
 * category route. A row whose category has children also gets a chevron that expands an inline
 * list of subcategories, looked up by the parent's uid in the map. The second overload is the
 * stateful entry point: it asks the view model to refresh the tree when it first enters
 * composition and again on pull-to-refresh. It collects the progress flag, the category list and
 * the subcategory map as state and passes them to the stateless overload below a progress bar. The
 * stateless overload owns only the expanded state of each row.
 */
package com.pelrira.features.node_store.screens.category

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.navigation.NavHostController

import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.views.ListItemTitleIconView
import com.pelrira.features.node_store.views.ListPrimaryItemIconView
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI

/**
 * A null list renders an empty column. A null map, or a uid with no entry, leaves an expanded row
 * showing only its divider.
 */
@Composable
fun ChooseCategoryScreen(
    navController: NavHostController,
    list: List<ICategory>?,
    map: Map<String, List<ICategory>>?
){
    val isInspection = LocalInspectionMode.current
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        list?.forEach{category ->
            // In preview mode categories with children start expanded
            val isOpenSubcategories = remember(category.uid) { mutableStateOf(isInspection && category.childrenCount > 0)}
            // A category with no children gets neither a chevron nor a left-icon click handler, so
            // only the row click remains.
            ListPrimaryItemIconView(
                modifier = Modifier
                    .height(UI.styles.sizes.category.maxHeight)
                    .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                onLeftIconClick =
                    if (category.childrenCount!= 0)
                        {{isOpenSubcategories.value = !isOpenSubcategories.value }}
                    else null,
                leftIconResId =
                    if (category.childrenCount == 0) null
                    else if (isOpenSubcategories.value) R.drawable.chevron_top_default_20 else R.drawable.chevron_bottom_default_20,
                title = category.name,
                rightIconResId = R.drawable.arrow_forward_20,
                onRowClick = {
                    navController.navigate(StoreRoutes.Category.create(category)) },
            )

            // Child rows are indented by twice the screen-edge padding, and each child is followed
            // by its own indented divider.
            if (isOpenSubcategories.value){
                HorizontalDivider(modifier = Modifier.padding(start = UI.paddings.layout.screenEdgePortrait))
                // The inner lambda's parameter shadows the outer category, so openCategory
                // receives the child, not the parent.
                fun openCategory(category: ICategory) { navController.navigate(StoreRoutes.Category.create(category))  }
                map?.get(category.uid)?.forEach { category ->
                    ListItemTitleIconView(
                        modifier = Modifier
                            .sizeIn(minHeight = UI.styles.sizes.category.minHeight, maxHeight = UI.styles.sizes.category.maxHeight)
                            .padding(
                                start = UI.paddings.layout.screenEdgePortrait * 2,
                                end = UI.paddings.layout.screenEdgePortrait
                            )
                            .padding(vertical = UI.paddings.small)
                        ,
                        onRowClick = { openCategory(category) },
                        title = category.name,
                        iconResourceId = R.drawable.arrow_forward_20,
                        onIconClick = { openCategory(category) },
                    )
                    HorizontalDivider(modifier = Modifier.padding(start = UI.paddings.layout.screenEdgePortrait * 2))
                }
            }
            else if (category != list.last()){
                HorizontalDivider()
            }
        }
    }
}

@Composable
@OptIn(ExperimentalMaterialApi::class)
fun ChooseCategoryScreen(
    navController: NavHostController,
    viewModel: CategoryViewModel,
){
    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.refreshSubCategoriesTreeIfNeeded()
    }
    val inProcess = viewModel.progressTasks.inProcessFlow.collectAsState()
    val subCategories = viewModel.subCategories.collectAsState()
    val subCategoriesTree = viewModel.subCategoriesTree.collectAsState()

    // isRefreshing is always false, so the pull indicator does not stay visible. Ongoing work is
    // shown instead by the bar driven by inProcess.
    PullRefreshView(
        onRefresh = { viewModel.refreshSubCategoriesTreeIfNeeded() },
        isRefreshing = false
    ) {
        Column(modifier = Modifier
            .background(UI.materialColors.background)
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            if (inProcess.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            ChooseCategoryScreen(
                navController = navController,
                list = subCategories.value,
                map = subCategoriesTree.value
            )
        }
    }
}
