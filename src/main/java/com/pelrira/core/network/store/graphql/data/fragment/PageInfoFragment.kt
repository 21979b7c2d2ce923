package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

/**
 * - these are the attributes to have pagination information from the server.
 */
data class PageInfoFragment(
  val current_page: Int?,
  val page_size: Int?,
  val total_pages: Int?
) : Executable.Data
