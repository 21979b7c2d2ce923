/*
 * Shows one store product: ProductInfoScreen reads the product, its recommendations, similar
 * products, widgets, colors and a progress flag from a Koin-provided view model, and builds the
 * top bar and a pull-to-refresh body. Once a product is loaded it derives a sorted variant list, a
 * color lookup and a navigation callback, then hands everything to ProductInfoContent.
 * ProductInfoContent keeps only its own scroll state and lays out a scrolling detail area above a
 * fixed bottom panel. MediaGallery pages through the product images and shows a page indicator and
 * stock label.
 */
package com.pelrira.features.node_store.screens.product_info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil3.compose.SubcomposeAsyncImage
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.IWidget
import com.pelrira.core.network.store.graphql.data.widgets.getBannerWidget
import com.pelrira.core.network.store.graphql.data.widgets.getMultiCardWidget
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.node_store.views.PageIndicator
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.navigation.topAppBarCartActionButton
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.screens.book_info.views.AttributesView
import com.pelrira.features.node_store.screens.book_info.views.DescriptionView
import com.pelrira.features.node_store.screens.book_info.views.RelateBookChips
import com.pelrira.features.node_store.screens.product_info.views.GalleryIndicatorLayout
import com.pelrira.features.node_store.screens.product_info.views.ProductAccessibilityView
import com.pelrira.features.node_store.screens.product_info.views.ProductBottomPanelView
import com.pelrira.features.node_store.screens.product_info.views.ProductBoxView
import com.pelrira.features.node_store.screens.product_info.views.ProductGuideView
import com.pelrira.features.node_store.screens.product_info.views.ProductHighlightsView
import com.pelrira.features.node_store.screens.product_info.views.ProductInstructionsView
import com.pelrira.features.node_store.screens.product_info.views.ProductVariationsView
import com.pelrira.features.node_store.screens.product_info.views.ProductWarrantyView
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.prouct_card.PromosView
import com.pelrira.features.node_store.views.push_admin_link.PushAdminLinkView
import com.pelrira.features.node_store.views.widgets.BannerWidget
import com.pelrira.features.node_store.views.widgets.SliderWidget
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The view model comes from Koin with the screen's uid passed as its constructor parameter, so the
 * product it loads follows the uid of this route.
 */
@Composable
fun ProductInfoScreen(
    uid: String,
    model: ProductInfoViewModel = koinViewModel(
        parameters = { parametersOf(uid) }),
) {
    // Comparing with true shows the progress bar only for a true value, which works whether the
    // flow holds a Boolean or a nullable one.
    val inProcess by model.progressTasks.inProcessFlow.collectAsState()
    // Used only for the toolbar title, which is an empty string until a product arrives.
    val currentProduct by model.product.collectAsState()
    val widgets by model.widgets.collectAsState()
    // Read by the onColor lookup built below, so a new color list recomposes the variation views.
    val colors by model.colors.collectAsState()

    val navigator = LocalNavigator.current
    val context = LocalContext.current
    // The first lambda supplies the scaffold's top bar; the trailing lambda is the screen body.
    LocalScaffold.Compose(
        scaffold = {
            val shareActionButton = TopBarActionButton.ShareButton {
                // The share intent is asked of the model on every tap and started with the
                // composable's context.
                val shareIntent = model.getShareIntent()
                context.startActivity(shareIntent)
            }
            AppToolBar(
                TopBarContent(
                    false,
                    navUpItem = TopBarItemDrawer.NavBackButton {
                        // Back navigation goes through the local navigator rather than the
                        // activity.
                        navigator.goBack()
                    }, titleItem = TopBarItemTitle.Title(
                        currentProduct?.name ?: ""
                    ), actionMenuItems = listOfNotNull(
                        shareActionButton,
                        topAppBarCartActionButton(),
                        topAppBarDropDownAccountActionButton(),
                    )
                )
            )
        }) {
        // isRefreshing is fixed at false, so loading after a pull is shown only through the
        // inProcess progress bar below.
        PullRefreshView(onRefresh = {
            model.refreshAll()
        }, isRefreshing = false) {
            Column(
                modifier = Modifier.background(UI.materialColors.background).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bar sits above the content and shows even while no product is loaded yet.
                if (inProcess == true) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // This collects the same flow as currentProduct; while it is null the column holds
                // only the optional progress bar.
                val product by model.product.collectAsState()
                product?.let { ips ->
                    val recommendations by model.productsRecommendation.collectAsState()
                    val similarProducts by model.similarProducts.collectAsState()
                    val widgetList = widgets
                    // The product together with its variants, ordered by uid
                    var details =
                        if (ips is IProductDetail) mutableListOf<IProductDetail>(ips).apply {
                            // The variants are added after the selected product, so the sorted
                            // list contains it among its siblings; entries are not de-duplicated,
                            // and a product with no variants gives a one-element list.
                            addAll(
                                ips.products
                            )
                        }.sortedBy { it.uid }.toList()
                        else null
                    // Matches a color whose id, turned to a string, equals the property id; for
                    // example id 5 matches "5". A null id or no match gives Color.Unspecified.
                    val onColor = { propertyId: String? ->
                        colors.firstOrNull { it.id.toString() == propertyId }?.color
                            ?: Color.Unspecified
                    }
                    // Opening a variant pushes a new ProductInfo route instead of reloading this
                    // one; the trailing Unit gives the lambda the (String) -> Unit type
                    // ProductInfoContent expects.
                    val onNavigate = { uid: String ->
                        navigator.navigate(
                            StoreRoutes.ProductInfo(
                                uid
                            )
                        )
                        Unit
                    }

                    // Only the already unwrapped product is passed, so ProductInfoContent never
                    // handles a null product.
                    ProductInfoContent(
                        ips,
                        widgetList,
                        details,
                        recommendations,
                        similarProducts,
                        onColor,
                        onNavigate
                    )
                }
            }

        }
    }

}

/**
 * Splits the screen into a scrolling detail area and a bottom panel, passing product data and
 * callbacks down without holding any product state of its own.
 */
@Composable
private fun ProductInfoContent(
    ips: IProductShort,
    widgetList: List<Any>,
    details: List<IProductDetail>?,
    recommendations: List<IProductShort>?,
    similarProducts: List<IProductShort>?,
    onColor: (String?) -> Color,
    onNavigate: (String) -> Unit,
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this column all height the bottom panel leaves, which bounds it so
        // verticalScroll can work while the panel stays in view.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Box overlays the promos on the product header.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // The promos are declared before the column, so they would be drawn under it in
                // the Box; zIndex(1f) draws them on top of the gallery.
                PromosView(
                    modifier = Modifier.align(Alignment.TopStart).padding(
                        top = UI.paddings.layout.screenEdgePortrait
                    ).zIndex(1f), product = ips
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The link view is keyed by the product type and this product's uid.
                    PushAdminLinkView.Compose(
                        modifier = Modifier.padding(
                            top = UI.paddings.layout.screenEdgePortrait
                        ), type = StorePushOpenLink.Type.Product, uid = ips.uid
                    )

                    // The horizontal edge padding keeps the gallery off the screen edges.
                    MediaGallery(
                        modifier = Modifier.padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                        ips = ips
                    )
                    Spacer(modifier = Modifier.height(UI.paddings.extraSmall))
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                        text = ips.name,
                        style = MaterialTheme.typography.headlineSmall,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(UI.paddings.extraSmall))
                    // Variations exist only on the detailed product type; picking one calls
                    // onNavigate with that variant's uid.
                    if (ips is IProductDetail) ProductVariationsView(
                        product = ips, findColor = onColor, onOpenProduct = onNavigate
                    )
                    Spacer(modifier = Modifier.height(UI.paddings.small))
                    // Both checks are needed because the parameters are typed independently; the
                    // caller builds details only when the product is detailed.
                    if (details != null && ips is IProductDetail) {
                        RelateBookChips(
                            modifier = Modifier
                                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                                .fillMaxWidth()
                                .padding(vertical = UI.paddings.layout.screenEdgePortrait),
                            selectedProduct = ips,
                            products = details
                        )
                    }
                    // Warranty info is composed for every product type.
                    ProductWarrantyView(
                        modifier = Modifier
                            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                        product = ips
                    )
                    // An empty description counts as missing, so no empty description block is
                    // drawn.
                    val description = ips.descriptionHtml?.takeIf { it.isNotEmpty() }
                    if (description != null) {
                        DescriptionView(
                            modifier = Modifier
                                .padding(
                                    top = UI.paddings.large,
                                    bottom = UI.paddings.medium + UI.paddings.micro
                                )
                                .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
                                .fillMaxWidth(),
                            inputText = description
                        )
                    }

                    // Highlights are composed for both short and detailed products.
                    ProductHighlightsView(modifier = Modifier, product = ips)
                }
            }

            // Attributes sit outside the promo Box, so the promos overlay only the header above.
            AttributesView(
                modifier = Modifier.padding(
                    top = UI.paddings.medium + UI.paddings.micro, bottom = UI.paddings.medium
                ), attributes = ips.attributes
            )

            // Box contents, instructions and accessibility need detailed product data; the
            // accessibility block starts collapsed.
            if (ips is IProductDetail) {
                ProductBoxView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = UI.paddings.large), product = ips
                )
                ProductInstructionsView(modifier = Modifier, detail = ips)
                ProductAccessibilityView(
                    modifier = Modifier
                        .fillMaxWidth(),
                    product = ips, expanded = false
                )
            }

            // Each widget is looked up in widgetList; when the lookup returns null, that section
            // is left out.
            widgetList.getMultiCardWidget()?.let { ProductGuideView(widget = it) }
            widgetList.getBannerWidget()?.let {
                BannerWidget(
                    widget = it
                )
            }
            // A slider appears only when the list is non-null and not empty, so a missing list and
            // an empty one look the same.
            recommendations?.let {
                if (it.isNotEmpty()) SliderWidget(
                    title = stringResource(R.string.store_recommendations_title), products = it, null
                )
            }

            // Same rule as recommendations, with its own title resource.
            similarProducts?.let {
                if (it.isNotEmpty()) SliderWidget(
                    title = stringResource(R.string.store_similar_products_title), products = it, null
                )
            }
        }
        // wrapContentHeight sizes the panel to its content, and the weighted column above takes
        // the rest of the height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Whether the divider appears depends on the theme setup flag, not on product data.
            if (UI.setup.showBottomPanelDivider) HorizontalDivider()
            // The bottom panel is outside the scrolling column, so it stays visible while the
            // details scroll.
            ProductBottomPanelView(product = ips)
        }
    }
}

/**
 * Shows the product images in a horizontal pager, sized from the available width, with a page
 * indicator and a stock label below.
 */
@Composable
private fun MediaGallery(
    modifier: Modifier = Modifier, ips: IProductShort
) {
    // A short product, or a detailed one with an empty gallery, falls back to a one-item list
    // holding the thumbnail, so the pager always has at least one page.
    val mediaGallery =
        if (ips is IProductDetail && ips.mediaGallery.isNotEmpty()) ips.mediaGallery
        else listOf(ips.thumbnailUrl)
    BoxWithConstraints(
        modifier = modifier
            .padding(
                top = UI.paddings.layout.screenEdgePortrait, bottom = UI.paddings.medium
            )
            .fillMaxSize()
    ) {
        // The cover size is derived from the width the constraints allow, so the image area scales
        // with the screen.
        val size =
            CoverSize(
                FixedCoverWidth(
                    CoverDimension.Default,
                    CoverDisplayParams(maxWidth, 0.dp, 0),
                    LocalCoverTileMinWidthTable.current
                )
            )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The page count is read through a lambda, so it follows the gallery list's size; for
            // the thumbnail fallback it is 1.
            val pagerState = rememberPagerState(pageCount = { mediaGallery.size })
            HorizontalPager(
                modifier = Modifier.fillMaxWidth(), state = pagerState
            ) { page ->
                Column(
                    modifier = Modifier
                        .padding(bottom = UI.paddings.small)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The pager gives page indexes from 0 to size minus 1, so this lookup stays in
                    // range.
                    val item = mediaGallery.get(page)
                    // Width and height both use size.height, giving a square box; ContentScale.Fit
                    // keeps the whole image visible inside it.
                    SubcomposeAsyncImage(
                        model = item,
                        contentDescription = ips.name,
                        modifier = Modifier.width(size.height).height(size.height),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            // Pairs the page indicator with the stock label in one row layout.
            GalleryIndicatorLayout {
                // currentPage changes as the user swipes, so the highlighted dot follows the
                // visible image.
                PageIndicator(
                    count = mediaGallery.size, currentIndex = pagerState.currentPage
                )
                // Both the text and its color are picked from ips.available: green in-stock or red
                // out-of-stock.
                Text(
                    text = stringResource(if (ips.available) R.string.store_product_stock_in else R.string.store_product_stock_out),
                    color = if (ips.available) UI.customColors.stickers.stickerGreenAccent else UI.customColors.stickers.stickerRed,
                    textAlign = TextAlign.End,
                    style = UI.typography.titleMedium
                )
            }
        }
    }
}
