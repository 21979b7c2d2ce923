/*
 * Renders a banner widget from the slides that have an image for the current device class, and
 * draws nothing if none remain. A single slide is shown as one item. Two or more slides go into a
 * pager with a page indicator. The pager reports Int.MAX_VALUE pages and starts at a page chosen
 * by BannerWidgetUtils, which also maps the current page back to a slide index for the indicator.
 * Clicks reach onClick as the clicked slide.
 */
package com.pelrira.features.node_store.views.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.pager.rememberPagerState
import com.pelrira.core.network.store.graphql.data.widgets.Banner
import com.pelrira.core.network.store.graphql.data.widgets.BannerSlideData
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.node_store.views.PageIndicator
import com.pelrira.features.node_store.views.widgets.tools.BannerWidgetUtils
import com.pelrira.features.node_store.views.widgets.views.BannerItemView
import com.pelrira.features.node_store.views.widgets.views.BannerSliderView
import com.pelrira.resources.ui.theme.UI

@Composable
fun BannerWidget(
    modifier: Modifier = Modifier,
    widget: Banner,
    onClick: ((BannerSlideData) -> Unit)? = null,
) {
    // Anything that is not a phone is treated as a tablet
    val deviceType = if (UI.styles.deviceType != DeviceType.Phone) DeviceType.Tablet else DeviceType.Phone

    // Recomputed only when the widget or device class changes. A slide survives only if at least
    // one of its images has media for that device class, and a null slide list gives an empty
    // list.
    val slides = remember(widget, deviceType) {
        widget.slides?.filter { slide ->
            slide.images?.any {
                it.mediaFor(deviceType) != null
            } == true
        } ?: emptyList()
    }

    if (slides.isEmpty()) return

    // The item's click handler ignores its String argument and reports the slide itself; without
    // onClick the handler stays null.
    if (slides.size == 1) {
        BannerItemView(
            modifier,
            slides[0],
            deviceType,
            true,
            false,
            onImageClick = onClick?.let { click -> { _: String -> click(slides[0]) } }
        )
    } else {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Because the pager reports far more pages than there are slides, a page number is not
            // a slide index and must go through slideIndexOf.
            val pagerState = rememberPagerState(
                initialPage = BannerWidgetUtils.endlessStartPage(slides.size),
                pageCount = { Int.MAX_VALUE }
            )

            // The click argument is cast back to BannerSlideData, so the slider must hand back one
            // of the slide objects it was given.
            BannerSliderView(
                modifier,
                slides,
                deviceType,
                false,
                onItemClick = onClick?.let { click -> { slide: Any? -> click(slide as BannerSlideData) } },
                pagerState = pagerState
            )

            PageIndicator(
                modifier = Modifier.padding(top = UI.paddings.small),
                count = slides.size,
                currentIndex = BannerWidgetUtils.slideIndexOf(
                    page = pagerState.currentPage,
                    slideCount = slides.size
                )
            )
        }
    }
}
