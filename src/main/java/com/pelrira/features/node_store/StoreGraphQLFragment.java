package com.pelrira.features.node_store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrira.features.common.abstractions.AbstractComposeFragment;

import kotlin.Unit;

/**
 * Fragment whose only content is the store screen composable, hosted through the shared compose
 * fragment base.
 */
public final class StoreGraphQLFragment extends AbstractComposeFragment {

    /**
     * Stability flag copied from the base class so this subclass reports the same Compose
     * stability.
     */
    public static final int $stable = AbstractComposeFragment.$stable;

    @Override
    protected void InitializeContent(Composer composer, final int changed) {
        // The key identifies this restart group; it must stay unique and fixed so recomposition
        // matches the same group.
        Composer restartComposer = composer.startRestartGroup(-1409378090);
        // Bit 0 of changed forces execution; otherwise the runtime may skip when nothing changed.
        if (restartComposer.shouldExecute((changed & 1) != 0, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1409378090, changed, -1,
                        "com.pelrira.features.node_store.StoreGraphQLFragment.InitializeContent (StoreGraphQLFragment.kt:7)");
            }
            // Passing 7 as the defaults mask marks all three leading parameters as unset, so the
            // screen uses its own defaults instead of the nulls passed here.
            StoreGraphQLScreenKt.StoreGraphQLScreen(null, null, null, restartComposer, 0, 7);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previously emitted content intact.
            restartComposer.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing read in this group can trigger recomposition,
        // so no restart lambda is registered then.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // Re-run this content with the recomposing composer
            scope.updateScope((nextComposer, nextChanged) -> {
                // OR-ing in 1 forces the rerun to execute the body rather than skip it.
                InitializeContent(nextComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
