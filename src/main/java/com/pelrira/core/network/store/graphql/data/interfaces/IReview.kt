/*
 * Declares a review type whose factory builds an instance from a creation time, a nickname, a
 * numeric rating and a text.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IReview {
    companion object {
        fun create(
            createdAt: String,
            nickname: String,
            reviewRating: Double,
            text: String
        ) : IReview = object : IReview {
            private val createdAt: String = createdAt
            private val userName: String = nickname
            // The rating is kept as the text form of the Double, so 4.0 becomes "4.0".
            private val rating: String = reviewRating.toString()
            private val text: String = text
        }
    }

}
