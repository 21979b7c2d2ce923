/*
 * Renders a book description, converted from HTML by htmlInText, as plain full text when short and
 * as a collapsible view when long. The first composition draws FullText, whose layout reports its
 * line count into linesCount. A LaunchedEffect watching that count flips isCollapsedViewUsed once
 * the text runs past five lines. From then on, CollapsedView shows either a five-line preview with
 * a faded corner or the whole text.
 */
package com.pelrira.features.node_store.screens.book_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.resources.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun DescriptionView(
    modifier: Modifier = Modifier,
    inputText: String
) {
    // Keyed on inputText, so a new description starts again in full-text mode and is measured
    // afresh.
    val isCollapsedViewUsed = remember(inputText) { mutableStateOf(false) }
    val annotatedText = remember(inputText) { mutableStateOf(inputText.htmlInText()) }


    // Holds the line count from the last FullText layout; for example, 7 lines makes the effect
    // switch to the collapsed view, while 5 lines leaves the full text showing.
    val linesCount = remember { mutableIntStateOf(0) }
    // Switch to the collapsible view once the full text exceeds five lines
    LaunchedEffect(linesCount.intValue) {
        if (linesCount.intValue > 5) {
            isCollapsedViewUsed.value = true
        }
    }
    if (!isCollapsedViewUsed.value) {
        // Only this call passes the callback, so after the switch no more counts arrive and the
        // view stays collapsed until inputText changes.
        FullText(modifier, annotatedText.value) { lines -> linesCount.intValue = lines }
    } else CollapsedView(
        modifier = modifier,
        triggerContent = { Text(stringResource(R.string.product_about_the_book)) },
        content = { isEnabled ->
            if (!isEnabled) {
                // Runs from transparent to the background colour, fading out the end of the last
                // visible line.
                val brush = Brush.horizontalGradient(
                    listOf(
                        Color.Transparent,
                        UI.materialColors.background,
                        UI.materialColors.background,
                    )
                )

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        annotatedText.value,
                        modifier = Modifier,
                        color = UI.materialColors.onSurface,
                        maxLines = 5,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Declared after the Text, so it draws on top, masking a 120 by 26 dp area at
                    // the bottom end.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .width(120.dp)
                            .height(26.dp)
                            .background(brush)
                    )
                }
            } else {
                // No callback is passed here, so the expanded layout leaves linesCount unchanged.
                FullText(modifier = Modifier.fillMaxWidth(), string = annotatedText.value)
            }

        }
    )
}

@Composable
private fun FullText(
    modifier: Modifier,
    string: AnnotatedString,
    function: ((Int) -> Unit)? = null
) {
    Text(
        string,
        modifier = modifier,
        color = UI.materialColors.onSurface,
        style = MaterialTheme.typography.bodyLarge,
        onTextLayout = { textLayoutResult ->
            function?.invoke(textLayoutResult.lineCount)
        }
    )
}
