/*
 * Renders a scrollable FAQ list as an accordion. The public no-argument FAQScreen reads the
 * animation setting from Configs supplied by Koin and passes it to the private overload, which
 * pairs question and answer string resources by index. Each entry keeps its own expanded flag.
 * Tapping the header row flips that flag, which swaps the plus/minus icon through AnimatedContent
 * and shows or hides the answer through AnimatedVisibility. When animations are disabled, every
 * transition uses a zero duration or None, so changes apply at once.
 */
package com.pelrira.features.bookshelves.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.configs.Configs
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

import org.koin.java.KoinJavaComponent

@Composable
private fun FAQScreen(
    modifier: Modifier = Modifier,
    animationEnabled: Boolean,
) {
    // The loop count comes from the titles array alone, and each answer is read with the same
    // index, so both resource arrays are expected to have the same length and order.
    val faqQuestion = stringArrayResource(R.array.faq_titles)
    val faqAnswer = stringArrayResource(R.array.faq_bodies)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier =
            modifier
                .verticalScroll(rememberScrollState())
                .background(UI.materialColors.background),
    ) {
        // Because remember is called inside repeat, its state is keyed by call position, giving
        // each question its own flag that starts collapsed. It is plain remember, not
        // rememberSaveable, so it is not kept across configuration changes.
        repeat(faqQuestion.size) { index ->
            var expanded by remember { mutableStateOf(false) }
            Column {
                // The whole row, at least 60 dp tall, is the tap target, not just the icon.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 60.dp)
                            .clickable { expanded = !expanded },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the title all the width left after the 52 dp icon; any
                    // title text beyond two lines is clipped rather than ellipsized.
                    Text(
                        text = faqQuestion[index],
                        modifier =
                            Modifier
                                .weight(1f)
                                .padding(start = UI.paddings.layout.screenEdgePortrait),
                        style = UI.typography.titleMedium,
                        color = UI.materialColors.onSurface,
                        overflow = TextOverflow.Clip,
                        maxLines = 2,
                    )
                    // With animations on, the new icon fades in over 300 ms while the old one
                    // fades out over 200 ms; with animations off, both tweens last 0 ms. The
                    // lambda parameter shadows the outer expanded, so each content slot picks its
                    // icon from the state it is showing.
                    AnimatedContent(
                        targetState = expanded,
                        transitionSpec = {
                            fadeIn(
                                animationSpec =
                                    tween(
                                        durationMillis = if (animationEnabled) 300 else 0,
                                    ),
                            ) togetherWith
                                fadeOut(
                                    animationSpec = tween(durationMillis = if (animationEnabled) 200 else 0),
                                )
                        },
                        label = "icon_toggle_animation",
                    ) { expanded ->
                        if (expanded) {
                            // Both icons are decorative (null contentDescription) and have the
                            // same 52 dp width, so the title does not shift width when they swap.
                            Icon(
                                imageVector = Icons.Filled.Remove,
                                contentDescription = null,
                                modifier =
                                    Modifier
                                        .width(52.dp)
                                        .padding(end = UI.paddings.extraSmall),
                                tint = UI.materialColors.onSurfaceVariant,
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Filled.Add,
                                contentDescription = null,
                                modifier =
                                    Modifier
                                        .width(52.dp)
                                        .padding(end = UI.paddings.extraSmall),
                                tint = UI.materialColors.onSurfaceVariant,
                            )
                        }
                    }
                }
                // When animations are disabled, None skips the fade, and the answer appears or
                // disappears in a single frame.
                AnimatedVisibility(
                    visible = expanded,
                    enter = if (animationEnabled) fadeIn() else EnterTransition.None,
                    exit = if (animationEnabled) fadeOut() else ExitTransition.None,
                ) {
                    // Answers are parsed as HTML into an AnnotatedString, so markup in the string
                    // resource becomes text styling.
                    Text(
                        text = AnnotatedString.fromHtml(faqAnswer[index]),
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = UI.paddings.small)
                                .padding(
                                    start = UI.paddings.layout.screenEdgePortrait,
                                    end = UI.paddings.layout.screenEdgePortrait,
                                ),
                        style = UI.typography.bodyMedium,
                        color = UI.materialColors.onSurfaceVariant,
                    )
                }
                // A 0.25 dp divider is drawn under every entry, including the last one.
                HorizontalDivider(
                    modifier =
                        Modifier
                            .height(0.25f.dp),
                    color = UI.materialColors.outlineVariant,
                )
            }
        }
    }
}

@Composable
fun FAQScreen() {
    // Configs is resolved from the global Koin container rather than passed in, and only its
    // ui.animationEnabled flag is read.
    val settings: Configs = KoinJavaComponent.get(Configs::class.java)

    // The modifier is left at its default, so the list has no outer size constraints beyond those
    // set by the caller's layout.
    FAQScreen(
        animationEnabled = settings.ui.animationEnabled,
    )
}
