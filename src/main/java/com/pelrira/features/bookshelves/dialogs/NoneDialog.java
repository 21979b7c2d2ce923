package com.pelrira.features.bookshelves.dialogs;

import kotlin.Unit;

public final class NoneDialog extends BaseDialog {
    public NoneDialog() {
        // Placeholder dialog keyed "none" that takes the defaults and a callback that does
        // nothing.
        super("none", null, null, null, null, 0, 0, null, null, false, null, () -> Unit.INSTANCE, 2046, null);
    }
}
