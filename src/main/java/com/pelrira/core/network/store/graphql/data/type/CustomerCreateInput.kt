/*
 * Describes the input for creating a customer. email, firstname and lastname are plain required
 * values, while every other field is an Optional that stays Absent unless set. The nested Builder
 * holds the required three as nullable vars and checks them only in build, so all three must be
 * set before building.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class CustomerCreateInput(
    val allow_remote_shopping_assistance: Optional<Boolean?> = Optional.Absent,
    val date_of_birth: Optional<String?> = Optional.Absent,
    val dob: Optional<String?> = Optional.Absent,
    val email: String,
    val firstname: String,
    val gender: Optional<Int?> = Optional.Absent,
    val is_subscribed: Optional<Boolean?> = Optional.Absent,
    val lastname: String,
    val middlename: Optional<String?> = Optional.Absent,
    val password: Optional<String?> = Optional.Absent,
    val prefix: Optional<String?> = Optional.Absent,
    val suffix: Optional<String?> = Optional.Absent,
    val taxvat: Optional<String?> = Optional.Absent
) {
  /**
   * Only email, firstname, lastname and password have setters, so every other Optional field is
   * Absent in a built instance.
   */
  class Builder {
    private var allow_remote_shopping_assistance: Optional<Boolean?> = Optional.Absent

    private var date_of_birth: Optional<String?> = Optional.Absent

    private var dob: Optional<String?> = Optional.Absent

    /**
     * Here null means not yet set, not an explicit null value, since the setter accepts only a
     * non-null String.
     */
    private var email: String? = null

    private var firstname: String? = null

    private var gender: Optional<Int?> = Optional.Absent

    private var is_subscribed: Optional<Boolean?> = Optional.Absent

    private var lastname: String? = null

    private var middlename: Optional<String?> = Optional.Absent

    private var password: Optional<String?> = Optional.Absent

    private var prefix: Optional<String?> = Optional.Absent

    private var suffix: Optional<String?> = Optional.Absent

    private var taxvat: Optional<String?> = Optional.Absent

    fun email(email: String) = apply {
      this.email = email
    }

    fun firstname(firstname: String) = apply {
      this.firstname = firstname
    }

    fun lastname(lastname: String) = apply {
      this.lastname = lastname
    }

    /**
     * Unlike the required fields, password(null) stores Present(null), which sends an explicit
     * null.
     */
    fun password(password: String?) = apply {
      this.password = Optional.Present(password)
    }

    /**
     * Arguments are evaluated in the order written, so the IllegalStateException names the first
     * unset field among email, firstname and lastname. For example, setting only email fails with
     * the firstname message.
     */
    fun build(): CustomerCreateInput = CustomerCreateInput(
        allow_remote_shopping_assistance = allow_remote_shopping_assistance,
        date_of_birth = date_of_birth,
        dob = dob,
        email = email ?: throw IllegalStateException("missing value for email"),
        firstname = firstname ?: throw IllegalStateException("missing value for firstname"),
        gender = gender,
        is_subscribed = is_subscribed,
        lastname = lastname ?: throw IllegalStateException("missing value for lastname"),
        middlename = middlename,
        password = password,
        prefix = prefix,
        suffix = suffix,
        taxvat = taxvat
    )
  }
}
