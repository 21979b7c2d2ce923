/*
 * Holds composable lambdas stored as values for the book info screen. One is a small authors
 * badge: an icon centered in a tinted rounded card, followed by trailing space. Another is a
 * tappable underlined text that runs a callback supplied by the caller. Two private empty lambdas
 * serve as no-op slot content.
 */
@file:JvmName("ComposableSingletonsBookInfoScreenFileKt")

package com.pelrira.features.node_store.screens.book_info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import com.pelrira.resources.localization.R as LocalizationR
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.styles.LocalStyles

/**
 * Emits two sibling nodes, the card and a spacer, so the caller's layout arranges them; inside a
 * Row, the spacer separates the badge from the content after it.
 */
@Suppress("ktlint")
internal val authorsBadge: @Composable () -> Unit = @Composable {
    // Inverse surface colors make the badge stand out from the surrounding surface.
    Card(
        modifier = Modifier.size(24.dp),
        shape = LocalStyles.current.cornerShape.rounded,
        colors = CardDefaults.cardColors().copy(
            containerColor = UI.materialColors.inverseSurface
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A 16dp icon inside the 24dp card leaves a 4dp margin on each side; the content
            // description is announced as the authors label.
            Icon(
                modifier = Modifier.size(16.dp),
                imageVector = ImageVector.vectorResource(R.drawable.author_no_photo),
                contentDescription = stringResource(LocalizationR.string.authors_title),
                tint = UI.materialColors.inverseOnSurface
            )
        }
    }
    Spacer(Modifier.width(UI.paddings.extraSmall))
}

/**
 * The whole text area is clickable and calls onClick with no arguments.
 */
@Suppress("ktlint")
internal val underlinedClickableText: @Composable (String, () -> Unit) -> Unit = @Composable { text, onClick ->
    Text(
        text = text,
        modifier = Modifier.clickable { onClick() },
        color = UI.materialColors.onSurfaceVariant,
        textDecoration = TextDecoration.Underline,
        style = UI.typography.bodyLarge
    )
}

// Empty slot content
@Suppress("ktlint")
private val emptyContent: @Composable () -> Unit = @Composable {}

// Empty slot content
@Suppress("ktlint")
private val secondEmptyContent: @Composable () -> Unit = @Composable {}
