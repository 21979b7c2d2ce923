package com.pelrira.features.node_store.views.widgets.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import coil3.compose.AsyncImage
import com.pelrira.core.network.store.graphql.data.widgets.BannerSetItem
import com.pelrira.core.network.store.graphql.data.widgets.BannerSlideData
import com.pelrira.core.tools.utils.data.DeviceType

/**
 * Banner item showing the first video or image of the slide that has media for the given device type.
 *
 * @param modifier Modifier to be applied to the content
 * @param slide The banner slide data
 * @param screen Device type for responsive layout
 * @param muted Whether to mute videos
 * @param autoPlay Whether to auto-play videos
 * @param showControls Whether to show video controls (default: same as autoPlay)
 * @param onImageClick Callback when image is clicked with the link URL
 */
@Composable
fun BannerItemView(
    modifier: Modifier = Modifier,
    slide: BannerSlideData,
    screen: DeviceType,
    muted: Boolean,
    autoPlay: Boolean,
    showControls: Boolean = autoPlay,
    onVideoStateChanged: (Boolean) -> Unit = {},
    onVideoPlayClick: () -> Unit = {},
    onImageClick: ((String) -> Unit)?,
    videoProgress: MutableMap<String, Float>? = null
) {
    // First media set that has a URL for this device type; nothing is shown otherwise
    val bannerSet = slide.images?.firstOrNull { it.mediaFor(screen)?.url != null } ?: return
    // The !! holds because the filter above only picks a set whose media for this same screen has
    // a non-null URL.
    val media = bannerSet.mediaFor(screen)!!

    when (media.mediaType()) {
        BannerSetItem.MediaType.Video -> {
            // Playback progress is keyed by media URL, so slides sharing a video URL share one
            // saved position; with a null map the position is neither restored nor saved.
            VideoView(
                modifier = modifier.fillMaxWidth(),
                url = media.url!!,
                title = slide.title,
                muted = muted,
                autoPlay = autoPlay,
                showControls = showControls,
                onVideoStateChanged = onVideoStateChanged,
                onVideoPlayClick = onVideoPlayClick,
                videoProgress = videoProgress?.get(media.url!!),
                onVideoProgressChanged = { progress ->
                    videoProgress?.put(media.url!!, progress)
                }
            )
        }

        BannerSetItem.MediaType.Image -> {
            // The image becomes a clickable button only when the slide has a link and a click
            // callback is given; otherwise it is plain.
            val imageModifier = if (slide.url != null && onImageClick != null) {
                modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button, onClick = { onImageClick(slide.url!!) })
            } else {
                modifier.fillMaxWidth()
            }

            // An empty title gives a null content description.
            AsyncImage(
                modifier = imageModifier,
                model = media.url!!,
                contentDescription = slide.title?.takeIf { it.isNotEmpty() },
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}
