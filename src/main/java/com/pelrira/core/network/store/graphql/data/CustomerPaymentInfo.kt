/*
 * Holds a customer's default billing and shipping markers, name, email, saved addresses and store
 * config as a cacheable value. A factory supplies fixed sample data for previews.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.interfaces.ICacheable

data class CustomerPaymentInfo(
  val defaultBilling: String,
  val defaultShipping: String,
  val email: String,
  val firstName: String,
  val lastName: String,
  val middleName: String,
  val addresses: List<StoreAddress>,
  val storeConfig: StoreConfig
) : ICacheable {
  companion object {
    /**
     * Returns fixed sample values. With hasList set to false the address list is empty; otherwise
     * it holds the two StoreAddress preview templates built with arguments 1 and 2.
     */
    fun asPreviewTemplate(hasList: Boolean = true): CustomerPaymentInfo {
      return CustomerPaymentInfo(
          defaultBilling = "",
          defaultShipping = "1",
          email = "email@email.com",
          firstName = "First",
          lastName = "Last",
          middleName = "Middle",
          addresses = if (hasList) listOf(
              StoreAddress.asPreviewTemplate(1),
              StoreAddress.asPreviewTemplate(2)
          ) else listOf(),
          storeConfig = StoreConfig.asPreviewTemplate()
      )
    }
  }
}
