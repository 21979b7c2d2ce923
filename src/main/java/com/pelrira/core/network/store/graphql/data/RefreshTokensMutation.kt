/*
 * Describes the GraphQL mutation for the Apollo runtime that exchanges a refresh token for a new
 * token set. The mutation holds only the refresh token, which serializeVariables passes to the
 * variables adapter, while document() sends the fixed mutation text. adapter() parses the reply
 * into Data, whose nullable refreshTokens holds the new access token, the refresh token and
 * expires_in.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.RefreshTokensMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RefreshTokensMutation_VariablesAdapter

/**
 * refreshToken is the only field, so equals and hashCode treat two mutations built from the same
 * token string as equal.
 */
class RefreshTokensMutation(
		val refreshToken: String
) : Mutation<RefreshTokensMutation.Data> {
	override fun id(): String = "bc8acecc59feeefd8e2abff1378b81844d31cf87b6b3396beee78de249d5a5dc"

	override fun document(): String = OPERATION_DOCUMENT

	override fun name(): String = "refreshTokens"

	/**
	 * The adapter receives this mutation and reads refreshToken from it; in the document the value
	 * travels as $refreshToken (String!) into the field argument refresh_token.
	 */
	override fun serializeVariables(
			writer: JsonWriter,
			customScalarAdapters: CustomScalarAdapters,
			withDefaults: Boolean
	) {
		RefreshTokensMutation_VariablesAdapter.serializeVariables(writer, this,
				customScalarAdapters, withDefaults)
	}

	/**
	 * The root field is typed with the schema's Mutation type, not Query, because this operation
	 * is a mutation.
	 */
	override fun rootField(): CompiledField = CompiledField.Builder(
	  name = "data",
	  type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
	).build()

	override fun adapter(): Adapter<Data> = RefreshTokensMutation_ResponseAdapter.Data.obj()

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is RefreshTokensMutation) return false
        val mutation = o as RefreshTokensMutation
        if (refreshToken != mutation.refreshToken) return false
        return true
    }

    override fun hashCode(): Int {
        return refreshToken.hashCode()
    }

    override fun toString(): String {
        return "RefreshTokensMutation(refreshToken=$refreshToken)"
    }

    companion object {
		/**
		 * Selects exactly access_token, refresh_token and expires_in, matching the three
		 * properties of RefreshTokens.
		 */
		val OPERATION_DOCUMENT: String = "mutation refreshTokens(\$refreshToken: String!) { refreshTokens(refresh_token: \$refreshToken) { access_token refresh_token expires_in } }"
	}

	/**
	 * refreshTokens is nullable, so callers must handle a reply with no token set; in that case
	 * hashCode returns 0.
	 */
	data class Data(
			val refreshTokens: RefreshTokens?
	) : Mutation.Data {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Data) return false
            val data = o as Data
            if (refreshTokens != data.refreshTokens) return false
            return true
        }

        override fun hashCode(): Int {
            return refreshTokens.hashCode()
        }

        override fun toString(): String {
            return "Data(refreshTokens=$refreshTokens)"
        }
    }

	/**
	 * All three fields are non-null once refreshTokens is present. hashCode folds them in
	 * declaration order: with field hashes 1, 2 and 3 it gives (1 * 31 + 2) * 31 + 3 = 1026.
	 */
	data class RefreshTokens(
			val access_token: String,
			val refresh_token: String,
			val expires_in: Int
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is RefreshTokens) return false
            val tokens = o as RefreshTokens
            if (access_token != tokens.access_token) return false
            if (refresh_token != tokens.refresh_token) return false
            if (expires_in != tokens.expires_in) return false
            return true
        }

        override fun hashCode(): Int {
            var result = access_token.hashCode()
            result = 31 * result + refresh_token.hashCode()
            result = 31 * result + expires_in.hashCode()
            return result
        }

        override fun toString(): String {
            return "RefreshTokens(access_token=$access_token, refresh_token=$refresh_token, expires_in=$expires_in)"
        }
    }
}
