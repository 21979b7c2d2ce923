package com.pelrira.features.node_store.views.widgets.tools

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Pure helpers for the banner widgets: duration formatting, paging and visibility maths.
 */
object BannerWidgetUtils {

  /** Formats [durationMs] as `h:mm:ss`, or `m:ss` under an hour. Negative input gives "". */
  fun formatDuration(durationMs: Long): String {
    if (durationMs < 0L) return ""
    // Integer division drops the leftover milliseconds. For example, 3,725,000 ms gives 1:02:05,
    // and 59,999 ms gives 0:59.
    val totalSeconds = durationMs / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0L) {
      String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
      String.format("%d:%02d", minutes, seconds)
    }
  }

  /** Display width/height ratio for a video of [width]x[height] pixels and its [pixelAspect]. */
  fun videoAspectOf(width: Int, height: Int, pixelAspect: Float): Float? =
    if (width > 0 && height > 0) width * (pixelAspect.takeIf { it > 0f } ?: 1f) / height else null

  /**
   * Start page for an endless pager: the largest multiple of [pageCount] not above
   * `Int.MAX_VALUE / 2`, so it shows slide 0 and leaves room to page both ways.
   */
  fun endlessStartPage(pageCount: Int): Int {
    if (pageCount <= 0) return 0
    // Int.MAX_VALUE / 2 is 1,073,741,823. With pageCount 5 this returns 1,073,741,820, and
    // 1,073,741,820 mod 5 is 0, so slide 0 shows first.
    val range = Int.MAX_VALUE / 2
    return range - (range % pageCount)
  }

  /** Maps an endless pager page to the real slide it shows. Returns 0 for an empty set. */
  fun slideIndexOf(page: Int, slideCount: Int): Int =
    if (slideCount <= 0) 0 else page.mod(slideCount)

  /**
   * How long to wait before advancing. With an [estimateMs] whose end (counted from [shownAtMs])
   * is still ahead of [now], the larger of [fallbackMs] and the remaining time; otherwise
   * [fallbackMs].
   */
  fun autoAdvanceDelayMs(now: Long, estimateMs: Long?, fallbackMs: Long, shownAtMs: Long): Long =
    when {
      // A null estimate always gives the fallback. For example, estimate 30,000, shown at 1,000,
      // now 11,000 leaves 20,000, which beats a 5,000 fallback.
      estimateMs == null -> fallbackMs
      else -> (estimateMs + shownAtMs - now).let { remaining ->
        if (remaining > 0L) maxOf(fallbackMs, remaining) else fallbackMs
      }
    }

  /**
   * Fraction (0..1) of a view's pixels currently inside the window, from its clipped [visibleWidth]
   * and [visibleHeight] (what `boundsInWindow()` reports) relative to its full laid-out [fullWidth]
   * and [fullHeight].
   */
  fun visibleFractionOf(
    visibleWidth: Float,
    visibleHeight: Float,
    fullWidth: Int,
    fullHeight: Int,
  ): Float {
    if (fullWidth <= 0 || fullHeight <= 0) return 0f
    // Negative clipped sizes count as nothing. For example, 100x50 visible of a 100x100 view gives
    // 0.5.
    val visible =
      visibleWidth.coerceAtLeast(0f) * visibleHeight.coerceAtLeast(0f) /
        (fullWidth.toFloat() * fullHeight)
    // The clamp keeps the result within 0..1 even if the bounds report more than the laid-out
    // size.
    return visible.coerceIn(0f, 1f)
  }

  /**
   * Reports the visible fraction (0..1) of the view to [onChange] each time it is positioned,
   * using [visibleFractionOf] for the area maths.
   */
  @Suppress("ModifierComposable")
  internal fun Modifier.trackVisibleFraction(onChange: (Float) -> Unit): Modifier =
    onGloballyPositioned { coordinates ->
      val bounds = coordinates.boundsInWindow()
      val fraction =
        visibleFractionOf(
          visibleWidth = bounds.right - bounds.left,
          visibleHeight = bounds.bottom - bounds.top,
          fullWidth = coordinates.size.width,
          fullHeight = coordinates.size.height,
        )
      onChange(fraction)
    }

  /** Playback is gated on the player being at least half visible by screen area. */
  fun isVisibleEnoughToPlay(visibleFraction: Float): Boolean =
    visibleFraction >= 0.5f

  /** The page after [page], wrapping to 0 before the page index would overflow. */
  fun nextPage(page: Int): Int =
    if (page >= Int.MAX_VALUE - 1) 0 else page + 1
}
