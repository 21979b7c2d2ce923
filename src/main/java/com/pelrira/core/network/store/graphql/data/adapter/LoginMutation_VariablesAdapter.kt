/*
 * Writes a LoginMutation's email and password variables as JSON name/value pairs, each through
 * Apollo's StringAdapter, in the fixed order email then password. It opens no braces itself, so
 * the caller must pass a writer already inside a JSON object.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginMutation

@Suppress(
    "NAME_SHADOWING",
    "UNUSED_ANONYMOUS_PARAMETER",
    "LocalVariableName",
    "RemoveExplicitTypeArguments",
    "NestedLambdaShadowedImplicitParameter",
    "PropertyName",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "RemoveRedundantQualifierName",
    "UNUSED_PARAMETER",
    "ClassName",
    "UnnecessaryVariable",
    "UNCHECKED_CAST",
    "IncorrectCompileOnlyAnnotation"
)
internal object LoginMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: LoginMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Each name is followed by exactly one value write; dropping or reordering either one breaks
    // the name/value pairing.
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)

    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
  }
}
