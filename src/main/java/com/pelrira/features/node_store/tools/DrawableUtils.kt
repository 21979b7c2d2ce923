/*
 * Maps each product type to the drawable resource ID of its chip icon. Book and any type not
 * listed below share the e-books icon, so every type resolves to an icon.
 */
package com.pelrira.features.node_store.tools

import androidx.annotation.DrawableRes
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.features.node_store.R

object DrawableUtils {
    @DrawableRes
    fun ProductType.iconResId(): Int = when (this) {
        ProductType.Book -> R.drawable.chip_type_e_books
        ProductType.Reader -> R.drawable.chip_type_e_readers
        ProductType.ENote -> R.drawable.chip_type_e_notes
        ProductType.Audiobook -> R.drawable.chip_type_audiobooks
        ProductType.Accessories -> R.drawable.chip_type_accessories
        else -> R.drawable.chip_type_e_books
    }
}
