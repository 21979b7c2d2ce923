/*
 * Shows HTML-derived styled text cut to a set number of lines. Once a layout reports that the text
 * is cut off, it lays a "more" link over the bottom-end corner. The text layout callback sets the
 * overflow flag, and that flag decides whether the link row is composed. Tapping the link flips
 * the expanded flag, which changes maxLines on the next composition.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

/**
 * The annotated default is built from text with htmlInText, so a caller that passes annotated
 * makes text unused.
 */
@Composable
internal fun ExpandableText(
    modifier: Modifier = Modifier,
    text: String = "",
    annotated: AnnotatedString = text.htmlInText(),
    maxLines: Int = 3,
    backgroundColor: Color = UI.materialColors.background
) {
    // When true, maxLines is lifted to Int.MAX_VALUE. It is kept across recompositions but starts
    // collapsed on each new entry into composition.
    var expanded by remember { mutableStateOf(false) }
    var overflow by remember { mutableStateOf(false) }

    // BottomEnd puts the link row over the end of the last visible line, where the ellipsis sits.
    Box(modifier = modifier.wrapContentSize(), contentAlignment = Alignment.BottomEnd) {
        Text(
            text = annotated,
            maxLines = if (expanded) Int.MAX_VALUE else maxLines,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { overflow = it.hasVisualOverflow },
            style = MaterialTheme.typography.bodyLarge
        )
        if (overflow) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                val style = MaterialTheme.typography.titleMedium
                // This strip is as tall as one titleMedium line in dp. It fades from transparent
                // into the background color so the cut-off text blends out to the left of the
                // link.
                Box(
                    modifier = Modifier
                        .size(UI.paddings.large, with(LocalDensity.current) { style.lineHeight.toDp() })
                        .background(
                            Brush.horizontalGradient(listOf(Color.Transparent, backgroundColor, backgroundColor))
                        )
                )
                // The solid background hides the body text behind the link. The click handler
                // toggles, so the same link also collapses the text.
                Text(
                    modifier = Modifier
                        .background(backgroundColor)
                        .clickable { expanded = !expanded },
                    text = stringResource(R.string.store_widgets_more),
                    style = style,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
