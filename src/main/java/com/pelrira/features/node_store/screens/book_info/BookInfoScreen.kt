/*
 * Draws the store's book detail page from a BookInfoViewModel: a toolbar with back, share and
 * account actions, and a pull-to-refresh body with the book's cover, title, authors, related
 * chips, samples, attributes, description, categories and book sliders. A buy bar stays pinned at
 * the bottom. BookInfoScreen collects the view model's progress, author-books and similar-books
 * flows and builds the author and category click handlers. BookInfoContent collects the book and
 * related-product flows itself, and draws nothing until a book is present. Sections that need full
 * detail appear only when the book is an IProductDetail; a short product gets just the cover,
 * name, stock label and pay bar.
 */
package com.pelrira.features.node_store.screens.book_info

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.toCoverBook
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.resources.ui.theme.views.book_cover.BookCover
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.screens.book_info.views.AttributesView
import com.pelrira.features.node_store.screens.book_info.views.DescriptionView
import com.pelrira.features.node_store.screens.book_info.views.PayBarView
import com.pelrira.features.node_store.screens.book_info.views.RelateBookChips
import com.pelrira.features.node_store.screens.book_info.views.SamplesView
import com.pelrira.features.node_store.views.CategoriesView
import com.pelrira.features.node_store.views.ExpandableFlow
import com.pelrira.features.node_store.views.push_admin_link.PushAdminLinkView
import com.pelrira.features.node_store.views.widgets.SliderWidget
import com.pelrira.resources.localization.R as LocalizationR
import com.pelrira.resources.ui.R as UiR
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.flow.StateFlow
import org.koin.compose.koinInject

@Composable
fun BookInfoScreen(
    navigator: Navigator,
    viewModel: BookInfoViewModel,
    cache: StoreCache = koinInject()
) {
    // Progress of the view model's tasks; it is compared with true below, so both false and a null
    // value hide the bar.
    val titleState = viewModel.progressTasks.inProcessFlow.collectAsState()
    // Both slider lists are collected here and read inside the moreBooks slot, so a new emission
    // recomposes only the sliders' slot content.
    val otherBooks = viewModel.authorBooks.collectAsState()
    val similarBooks = viewModel.similarBooks.collectAsState()
    // The context is captured during composition because the share button's click runs outside
    // composition and needs it to start the share intent.
    val context = LocalContext.current
    // The action list uses listOfNotNull, so a null from topAppBarDropDownAccountActionButton
    // drops the account menu and leaves only Share.
    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(
                content =
                TopBarContent(
                    false,
                    navUpItem = TopBarItemDrawer.NavBackButton { navigator.goBack() },
                    titleItem = TopBarItemTitle.Title(stringResource(R.string.title_book_info)),
                    actionMenuItems =
                    listOfNotNull(
                        TopBarActionButton.ShareButton { context.startActivity(viewModel.getShareIntent()) },
                        topAppBarDropDownAccountActionButton()
                    )
                )
            )
        },
        content = {
            PullRefreshView(
                onRefresh = {
                    viewModel.refreshAll()
                },
                isRefreshing = false
            ) {
                // The author is written into StoreCache before navigating, so the cache already
                // holds it when the Author route, which carries only uid and urlKey, is opened.
                val onAuthorClick: (IAuthorShort) -> Unit = { item ->
                    cache.update(item)
                    navigator.navigate(
                        StoreRoutes.Author(
                            item.uid,
                            item.urlKey
                        )
                    )
                }
                // A category opens through StoreRoutes.Category.create with the whole ICategory
                // and, unlike authors, without a cache update.
                val onCategoryClick: (ICategory) -> Unit = { item ->
                    navigator.navigate(
                        StoreRoutes.Category.create(
                            item
                        )
                    )
                }
                // The background column fills the refresh area, so the progress bar sits above the
                // content and pushes it down while shown.
                Column(
                    Modifier
                        .background(
                            UI.materialColors.background
                        )
                        .fillMaxSize()
                ) {
                    // The check is written as == true, which also covers a nullable flow value.
                    if (titleState.value == true) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                    // The flows themselves are passed, not their values, so BookInfoContent
                    // collects them and recomposes on its own when the book or related products
                    // change.
                    BookInfoContent(
                        navigator = navigator,
                        product = viewModel.book,
                        products = viewModel.products,
                        onAuthorClick = onAuthorClick,
                        onCategoryClick = onCategoryClick,
                        moreBooks = {
                            if (otherBooks.value.isNotEmpty()) {
                                // The author's other books appear only when the list is non-empty.
                                // Tapping the title opens the page of the book's first listed
                                // author, and only when the current book is an IProductDetail;
                                // otherwise the tap does nothing.
                                SliderWidget(
                                    title = stringResource(LocalizationR.string.other_books_title),
                                    products = otherBooks.value,
                                    onTitleClick = {
                                        (viewModel.book.value as? IProductDetail)?.let {
                                            onAuthorClick(
                                                it.authors.first()
                                            )
                                        }
                                    },
                                )
                            }
                            if (similarBooks.value.isNotEmpty()) {
                                // Similar books pass null for onTitleClick, unlike the author
                                // slider above.
                                SliderWidget(
                                    title = stringResource(LocalizationR.string.similar_books_title),
                                    products = similarBooks.value,
                                    onTitleClick = null,
                                )
                            }
                        },
                    )
                }
            }
        }
    )
}

@Composable
private fun BookInfoContent(
    navigator: Navigator,
    product: StateFlow<IProductShort?>,
    products: StateFlow<List<IProductDetail>>,
    onAuthorClick: (IAuthorShort) -> Unit,
    onCategoryClick: (ICategory) -> Unit,
    moreBooks: @Composable () -> Unit
) {
    // The book and related products are collected here rather than by the caller, so changes to
    // them recompose this content.
    val currentBook by product.collectAsState()
    val relatedProducts by products.collectAsState()
    // While product still emits null, the function returns at this point and draws nothing beyond
    // what the caller placed above it, such as the progress bar.
    val book = currentBook ?: return

    // The scroll state is remembered outside BoxWithConstraints, so the scroll position is kept
    // when the constraints change.
    val scrollState = rememberScrollState()
    // The shared horizontal padding goes on the upper column and the detail column only; the
    // moreBooks sliders and the pay bar are laid out without it.
    val modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait)
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The available width, after any padding from the caller, is what the cover size is
        // computed from.
        val contentWidth = maxWidth

        // A single cover is shown, so there is no gap between tiles to subtract.
        val params =
            CoverDisplayParams(
                parentWidth = contentWidth,
                spaceBetween = 0.dp
            )
        // The cover width comes from the default dimension, the width parameters and the
        // minimum-width table read from its composition local.
        val dimensions = FixedCoverWidth(
            dimension = CoverDimension.Default,
            coverDisplayParams = params,
            minSizeTable = LocalCoverTileMinWidthTable.current
        )
        // The computed width is wrapped in a CoverSize and provided through LocalCoverSize below,
        // so BookCover picks it up without a parameter.
        val size = CoverSize(
            coverWidth = dimensions,
        )

        // The Box layers the scrolling column under the pay bar, which is aligned to the bottom
        // edge.
        Box {
            // The 80 dp bottom padding matches the 80 dp height given to PayBarView, so the last
            // scrolled item can come to rest above the bar instead of under it.
            Column(
                Modifier.padding(bottom = 80.dp).fillMaxSize()
                    .verticalScroll(scrollState)
            ) {
                Column {
                    Column(
                        Modifier.fillMaxWidth().then(modifier),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The admin link view is keyed by type Book and the book's uid.
                        PushAdminLinkView.Compose(
                            modifier = Modifier.padding(
                                top = UI.paddings.layout.screenEdgePortrait,
                            ),
                            type = StorePushOpenLink.Type.Book,
                            uid = book.uid
                        )
                        // The top padding separates the cover from the admin link view; the medium
                        // bottom padding separates it from the title.
                        Box(
                            Modifier.padding(
                                top = UI.paddings.layout.screenEdgePortrait,
                                bottom = UI.paddings.medium
                            )
                        ) {
                            CompositionLocalProvider(LocalCoverSize provides size) {
                                BookCover(coverBook = book.toCoverBook())
                            }
                        }
                        // The stock-out label shows only for unavailable books and is aligned to
                        // the end edge inside the centered column.
                        if (!book.available) {
                            Text(
                                stringResource(R.string.store_product_stock_out),
                                modifier = Modifier.align(Alignment.End),
                                color = UI.customColors.stickers.stickerRed,
                                textAlign = TextAlign.End,
                                style = UI.typography.titleMedium
                            )
                        }
                        Spacer(modifier = Modifier.height(UI.paddings.extraSmall))
                        // The title fills the width and is centered, limited to two lines.
                        Text(
                            book.name,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        // The smart cast to IProductDetail is what makes authors, samples,
                        // attributes, description and categories readable; a short product skips
                        // all of them.
                        if (book is IProductDetail) {
                            Row(
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier.padding(bottom = UI.paddings.small)
                            ) {
                                // The authors render as a flow with a leading badge;
                                // overflowContent receives a label and an expand callback when not
                                // every author fits.
                                ExpandableFlow(
                                    modifier = Modifier.padding(vertical = UI.paddings.extraSmall),
                                    values = book.authors,
                                    leading = {
                                        // The authors' badge: the no-photo icon on a 24 dp card.
                                        Card(
                                            modifier = Modifier.size(24.dp),
                                            shape = UI.cornerShape.rounded,
                                            colors = CardDefaults.cardColors().copy(containerColor = UI.materialColors.inverseSurface)
                                        ) {
                                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                                Icon(
                                                    modifier = Modifier.size(16.dp),
                                                    imageVector = ImageVector.vectorResource(UiR.drawable.author_no_photo),
                                                    contentDescription = stringResource(LocalizationR.string.authors_title),
                                                    tint = UI.materialColors.inverseOnSurface
                                                )
                                            }
                                        }
                                        Spacer(Modifier.width(UI.paddings.extraSmall))
                                    },
                                    overflowContent = { more, expand ->
                                        // "+N" and an arrow open the whole list of authors.
                                        if (more.isNotEmpty()) Row(Modifier.clickable(onClick = expand)) {
                                            // The label text comes from ExpandableFlow, and the
                                            // row shows nothing when that text is empty.
                                            Text(more, color = UI.materialColors.onSurfaceVariant, style = UI.typography.bodyLarge)
                                            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                                        }
                                    }
                                ) { index, item ->
                                    Text(
                                        text = when {
                                            // Every author but the last gets a trailing comma and
                                            // is asserted non-null; the last falls back to the
                                            // author_unknown string when null. For authors [A, B,
                                            // C] the texts are "A, ", "B, " and "C"; for [A, null]
                                            // they are "A, " and the unknown label.
                                            index < book.authors.size - 1 -> item!!.fullName + ", "
                                            else -> item?.fullName
                                                ?: stringResource(LocalizationR.string.author_unknown)
                                        },
                                        modifier = Modifier.clickable {
                                            // A null author is still drawn but ignores taps, since
                                            // there is no author to open.
                                            item?.let { onAuthorClick(it) }
                                        },
                                        color = UI.materialColors.onSurfaceVariant,
                                        overflow = TextOverflow.Ellipsis,
                                        textDecoration = TextDecoration.Underline,
                                        style = UI.typography.bodyLarge
                                    )
                                }
                            }

                        }

                        // The related chips get the current book as the selected item along with
                        // the collected list of related products.
                        if (book is IProductDetail) {
                            RelateBookChips(
                                modifier = Modifier.fillMaxWidth(),
                                selectedProduct = book,
                                products = relatedProducts,
                            )
                        }
                    }

                    // The detail column reuses the horizontal padding so its edges line up with
                    // the title block above.
                    if (book is IProductDetail) {
                        Column(modifier) {
                            // The samples heading and view appear only when the book has samples.
                            if (book.samples.isNotEmpty()) {
                                Column(
                                    modifier = Modifier.padding(
                                        bottom = UI.paddings.layout.screenEdgePortrait
                                    )
                                ) {
                                    // A fixed 48 dp height with vertically centered text gives the
                                    // section headings one row height, the same as the description
                                    // heading below.
                                    Text(
                                        text = stringResource(LocalizationR.string.samples_title),
                                        modifier = Modifier.height(48.dp).wrapContentHeight(
                                            Alignment.CenterVertically
                                        ),
                                        color = UI.materialColors.onSurface,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                    SamplesView(
                                        navigator = navigator,
                                        product = book
                                    )
                                }
                            }

                            // Attributes are drawn for every detailed book; the list is passed as
                            // is, with no emptiness check here.
                            AttributesView(
                                modifier = Modifier.padding(bottom = UI.paddings.extraSmall),
                                attributes = book.attributes
                            )
                            // The null-or-blank check is what makes the non-null assertion on
                            // descriptionHtml below hold, and it also hides a description that is
                            // only whitespace.
                            if (!book.descriptionHtml.isNullOrBlank()) {

                                Text(
                                    text = stringResource(LocalizationR.string.description_title),
                                    modifier = Modifier.height(48.dp).wrapContentHeight(
                                        Alignment.CenterVertically
                                    ),
                                    color = UI.materialColors.onSurface,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // The raw HTML string is handed to DescriptionView to render.
                                DescriptionView(
                                    modifier = Modifier.padding(bottom = UI.paddings.medium),
                                    inputText = book.descriptionHtml!!
                                )
                            }
                            // Categories come last in the detail column, and each one routes
                            // through onCategoryClick.
                            CategoriesView(
                                list = book.categories,
                                onCategoryClick = onCategoryClick
                            )
                        }
                    }

                    // The slider slot is placed inside the scroll but outside the padded columns,
                    // so the sliders span the full width and scroll with the page.
                    moreBooks()
                }
            }
            // The bar column wraps its height and is aligned to the bottom center, so it overlays
            // the scrolling content and stays in place while the page scrolls.
            Column(
                Modifier.fillMaxWidth().wrapContentHeight()
                    .align(Alignment.BottomCenter)
            ) {
                // The divider is drawn only when the UI setup enables it, and it adds to the bar's
                // height above the 80 dp pay bar.
                if (UI.setup.showBottomPanelDivider) {
                    HorizontalDivider()
                }
                // The pay bar receives whichever book type is loaded, short or detailed.
                PayBarView(Modifier.height(80.dp), book)
            }
        }
    }
}
