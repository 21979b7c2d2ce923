/*
 * Shows content that toggles between collapsed and expanded forms when tapped anywhere on it. A
 * remembered flag drives two animated slots that render the same content lambda, stacked in a Box
 * beneath a trigger composable, and both lambdas get the flag.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun CollapsedView(
    modifier: Modifier = Modifier,
    triggerContent: @Composable BoxScope.(isExpanded: Boolean) -> Unit,
    content: @Composable (isExpanded: Boolean) -> Unit,
) {
    // Starts collapsed and resets whenever this composable leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // The whole Surface is the click target, while the caller's modifier goes to the inner Box.
    Surface(
        modifier = Modifier.clickable { expanded = !expanded }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                // The zero-length fade-in makes the collapsed form reappear instantly when
                // collapsing.
                androidx.compose.animation.AnimatedVisibility(
                    visible = !expanded,
                    enter = fadeIn(animationSpec = tween(0)),
                    exit = fadeOut(animationSpec = tween())
                ) {
                    content(expanded)
                }
                // During a transition both slots are composed at once, and each receives the
                // current flag.
                androidx.compose.animation.AnimatedVisibility(
                    visible = expanded,
                    enter = expandVertically(animationSpec = tween(), expandFrom = Alignment.Top),
                    exit = shrinkVertically(
                        animationSpec = tween(),
                        shrinkTowards = Alignment.Top
                    ) + fadeOut(),
                ) {
                    content(expanded)
                }
                // Composed last, so it draws over the content at the top start.
                triggerContent(expanded)
            }
        }
    }
}
