/*
 * Keeps the book info screen's reusable composable lambdas as single object-level values, so every
 * use shares one instance rather than building a new lambda. The badge lambda passes the icon
 * lambda to a Card as its column content. The text lambda forwards taps to the caller's callback,
 * and two lambdas render nothing.
 */
package com.pelrira.features.node_store.screens.book_info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.pelrira.resources.localization.R.string
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

internal object ComposableSingletonsBookInfoScreenKt {

    /**
     * Fills the card and centres a 16dp author icon in it; the authors title string serves as the
     * icon's content description.
     */
    val authorsBadgeIcon: @Composable ColumnScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center, content = {
            Icon(
                imageVector = ImageVector.vectorResource(id = drawable.author_no_photo),
                contentDescription = stringResource(string.authors_title), modifier = Modifier.size(16.dp),
                tint = UI.materialColors.inverseOnSurface
            )
        })
    }

    /**
     * Draws a 24dp inverse-surface card holding the icon, then an extra-small horizontal spacer,
     * so a following sibling in a row starts after a gap.
     */
    val authorsBadge: @Composable () -> Unit = {
        Card(
            modifier = Modifier.size(24.dp),
            shape = LocalStyles.current.cornerShape.rounded,
            colors = CardDefaults.cardColors().copy(
                containerColor = UI.materialColors.inverseSurface
            ),
            content = ComposableSingletonsBookInfoScreenKt.authorsBadgeIcon
        )
        Spacer(modifier = Modifier.width(UI.paddings.extraSmall))
    }

    /**
     * Takes the text and a click callback; tapping the text calls the callback with no arguments.
     */
    val underlinedClickableText: @Composable (String, () -> Unit) -> Unit = { text, onClick ->
        Text(
            text = text,
            modifier = Modifier.clickable(onClick = { onClick() }),
            color = UI.materialColors.onSurfaceVariant,
            textDecoration = TextDecoration.Underline,
            style = UI.typography.bodyLarge
        )
    }

    /**
     * Renders nothing, giving a no-op composable for slots that need one.
     */
    val emptyContent: @Composable () -> Unit = {}

    /**
     * Also renders nothing, but it is a separate lambda instance from emptyContent.
     */
    val secondEmptyContent: @Composable () -> Unit = {}
}
