/*
 * Turns a queried widget into a categories view and connects its navigation. The public overload
 * checks both widget-parameter variants, maps each list that is present into ICategory values, and
 * passes it to the private overload. The private overload navigates to a category when one is
 * clicked, or to category choosing when the action is used.
 */
package com.pelrira.features.node_store.screens.main.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.views.CategoriesWidgetView
import com.pelrira.resources.ui.theme.UI

@Composable
fun TopCategoriesWidget(
    widget: WidgetsQuery.Widget,
    navController: NavHostController,
    categoryUid: String?
) {
    // If both variants carry lists, two views are drawn, and if neither does, nothing is drawn. A
    // null list entry or a null widget title throws.
    widget.widget_parameters?.onTopCategoriesWidget?.topCategories?.let {
        TopCategoriesWidget(
            title = widget.title!!,
            categories = it.map { topCategory -> with(QueryUtils) { topCategory!!.categoryFragment.toCategory() } },
            controller = navController,
            categoryUid = categoryUid
        )
    }
    widget.widget_parameters?.onTopCategoriesWithBackgroundWidget?.topCategories?.let {
        // The background variant builds each category from its uid and title with a fixed typeId
        // of 2, instead of going through the category fragment.
        TopCategoriesWidget(
            title = widget.title!!,
            categories = it.map { topCategory ->
                ICategory.create(
                    uid = topCategory!!.uid,
                    typeId = 2,
                    title = topCategory.title
                )
            },
            controller = navController,
            categoryUid = categoryUid
        )
    }
}

@Composable
private fun TopCategoriesWidget(
    title: String,
    categories: List<ICategory>,
    controller: NavHostController,
    categoryUid: String?
) {
    // Clicking a category navigates to the route created from the clicked category.
    CategoriesWidgetView(
        modifier = Modifier
            .padding(bottom = UI.paddings.medium),
        categories = categories,
        categoryClick = {
            controller.navigate(StoreRoutes.Category.create(it))
        },
        title = title,
        showCategoryAction = {
            // Without a current category, choosing starts from the root category
            val uidToOpen = categoryUid ?: ICategory.root().uid
            controller.navigate(StoreRoutes.ChooseCategory(uidToOpen))
        }
    )
}
