/*
 * Shows a debug dropdown for picking a store. The first overload gets the view model, account
 * storage and GraphQL client from Koin, then hands plain values and callbacks to the second
 * overload. The second overload collects the store list and shows the selected name in a read-only
 * field. It lists each store as a menu item, and a pick updates the local name before it is
 * reported upward.
 */
package com.pelrira.features.node_store.views.store_select_debug

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper.getGraphQLStoreAccount
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import kotlinx.coroutines.flow.StateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.java.KoinJavaComponent

@Composable
fun StoreSelectDebugView(
    model: StoreSelectDebugViewModel = koinViewModel(),
    storage: CloudAccountsStorage = KoinJavaComponent.get(CloudAccountsStorage::class.java),
    ql: StoreGraphQL = KoinJavaComponent.get(StoreGraphQL::class.java),
    onChange: () -> Unit
) {
    val stores = model.stores
    // This is a bound reference rather than a value, so the inner view reads the model's current
    // name whenever it calls it. Keying the remember on model keeps the same lambda across
    // recompositions.
    val current = remember(model) {
        model::currentStoreName
    }
    // The base store and the account are read again on every recomposition, without remember.
    val base = ql.baseStore
    val account = storage.getGraphQLStoreAccount()
    // The callback is remembered per model and onChange, so it stays stable. onChange runs only
    // when changeStore returns true.
    val onValueChange: (String) -> Unit = remember(model, onChange) {
        {
            if (model.changeStore(it)) {
                onChange()
            }
        }
    }
    StoreSelectDebugView(storesFlow = stores,
        currentStoreName = current,
        currentStore = base,
        account = account,
        onValueChange = onValueChange)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreSelectDebugView(
    storesFlow: StateFlow<List<AvailableBookStoresQuery.AvailableBookStore>>,
    currentStoreName: () -> String,
    currentStore: GraphQLStore,
    account: StoreGraphQLCloudAccount?,
    onValueChange: (String) -> Unit
) {
    val stores = storesFlow.collectAsState()
    var expanded by remember { mutableStateOf(false) }
    // The starting value is read once, and remember keeps it across recompositions.
    var selectedStoreName by remember { mutableStateOf(currentStoreName()) }

    // Whenever the collected list changes, the shown name is re-read from the model. This discards
    // any local pick that the model did not adopt.
    LaunchedEffect(stores.value) {
        selectedStoreName = currentStoreName()
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded },
    ) {
        // " + " marks the store the cloud account belongs to
        TextField(
            value = if (account != null && account.store == currentStore) "$selectedStoreName + " else selectedStoreName,
            onValueChange = { },
            readOnly = true,
            textStyle = MaterialTheme.typography.bodyMedium,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier
                .menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryEditable, true)
                .fillMaxWidth()
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }) {
            stores.value.forEach { store ->
                var text = store.storeName
                // The check builds a GraphQLStore from the item's apiUrl and storeCode and
                // compares it by equality with the account's store. With no account, no item gets
                // the suffix.
                if (account != null && account.store == GraphQLStore(store.apiUrl, store.storeCode)) {
                    text += " + "
                }
                // The local name is set before onValueChange runs. The field therefore shows the
                // pick even when changeStore returns false.
                DropdownMenuItem(
                    text = {
                        Text(text)
                    },
                    onClick = {
                        selectedStoreName = store.storeName
                        expanded = false
                        onValueChange(selectedStoreName)
                    }
                )
            }
        }
    }
}
