/*
 * Holds one shared composable lambda that draws the bookstore top app bar. The lambda is built
 * once when the class loads, wraps the private topAppBar function, and is handed out by
 * getTopAppBarLambda. When Compose runs it, topAppBar either skips its group or builds a
 * TopBarContent and passes it to AppToolBar; that content has a main-menu drawer button, a
 * localized title and the default store menu items.
 */
package com.pelrira.features.node_store.screens.main;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.pelrira.features.bookshelves.views.topbar.TopAppBarKt;
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer;
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle;
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent;
import com.pelrira.features.node_store.R$string;
import com.pelrira.features.node_store.navigation.StoreTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletonsMainScreenKt {

    public static final ComposableSingletonsMainScreenKt INSTANCE = new ComposableSingletonsMainScreenKt();

    /**
     * The key 459578862 is repeated in traceEventStart below; both must stay equal or traces stop
     * matching.
     */
    private static Function2 topAppBarLambda = ComposableLambdaKt.composableLambdaInstance(459578862, false, (Function2) (composerArg, changedArg) -> topAppBar((Composer) composerArg, (Integer) changedArg));

    private static final Unit topAppBar(Composer composer, int changed) {
        // The body runs unless the low two bits of changed equal 2; for example, changed 2 gives 2
        // & 3 = 2, which lets the composer skip.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(459578862, changed, -1, "com.pelrira.features.node_store.screens.main.ComposableSingletons$MainScreenKt.lambda$459578862.<anonymous> (MainScreen.kt:61)");
            }
            // The title string is resolved through the composer, so it follows the current
            // resource configuration.
            TopAppBarKt.AppToolBar(new TopBarContent(true, new TopBarItemDrawer.MainMenuButton(), new TopBarItemTitle.Title(StringResources_androidKt.stringResource(R$string.topbar_bookstore, composer, 0)), StoreTopAppBarKt.topAppBarDefaultMenuItems(composer, 0), false, 16, null), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipping, the previously emitted bar is kept as it was.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the same instance on each call, created when the class loaded.
     */
    public final Function2 getTopAppBarLambda() {
        return topAppBarLambda;
    }
}
