/*
 * Draws a bordered, clickable chip for a sample, showing its format text followed by a status icon
 * or a progress spinner. The public overload gets a SampleViewModel keyed by product sku and
 * sample id and collects its button state. It notifies the view model again whenever
 * navigator.lastOrNull() changes, and sends taps to vm.onClick. The private overload is stateless
 * and only draws from a sample and a ButtonState. It is also used alone in inspection mode, with
 * its Download default and a no-op click.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.ISample
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
private fun SampleView(
    sample: ISample,
    state: SampleViewModel.ButtonState = SampleViewModel.ButtonState.Download,
    function: () -> Unit = {}
) {
    // inProcess is checked before every other state, so a busy state always shows the spinner
    // whatever its kind.
    val inProcess = state.inProcess
    // Taps are enabled only by state.isClickable, so a non-clickable state still draws the border
    // but ignores clicks.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .border(
                width = UI.styles.border.base,
                color = UI.materialColors.outline,
                shape = UI.styles.cornerShape.rounded,
            )
            .clickable(enabled = state.isClickable, onClick = function),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(
                start = UI.paddings.medium,
                top = UI.paddings.small,
                end = UI.paddings.medium,
                bottom = UI.paddings.small
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = sample.format,
                color = UI.materialColors.secondary,
                style = UI.typography.labelLarge
            )
            Spacer(modifier = Modifier.width(UI.paddings.extraSmall))

            // Branch order matters: the spinner comes first, then Open and OpenPrepare share the
            // ready icon, and every other state falls through to the icon chosen at the when
            // below.
            if (inProcess) {
                Box(
                    modifier = Modifier.size(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner sits in a 20dp box, the same size as the icons, so the chip
                    // keeps its height when switching between spinner and icon.
                    CircularProgressIndicator(
                        color = UI.materialColors.primary,
                        strokeWidth = 2.dp
                    )
                }
            } else if (state in setOf(
                    SampleViewModel.ButtonState.Open,
                    SampleViewModel.ButtonState.OpenPrepare
                )
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.sample_ready_15x17),
                    contentDescription = sample.title,
                    modifier = Modifier.size(20.dp),
                    tint = UI.materialColors.secondary
                )
            } else {
                // Play and Pause map to their own drawables, and any other state, including
                // Download, gets the download icon.
                Icon(
                    imageVector = ImageVector.vectorResource(
                        id = when (state) {
                            SampleViewModel.ButtonState.Play -> R.drawable.play
                            SampleViewModel.ButtonState.Pause -> R.drawable.pause
                            else -> R.drawable.sample_download_18
                        }
                    ),
                    contentDescription = sample.title,
                    modifier = Modifier.size(20.dp),
                    tint = UI.materialColors.secondary
                )
            }
        }
    }
}

@Composable
fun SampleView(
    navigator: Navigator,
    product: IProductShort,
    sample: ISample
) {
    // In inspection mode no view model is resolved, so the chip is drawn with the default Download
    // state and a click that does nothing.
    if (LocalInspectionMode.current) {
        SampleView(sample)
    } else {
        // One view model per product and sample
        val key = "${product.sku}/${sample.id}"
        // With sku ABC and sample id 7 the key is "ABC/7", so recompositions with the same pair
        // reuse one instance, and parametersOf(sample) matters only when that instance is first
        // created.
        val vm = koinViewModel<SampleViewModel>(key = key) { parametersOf(sample) }
        val state = vm.state.collectAsState()
        // The effect runs on first composition and restarts whenever navigator.lastOrNull()
        // returns a different value, calling onChangeNavState each time.
        LaunchedEffect(key1 = navigator.lastOrNull()) {
            vm.onChangeNavState()
        }
        // Reading state.value here makes this composable recompose on each new state the view
        // model emits.
        SampleView(sample, state.value) { vm.onClick() }
    }
}
