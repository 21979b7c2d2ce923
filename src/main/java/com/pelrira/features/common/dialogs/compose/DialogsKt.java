package com.pelrira.features.common.dialogs.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

public abstract class DialogsKt {
    /**
     * A null obj swaps in a shared empty lambda, so callers always get non-null content to place
     * in a slot.
     */
    static final Function2 ifNullGetEmpty(Object obj, Function2 content, Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(226753801, i, -1, "com.pelrira.features.common.dialogs.compose.ifNullGetEmpty (Dialogs.kt:78)");
        }
        Function2 emptyContent = ComposableSingletons$DialogsKt.INSTANCE.getLambda$_1615187527$common_release();
        if (obj == null) {
            content = emptyContent;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return content;
    }

    /**
     * Unlike ifNullGetEmpty, a null obj yields null, letting the caller omit the slot entirely.
     */
    static final Function2 ifNullGetNull(Object obj, Function2 content, Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1344169461, i, -1, "com.pelrira.features.common.dialogs.compose.ifNullGetNull (Dialogs.kt:87)");
        }
        if (obj == null) {
            content = null;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return content;
    }
}
