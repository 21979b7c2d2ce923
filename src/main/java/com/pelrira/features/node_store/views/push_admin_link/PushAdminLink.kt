/*
 * Renders read-only rows, each with a copy button, holding the guest and logged-in provider tags
 * and a built push open link for a store. The public Compose first calls isAvailable, which is
 * false in previews and otherwise reads isActive from a Koin-provided PushAdminLinkViewModel. When
 * that passes, it takes storeCode from the view model and hands it to the internal overload, which
 * lays out the rows. CopyableRow copies its value to the clipboard from a coroutine because
 * setClipEntry suspends.
 */
package com.pelrira.features.node_store.views.push_admin_link

import android.content.ClipData
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.toClipEntry
import androidx.compose.ui.unit.dp
import com.example.navigation.data.StorePushOpenLink
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

object PushAdminLink {

    @Composable
    internal fun Compose(
        modifier: Modifier = Modifier,
        storeCode: String,
        type: StorePushOpenLink.Type,
        uid: String,
    ) {
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The same providerTag call yields both tags: true gives the guest row and false the
            // logged-in row.
            CopyableRow(
                label = "provider (guest)       ",
                value = StorePushOpenLink.providerTag(storeCode, true)
            )

            CopyableRow(
                label = "provider (logged in)",
                value = StorePushOpenLink.providerTag(storeCode, false)
            )

            // The link is built from storeCode, type.key and uid; if isValid fails, the field
            // shows the literal parse_error instead of asString.
            val link = StorePushOpenLink(storeCode, type.key, uid)
            CopyableRow(
                label = "graph_link",
                value = if (link.isValid()) link.asString() else "parse_error"
            )
        }
    }

    @Composable
    fun Compose(
        modifier: Modifier = Modifier,
        type: StorePushOpenLink.Type,
        uid: String,
    ) {
        // The view model is requested only after the check passes, so nothing renders when the
        // feature is inactive.
        if (isAvailable()) {
            // With no key given, koinViewModel should resolve the same instance that isAvailable
            // just read from the same owner.
            val sharedVM: PushAdminLinkViewModel = koinViewModel()
            Compose(modifier, sharedVM.storeCode, type, uid)
        }
    }

    @Composable
    fun isAvailable(): Boolean {
        return when {
            // Previews return false before any Koin lookup, so a preview needs no Koin setup.
            UI.isPreview -> {
                false
            }

            else -> {
                koinViewModel<PushAdminLinkViewModel>().isActive
            }
        }
    }

    @Composable
    private fun CopyableRow(
        modifier: Modifier = Modifier,
        label: String,
        value: String,
    ) {
        val clipboard = LocalClipboard.current
        // setClipEntry is a suspend call, so the click launches it in a scope tied to this row's
        // composition.
        val clipScope = rememberCoroutineScope()
        Row(
            modifier = modifier.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(Modifier.width(8.dp))

            Text(label, Modifier)

            Spacer(Modifier.width(8.dp))

            // The empty onValueChange and readOnly keep the value fixed, and weight(1f) gives the
            // field the width left between label and button.
            OutlinedTextField(
                value = value,
                onValueChange = { },
                modifier = Modifier.weight(1f),
                readOnly = true,
                textStyle = MaterialTheme.typography.bodyMedium,
                singleLine = true
            )

            IconButton(
                onClick = {
                    clipScope.launch {
                        // The row label becomes the clip's description text.
                        clipboard.setClipEntry(ClipData.newPlainText(label, value).toClipEntry())
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = "Copy to clipboard"
                )
            }
        }
    }
}
