/*
 * Models each action a store top bar can show as one variant of a sealed type, carrying a string
 * resource id, a drawable id and a click handler. `Draw` renders a variant. The default draws a
 * tinted icon button and uses the string as its content description. `BucketButton`,
 * `DropdownMenu` and `TextButton` replace that rendering. `DropdownMenu` holds other variants and
 * shows them as menu items, keeping its open state in composition and closing after an item's
 * handler runs.
 */
package com.pelrira.features.bookshelves.views.topbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.features.bookshelves.R
import com.pelrira.features.bookshelves.views.IconWithBadge
import com.pelrira.resources.ui.theme.UI

sealed class TopBarActionButton {
    /**
     * String resource id used as the icon's content description, or as the label when the variant
     * is shown as text or inside a dropdown.
     */
    abstract val textId: Int
    /**
     * Zero doubles as "no icon": a dropdown item whose `imageId` is 0 gets no leading icon.
     * Variants that keep the base `Draw` pass this value straight to `vectorResource`, so each of
     * them supplies a drawable id.
     */
    open val imageId: Int = 0
    abstract val onClick: () -> Unit

    /**
     * An empty value means "use `textId`". Dropdown items and `TextButton` each pick between the
     * two labels in their own way.
     */
    open val text: String = ""

    @Composable
    open fun Draw() {
        IconButton(onClick = onClick) {
            Icon(
                imageVector = ImageVector.vectorResource(imageId),
                contentDescription = stringResource(textId),
                tint =  UI.materialColors.onSurface
            )
        }
    }

    data class ShareButton(
        override val textId: Int = R.string.store_menu_share,
        override val imageId: Int = R.drawable.share,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class PurchasedBooksButton(
        override val textId: Int = R.string.store_menu_purchased_books,
        override val imageId: Int = R.drawable.menu_purchased_books,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class SearchButton(
        override val textId: Int = android.R.string.search_go,
        override val imageId: Int = R.drawable.sa_ic_search_dark,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class SearchClearButton(
        override val textId: Int = R.string.store_menu_clear_search,
        override val imageId: Int = R.drawable.cross_in_circle,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    /**
     * Only data variant that also takes a `text` label. Inside a dropdown a non-empty `text`
     * replaces the `textId` string.
     */
    data class AccountButton(
        override val textId: Int = R.string.store_login_button_login,
        override val text: String = "",
        override val imageId: Int = R.drawable.ic_account_circle,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class WishListButton(
        override val textId: Int = R.string.store_menu_wish_list,
        override val imageId: Int = R.drawable.menu_wishlist,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class OrdersButton(
        override val textId: Int = R.string.store_orders_screen_title,
        override val imageId: Int = R.drawable.chip_type_e_books,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class BucketButton(
        val itemsCount: Int,
        override val textId: Int = R.string.store_menu_bucket,
        override val imageId: Int = R.drawable.bucket,
        override val onClick: () -> Unit
    ) : TopBarActionButton() {

        @Composable
        override fun Draw() {
            // The badge shows only for a positive count. For example, an `itemsCount` of 3 shows
            // 3, while 0 or a negative count passes null and no badge is drawn.
            IconWithBadge(
                modifier = Modifier,
                icon = ImageVector.vectorResource(imageId),
                badge = if (itemsCount > 0) itemsCount else null,
                iconTint = UI.materialColors.onSurface,
                contentDescription = stringResource(textId),
                onClick = onClick
            )
        }
    }

    data class CrossButton(
        override val textId: Int = R.string.store_menu_cancel,
        override val imageId: Int = R.drawable.cross,
        override val onClick: () -> Unit
    ) : TopBarActionButton()

    data class DropdownMenu(
        override val textId: Int = R.string.store_menu_cancel,
        override val imageId: Int = R.drawable.more_menu,
        val items: List<TopBarActionButton>
    ) : TopBarActionButton() {
        /**
         * Returns a new no-op each time it is read. Tapping this button toggles the menu instead
         * of calling `onClick`.
         */
        override val onClick: () -> Unit
            get() = {}

        @Composable
        override fun Draw() {
            // Held with `remember`, so the open state starts closed and survives recomposition but
            // not removal from composition.
            var expanded by remember { mutableStateOf(false) }

            IconButton(onClick = { expanded = !expanded }) {
                Icon(
                    imageVector = ImageVector.vectorResource(imageId),
                    contentDescription = stringResource(R.string.topbar_dropdown_more_options),
                    tint =  UI.materialColors.onSurface
                )
            }

            // Fully qualified, because inside this class the bare name `DropdownMenu` would refer
            // to the enclosing data class.
            androidx.compose.material3.DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Label choice here checks `text` first. For example, an item with both `text`
                // "Orders" and a `textId` shows "Orders". Each item runs its own handler and then
                // closes the menu.
                items.forEach { item ->
                    DropdownMenuItem(
                        text = {
                            Text(item.text.ifEmpty { stringResource(item.textId) })
                        },
                        onClick = {
                            item.onClick()
                            expanded = false
                        },
                        leadingIcon = if (item.imageId != 0) {
                            {
                                // Every item icon reuses the generic "more options" description
                                // rather than the item's own label.
                                Icon(
                                    imageVector = ImageVector.vectorResource(item.imageId),
                                    contentDescription = stringResource(R.string.topbar_dropdown_more_options),
                                    tint =  UI.materialColors.onSurface
                                )
                            }
                        } else {
                            null
                        }
                    )
                }
            }
        }
    }

    /**
     * Draws a clickable single-line label instead of an icon. A null `color` falls back to the
     * onSurface theme color. As a plain class rather than a data class, two instances compare by
     * identity.
     */
    class TextButton(
        override val textId: Int = 0,
        override val text: String = "",
        private val color: Color? = null,
        override val onClick: () -> Unit
    ) : TopBarActionButton() {

        @Composable
        override fun Draw() {
            // Here a positive `textId` wins over `text`, the opposite order to dropdown items. For
            // example, `textId` set together with `text` "Done" shows the resource string, not
            // "Done".
            Text(
                modifier = Modifier
                    .padding(
                        horizontal = UI.paddings.layout.screenEdgePortrait,
                        vertical = 0.dp
                    )
                    .clickable(onClick = onClick),
                text = if (textId > 0) stringResource(textId) else text,
                color = color ?: UI.materialColors.onSurface,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = UI.typography.titleMedium
            )
        }
    }

    private val noClick: () -> Unit = {}
}
