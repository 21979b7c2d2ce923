package com.pelrira.core.reporting

import kotlinx.serialization.Serializable

/**
 * The enum constant's name becomes the value, so renaming a constant changes the reported data.
 */
class BookInfoButton(type: Type) : CustomValueEvent("BookInfo_Button", type.name) {
    /**
     * Serializable so the button type can be stored or passed around as well as reported.
     */
    @Serializable
    enum class Type {
        Open,
        OpenCloud,
        OpenSample,
        Download,
        DownloadWebView,
        Buy,
        Wishlist,
        Edit,
        Delete,
        Collection,
        AcsmLoanReturn,
        Share,
        Shortcut,
        CopyOpdsLink,
    }
}
