/*
 * Binds one ExoPlayer, remembered per URL, to a SurfaceView. A DisposableEffect keyed on that
 * player attaches its listener. On disposal it reports the fraction reached and releases the
 * player, so a URL change disposes the old player before the new one is wired up.
 */
package com.pelrira.features.node_store.views.widgets.views

import android.view.SurfaceView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * A banner video played by ExoPlayer on a surface. It starts from the saved position (a fraction
 * of the duration), reports whether it plays, and saves the position when it is left. With
 * controls, a tap toggles play and pause.
 */
@Composable
fun VideoView(
    modifier: Modifier = Modifier,
    url: String,
    title: String?,
    muted: Boolean,
    autoPlay: Boolean,
    showControls: Boolean,
    onVideoStateChanged: (Boolean) -> Unit,
    onVideoPlayClick: () -> Unit,
    videoProgress: Float?,
    onVideoProgressChanged: (Float) -> Unit,
) {
    val context = LocalContext.current
    // A new url builds a new player, and the effect below then disposes the old one.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            repeatMode = Player.REPEAT_MODE_OFF
            prepare()
        }
    }
    // Set on every recomposition, so muting takes effect without rebuilding the player.
    player.volume = if (muted) 0f else 1f
    player.playWhenReady = autoPlay

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) = onVideoStateChanged(isPlaying)

            override fun onPlaybackStateChanged(playbackState: Int) {
                // The saved position is applied once the duration is known.
                if (playbackState == Player.STATE_READY && videoProgress != null && player.duration > 0 && player.currentPosition == 0L)
                    // Runs only from position 0, so the state changes after the seek do not repeat
                    // it: a duration of 120000 ms with progress 0.25 seeks to 30000.
                    player.seekTo((player.duration * videoProgress).toLong())
            }
        }
        player.addListener(listener)
        onDispose {
            // Skips an unknown or zero duration; at 45000 of 180000 ms it reports 0.25.
            if (player.duration > 0)
                onVideoProgressChanged(player.currentPosition.toFloat() / player.duration)
            player.removeListener(listener)
            player.release()
        }
    }

    // The caller is told first, and the player then flips according to its current isPlaying.
    val clickModifier = if (showControls) Modifier.clickable {
        onVideoPlayClick()
        if (player.isPlaying) player.pause() else player.play()
    } else Modifier
    // The factory attaches the surface when the view is created, and update attaches it again on
    // recomposition, so a rebuilt player gets the existing view.
    AndroidView(
        factory = { SurfaceView(it).also { view -> player.setVideoSurfaceView(view) } },
        update = { view -> player.setVideoSurfaceView(view) },
        modifier = modifier
            .aspectRatio(16f / 9f)
            .semantics { contentDescription = title ?: url }
            .then(clickModifier),
    )
}
