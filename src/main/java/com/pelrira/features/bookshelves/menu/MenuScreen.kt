/*
 * Builds the scrollable burger-menu screen in Jetpack Compose: a pinned header with a close button
 * and logo, an account block, store category chips, a fixed grid of ebook-source chips and a help
 * section. Every tap is forwarded to the IMenuActionsHandler passed in, so the screen keeps no
 * state of its own apart from what it derives from scrolling. MenuScreen runs inside
 * `with(MenuSizes.factory())`, so unqualified sizes such as titleHeight resolve on that receiver,
 * and the same receiver is handed to MenuHeader. The header's shadow is animated from the list's
 * scroll position, and chip widths are computed from the measured width of the screen.
 */
package com.pelrira.features.bookshelves.menu

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.reporting.Events.BurgerMenuState
import com.pelrira.features.bookshelves.menu.data.MenuSizes
import com.pelrira.features.bookshelves.menu.data.interfaces.IMenuActionsHandler
import com.pelrira.features.bookshelves.menu.tools.rememberChipCalculator
import com.pelrira.features.bookshelves.menu.view.AccountMenu
import com.pelrira.features.bookshelves.menu.view.MenuChip
import com.pelrira.features.bookshelves.menu.view.SecondaryMenuChip
import com.pelrira.features.bookshelves.views.topbar.utils.TopAppBarUtils
import com.pelrira.features.common.constants.Links.Store
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

/**
 * Lays out the whole menu as one LazyColumn whose sections appear in a fixed order: header,
 * account, store categories, ebooks, help. The store category sections are skipped when their
 * lists are empty, and the news entry is skipped when no news link exists for the store.
 */
@Composable
fun MenuScreen(
        modifier: Modifier = Modifier,
        storeModel: GraphQLStore,
        accountName: String,
        accountEmail: String,
        categories: List<RootCategory>,
        actionsHandler: IMenuActionsHandler,
) = with(MenuSizes.factory()) {
    // BoxWithConstraints is used so that maxWidth, the width actually available to the menu, can
    // be fed to the chip width calculation below.
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // The theme's configured top bar height wins when it is set; otherwise a height is
        // computed from the current Context and Density, so the sticky header always gets a
        // definite height.
        val topBarHeight =
                UI.styles.setup.topbar.height
                        ?: TopAppBarUtils.asToolBarHeight(LocalContext.current, LocalDensity.current)
        // The same list state drives both the LazyColumn and the scroll check below, which is how
        // the header learns that content has moved under it.
        val listState = rememberLazyListState()
        // Wrapped in derivedStateOf so readers recompose only when the Boolean flips, not on every
        // scroll frame. The list counts as scrolled once any item other than the first is at the
        // top, or once the first item's offset goes negative (partly pushed up). With no visible
        // items the offset falls back to 0, so an empty list reads as not scrolled.
        val isScrolled by remember { derivedStateOf {
            val firstItem = listState.layoutInfo.visibleItemsInfo.firstOrNull()
            listState.firstVisibleItemIndex > 0 || (firstItem?.offset ?: 0) < 0
        }}
        // Shadow goes from 0 dp to 4 dp once scrolled and back again, animated rather than
        // jumping.
        val elevation by animateDpAsState(if (isScrolled) 4.dp else 0.dp)
        // Categories are split by position: the first two form the top row and the rest form a
        // second row. For example, 5 categories give 2 and 3, and 1 category gives 1 and an empty
        // list. take and drop never fail on short lists.
        val topCategories = categories.take(2)
        val otherCategories = categories.drop(2)
        // The calculator is built from the available width and the current density; calcSize then
        // yields one chip width per row from that width and the row's chip count. The two rows can
        // therefore have different chip widths when their counts differ.
        val chipCalculator by rememberChipCalculator(maxWidth, LocalDensity.current)
        val topRowChipWidth = chipCalculator.calcSize(maxWidth, topCategories.size)
        val otherRowChipWidth = chipCalculator.calcSize(maxWidth, otherCategories.size)

        // Every section below is a separate lazy item, so each one is measured and composed
        // independently as it scrolls into view.
        LazyColumn(
                state = listState,
                modifier =
                        Modifier
                                .background(UI.materialColors.background)
        ) {
            // The header stays pinned at the top while the rest scrolls beneath it. Its Surface
            // takes the animated elevation so a shadow appears only after scrolling starts.
            stickyHeader {
                Surface(
                        modifier =
                                Modifier
                                        .background(UI.materialColors.background)
                                        .height(topBarHeight)
                                        .fillMaxWidth(),
                        shadowElevation = elevation
                ) {
                    // `this@with` passes the MenuSizes receiver of the enclosing `with`, so the
                    // header uses the same size set as the rest of the screen.
                    MenuHeader(
                            modifier =
                                    Modifier.padding(
                                            horizontal = UI.paddings.layout.screenEdgePortrait
                                    ),
                            sizes = this@with,
                            onCloseClick = { actionsHandler.onClose(BurgerMenuState.StateAction.Manual) }
                    )
                }
            }

            item {
                Box(
                        modifier =
                                Modifier
                                        .background(UI.materialColors.background)
                                        .padding(
                                                horizontal =
                                                UI.paddings.layout.screenEdgePortrait,
                                                vertical = 0.dp
                                        ),
                        contentAlignment = Alignment.TopStart
                ) {
                    Spacer(modifier = Modifier.padding(bottom = UI.paddings.extraSmall))
                    // Account actions carry no arguments. The handler decides where each tap
                    // leads, and the name and email are shown as passed in.
                    AccountMenu(
                            modifier = Modifier,
                            userFullName = accountName,
                            email = accountEmail,
                            onProfileClick = { actionsHandler.onProfileClick() },
                            onWishListClick = { actionsHandler.onWishListClick() },
                            onQRScanClick = { actionsHandler.onQRScanClick() },
                            onPurchasesClick = { actionsHandler.onPurchasesClick() }
                    )
                }
            }
            // The store title lives only inside this block, so with no categories at all both the
            // title and the top chip row disappear.
            if (topCategories.isNotEmpty()) {
                item {
                    Column(
                            modifier =
                                    Modifier
                                            .background(UI.materialColors.background)
                                            .padding(
                                                    horizontal =
                                                    UI.paddings.layout.screenEdgePortrait,
                                                    vertical = 0.dp
                                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                                text = stringResource(id = string.menu_title_store),
                                color = UI.materialColors.onSurface,
                                style = UI.typography.titleMedium,
                                maxLines = 1,
                                modifier =
                                Modifier
                                        .height(titleHeight)
                                        .wrapContentHeight(Alignment.CenterVertically)
                        )
                        Row(
                                Modifier.fillMaxWidth(),
                                horizontalArrangement =
                                Arrangement.spacedBy(UI.paddings.extraSmall),
                                verticalAlignment = Alignment.Top,
                        ) {
                            // Each chip gets the fixed width computed for the top row, and a tap
                            // passes that chip's RootCategory to the handler. The icon and title
                            // both come from the category's type.
                            topCategories.forEach {
                                MenuChip(modifier =
                                Modifier
                                        .width(topRowChipWidth)
                                        .clickable {
                                            actionsHandler.onCategoryClick(it)
                                        },
                                        icon = it.type.icon(),
                                        title = stringResource(it.type.titleId))
                            }
                        }
                    }
                }
            }
            // The second category row has no title of its own; it reads as a continuation of the
            // store section and is separated only by the spacer.
            if (otherCategories.isNotEmpty()) {
                item {
                    Column(
                            modifier =
                                    Modifier
                                            .background(UI.materialColors.background)
                                            .padding(
                                                    horizontal =
                                                    UI.paddings.layout.screenEdgePortrait,
                                                    vertical = 0.dp
                                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(modifier = Modifier.height(UI.paddings.extraSmall))
                        Row(
                                Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = UI.paddings.extraSmall),
                                horizontalArrangement =
                                Arrangement.spacedBy(UI.paddings.extraSmall),
                                verticalAlignment = Alignment.Top,
                        ) {
                            // All remaining categories go into a single Row without wrapping, each
                            // with the width calcSize gave for this row's count.
                            otherCategories.forEach {
                                MenuChip(modifier =
                                Modifier
                                        .width(otherRowChipWidth)
                                        .clickable {
                                            actionsHandler.onCategoryClick(it)
                                        },
                                        icon = it.type.icon(),
                                        title = stringResource(it.type.titleId))
                            }
                        }
                    }
                }
            }
            // The ebook section is always shown and does not depend on categories. It has two rows
            // of three chips, each with its own sticker color.
            item {
                Column(
                        modifier =
                                Modifier
                                        .padding(
                                                horizontal =
                                                UI.paddings.layout.screenEdgePortrait,
                                                vertical = 0.dp
                                        ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {
                    Text(
                            text = stringResource(id = string.menu_title_ebooks),
                            color = UI.materialColors.onSurface,
                            style = UI.typography.titleMedium,
                            maxLines = 1,
                            modifier =
                            Modifier
                                    .height(titleHeight)
                                    .wrapContentHeight(Alignment.CenterVertically)
                    )
                    Row(
                            Modifier
                                    .fillMaxWidth(),
                            horizontalArrangement =
                            Arrangement.spacedBy(UI.paddings.extraSmall),
                            verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1F) on each of the three chips splits the row's width equally
                        // after the spacing. This differs from the category rows, which use
                        // computed fixed widths.
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    // Each ebook chip maps to its own handler callback with no
                                    // arguments, so adding a source means a new chip here and a
                                    // new callback on the handler.
                                    actionsHandler.onFilesClick()
                                },
                                icon = drawable.menu_files_24x21,
                                title = stringResource(id = string.menu_ebooks_files),
                                color = UI.customColors.stickers.stickerCyan)
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    actionsHandler.onCollectionsClick()
                                },
                                icon = drawable.menu_collection_26x25,
                                title = stringResource(id = string.menu_ebooks_collections),
                                color = UI.customColors.stickers.stickerYellow)
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    actionsHandler.onCloudClick()
                                },
                                icon = drawable.menu_cloud_27x18,
                                title = stringResource(id = string.menu_ebooks_cloud),
                                color = UI.customColors.stickers.stickerGreen)
                    }
                    // Spacer separates the two ebook rows. The second row also has bottom padding
                    // so the section ends with a gap before help.
                    Spacer(modifier = Modifier.height(UI.paddings.extraSmall))
                    Row(
                            Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = UI.paddings.extraSmall),
                            horizontalArrangement =
                            Arrangement.spacedBy(UI.paddings.extraSmall),
                            verticalAlignment = Alignment.Top,
                    ) {
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    actionsHandler.onGDriveClick()
                                },
                                icon = drawable.menu_google_drive_26x23,
                                title = stringResource(id = string.menu_ebooks_gdrive),
                                color = UI.customColors.stickers.stickerGreenAccent)
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    actionsHandler.onDropboxClick()
                                },
                                icon = drawable.menu_dropbox_24x26,
                                title = stringResource(id = string.menu_ebooks_dropbox),
                                color = UI.customColors.stickers.stickerBlue)
                        MenuChip(modifier =
                        Modifier
                                .weight(1F)
                                .clickable {
                                    actionsHandler.onNetworkLibClick()
                                },
                                icon = drawable.menu_library_26,
                                title =
                                stringResource(id = string.menu_ebooks_network_library),
                                color = UI.customColors.stickers.stickerPurple)
                    }
                }
            }
            item {
                // The help chips stack vertically to look like one card. newsUrl, built from the
                // store's API URL and store code, is nullable, and whether it exists decides both
                // the support chip's shape and whether a news entry is shown.
                Column(
                        modifier =
                                Modifier
                                        .padding(UI.paddings.layout.screenEdgePortrait)
                                        .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {
                    // Help
                    val newsUrl = Store.newsByStoreCode(storeModel.apiUrl, storeModel.storeCode)
                    // Copies of the theme's rounded shape with one side's corners set to zero: the
                    // top-rounded shape is for the first chip and the bottom-rounded shape for the
                    // last, so together they outline a single rounded block.
                    val bottomRoundedShape =
                            UI.styles.cornerShape.rounded.copy(topStart = CornerSize(0F), topEnd = CornerSize(0F))
                    val topRoundedShape =
                            UI.styles.cornerShape.rounded.copy(bottomEnd = CornerSize(0F), bottomStart = CornerSize(0F))
                    // The FAQ chip always comes first, so it always takes the top-rounded shape
                    // and a divider below.
                    SecondaryMenuChip(
                            modifier = Modifier.clickable { actionsHandler.onFAQClick() },
                            icon = drawable.menu_faq_17,
                            title = stringResource(id = string.menu_faq),
                            shape = topRoundedShape,
                            addDivider = true
                    )
                    // Support is the last chip when there is no news link: it then takes the
                    // bottom-rounded shape and no divider. Otherwise it sits in the middle with
                    // sharp corners and a divider before the news chip.
                    SecondaryMenuChip(
                            modifier = Modifier.clickable { actionsHandler.onSupportClick() },
                            icon = drawable.menu_support_17,
                            title = stringResource(id = string.menu_support),
                            shape = if (newsUrl == null) bottomRoundedShape else UI.styles.cornerShape.sharp,
                            addDivider = newsUrl != null
                    )
                    // The news entry is added only for a non-null link. Since newsUrl is a local
                    // val, the click lambda captures it as non-null and passes it to the handler.
                    if (newsUrl != null) {
                        SecondaryMenuChip(
                                modifier =
                                        Modifier.clickable { actionsHandler.onNewsClick(newsUrl) },
                                icon = drawable.menu_news_17x15,
                                title = stringResource(id = string.menu_news),
                                shape = bottomRoundedShape
                        )
                    }
                }
            }
        }
    }
}

// TOPBAR
@Composable
internal fun MenuHeader(modifier: Modifier = Modifier, sizes: MenuSizes, onCloseClick: () -> Unit) {
    // Header row: close icon, a small gap, then the branding logo, all centered vertically in the
    // height the caller gives the header.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The close icon's size comes from the supplied MenuSizes, and its tap area is the icon
        // itself, so the clickable region changes with headerIconHeight.
        Icon(
                imageVector = ImageVector.vectorResource(drawable.cross_18),
                contentDescription = stringResource(id = string.menu_header_close),
                tint = UI.materialColors.onSurfaceVariant,
                modifier = Modifier.size(sizes.headerIconHeight).clickable(onClick = onCloseClick)
        )

        Spacer(modifier = Modifier.width(UI.paddings.small))

        // The logo vector is recolored with the theme's onSecondaryContainer color through a tint
        // filter, so its drawn color follows the theme rather than the vector file.
        Image(
                imageVector = ImageVector.vectorResource(drawable.branding_topbar_logo_133x20),
                contentDescription = stringResource(id = string.menu_header_pelrira),
                colorFilter = ColorFilter.tint(UI.materialColors.onSecondaryContainer)
        )
    }
}
