/*
 * One card of a MultiCard: a title, a description and an image, all required.
 */
package com.pelrira.core.network.store.graphql.data.widgets

data class MultiCardWidgetBlock(
    val title: String,
    val description: String,
    val image: MultiCardWidgetBlockImage
)
