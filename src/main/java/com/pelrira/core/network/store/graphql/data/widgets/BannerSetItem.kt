/*
 * Holds one banner media file's metadata and classifies it as video or image, first from its MIME
 * type and otherwise from the URL's file extension. createFrom maps a query fragment and returns
 * null when the fragment is missing.
 */
package com.pelrira.core.network.store.graphql.data.widgets

import com.pelrira.core.network.store.graphql.data.fragment.BannerItem

data class BannerSetItem(
    val id: String?,
    val name: String?,
    val url: String?,
    val path: String?,
    val file: String?,
    val size: Int?,
    val type: String?
) {
    enum class MediaType{Video,Image}

    private val VIDEO_EXTENSIONS = setOf(
        "mp4", "webm", "m4v", "mov", "m3u8", "mpd"
    )

    fun mediaType(): MediaType {
        // Use the MIME type when it is set
        type?.takeIf { it.isNotEmpty() }?.let { mime ->
            return when {
                // A MIME type such as "video/mp4" ends with "mp4" and counts as video. A null or
                // empty type skips this check and goes to the URL check.
                VIDEO_EXTENSIONS.any { mime.endsWith(it, ignoreCase = true) } -> MediaType.Video
                else -> MediaType.Image
            }
        }
        // Fallback to URL detection
        val ext = url!!.substringBefore('?').substringBefore('#').substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return if(VIDEO_EXTENSIONS.contains(ext)) MediaType.Video else MediaType.Image
    }
    companion object {
        fun createFrom(item: BannerItem?): BannerSetItem? {
            return if(item != null)
                create(item.id, item.name, item.url, item.path, item.path ,item.size, item.type)
            else
                null

        }
        fun create(
            id: String?,
            name: String?,
            url: String?,
            path: String?,
            file: String?,
            size: Int?,
            type: String?
        ): BannerSetItem {
            return BannerSetItem(id, name, url, path, file, size, type)
        }
    }
}
