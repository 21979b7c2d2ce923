/*
 * Fragment that renders a Compose menu showing the current store account's name and email, the
 * store model from network preferences, and the store's root categories. The account is read from
 * cloud account storage into a state flow when the fragment is constructed. On each resume,
 * `updateLayout` reads the account again and emits it, so the screen recomposes with the new
 * value. Categories come from the current provider, and the screen gets an empty list whenever the
 * hide use case reports true.
 */
package com.cyvevo.bookshelf.ui

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrira.core.common.configs.interfaces.store.IStoreMustBeHiddenUseCase
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.menu.MenuScreen
import com.pelrira.features.common.abstractions.AbstractComposeFragment
import com.pelrira.features.node_store.screens.category.tools.CategoriesProviderFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

class MenuFragment : AbstractComposeFragment() {
  private val _accStorage: CloudAccountsStorage by inject()
  private val _appPreferences: AppPreferences by inject()
  private val _categoriesFactory: CategoriesProviderFactory by inject()
  private val _menuActionsHandler: MenuActionsHandler by inject {
    // The handler is resolved on first use, and the host activity must be a `NavActivity` or this
    // cast throws.
    parametersOf(activity as NavActivity)
  }

  private val _storeState = MutableStateFlow(_appPreferences.network.graphQLBaseStore.storeCode)

  /**
   * Holds null when storage has no GraphQL store account.
   */
  private val _accountState = MutableStateFlow(CloudAccountsHelper.getGraphQLStoreAccount(_accStorage))

  // Never treats two accounts as equal, so every emitted account reaches the UI
  private val accountState: Flow<StoreGraphQLCloudAccount?> = _accountState.distinctUntilChanged { a, b -> false }

  /**
   * Without a Koin binding this is null, so categories stay visible.
   */
  private val _storeMustBeHiddenUseCase: IStoreMustBeHiddenUseCase? =
    KoinJavaComponent.getOrNull(IStoreMustBeHiddenUseCase::class.java)

  fun isCategoriesHidden(): Boolean {
    // Comparing with true maps both a null use case and a null-safe false to false.
    return _storeMustBeHiddenUseCase?.execute() == true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  @Composable
  override fun InitializeContent() {
    // Starts as null, so name and email are empty until the first account arrives.
    val account = accountState.collectAsStateWithLifecycle(null)

    val categoriesProvider = _categoriesFactory.current
    val categories = categoriesProvider.rootCategories.collectAsState()

    // The `Unit` key runs this once each time the content enters composition.
    LaunchedEffect(Unit) {
      categoriesProvider.loadIfNeeded()
    }

    val storeModel = _appPreferences.network.graphQLBaseStore
    // For first name "Ann" and last name "Lee" this gives "Ann Lee"; with no account it gives "".
    val userDisplayName = account.value?.let { "${it.firstName} ${it.lastName}" } ?: ""
    val userEmail = account.value?.userEmail ?: ""

    // A null category state also yields an empty list.
    val filteredCategories = if (isCategoriesHidden()) emptyList() else categories.value?.items ?: emptyList()

    MenuScreen(
      modifier = Modifier,
      storeModel = storeModel,
      accountName = userDisplayName,
      accountEmail = userEmail,
      categories = filteredCategories,
      actionsHandler = _menuActionsHandler
    )
  }

  override fun onResume() {
    super.onResume()
    updateLayout()
  }

  fun updateLayout() {
    with(SharedFlowUtils) {
      launch { _storeState.emit(_appPreferences.network.graphQLBaseStore.storeCode) }
      // Re-reading storage here lets an account change made elsewhere reach the menu.
      launch { _accountState.emit(CloudAccountsHelper.getGraphQLStoreAccount(_accStorage)) }
    }
  }
}
