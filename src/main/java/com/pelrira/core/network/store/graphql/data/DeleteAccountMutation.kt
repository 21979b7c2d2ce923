/*
 * Defines the GraphQL mutation that asks the server to delete the customer's account, confirmed by
 * the account password. It follows the same Apollo flow as the other operations here: the password
 * is serialized as the only variable, the document is sent, and the reply is parsed into Data. The
 * reply carries a message and a validation flag. The top-level field in the reply may be null, so
 * callers must handle a reply without a result.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.DeleteAccountMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.DeleteAccountMutation_VariablesAdapter

/**
 * The password is non-null to match the String! declaration in the document, and equals and
 * hashCode depend on it alone.
 */
class DeleteAccountMutation(
    val password: String,
) : Mutation<DeleteAccountMutation.Data> {
    override fun id(): String {
        return "7084f5567f95f4c6d527a3fe13ce7d41e8d6b0871a4e526062cb00aa45ea7dda"
    }

    override fun document(): String {
        return OPERATION_DOCUMENT
    }

    override fun name(): String {
        return "deleteAccount"
    }

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        DeleteAccountMutation_VariablesAdapter.serializeVariables(
            writer, this, customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * Describes the response root as a field named "data" of the schema's Mutation type rather
     * than Query.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
    ).build()

    override fun adapter(): Adapter<Data> =
        DeleteAccountMutation_ResponseAdapter.Data.obj()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteAccountMutation) return false
        if (password != other.password) return false
        return true
    }

    override fun hashCode(): Int {
        var __result: Int = password.hashCode()
        return __result
    }

    override fun toString(): String = "DeleteAccountMutation(" +
            "password=$password" +
            ")"

    /**
     * This field is nullable, so a null reply here means the server returned no request object.
     */
    data class Data(
        val mpGdprDeleteCustomerAccountRequest: MpGdprDeleteCustomerAccountRequest?
    ) : Mutation.Data {
    }

    data class MpGdprDeleteCustomerAccountRequest(
        val result: Result
    ) {
    }

    /**
     * Both message and validation are non-null, so parsing fails if the server omits either of
     * them.
     */
    data class Result(
        val message: String,
        val validation: Boolean
    ) {
    }

    /**
     * ${'$'} puts a literal dollar sign in the raw string for the $password variable.
     */
    companion object {
        /**
         * The minimized GraphQL document sent to the server.
         * The un-minimized version is:
         *
         * mutation deleteAccount($password: String!) {
         *   mpGdprDeleteCustomerAccountRequest(password: $password) {
         *     result {
         *       message
         *       validation
         *     }
         *   }
         * }
         */
        val OPERATION_DOCUMENT: String
            get() = """mutation deleteAccount(${'$'}password: String!) { mpGdprDeleteCustomerAccountRequest(password: ${'$'}password) { result { message validation } } }"""

    }
}
