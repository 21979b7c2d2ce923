package com.pelrira.core.common.data.widgets

/** One product of a home-screen store widget, with its local price already formatted. */
data class HomeWidgetBook(
    val uid: String,
    val title: String,
    val authors: String,
    val thumbnailUrl: String,
    val isAudio: Boolean,
    val description: String,
    val price: String,
    val currencySign: String,
)
