/*
 * Holds the schema's root "Query" type as an ObjectType with no fields.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.ObjectType

class Query {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "Query").build()
  }
}
