/*
 * Holds one banner slide: its image sets, link URL and title.
 */
package com.pelrira.core.network.store.graphql.data.widgets

data class BannerSlideData(val images: List<BannerSet>?, val url: String?, val title: String?) {
    companion object
}
