/*
 * Lists top-level category kinds with localized title resources, and maps them to and from
 * lowercase base type strings.
 */
package com.pelrira.core.network.store.graphql.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pelrira.resources.localization.R

enum class RootCategoryType(@StringRes val titleId: Int) {
    Ebook(R.string.category_ebooks),
    Audiobook(R.string.category_audiobooks),
    EReader(R.string.category_ereaders),
    Accessories(R.string.category_accessories),
    E_Notes(R.string.category_enotes),
    PublishingHouse(R.string.category_publishing_house),
    Bundle(R.string.category_bundles),
    Other(R.string.category_other);

    /**
     * Lowercases the constant name: EReader gives "ereader" and E_Notes gives "e_notes".
     */
    val baseType: String get() = name.lowercase()

    /**
     * PublishingHouse and Other fall to the else branch and throw a Throwable.
     */
    @DrawableRes
    fun icon(): Int = when(this) {
        Ebook -> com.pelrira.resources.ui.R.drawable.menu_ebook_21x24
        Audiobook -> com.pelrira.resources.ui.R.drawable.menu_audiobooks
        EReader -> com.pelrira.resources.ui.R.drawable.menu_readers_21x26
        E_Notes -> com.pelrira.resources.ui.R.drawable.menu_enotes_22x26
        Bundle -> com.pelrira.resources.ui.R.drawable.menu_bundles_26x28
        Accessories -> com.pelrira.resources.ui.R.drawable.menu_accessories
        else -> throw Throwable("No category found !")
    }

    companion object {
        fun isSupportedBaseCatalog(baseType: String?, includeDevices: Boolean): Boolean {
            // Because && binds tighter than ||, "ebook" and "audiobook" always pass, device types
            // pass only with includeDevices, and null fails.
            return setOf(Ebook.baseType, Audiobook.baseType).contains(baseType) ||
                includeDevices && setOf(EReader.baseType, E_Notes.baseType, Accessories.baseType).contains(baseType)
        }

        /**
         * Matching is exact, so "Ebook" finds nothing and !! throws NullPointerException.
         */
        fun fromName(name: String): RootCategoryType = entries.find { name == it.baseType }!!
    }
}
