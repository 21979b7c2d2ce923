/*
 * Describes a wish list as the server returns it: an id, a count, a sharing code and one page of
 * items, each of which may link to a product. Product and paging details are held as nested
 * fragments next to their __typename and are not copied into fields here.
 */
@file:Suppress(
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "RemoveRedundantQualifierName",
  "UnusedImport",
  "unused",
  "replaceArrayOfWithLiteral",
  "LiftReturnOrAssignment",
)

package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

public data class WishListFragment(
  public val id: kotlin.String?,
  public val items_count: kotlin.Int?,
  public val sharing_code: kotlin.String?,
  public val items_v2: Items_v2?
) : Executable.Data {
  public data class Product(
    public val __typename: kotlin.String,
    public val productShortFragment: ProductShortFragment
  )

  /**
   * quantity is a Double, so fractional amounts are representable; added_at stays a raw string.
   */
  public data class Item(
    public val id: kotlin.String,
    public val quantity: kotlin.Double,
    public val added_at: kotlin.String,
    public val product: Product?
  )

  public data class Items_v2(
    public val items: List<Item?>,
    public val page_info: Page_info?
  )

  public data class Page_info(
    public val __typename: kotlin.String,
    public val pageInfoFragment: PageInfoFragment
  )
}
