/*
 * Carries a region as up to three Optional fields (name, code and numeric id) for use as
 * CustomerAddressInput.region. The Builder sets each field as Present, and build copies all three.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class CustomerAddressRegionInput(
    val region: Optional<String?> = Optional.Absent,
    val region_code: Optional<String?> = Optional.Absent,
    val region_id: Optional<Int?> = Optional.Absent
) {
  class Builder {
    private var region: Optional<String?> = Optional.Absent

    private var region_code: Optional<String?> = Optional.Absent

    private var region_id: Optional<Int?> = Optional.Absent

    /**
     * A null argument still becomes Present(null), which is an explicit null rather than an
     * omitted field.
     */
    fun region(region: String?) = apply {
      this.region = Optional.Present(region)
    }

    fun region_code(region_code: String?) = apply {
      this.region_code = Optional.Present(region_code)
    }

    fun region_id(region_id: Int?) = apply {
      this.region_id = Optional.Present(region_id)
    }

    fun build(): CustomerAddressRegionInput = CustomerAddressRegionInput(
        region = region,
        region_code = region_code,
        region_id = region_id
    )
  }
}
