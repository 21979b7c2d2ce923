/*
 * Describes the createEmptyCart GraphQL mutation for the Apollo client. It supplies the document
 * text, the operation name and a fixed identifier, takes no variables, and has the client read the
 * reply into Data through CreateEmptyCartMutation_ResponseAdapter; Data's only field is a nullable
 * string.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.CreateEmptyCartMutation_ResponseAdapter

class CreateEmptyCartMutation  : Mutation<CreateEmptyCartMutation.Data> {
  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation createEmptyCart { createEmptyCart }"
  }

  /**
   * The class has no properties, so any two instances of this class are equal. hashCode below uses
   * only the class, so equal instances hash alike.
   */
  override
  fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override
  fun hashCode(): Int = this::class.hashCode()

  override
  fun id(): String = "442cf252d57bc050bddf27afc329699e230dba559fb70a0cb26c21ae4d1b9d09"

  override
  fun document(): String = OPERATION_DOCUMENT

  override
  fun name(): String = "createEmptyCart"

    override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = CreateEmptyCartMutation_ResponseAdapter.Data.obj()

  /**
   * Left empty because the document declares no variables.
   */
  override
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
  }

  data class Data(
    val createEmptyCart: String?
  ) : Mutation.Data
}
