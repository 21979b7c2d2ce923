package com.cyvevo.bookshelf.launcher

/** One row of the provider's book cursor; the cover is filled in once it has been rendered. */
data class ProviderBookDto(
    val id: Long,
    val title: String?,
    val author: String?,
    val series: String?,
    val genre: String?,
    val isbn: String?,
    val publisher: String?,
    val dateOfPublishing: String?,
    val description: String?,
    val createdAt: Long,
    val openedAt: Long,
    val readingProgress: Float,
    var coverPreview: ByteArray? = null,
    val bookType: String? = null,
)
