/*
 * Describes the GraphQL mutation for the Apollo runtime that creates a customer account from a
 * CustomerCreateInput. It returns both a token set and the new customer's basic profile. The input
 * object is the mutation's only state: serializeVariables passes it to the variables adapter, and
 * document() supplies the mutation text, which calls createCustomerV2 and includes
 * PassphraseFragment. adapter() parses the reply into Data and then CreateCustomerV2, which splits
 * into Tokens, holding a list of Passphrase wrappers, and Customer. Each nested class overrides
 * equals and hashCode over all of its fields, so parsed replies compare by value.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.RegisterMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RegisterMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput

/**
 * equals and hashCode delegate to input, so whether two mutations are equal depends on how
 * CustomerCreateInput defines equality.
 */
class RegisterMutation(
		val input: CustomerCreateInput
) : Mutation<RegisterMutation.Data> {
	override fun id(): String = "9a110cc27d92914901d23bc693ee3fb75899ada4ace61585fc4e6c96f2450e5a"

	override fun document(): String = OPERATION_DOCUMENT

	override fun name(): String = "register"

	/**
	 * Writes the single $input variable through the variables adapter; customScalarAdapters and
	 * withDefaults are forwarded unchanged.
	 */
	override fun serializeVariables(
			writer: JsonWriter,
			customScalarAdapters: CustomScalarAdapters,
			withDefaults: Boolean
	) {
		RegisterMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
				withDefaults)
	}

	/**
	 * The root field is typed with the schema's Mutation type, as in the other mutations.
	 */
	override fun rootField(): CompiledField = CompiledField.Builder(
	  name = "data",
	  type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
	).build()

	override fun adapter(): Adapter<Data> = RegisterMutation_ResponseAdapter.Data.obj()

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is RegisterMutation) return false
        val mutation = o as RegisterMutation
        if (input != mutation.input) return false
        return true
    }

    override fun hashCode(): Int {
        return input.hashCode()
    }

    override fun toString(): String {
        return "RegisterMutation(input=$input)"
    }

    companion object {
		/**
		 * The operation is named register but calls the createCustomerV2 field, which is why
		 * Data's property carries that name. Passphrases are selected through PassphraseFragment,
		 * which is defined at the end of the same string.
		 */
		val OPERATION_DOCUMENT: String = "mutation register(\$input: CustomerCreateInput!) { createCustomerV2(input: \$input) { tokens { access_token refresh_token expires_in passphrases { __typename ...PassphraseFragment } } customer { id email firstname lastname } } }  fragment PassphraseFragment on Passphrase { passphrase }"
	}

	/**
	 * createCustomerV2 is nullable; a null value hashes to 0 and compares equal only to another
	 * null.
	 */
	data class Data(
			val createCustomerV2: CreateCustomerV2?
	) : Mutation.Data {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Data) return false
            val data = o as Data
            if (createCustomerV2 != data.createCustomerV2) return false
            return true
        }

        override fun hashCode(): Int {
            return createCustomerV2.hashCode()
        }

        override fun toString(): String {
            return "Data(createCustomerV2=$createCustomerV2)"
        }
    }

	/**
	 * Unlike Data, both tokens and customer are non-null once createCustomerV2 is present;
	 * hashCode is 31 * hash(tokens) + hash(customer).
	 */
	data class CreateCustomerV2(
			val tokens: Tokens,
			val customer: Customer
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CreateCustomerV2) return false
            val createCustomer = o as CreateCustomerV2
            if (tokens != createCustomer.tokens) return false
            if (customer != createCustomer.customer) return false
            return true
        }

        override fun hashCode(): Int {
            var result = tokens.hashCode()
            result = 31 * result + customer.hashCode()
            return result
        }

        override fun toString(): String {
            return "CreateCustomerV2(tokens=$tokens, customer=$customer)"
        }
    }

	/**
	 * passphrases is a non-null list whose elements may be null, and list equality checks size,
	 * order and each element. hashCode chains the four fields with multiplier 31, so field hashes
	 * 1, 1, 1 and 1 give ((1 * 31 + 1) * 31 + 1) * 31 + 1 = 30784.
	 */
	data class Tokens(
			val access_token: String,
			val refresh_token: String,
			val expires_in: Int,
			val passphrases: List<Passphrase?>
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Tokens) return false
            val tokens = o as Tokens
            if (access_token != tokens.access_token) return false
            if (refresh_token != tokens.refresh_token) return false
            if (expires_in != tokens.expires_in) return false
            if (passphrases != tokens.passphrases) return false
            return true
        }

        override fun hashCode(): Int {
            var result = access_token.hashCode()
            result = 31 * result + refresh_token.hashCode()
            result = 31 * result + expires_in.hashCode()
            result = 31 * result + passphrases.hashCode()
            return result
        }

        override fun toString(): String {
            return "Tokens(access_token=$access_token, refresh_token=$refresh_token, expires_in=$expires_in, passphrases=$passphrases)"
        }
    }

	/**
	 * Pairs the reported __typename with the parsed PassphraseFragment; its hash is 31 *
	 * hash(__typename) + hash(fragment).
	 */
	data class Passphrase(
			val __typename: String,
			val passphraseFragment: PassphraseFragment
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Passphrase) return false
            val passphrase = o as Passphrase
            if (__typename != passphrase.__typename) return false
            if (passphraseFragment != passphrase.passphraseFragment) return false
            return true
        }

        override fun hashCode(): Int {
            return 31 * __typename.hashCode() + passphraseFragment.hashCode()
        }

        override fun toString(): String {
            return "Passphrase(__typename=$__typename, passphraseFragment=$passphraseFragment)"
        }
    }

	/**
	 * Every field is nullable, so a customer with all four values missing hashes to 0: the
	 * null-safe hashCode gives 0 for each field, and 31 * 0 + 0 stays 0 at every step.
	 */
	data class Customer(
			val id: Int?,
			val email: String?,
			val firstname: String?,
			val lastname: String?
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Customer) return false
            val customer = o as Customer
            if (id != customer.id) return false
            if (email != customer.email) return false
            if (firstname != customer.firstname) return false
            if (lastname != customer.lastname) return false
            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + email.hashCode()
            result = 31 * result + firstname.hashCode()
            result = 31 * result + lastname.hashCode()
            return result
        }

        override fun toString(): String {
            return "Customer(id=$id, email=$email, firstname=$firstname, lastname=$lastname)"
        }
    }
}
