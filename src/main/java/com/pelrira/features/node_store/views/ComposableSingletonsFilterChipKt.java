/*
 * Holds shared composable lambdas for filter chips: one draws the chip's remove icon and the other
 * lays out a column of sample chips. Both are created once at class load and wrap private
 * functions that take a composer and change flags. Each function checks whether its group may be
 * skipped, opens an optional trace section, emits its content and then closes the trace.
 * filterChipSamples emits its Column node by hand and passes stable no-op callbacks, held in
 * remembered slots, to five FilterChip calls.
 */
package com.pelrira.features.node_store.views;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import com.pelrira.resources.localization.R$string;
import com.pelrira.resources.ui.R$drawable;
import com.pelrira.resources.ui.theme.UI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletonsFilterChipKt {
    public static final ComposableSingletonsFilterChipKt INSTANCE = new ComposableSingletonsFilterChipKt();
    /**
     * Each key is repeated in its traceEventStart call; they must stay in step.
     */
    private static Function2 filterRemoveIconLambda = ComposableLambdaKt.composableLambdaInstance(-2124672605, false, (Function2) (composerArg, changedArg) -> filterRemoveIcon((Composer) composerArg, (Integer) changedArg));
    private static Function2 filterChipSamplesLambda = ComposableLambdaKt.composableLambdaInstance(-1573213885, false, (Function2) (composerArg, changedArg) -> filterChipSamples((Composer) composerArg, (Integer) changedArg));

    /**
     * Draws the filter_remove_12 vector with the localized remove-filter description, tinted with
     * the theme's onPrimaryContainer color.
     */
    private static final Unit filterRemoveIcon(Composer composer, int changed) {
        // Skips when the low two bits of changed equal 2; for example, changed 6 gives 6 & 3 = 2.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2124672605, changed, -1, "com.pelrira.features.node_store.views.ComposableSingletons$FilterChipKt.lambda$-2124672605.<anonymous> (FilterChip.kt:62)");
            }
            // The vector, the description and the tint are all resolved within the current
            // composition.
            IconKt.Icon_ww6aTOc(VectorResources_androidKt.vectorResource(ImageVector.Companion, R$drawable.filter_remove_12, composer, 6), StringResources_androidKt.stringResource(R$string.store_product_filter_remove, composer, 0), (Modifier) null, UI.INSTANCE.getMaterialColors(composer, UI.$stable).getOnPrimaryContainer_0d7_KjU(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows five FilterChip variants with fixed labels, stacked in a Column that is aligned to the
     * top and to the start edge.
     */
    private static final Unit filterChipSamples(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1573213885, changed, -1, "com.pelrira.features.node_store.views.ComposableSingletons$FilterChipKt.lambda$-1573213885.<anonymous> (FilterChip.kt:75)");
            }
            Modifier.Companion companion = Modifier.Companion;
            Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
            Alignment.Companion companion2 = Alignment.Companion;
            // This measure policy places children from top to bottom, each aligned to the start
            // edge.
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(top, companion2.getStart(), composer, 0);
            // Long.hashCode folds the 64-bit composite key into an int by XOR-ing its two halves,
            // so it fits the int-typed key setter.
            int currentCompositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier modifierMaterialize = ComposedModifierKt.materializeModifier(composer, companion);
            ComposeUiNode.Companion companion3 = ComposeUiNode.Companion;
            Function0 constructor = companion3.getConstructor();
            // A UI node can only be emitted when the composer has an applier; otherwise
            // invalidApplier reports the misuse before any node work starts.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // startReusableNode opens a node group that endNode closes after the last chip, and
            // every chip call in between becomes a child of this node.
            composer.startReusableNode();
            // On first composition a new layout node is created from the constructor; on
            // recomposition the existing node is reused instead.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // Writes the layout policy, the composition locals, the key hash and the modifier onto
            // the node, with reconcile running the deactivated-node assertion before the modifier
            // is set.
            Composer constructorImpl = Updater.constructor_impl(composer);
            Updater.set_impl(constructorImpl, measurePolicy, companion3.getSetMeasurePolicy());
            Updater.set_impl(constructorImpl, currentCompositionLocalMap, companion3.getSetResolvedCompositionLocals());
            Updater.set_impl(constructorImpl, currentCompositeKeyHash, companion3.getSetCompositeKeyHash());
            Updater.reconcile_impl(constructorImpl, companion3.getApplyOnDeactivatedNodeAssertion());
            Updater.set_impl(constructorImpl, modifierMaterialize, companion3.getSetModifier());
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            // First sample: unselected, with both callbacks left null.
            FilterChipKt.FilterChip("0-100 $", false, null, null, composer, 54, 12);
            // Each callback lives in its own remembered slot. On first composition rememberedValue
            // returns the Empty marker, so a no-op lambda is stored, and later passes get that
            // same instance back, which keeps the argument stable. Slots are matched by call
            // order, so adding or reordering these reads shifts every later one.
            Object objRememberedValue = composer.rememberedValue();
            Composer.Companion companion4 = Composer.Companion;
            if (objRememberedValue == companion4.getEmpty()) {
                objRememberedValue = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue);
            }
            // Selected chip that has only the fourth-argument callback.
            FilterChipKt.FilterChip("Category Very Long Name", true, null, (Function0) objRememberedValue, composer, 3126, 4);
            Object objRememberedValue2 = composer.rememberedValue();
            if (objRememberedValue2 == companion4.getEmpty()) {
                objRememberedValue2 = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue2);
            }
            // Unselected chip that has only the third-argument callback.
            FilterChipKt.FilterChip("0-100 $", false, (Function0) objRememberedValue2, null, composer, 438, 8);
            Object objRememberedValue3 = composer.rememberedValue();
            if (objRememberedValue3 == companion4.getEmpty()) {
                objRememberedValue3 = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue3);
            }
            // Two separate slots are read before the call, so each of the two callbacks keeps its
            // own remembered lambda.
            Function0 function0 = (Function0) objRememberedValue3;
            Object objRememberedValue4 = composer.rememberedValue();
            if (objRememberedValue4 == companion4.getEmpty()) {
                objRememberedValue4 = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue4);
            }
            FilterChipKt.FilterChip("0-100 $", false, function0, (Function0) objRememberedValue4, composer, 3510, 0);
            Object objRememberedValue5 = composer.rememberedValue();
            if (objRememberedValue5 == companion4.getEmpty()) {
                objRememberedValue5 = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue5);
            }
            Function0 function02 = (Function0) objRememberedValue5;
            Object objRememberedValue6 = composer.rememberedValue();
            if (objRememberedValue6 == companion4.getEmpty()) {
                objRememberedValue6 = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(objRememberedValue6);
            }
            // The last sample repeats the previous one but is selected.
            FilterChipKt.FilterChip("0-100 $", true, function02, (Function0) objRememberedValue6, composer, 3510, 0);
            // Closes the node opened by startReusableNode; leaving this call out would leave the
            // node group unbalanced.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the same remove-icon lambda on every call.
     */
    public final Function2 getFilterRemoveIconLambda() {
        return filterRemoveIconLambda;
    }
}
