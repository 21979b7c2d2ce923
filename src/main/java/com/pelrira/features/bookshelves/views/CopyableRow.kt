/*
 * Shows a label, a read-only single-line field holding value, and a button that copies value to
 * the system clipboard. The copy goes through the Compose clipboard, whose setter suspends. That
 * is why the click launches it in a coroutine scope tied to this composable.
 */
package com.pelrira.features.bookshelves.views

import android.content.ClipData
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.toClipEntry
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun CopyableRow(
    modifier: Modifier = Modifier,
    label: String,
    value: String
) {
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    Row(
        modifier = modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        Text(label, modifier = Modifier)
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the field the width left after the label and spacers, which keeps the
        // copy icon at the row's end. The empty change handler drops edits, since the field is
        // read-only.
        OutlinedTextField(
            value = value,
            onValueChange = remember { { } },
            modifier = Modifier.weight(1f),
            readOnly = true,
            textStyle = MaterialTheme.typography.bodyMedium,
            singleLine = true
        )
        // The click handler is keyed on label and value, so it is rebuilt when either changes.
        // Without these keys, it would keep copying the first value it captured.
        IconButton(
            onClick = remember(scope, clipboard, label, value) {
                {
                    // The clip's description is label and its plain-text content is value.
                    scope.launch { clipboard.setClipEntry(ClipData.newPlainText(label, value).toClipEntry()) } }
                }
        ) {
            Icon(imageVector = Icons.Default.ContentCopy, contentDescription = "Copy to clipboard")
        }
    }
}
