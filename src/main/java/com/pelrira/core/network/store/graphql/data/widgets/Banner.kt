/*
 * Converts a banner widget from the GraphQL widgets query into a Banner holding the autoplay
 * setting and a list of slides, each with its title, link and image sets. Each image set is built
 * from three optional device variants through BannerSetItem.createFrom.
 */
package com.pelrira.core.network.store.graphql.data.widgets

import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IWidget

data class Banner(val autoplay: String?, val slides: List<BannerSlideData>?): IWidget {
    companion object {
        fun create(
            widget: WidgetsQuery.OnBannerWidget,
        ): IWidget {
            val autoplay = widget.autoplay
            // A null slides list stays null rather than becoming an empty list, so callers can
            // tell an absent list from zero slides.
            val slides = if(widget.slides != null) {
                val result: ArrayList<BannerSlideData> = ArrayList()
                widget.slides.forEach {slide ->
                    val label = slide!!.title
                    val url = slide.url
                    val images = if (slide.images != null) {
                        val imagesList:ArrayList<BannerSet> = ArrayList()
                        slide.images.forEach { img ->
                            val desktop = BannerSetItem.createFrom(img!!.desktop?.bannerItem)
                            val tablet = BannerSetItem.createFrom(img.tablet?.bannerItem)
                            val mobile = BannerSetItem.createFrom(img.mobile?.bannerItem)
                            // The constructor order is desktop, mobile, tablet, which differs from
                            // the order the variants are read above.
                            imagesList.add(BannerSet(desktop,mobile,tablet))
                        }
                        imagesList
                    } else null
                    result.add(BannerSlideData(images,url, label))
                }
                result
            } else null
             return Banner(autoplay,slides)
        }
    }
}
