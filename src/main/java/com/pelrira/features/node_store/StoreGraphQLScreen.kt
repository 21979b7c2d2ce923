/*
 * Sets up the store section's shell: a navigation back stack, a shared scaffold, dialog and
 * snackbar hosts, and width limits, then hands them to StoreNavDisplay. A Navigator wraps the back
 * stack and is passed both directly and through LocalNavigator, so screens and snackbars move
 * through the same stack. Composition locals carry the scaffold builder, cache, menu toggle and
 * collected view-model state down to each destination, which must run inside this provider to read
 * them.
 */
package com.pelrira.features.node_store

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.rememberNavBackStack
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.features.bookshelves.dialogs.DialogsManager
import com.pelrira.features.bookshelves.dialogs.LocalDialogManager
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.snackbar.SnackBarHost
import com.pelrira.resources.ui.theme.tools.DensityUtils
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.local_cover_size.FixedCoverWidth
import com.pelrira.resources.ui.theme.compositions.local_cover_size.LocalCoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.topbar.tools.LocalHomeAsUpEnabled
import com.pelrira.features.bookshelves.views.topbar.tools.LocalMainMenuToggle
import com.pelrira.features.common.tools.SDKUtils
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreNavDisplay
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.tools.LocalCurrentEmail
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.tools.LocalStoreCache
import com.pelrira.features.node_store.views.LocalCategoryChipMaxWidth
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The view model is scoped to the hosting activity, not this composable, so its state outlives
 * this screen; the activity must be a ComponentActivity or the cast throws.
 */
@Composable
fun StoreGraphQLScreen(
    manager: DialogsManager = remember { DialogsManager() },
    model: StoreGraphQLViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity),
    cache: StoreCache = koinInject()
) {

    // The stack starts with a single StoreRoutes.Main entry and is remembered across
    // recompositions, so the Navigator built next always wraps the same stack.
    val backStack = rememberNavBackStack(StoreRoutes.Main())

    val navigator = remember { Navigator(backStack) }

    // Destinations call this with their own top bar and content; every store screen therefore gets
    // the same snackbar host, zero window insets and dialog collection without building a Scaffold
    // itself.
    val scaffoldComp: @Composable (@Composable () -> Unit, @Composable () -> Unit) -> Unit = { topBar, content ->
        Scaffold(
            topBar = topBar,
            bottomBar = {},
            snackbarHost = { SnackBarHost.Compose(navigator) },
            contentWindowInsets = SDKUtils.zeroWindowInsets(),
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                manager.CollectAndShow()
                content()
            }
        }
    }

    // Keyed on the model so the lambda stays the same instance across recompositions and is
    // rebuilt only if the model changes.
    val menuIcon: () -> Unit = remember(model) {
        { model.emitMenuAction(StoreGraphQLViewModel.MenuAction.Toggle) }
    }

    val currentEmail = model.currentEmailAccount.collectAsState()

    // Unlike the email state above, this collection pauses while the lifecycle is below STARTED.
    val homeAsUpEnabled = model.homeAsUpEnabled.collectAsStateWithLifecycle()

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val paddings = UI.paddings

        // Category chips are limited to the width of one cover tile on this screen
        val coverDisplayParams = CoverDisplayParams(
            maxWidth - DensityUtils.correctUpMeasuredDp(paddings.layout.screenEdgePortrait) * 2,
            paddings.extraSmall
        )
        // For example, if maxWidth is 400dp and the corrected edge padding is 16dp, the tile is
        // fitted into 368dp with extraSmall spacing.
        val cover =
            FixedCoverWidth(CoverDimension.Default, coverDisplayParams, LocalCoverTileMinWidthTable.current)
        val coverSize = CoverSize(cover)
        // Values here are read on every recomposition, so a new email or home-as-up value reaches
        // all destinations at once.
        CompositionLocalProvider(
            LocalDialogManager provides manager,
            LocalCategoryChipMaxWidth provides coverSize.width,
            LocalNavigator provides navigator,
            LocalStoreCache provides cache,
            LocalScaffold provides scaffoldComp,
            LocalMainMenuToggle provides menuIcon,
            LocalCurrentEmail provides currentEmail.value,
            LocalHomeAsUpEnabled provides homeAsUpEnabled.value,
        ) {
            StoreNavDisplay(model, navigator)
        }
    }

}
