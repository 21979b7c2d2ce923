/*
 * Holds an author's details from a GraphQL response: the id, name and URL key are required, while
 * bio, photo and categories may be null.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class AuthorDetailFragment(
  val uid: String,
  val full_name: String,
  val url_key: String,
  val short_bio: String?,
  val photo: Photo?,
  val categories: List<Category?>?
) : Executable.Data {
  data class Photo(
    val url: String
  )

  data class Category(
    val __typename: String,
    val categoryFragment: CategoryFragment
  )
}
