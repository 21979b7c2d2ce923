/*
 * Holds a titled, identified list of home-widget books, and Kind names which list it is.
 */
package com.pelrira.core.common.data.widgets

import kotlinx.serialization.Serializable

data class HomeWidgetBooks(
    val uid: String,
    val books: List<HomeWidgetBook>,
    val title: String,
    val kind: Kind
)
{
    @Serializable
    enum class Kind {
        BookDay,

        NewBooks,

        DeviceProducts
    }
}
