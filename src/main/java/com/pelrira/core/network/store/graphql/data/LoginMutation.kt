/*
 * Models a GraphQL "login" mutation that trades an email and password for a customer token,
 * refresh token, expiry and a list of passphrases. The outer class carries the two variables and
 * hands them to the variables adapter when the request is written. The response adapter from
 * adapter() parses the reply into Data, then GenerateCustomerToken, then Passphrase objects,
 * mirroring the selection in OPERATION_DOCUMENT. Each class defines value equality over all of its
 * constructor fields.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.LoginMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.LoginMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment

/**
 * Two instances are equal when both email and password match, so identical credentials compare and
 * hash the same.
 */
class LoginMutation(
    val email: String,
    val password: String,
) : Mutation<LoginMutation.Data> {
    /**
     * A null generateCustomerToken hashes to 0, so two Data objects with no token result are
     * equal.
     */
    class Data(
        val generateCustomerToken: GenerateCustomerToken?,
    ) : Mutation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (generateCustomerToken != other.generateCustomerToken) return false

            return true
        }

        override fun hashCode(): Int {
            return generateCustomerToken?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(generateCustomerToken=$generateCustomerToken)"
        }
    }

    /**
     * Only token is nullable here; the other three fields are declared non-null, matching the
     * selection of the same four fields in OPERATION_DOCUMENT.
     */
    class GenerateCustomerToken(
        val token: String?,
        val refresh_token: String,
        val expires_in: Int,
        val passphrases: List<Passphrase>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GenerateCustomerToken) return false

            if (token != other.token) return false
            if (refresh_token != other.refresh_token) return false
            if (expires_in != other.expires_in) return false
            // List equality compares passphrases element by element in order, using
            // Passphrase.equals.
            if (passphrases != other.passphrases) return false

            return true
        }

        override fun hashCode(): Int {
            // A null token starts the hash at 0; each later field folds in as 31 * result + field
            // hash, so objects equal under equals always get the same hash.
            var result = token?.hashCode() ?: 0
            result = 31 * result + refresh_token.hashCode()
            result = 31 * result + expires_in.hashCode()
            result = 31 * result + passphrases.hashCode()
            return result
        }

        override fun toString(): String {
            return "GenerateCustomerToken(token=$token, refresh_token=$refresh_token, expires_in=$expires_in, passphrases=$passphrases)"
        }
    }

    class Passphrase(
        val __typename: String,
        val passphraseFragment: PassphraseFragment,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Passphrase) return false

            if (__typename != other.__typename) return false
            if (passphraseFragment != other.passphraseFragment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + passphraseFragment.hashCode()
            return result
        }

        override fun toString(): String {
            return "Passphrase(__typename=$__typename, passphraseFragment=$passphraseFragment)"
        }
    }

    override fun id(): String = "12a1d6fdc1cf474c498573183f4c2b8b987c51a42b2ba7ce93f8444a2a15cd91"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "login"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // Writing email and password is left to the variables adapter, and the withDefaultValues
        // flag passes through unchanged.
        LoginMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * The root is a field named "data" typed as the schema's Mutation type.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
    ).build()

    /**
     * obj() wraps the Data response adapter so that it reads and writes a JSON object.
     */
    override fun adapter(): Adapter<Data> = LoginMutation_ResponseAdapter.Data.obj()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginMutation) return false

        if (email != other.email) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoginMutation(email=$email, password=$password)"
    }

    companion object {
        /**
         * Both variables are declared String! (non-null), and the PassphraseFragment definition is
         * appended so the request sends one self-contained document.
         */
        val OPERATION_DOCUMENT: String =
            ("mutation login(${'$'}email: String!, ${'$'}password: String!) { generateCustomerToken(email: "
                + "${'$'}email, password: ${'$'}password) { token refresh_token expires_in passphrases { __typename ...PassphraseFragment } } }  fragment PassphraseFragment on Passphrase { passphrase }")
    }
}
