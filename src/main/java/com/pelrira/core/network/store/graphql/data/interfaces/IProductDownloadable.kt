package com.pelrira.core.network.store.graphql.data.interfaces

/**
 * A file of a product that can be downloaded, such as a manual.
 */
interface IProductDownloadable {
    val url: String
    val name: String

    companion object {
        fun create(url: String, fileUid: String, fileName: String): IProductDownloadable = object : IProductDownloadable {
            override val url: String = url
            override val name: String = fileName

            override fun toString(): String = "Downloadable($fileUid, $fileName)"
        }
    }
}
