/*
 * Holds the values of a customer address as an input object for GraphQL operations. Every field is
 * wrapped in Apollo's Optional: Absent leaves the field out of the sent input, while Present(null)
 * sends an explicit null. Values can be passed straight to the constructor or collected through
 * the nested Builder. Each of the Builder's setters stores a Present value, and build copies all
 * eighteen fields into a new instance.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Every field defaults to Absent, so a bare CustomerAddressInput() carries no values. As a data
 * class it compares and copies field by field.
 */
data class CustomerAddressInput(
    val city: Optional<String?> = Optional.Absent,
    val company: Optional<String?> = Optional.Absent,
    val country_code: Optional<CountryCodeEnum?> = Optional.Absent,
    val country_id: Optional<String?> = Optional.Absent,
    val custom_attributes: Optional<List<CustomerAddressCustomAttribute?>?> = Optional.Absent,
    val default_billing: Optional<Boolean?> = Optional.Absent,
    val default_shipping: Optional<Boolean?> = Optional.Absent,
    val fax: Optional<String?> = Optional.Absent,
    val firstname: Optional<String?> = Optional.Absent,
    val lastname: Optional<String?> = Optional.Absent,
    val middlename: Optional<String?> = Optional.Absent,
    val postcode: Optional<String?> = Optional.Absent,
    val prefix: Optional<String?> = Optional.Absent,
    val region: Optional<CustomerAddressRegionInput?> = Optional.Absent,
    val street: Optional<List<String>?> = Optional.Absent,
    val suffix: Optional<String?> = Optional.Absent,
    val telephone: Optional<String?> = Optional.Absent,
    val vat_id: Optional<String?> = Optional.Absent
) {
  /**
   * Each setter returns this same builder for chaining, and calling a setter again replaces the
   * earlier value. company, country_id, custom_attributes, fax, middlename, prefix, suffix and
   * vat_id have no setter, so an instance built this way always leaves them Absent.
   */
  class Builder {
    private var city: Optional<String?> = Optional.Absent

    private var company: Optional<String?> = Optional.Absent

    private var country_code: Optional<CountryCodeEnum?> = Optional.Absent

    private var country_id: Optional<String?> = Optional.Absent

    private var custom_attributes: Optional<List<CustomerAddressCustomAttribute?>?> =
        Optional.Absent

    private var default_billing: Optional<Boolean?> = Optional.Absent

    private var default_shipping: Optional<Boolean?> = Optional.Absent

    private var fax: Optional<String?> = Optional.Absent

    private var firstname: Optional<String?> = Optional.Absent

    private var lastname: Optional<String?> = Optional.Absent

    private var middlename: Optional<String?> = Optional.Absent

    private var postcode: Optional<String?> = Optional.Absent

    private var prefix: Optional<String?> = Optional.Absent

    private var region: Optional<CustomerAddressRegionInput?> = Optional.Absent

    private var street: Optional<List<String>?> = Optional.Absent

    private var suffix: Optional<String?> = Optional.Absent

    private var telephone: Optional<String?> = Optional.Absent

    private var vat_id: Optional<String?> = Optional.Absent

    /**
     * Even a null argument is wrapped in Present, so city(null) sends an explicit null instead of
     * leaving the field out. Every setter below follows the same rule.
     */
    fun city(city: String?) = apply {
      this.city = Optional.Present(city)
    }

    fun country_code(country_code: CountryCodeEnum?) = apply {
      this.country_code = Optional.Present(country_code)
    }

    fun default_billing(default_billing: Boolean?) = apply {
      this.default_billing = Optional.Present(default_billing)
    }

    fun default_shipping(default_shipping: Boolean?) = apply {
      this.default_shipping = Optional.Present(default_shipping)
    }

    fun firstname(firstname: String?) = apply {
      this.firstname = Optional.Present(firstname)
    }

    fun lastname(lastname: String?) = apply {
      this.lastname = Optional.Present(lastname)
    }

    fun postcode(postcode: String?) = apply {
      this.postcode = Optional.Present(postcode)
    }

    fun region(region: CustomerAddressRegionInput?) = apply {
      this.region = Optional.Present(region)
    }

    /**
     * The list itself may be null, but its entries may not, matching the List<String>? type.
     */
    fun street(street: List<String>?) = apply {
      this.street = Optional.Present(street)
    }

    fun telephone(telephone: String?) = apply {
      this.telephone = Optional.Present(telephone)
    }

    /**
     * Reads the builder's current state, so build may be called more than once, and later setter
     * calls leave instances already built unchanged.
     */
    fun build(): CustomerAddressInput = CustomerAddressInput(
        city = city,
        company = company,
        country_code = country_code,
        country_id = country_id,
        custom_attributes = custom_attributes,
        default_billing = default_billing,
        default_shipping = default_shipping,
        fax = fax,
        firstname = firstname,
        lastname = lastname,
        middlename = middlename,
        postcode = postcode,
        prefix = prefix,
        region = region,
        street = street,
        suffix = suffix,
        telephone = telephone,
        vat_id = vat_id
    )
  }
}
