/*
 * Shows the search screen's empty-result state as a centred column holding a tinted illustration,
 * a headline and a supporting line of text. The caller's modifier is extended with fillMaxSize, so
 * the content centres within whatever space the parent gives it.
 */
package com.pelrira.features.node_store.screens.search.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

@Composable
internal fun NotFoundView(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon reuses the headline string as its content description. Its size sets both width
        // and height to 126 dp, whatever the vector's own proportions.
        Icon(
            imageVector = ImageVector.vectorResource(drawable.search_nothing_found_126x104),
            contentDescription = stringResource(R.string.search_result_nothing_found),
            modifier = Modifier.size(126.dp),
            tint = UI.materialColors.surfaceDim,
        )
        // This spacer is the only gap in the column, so the two text lines sit directly against
        // each other.
        Spacer(Modifier.height(UI.paddings.large))
        Text(
            text = stringResource(R.string.search_result_nothing_found),
            modifier = Modifier,
            color = UI.materialColors.onBackground,
            style = MaterialTheme.typography.headlineSmall,
        )
        // The supporting line uses onSurfaceVariant and bodyLarge, so it reads as secondary to the
        // headline above it.
        Text(
            text = stringResource(R.string.search_no_results_found),
            modifier = Modifier,
            color = UI.materialColors.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
