package com.pelrira.core.network.store.graphql.data.interfaces

/**
 * A file of a product that can be downloaded, such as a manual.
 */
interface IProductDownloadable {
    val url: String
    val name: String
}
