/*
 * Holds a download link whose only public property is its URL.
 */
package com.pelrira.core.network.store.graphql.data

data class DownloadableLink(
    private val id: String,
    val url: String,
    private val title: String,
    private val format: String?,
){

}
