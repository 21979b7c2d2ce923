/*
 * Shows copyable link and provider-tag rows for a store push target, identified by a type and a
 * uid. The public Compose checks isAvailable, reads the store code and account flags from a
 * Koin-provided view model, and passes them to the internal overload. That overload takes plain
 * values and does not touch Koin. Which rows appear depends on the admin and app-link flags.
 */
package com.pelrira.features.node_store.views.push_admin_link

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.common.data.navigation.StorePushOpenLink.Type
import com.pelrira.features.bookshelves.views.CopyableRow
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

object PushAdminLinkView {

    @Composable
    fun Compose(
        modifier: Modifier = Modifier,
        type: Type,
        uid: String,
    ) {
        if (isAvailable()) {
            val viewModel = koinViewModel<PushAdminLinkViewModel>()
            Compose(
                modifier = modifier,
                storeCode = viewModel.storeCode,
                type = type,
                uid = uid,
                isPushAdminAccount = viewModel.isPushAdminAccount,
                showStoreAppLinks = viewModel.isShowStoreAppLinks
            )
        }
    }

    // Never shown in previews; otherwise only for push admins or when store app links are enabled
    @Composable
    fun isAvailable() : Boolean {
        // && short-circuits, so in a preview koinViewModel is never called and no Koin setup is
        // needed.
        return !UI.isPreview && koinViewModel<PushAdminLinkViewModel>().isActive
    }

    @Composable
    internal fun Compose(
        modifier: Modifier = Modifier,
        storeCode: String,
        type: Type,
        uid: String,
        isPushAdminAccount: Boolean,
        showStoreAppLinks: Boolean
    ) {
        // One link is built here and shared by the graph_link row and the AppLink row. The type is
        // passed as its key, not as the enum.
        val link = StorePushOpenLink(storeCode = storeCode, type = type.key, uid = uid)

        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            // The two flags are checked separately, so both groups can appear. With the view
            // model's values, an admin account also turns on showStoreAppLinks, so admins see all
            // four rows.
            if (isPushAdminAccount) {
                CopyableRow(
                    label = "provider (guest)       ",
                    value = StorePushOpenLink.providerTag(storeCode, guest = true)
                )
                CopyableRow(
                    label = "provider (logged in)",
                    value = StorePushOpenLink.providerTag(storeCode, guest = false)
                )
                // When the link fails isValidOneSignalLink, the row still shows, with the text
                // "parse_error", and asOneSignalLink is not called.
                CopyableRow(
                    label = "graph_link",
                    value = if (link.isValidOneSignalLink()) link.asOneSignalLink() else "parse_error"
                )
            }
            if (showStoreAppLinks) {
                CopyableRow(
                    label = "AppLink",
                    value = link.asAppLink()
                )
            }
        }
    }
}
