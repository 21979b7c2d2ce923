package com.pelrira.features.common.dialogs.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoneDialog extends BaseDialog {
    public NoneDialog() {
        // The mask tells the defaults constructor which arguments to fill in; the only explicit
        // values are the "none" tag and a no-op callback.
        super("none", null, null, null, null, 0, 0, null, null, null, new Function0() {
            @Override
            public final Object invoke() {
                return Unit.INSTANCE;
            }
        }, 1022, null);
    }
}
