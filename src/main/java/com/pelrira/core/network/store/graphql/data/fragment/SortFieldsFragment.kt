/*
 * Holds a sort-selection result: an optional default sort value and an optional list of options,
 * where any single option may also be null.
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

public data class SortFieldsFragment(
  public val `default`: kotlin.String?,
  public val options: List<Option?>?
) : Executable.Data {
  /**
   * Each option pairs a value with its label, and either may be absent.
   */
  public data class Option(
    public val `value`: kotlin.String?,
    public val label: kotlin.String?
  )
}
