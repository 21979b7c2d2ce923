package com.pelrira.features.bookshelves.dialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class DialogsKt {
    /**
     * Returns content when value is non-null, otherwise a shared empty composable, so the result
     * is never null.
     */
    static final Function2<Composer, Integer, Unit> ifNullGetEmpty(Object value, final Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2144677157, $changed, -1, "com.pelrira.features.bookshelves.dialogs.ifNullGetEmpty (Dialogs.kt:82)");
        }

        Function2 theDialog;

        Function2 empty = ComposableSingletons$DialogsKt.INSTANCE.getLambda$_1203741653$bookshelves_release();

        if (value == null) {
            theDialog = empty;
        } else {
            theDialog = content;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return theDialog;
    }

    /**
     * Like ifNullGetEmpty, but a null value yields null instead of an empty composable, so callers
     * must handle null.
     */
    static final Function2<Composer, Integer, Unit> ifNullGetNull(Object value, final Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1659886311, $changed, -1, "com.pelrira.features.bookshelves.dialogs.ifNullGetNull (Dialogs.kt:91)");
        }
        final Function2 theDialog;

        if (value == null) {
            theDialog = null;
        } else {
            theDialog = content;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return theDialog;
    }
}
