/*
 * Holds one customer address, with defaults for every field except storeConfig, and builds three
 * display strings once, when the object is constructed. asPersonInfo joins the non-blank name,
 * phone and company with spaces. asAddressInfo joins the street lines with the non-blank postcode,
 * city, region and a country label looked up in storeConfig. heuristicKey combines both. These
 * body properties are not part of the data class's equals, hashCode or copy parameters, but copy
 * rebuilds them from the new values.
 */
package com.pelrira.core.network.store.graphql.data

data class StoreAddress(
    val id: Int = -1,
    val uid: String = "",
    val vatId: String = "",
    val firstname: String = "",
    val lastname: String = "",
    val street: List<String> = emptyList(),
    val city: String = "",
    val company: String = "",
    val regionCode: String = "",
    val regionId: Int = -1,
    val regionLabel: String = "",
    val postcode: String = "",
    val telephone: String = "",
    val countryCode: String = "",
    val defaultBilling: Boolean = false,
    val defaultShipping: Boolean = false,
    val storeConfig: StoreConfig,
) {
    /**
     * Blank parts are dropped, so a preview address with idx 1 gives "first 1 last 1 +38 (000) 000
     * 00 01" and leaves out the empty company.
     */
    val asPersonInfo: String = listOfNotNull(
        firstname.takeIf { it.isNotBlank() },
        lastname.takeIf { it.isNotBlank() },
        telephone.takeIf { it.isNotBlank() },
        company.takeIf { it.isNotBlank() },
    )
        .joinToString(" ")

    val asAddressInfo: String = run {
        // takeIf turns a blank value into null, so listOfNotNull below skips it instead of leaving
        // an empty segment.
        val postcodeUA = postcode.takeIf { it.isNotBlank() }
        val cityUA = city.takeIf { it.isNotBlank() }
        val regionUA = regionLabel.takeIf { it.isNotBlank() }

        // Prefer the country label from the store's address fields, fall back to the raw code
        val countryUA = storeConfig.addressFields.find { it.code == "country_id" }
            ?.options
            ?.find { it.value == countryCode }
            ?.label
            ?: countryCode.takeIf { it.isNotBlank() }

        // Street lines are not filtered for blanks. The preview address gives "street, ap. 123,
        // 0123, City 1, Hovedstaden, Country 1", because the preview config maps "UA" to "Country
        // 1".
        listOf(street, listOfNotNull(postcodeUA, cityUA, regionUA, countryUA))
            .flatten()
            .joinToString(", ")
    }

    /**
     * Built only from the display text, so id, uid, vatId and the default flags do not affect it.
     */
    val heuristicKey: String = "$asPersonInfo / $asAddressInfo"


    object FieldCodes {
        /**
         * Matches only these five exact, case-sensitive codes.
         */
        fun isNovaPoshtaField(code: String) =
            code in setOf(
                "firstname",
                "lastname",
                "city",
                "street",
                "telephone",
            )
    }

    companion object {
        /**
         * idx goes into id, the names, the city and the last digit of the phone, so each preview
         * entry differs.
         */
        fun asPreviewTemplate(idx: Int = 1) = StoreAddress(
            id = idx,
            uid = "555",
            vatId = "111",
            firstname = "first $idx",
            lastname = "last $idx",
            street = listOf("street", "ap. 123"),
            city = "City $idx",
            company = "",
            regionCode = "",
            regionId = -1,
            regionLabel = "Hovedstaden",
            postcode = "0123",
            telephone = "+38 (000) 000 00 0$idx",
            countryCode = "UA",
            defaultBilling = true,
            defaultShipping = true,
            storeConfig = StoreConfig.asPreviewTemplate()
        )
    }
}
