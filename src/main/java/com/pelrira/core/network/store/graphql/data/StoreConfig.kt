/*
 * Describes a store's settings: its code, root category, base URL, currency, weight unit and the
 * address form fields that StoreAddress searches for the "country_id" options. isNovaPoshtaAddress
 * is worked out once from storeCode when the object is built. toString returns fixed text, so logs
 * and string templates never show the fields. toShortString prints four fields for diagnostics.
 * equals and hashCode still compare every constructor property.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum

data class StoreConfig(

    val storeCode: String = "",
    val rootCategoryUID: String = "",
    val baseUrl: String = "",
    val currency: String = "",
    val weightUnit: String = "",


    val addressFields: List<AddressField> = emptyList(),
) {
    /**
     * True only for the exact code "ua_ua"; the preview's "de_en" gives false.
     */
    val isNovaPoshtaAddress: Boolean = storeCode == "ua_ua"

    override fun toString(): String {
        return "StoreConfig(antispam)"
    }

    /**
     * Leaves out baseUrl and addressFields.
     */
    fun toShortString(): String {
        return "StoreConfig(weightUnit='$weightUnit', currency='$currency', rootCategoryUID='$rootCategoryUID', storeCode='$storeCode')"
    }

    companion object {
        /**
         * The country select has a first option with no value and a "UA" option whose dependent
         * fields are postcode and region, so StoreAddress previews can turn "UA" into "Country 1".
         */
        fun asPreviewTemplate(): StoreConfig = StoreConfig(
            storeCode = "de_en",
            rootCategoryUID = "",
            baseUrl = "",
            currency = "EUR",
            weightUnit = "g",
            addressFields = listOf(
                AddressField(
                    "Country",
                    true, "country_id",
                    AttributesTypesEnum.SELECT, listOf(
                        AddressFieldOption(null, " - ", "", emptyList()),
                        AddressFieldOption(
                            excludedFromShipping = null,
                            label = "Country 1",
                            value = "UA",
                            dependentFields = listOf(
                                AddressField(
                                    title = "Post Code",
                                    required = true,
                                    code = "postcode",
                                    type =  AttributesTypesEnum.TEXT,
                                    options = emptyList()
                                ),
                                AddressField(
                                    title = "Region",
                                    required = false,
                                    code = "region_id",
                                    type =  AttributesTypesEnum.TEXT,
                                    options = emptyList()
                                )
                            )
                        ),
                    )
                ),
                AddressField(
                    "First Name",
                    true, "firstname",
                    AttributesTypesEnum.TEXT, emptyList()
                )
            )
        )
    }
}
