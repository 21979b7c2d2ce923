/*
 * Holds composable lambdas as object properties: a shared row for the buy button and two preview
 * setups for CartContent. Each preview builds a template Cart, a fixed list of four RootCategory
 * entries and no-op callbacks, then passes all six to CartContent in this order: cart, categories,
 * first action, category click, index change, last action. The two previews differ only in the
 * cardApplied flag given to Cart.asPreviewTemplate and in which pair of empty functions they
 * reference.
 */
package com.pelrira.features.node_store.screens.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

/**
 * Kotlin creates the object and sets every property the first time the object is accessed, so each
 * lambda is one shared instance for all callers.
 */
object ComposableSingletonsCartScreenKt {

    // Content of the "buy" button: label followed by the store icon
    @Suppress("ktlint:standard:function-naming")
    internal val buyButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // At most one line is shown; a label wider than the space left in the row ends with an
            // ellipsis rather than wrapping.
            Text(
                stringResource(R.string.cart_buy),
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = UI.typography.titleMedium,
            )
            // The gap between label and icon comes from the theme's extra-small padding, so it
            // changes with the theme spacing rather than a fixed dp value.
            Spacer(Modifier.width(UI.paddings.extraSmall))
            // The icon is drawn at a fixed 20 dp and reuses the buy label as its
            // contentDescription, so accessibility services read out the same text as the visible
            // label.
            Icon(
                ImageVector.vectorResource(R.drawable.store_20_21),
                contentDescription = stringResource(R.string.cart_buy),
                modifier = Modifier.size(20.dp),
            )
        }
    }

    /**
     * The categories list is built again on every recomposition because it is not remembered. The
     * callbacks are wrapped in remember, so CartContent gets the same lambda and
     * function-reference instances each time.
     */
    @Suppress("ktlint:standard:function-naming")
    private val cartContentPreview: @Composable () -> Unit = {
        val cart = Cart.asPreviewTemplate()
        val categories =
            listOf(
                RootCategory(RootCategoryType.Ebook, ICategory.create("MjY1", 2, "\u041a\u043d\u0438\u0433\u0438", "", 22)),
                RootCategory(RootCategoryType.Audiobook, ICategory.create("MjY2", 2, "\u0410\u0443\u0434\u0456\u043e\u043a\u043d\u0438\u0433\u0438", "", 22)),
                RootCategory(RootCategoryType.EReader, ICategory.create("MjY2", 2, "\u0404-\u0440\u0456\u0434\u0435\u0440\u0438", "", 22)),
                RootCategory(RootCategoryType.Accessories, ICategory.create("MjY2", 2, "\u0410\u043a\u0441\u0435\u0441\u0441\u0443\u0430\u0440\u0438", "", 22)),
            )
        val onFirstAction = remember { {} }
        val onCategoryClick = remember {
            ::previewCategoryClick
        }
        val onIndexChange = remember {
            ::previewIndexChange
        }
        val onLastAction = remember { {} }
        CartContent(
            cart,
            categories,
            onFirstAction,
            onCategoryClick,
            onIndexChange,
            onLastAction,
        )
    }

    /**
     * The body is empty; it is passed as onCategoryClick, so tapping a category in this preview
     * has no effect.
     */
    @Suppress("ktlint:standard:function-naming")
    private fun previewCategoryClick(category: RootCategory) {
    }

    /**
     * Gets the new index from CartContent through onIndexChange and ignores it.
     */
    @Suppress("ktlint:standard:function-naming")
    private fun previewIndexChange(index: Int) {
    }

    /**
     * Same setup as cartContentPreview, except the template cart is built with cardApplied = true
     * and the callbacks point to the applied-prefixed empty functions.
     */
    @Suppress("ktlint:standard:function-naming")
    private val cardAppliedCartContentPreview: @Composable () -> Unit = {
        val cart = Cart.asPreviewTemplate(cardApplied = true)
        val categories =
            listOf(
                RootCategory(RootCategoryType.Ebook, ICategory.create("MjY1", 2, "\u041a\u043d\u0438\u0433\u0438", "", 22)),
                RootCategory(RootCategoryType.Audiobook, ICategory.create("MjY2", 2, "\u0410\u0443\u0434\u0456\u043e\u043a\u043d\u0438\u0433\u0438", "", 22)),
                RootCategory(RootCategoryType.EReader, ICategory.create("MjY2", 2, "\u0404-\u0440\u0456\u0434\u0435\u0440\u0438", "", 22)),
                RootCategory(RootCategoryType.Accessories, ICategory.create("MjY2", 2, "\u0410\u043a\u0441\u0435\u0441\u0441\u0443\u0430\u0440\u0438", "", 22)),
            )
        val onFirstAction = remember { {} }
        val onCategoryClick = remember {
            ::appliedPreviewCategoryClick
        }
        val onIndexChange = remember {
            ::appliedPreviewIndexChange
        }
        val onLastAction = remember { {} }
        CartContent(
            cart,
            categories,
            onFirstAction,
            onCategoryClick,
            onIndexChange,
            onLastAction,
        )
    }

    /**
     * Empty category handler for the cardApplied preview; apart from its name it is the same as
     * previewCategoryClick.
     */
    @Suppress("ktlint:standard:function-naming")
    private fun appliedPreviewCategoryClick(category: RootCategory) {
    }

    /**
     * Empty index handler for the cardApplied preview; the index it gets is ignored.
     */
    @Suppress("ktlint:standard:function-naming")
    private fun appliedPreviewIndexChange(index: Int) {
    }
}
