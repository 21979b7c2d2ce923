/*
 * Defines a GraphQL query with no variables that fetches the current customer's profile fields and
 * addresses. The query text, a fixed operation id and the root "data" field are exposed through
 * the `Query` overrides. The generated response adapter parses the JSON reply into `Data`,
 * `Customer` and `Address`, and the address fields come through `CustomerAddressFragment`.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPaymentInfoQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment
import com.pelrira.core.network.store.graphql.data.type.SubscribeStatusEnum

class CustomerPaymentInfoQuery: Query<CustomerPaymentInfoQuery.Data> {
    companion object {
        /**
         * The fragment definition is appended to the same string after the query, so the server
         * receives both the `...CustomerAddressFragment` spread and its body in one document.
         */
        val OPERATION_DOCUMENT: String = """query customerPaymentInfo { customer { allow_remote_shopping_assistance date_of_birth default_billing default_shipping email firstname is_subscribed lastname middlename prefix suffix taxvat addresses { __typename ...CustomerAddressFragment } is_subscribed subscribe_status } }  fragment CustomerAddressFragment on CustomerAddress { id vat_id firstname lastname street city company region { region_code region_id region } postcode telephone country_code default_billing default_shipping }"""
    }

    override fun id(): String = "13abbd009af4f89f711e7dbec637686f8ac389feb4f73593e7719e1e0ce21947"

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = "customerPaymentInfo"

    /**
     * The root field is the schema's `Query` type under the name "data", which is where the
     * response adapter starts reading.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Query.type
    ).build()

    /**
     * `obj()` wraps the generated `Data` adapter so that it reads and writes `Data` as a JSON
     * object.
     */
    override fun adapter(): Adapter<Data> = CustomerPaymentInfoQuery_ResponseAdapter.Data.obj()

    /**
     * The body is empty because the operation declares no variables.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
    }

    /**
     * With no variables, any two instances of exactly this class are equal, since only the runtime
     * class is compared.
     */
    override fun equals(other: Any?): Boolean {
        if(other == null) return false

        return other.javaClass == CustomerPaymentInfoQuery::class.java
    }

    /**
     * Hashing the class keeps equal instances on the same hash, in line with `equals`.
     */
    override fun hashCode() = CustomerPaymentInfoQuery::class.hashCode()

    data class Data(
        val customer: Customer?
    ) : Query.Data

    data class Customer(
        val allow_remote_shopping_assistance: Boolean,
        val date_of_birth: String?,
        val default_billing: String?,
        val default_shipping: String?,
        val email: String?,
        val firstname: String?,
        val is_subscribed: Boolean?,
        val lastname: String?,
        val middlename: String?,
        val prefix: String?,
        val suffix: String?,
        val taxvat: String?,
        val addresses: List<Address?>?,
        val subscribe_status: SubscribeStatusEnum?
    )

    /**
     * `__typename` carries the GraphQL type name from the response, and the fragment's fields stay
     * grouped in their own object.
     */
    data class Address(
        val __typename: String,
        val customerAddressFragment: CustomerAddressFragment
    )

}
