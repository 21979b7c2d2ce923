/*
 * Immutable holder for eight nullable values parsed from a GraphQL response, typed as Apollo
 * Executable.Data so adapters can return it.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class BannerItem(
  val id: String?,
  val name: String?,
  val url: String?,
  val file: String?,
  val path: String?,
  val size: Int?,
  val type: String?,
  val preview_type: String?,
) : Executable.Data
