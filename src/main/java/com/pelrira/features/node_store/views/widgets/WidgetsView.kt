/*
 * Renders the widgets of a GraphQL widgets response in order, choosing a composable for each
 * widget by its instance type. Slider and book-of-the-day widgets turn product fragments into
 * short products with the store config. Sliders also read a Koin-injected Configs to decide
 * whether device products may appear. Top-category and top-author widgets are delegated elsewhere.
 * Banner and product-kit widgets are drawn as bordered debug panels listing their raw fields.
 */
package com.pelrira.features.node_store.views.widgets

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetInstanceType
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.utils.QueryUtils.toProductShort
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.views.widgets.views.DebugInfoView
import org.koin.compose.koinInject

@Composable
fun WidgetsView(
    navigator: Navigator,
    data: WidgetsQuery.Data,
    config: StoreConfig,
    categoryUid: String?
) {
    // The widget list and each entry are asserted non-null, so a null list or a null element
    // throws instead of being skipped. The when has no else branch, so an instance type that
    // matches no key draws nothing.
    data.widget!!.forEach { widget ->
        when (widget!!.instance_type) {
            WidgetInstanceType.Banner.key -> BannerWidget(widget)

            // Both top-category variants share one composable, and categoryUid is passed through
            // unchanged.
            WidgetInstanceType.TopCategories.key, WidgetInstanceType.TopCategoriesWithBackground.key -> TopCategoriesWidget(
                widget, navigator, categoryUid
            )

            WidgetInstanceType.TopAuthor.key -> TopAuthorWidget(widget, navigator, config)

            WidgetInstanceType.Slider.key -> SliderWidget(widget, navigator, config)

            WidgetInstanceType.BookDay.key -> BookDayWidget(widget, config)

            WidgetInstanceType.PelriraProductKit.key -> PelriraProductKitWidget(widget)
        }
    }
}

@Composable
private fun SliderWidget(
    data: WidgetsQuery.Widget,
    navigator: Navigator,
    config: StoreConfig,
    configs: Configs = koinInject()
) {
    val item = data.widget_parameters?.onSliderWidget
    val sliderItems = item?.sliderItems
    // Only book-like sliders are shown; device sliders need products enabled for the store
    if (item != null) {
        // The slider's kind is judged from its first item only. With no items or no fragment,
        // check is null and falls to the else branch, so nothing is drawn. When item itself is
        // null this check is skipped and an empty slider is drawn below.
        val check = sliderItems?.firstOrNull()?.productShortFragment?.let { it.toProductShort(config) }
        when (check?.productType) {
            ProductType.Audiobook, ProductType.Book -> Unit
            // Reader and accessory sliders are drawn only when products are enabled for the store
            // code. For example, if the first item is a Reader and isProductsEnabled returns
            // false, the composable returns before emitting anything.
            ProductType.Reader, ProductType.Accessories -> if (!configs.store.isProductsEnabled(config.storeCode)) return
            else -> return
        }
    }
    // A click handler exists only when the widget carries an eink category uid. It opens that
    // category at level 2, named after the widget title; otherwise the slider gets a null onClick.
    val onClick: (() -> Unit)? = item?.eink_category_uid?.let { uid ->
        {
            navigator.navigate(
                StoreRoutes.Category.create(
                    ICategory.create(
                        uid = uid, level = 2, name = data.title!!
                    )
                )
            )
        }
    }
    SliderWidget(
        title = data.title!!, products = if (item != null && sliderItems != null) sliderItems.map {
            it!!.productShortFragment!!.toProductShort(config)
        } else listOf(),
        onClick
    )
}

@Composable
private fun BookDayWidget(data: WidgetsQuery.Widget, config: StoreConfig) {
    // Book of the day needs the whole parameter chain; any null link ends at the fragment
    // assertion and throws.
    val product =
        data.widget_parameters?.onBookOfDayWidget?.bookOfDay?.product?.productShortFragment!!
    val productShort = product.toProductShort(config)
    // This call is fully qualified because the shared name would otherwise resolve to this private
    // composable. The product name doubles as the book title.
    com.pelrira.features.node_store.screens.main.widgets.BookDayWidget(
        productShort = productShort, widgetTitle = data.title!!, bookTitle = productShort.name
    )
}

@Composable
private fun DefaultWidget(data: WidgetsQuery.Widget, content: @Composable () -> Unit = {}) {
    // The debug frame has a gray border and a header row. The instance type sits on the left, and
    // the uid and id are pushed right by a weighted spacer. The title follows and is asserted
    // non-null, then a divider and the caller's content.
    Box(
        modifier = Modifier
            .padding(5.dp)
            .border(1.dp, Color.Gray),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(
                    text = "[${data.instance_type}]", style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "uid=${data.uid}, id=${data.id}",
                    style = MaterialTheme.typography.titleSmall
                )
            }
            Text(text = data.title!!, style = MaterialTheme.typography.bodyMedium)
            HorizontalDivider()
            content()
        }
    }
}

@Composable
private fun PelriraProductKitWidget(data: WidgetsQuery.Widget) {
    DefaultWidget(data) {
        data.widget_parameters?.onProductKitWidget?.productKit?.apply {
            DebugInfoView("name", name)
            DebugInfoView("kit_id", kit_id.toString())
            DebugInfoView("description", description)
            kit_items?.forEach {
                // Null kit items are skipped without drawing a divider.
                it ?: return@forEach
                HorizontalDivider()
                DebugInfoView(" item_id/position", "${it.item_id}/${it.position}")
                // A product with a null fragment is skipped. The return@forEach binds to this
                // inner loop, so the remaining products still render.
                it.products?.forEach {
                    it?.productShortFragment?.apply {
                        HorizontalDivider()
                        DebugInfoView("  name", name)
                        DebugInfoView("  uid", uid)
                        DebugInfoView("  book_type_name", book_type_name)
                        DebugInfoView("  sku", sku)
                        DebugInfoView("  thumbnail", thumbnail.toString())
                        DebugInfoView("  url_key", url_key)
                    } ?: return@forEach
                }
            }
        }
    }
}

@Composable
private fun BannerWidget(data: WidgetsQuery.Widget) {
    DefaultWidget(data) {
        data.widget_parameters?.onBannerWidget?.apply {
            // Slide labels are numbered from one. A null slide throws at the assertion below, and
            // each image shows its mobile banner url, which may be null.
            slides?.forEachIndexed { index, item ->
                DebugInfoView(
                    "url ${index + 1}",
                    item!!.url
                )
                item.images?.forEach {
                    DebugInfoView("image(mobile)", it?.mobile?.bannerItem?.url)
                }
            }
        }
    }
}
