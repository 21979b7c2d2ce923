/*
 * Names each kind of reader fragment and maps stored names back to these constants.
 */
package com.cyvevo.bookviewer;

public enum FragmentDescriptor {
    UnknownFragment,
    DragArea,
    ContextDlg,
    DeleteBookmarkConfirmation,
    EditBookmark,
    EditBookmarkColor,
    EditBookmarkIcon,
    EditBookmarkNote,
    EditUIDlg,
    DragShadowDlg,
    FontSelectDlg,
    GestureAddDlg,
    ScreenshotDlg,
    SearchDlg,
    SearchMoreDlg,
    TouchlessDlg,
    TranslateDlg,
    TOCDlg,
    Scaling,
    PageAnimation;

    /**
     * Cached once because values() builds a new array on every call.
     */
    public static final FragmentDescriptor[] VALUES = values();

    /**
     * Returns null for null input, and UnknownFragment for any name that matches no constant,
     * instead of throwing as valueOf does.
     */
    public static FragmentDescriptor valueOfString(String fdString) {
        if (fdString == null)
            return null;
        for (FragmentDescriptor fd : VALUES)
            if (fd.name().equals(fdString))
                return fd;
        return UnknownFragment;
    }
}
