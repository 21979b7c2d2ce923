/*
 * Shows a banner carousel on a HorizontalPager and advances it to the next page after a timed
 * wait. Several remembered values feed one flag, canAutoRotate: how much of the pager is on
 * screen, the last touch time, whether the active slide reports busy media, drag state, lifecycle
 * and touch exploration. That flag, the settled page and the last touch time key a single effect.
 * When any of them changes, the running wait is cancelled and a new one starts. Slide items report
 * busy media back through a callback that only the settled page can use.
 */
package com.pelrira.features.node_store.views.widgets.views

import android.os.SystemClock
import android.view.accessibility.AccessibilityManager
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.pelrira.core.network.store.graphql.data.widgets.BannerSetItem
import com.pelrira.core.network.store.graphql.data.widgets.BannerSlideData
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.node_store.views.widgets.tools.BannerWidgetUtils
import com.pelrira.features.node_store.views.widgets.tools.BannerWidgetUtils.trackVisibleFraction
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shapes the timed page changes as a symmetric ease-in-out over 900 ms, so the pager glides
 * instead of snapping.
 */
private val AutoScrollSpec = tween<Float>(
    durationMillis = 900,
    easing = CubicBezierEasing(0.37f, 0.0f, 0.63f, 1.0f)
)

/**
 * The caller owns pagerState, and pages map onto slides through slideIndexOf(page, slides.size).
 * slides must not be empty, because it is indexed directly both here and in each page.
 */
@Composable
fun BannerSliderView(
    modifier: Modifier = Modifier,
    slides: List<BannerSlideData>,
    screen: DeviceType,
    autoScroll: Boolean,
    intervalMs: Long = 10_000L,
    resumeDelayMs: Long = 20_000L,
    onItemClick: ((Any?) -> Unit)? = null,
    pagerState: PagerState,
) {
    val coroutineScope = rememberCoroutineScope()
    val snackbarState = remember { mutableStateMapOf<Any, Any>() }

    // A user swipe makes isDragged true, which turns canAutoRotate false and cancels any pending
    // advance.
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Leaving RESUMED, for example when the app goes to the background, updates this state and
    // stops the timer.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()

    // settledPage changes only when a scroll has finished, so during an animation the timer and
    // autoplay still target the previous page.
    val settledPage = pagerState.settledPage

    // Pause the rotation timer while the active page's media reports busy.
    // Changing the key below resets this back to false for the new page.
    var activeSlideBusy by remember { mutableStateOf(false) }
    LaunchedEffect(settledPage) { activeSlideBusy = false }

    // Whether the settled page's active media is a video. Without autoScroll this stops
    // the rotation timer for that page.
    val hasVideoActive = remember(settledPage, slides, screen) {
        // Only the first image entry that has media for this screen counts. If images is null,
        // mediaSet is null and the result is false.
        val active = slides[BannerWidgetUtils.slideIndexOf(settledPage, slides.size)]
        val mediaSet = active.images?.firstNotNullOfOrNull { it.mediaFor(screen) }
        mediaSet?.url != null && mediaSet.mediaType() == BannerSetItem.MediaType.Video
    }

    // With touch exploration on, rotation stops entirely, so the page does not move while a screen
    // reader user is exploring it.
    val touchExplorationEnabled = rememberTouchExplorationEnabled()

    // Null means no touch has happened yet. Each touch-down stores a new uptime, which changes a
    // key of the advance effect and restarts its wait.
    val lastTouchAtMs = remember { mutableStateOf<Long?>(null) }
    // Fraction of this carousel currently within the viewport - stops the auto-advance while the
    // banner is scrolled off-screen.
    val visibleFraction = remember { mutableFloatStateOf(0f) }
    // All six checks must pass. For example, with a video on the settled slide and autoScroll
    // false, the middle check is false, so the page stays until the user swipes.
    val canAutoRotate =
        BannerWidgetUtils.isVisibleEnoughToPlay(visibleFraction.floatValue) &&
            (autoScroll || !hasVideoActive) &&
            !isDragged &&
            !activeSlideBusy &&
            !touchExplorationEnabled &&
            lifecycleState.isAtLeast(Lifecycle.State.RESUMED)

    // Auto-advance: gate on `canAutoRotate`, restarted by the settled page and the last touch.
    LaunchedEffect(settledPage, canAutoRotate, lastTouchAtMs.value) {
        // Returning ends this run only; any later key change launches a fresh one.
        if (!canAutoRotate) return@LaunchedEffect
        // After a touch the pager waits resumeDelayMs from that touch, and never less than
        // intervalMs.
        val delayMs = BannerWidgetUtils.autoAdvanceDelayMs(
            now = SystemClock.uptimeMillis(),
            estimateMs = lastTouchAtMs.value?.let { resumeDelayMs },
            fallbackMs = intervalMs,
            shownAtMs = lastTouchAtMs.value ?: 0L
        )
        // The wait can be cancelled. If a key changes during it, the coroutine stops here and no
        // page change happens.
        delay(delayMs.toDuration(DurationUnit.MILLISECONDS))
        // The settled page is read from pagerState after the wait rather than taken from the value
        // captured when the effect started.
        val nextPage = BannerWidgetUtils.nextPage(pagerState.settledPage)
        pagerState.animateScrollToPage(nextPage, animationSpec = AutoScrollSpec)
    }

    // beyondViewportPageCount = 1 composes one page on each side, so neighbours are already built
    // when a swipe or advance begins.
    HorizontalPager(
        state = pagerState,
        modifier =
            modifier
                .fillMaxWidth()
                .animateContentSize(animationSpec = tween(300))
                .trackVisibleFraction { visibleFraction.floatValue = it }
                // Record every touch-down on the Initial pass, before any child can consume it,
                // so the next auto-advance is pushed back.
                .pointerInput(Unit) {
                    awaitEachGesture {
                        // requireUnconsumed = false makes touch-downs that a child already
                        // consumed still count. Only the down event is awaited, and the rest of
                        // the gesture is left to the pager and its children.
                        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        lastTouchAtMs.value = SystemClock.uptimeMillis()
                    }
                },
        beyondViewportPageCount = 1,
    ) { index ->
        val isCurrentSlide = index == settledPage
        val bannerData = slides[BannerWidgetUtils.slideIndexOf(index, slides.size)]

        // The lambda closes over isCurrentSlide and is rebuilt when it changes. A page that stops
        // being current therefore ignores busy reports, and only the settled page can pause the
        // timer.
        val onBusyChange: (Boolean) -> Unit =
            remember(isCurrentSlide) { { busy -> if (isCurrentSlide) activeSlideBusy = busy } }

        val onVideoFinish: () -> Unit =
            remember(isCurrentSlide, autoScroll, coroutineScope, pagerState) {
                {
                    if (isCurrentSlide && autoScroll) {
                        coroutineScope.launch {
                            val nextPage = BannerWidgetUtils.nextPage(pagerState.settledPage)
                            pagerState.animateScrollToPage(
                                page = nextPage,
                                animationSpec = AutoScrollSpec
                            )
                        }
                    } else Unit
                }
            }

        // Only the settled page autoplays, so neighbours composed off-screen stay idle.
        BannerItemView(
            slide = bannerData,
            screen = screen,
            muted = true,
            autoPlay = isCurrentSlide,
            // While the video plays the timer waits; once it stops, rotation resumes.
            onVideoStateChanged = onBusyChange,
            // The click hands on the slide itself.
            onImageClick = onItemClick?.let { click -> { _: String -> click(bannerData) } },
        )
    }
}

/**
 * Returns the live touch exploration setting and recomposes callers when it changes.
 */
@Composable
private fun rememberTouchExplorationEnabled(): Boolean {
    val context = LocalContext.current
    val accessibilityManager =
        remember(context) { context.getSystemService(AccessibilityManager::class.java) }
    // The setting is read once when first remembered, and later changes arrive only through the
    // listener below.
    val enabled = remember { mutableStateOf(accessibilityManager?.isTouchExplorationEnabled == true) }
    // Keyed on the manager, so the listener is added once per manager instance and removed on
    // dispose or when the manager changes.
    DisposableEffect(accessibilityManager) {
        val listener = AccessibilityManager.TouchExplorationStateChangeListener { isEnabled ->
            enabled.value = isEnabled
        }
        accessibilityManager?.addTouchExplorationStateChangeListener(listener)
        onDispose { accessibilityManager?.removeTouchExplorationStateChangeListener(listener) }
    }
    // Reading .value inside composition subscribes the caller, so a listener update triggers
    // recomposition.
    return enabled.value
}
