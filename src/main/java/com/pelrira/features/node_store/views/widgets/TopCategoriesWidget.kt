/*
 * Shows a store widget of top categories from either of two parameter variants in the widgets
 * query, and turns taps into navigation. The public composable maps whichever variant list is
 * present into ICategory items and passes them, with the widget title, to the private overload.
 * That overload draws CategoriesWidgetView and owns both click routes.
 */
package com.pelrira.features.node_store.views.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.views.CategoriesWidgetView
import com.pelrira.resources.ui.theme.UI

@Composable
fun TopCategoriesWidget(
    widget: WidgetsQuery.Widget,
    navigator: Navigator,
    categoryUid: String?,
) {
    // When both variants are present, two lists render one after the other; when neither is,
    // nothing renders. The title is force-unwrapped, so it must be non-null whenever a list is
    // present.
    widget.widget_parameters?.onTopCategoriesWidget?.topCategories?.let {
        TopCategoriesWidget(
            title = widget.title!!,
            categories = it.map { category ->
                with(QueryUtils) { category.categoryFragment.toCategory() }
            },
            navigator = navigator,
            categoryUid = categoryUid
        )
    }

    // Items from this variant carry only uid and title, with level fixed at 2.
    widget.widget_parameters?.onTopCategoriesWithBackgroundWidget?.topCategoriesBackground?.let {
        TopCategoriesWidget(
            title = widget.title!!,
            categories = it.map { category ->
                ICategory.create(
                    category.uid,
                    level = 2,
                    name = category.title
                )
            },
            navigator = navigator,
            categoryUid = categoryUid
        )
    }
}

@Composable
private fun TopCategoriesWidget(
    title: String,
    categories: List<ICategory>,
    navigator: Navigator,
    categoryUid: String?,
) {
    // See all opens the category chooser at categoryUid, or at the root category when it is null.
    CategoriesWidgetView(
        modifier = Modifier.padding(bottom = UI.paddings.medium),
        list = categories,
        onCategoryClick = {
            navigator.navigate(StoreRoutes.Category.create(it))
        },
        title = title,
        onSeeAllClick = {
            navigator.navigate(
                StoreRoutes.ChooseCategory(
                    categoryUid = categoryUid ?: ICategory.root().uid
                )
            )
        }
    )
}
