/*
 * Image of a multi-card block; the query's image name becomes contentDescription.
 */
package com.pelrira.core.network.store.graphql.data.widgets

data class MultiCardWidgetBlockImage(val url: String?, val contentDescription: String?)
