/*
 * Immutable GraphQL result holder in which uid is the only non-nullable value; the other six
 * fields may each be null.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class CategoryFragment(
  val id: Int?,
  val uid: String,
  val name: String?,
  val level: Int?,
  val children_count: String?,
  val display_mode: String?,
  val base_type: String?,
) : Executable.Data
