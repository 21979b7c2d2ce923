/*
 * Mutable record of one payment method's display fields, links, address parts and status, every
 * one a non-null string.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import androidx.annotation.Keep

@Keep
data class PMResp(
    var country: String,
    var method: String,
    var title: String,
    var image: String,
    var link: String,
    var link_rebill: String,
    var agreement_ids: String,
    var region_id: String,
    var country_id: String,
    var street: String,
    var postcode: String,
    var city: String,
    var telephone: String,
    var redirectUrl: String,
    var paymentStatus: String
) : java.io.Serializable
