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
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum

/**
 * Fragment data; thumbnail may be null while regular_price and reviews are always present.
 */
public data class ProductRelatedFragment(
  public val regular_price: Regular_price,
  public val reviews: Reviews,
  public val thumbnail: Thumbnail?
) : Executable.Data {
  public data class Regular_price(
    public val currency: CurrencyEnum?,
    public val `value`: kotlin.Double?
  )

  /**
   * review_id is required for each item that is present; rating may be null and may hold null
   * entries.
   */
  public data class Item(
    public val review_id: kotlin.String,
    public val `rating`: List<Rating?>?
  )

  public data class Rating(
    public val review_rating: kotlin.Int?
  )

  /**
   * The list is never null but individual items can be.
   */
  public data class Reviews(
    public val items: List<Item?>
  )

  public data class Thumbnail(
    public val cover_exists: kotlin.Boolean?,
    public val url: kotlin.String?
  )
}
