/*
 * Gives each store region its list of root store categories, each paired with an opaque code
 * string. Categories beyond Books and Audiobooks are included only when the config's product flag
 * is on for that region. Store.find maps a region code to a store and falls back to DE_EN.
 * isSupportedBaseCatalog and categoryCode read categoriesMap, while categoryRes maps a category
 * name to its menu icon and label.
 */
package com.pelrira.core.network.store.graphql.tools

import com.pelrira.core.common.configs.Configs
import org.koin.java.KoinJavaComponent

object RootCategories {
    /**
     * Koin resolves this lazily on first use. categoriesMap reads it while the object initializes,
     * so Configs must be registered before RootCategories is first accessed.
     */
    private val _configs: Configs by KoinJavaComponent.inject(Configs::class.java)
    /**
     * Returns the code paired with the first matching category, or null when the list lacks it;
     * for example, the UK list gives null for Audiobooks.
     */
    fun List<Pair<Category, String>>.find(category: Category): String? =
        firstOrNull { it.first == category }?.second

    /**
     * titleId is a string resource id that categoryCode returns as the category's display title.
     */
    enum class Category(val titleId: Int) {
        Books(com.pelrira.resources.localization.R.string.category_ebooks),
        Audiobooks(com.pelrira.resources.localization.R.string.category_audiobooks),
        EReaders(com.pelrira.resources.localization.R.string.category_ereaders),
        E_Notes(com.pelrira.resources.localization.R.string.category_enotes),
        PublishingHouse(com.pelrira.resources.localization.R.string.category_publishing_house),
        Accessories(com.pelrira.resources.localization.R.string.category_accessories),
        Bundle(com.pelrira.resources.localization.R.string.category_bundles)
    }

    enum class Store(val code: String) {
        UA("ua_ua"),
        UK("uk_en"),
        ES("es_es"),
        DE_DE("de_de"),
        DE_EN("de_en");

        companion object {
            /**
             * Any code that matches no entry yields DE_EN, so callers always get a store and never
             * an error.
             */
            fun find(code: String) = entries.find { it.code == code } ?: DE_EN
        }
    }

    /**
     * This is evaluated once, at object initialization, so product flags are read only then. A
     * category whose flag is off becomes null, and listOfNotNull drops it.
     */
    val categoriesMap = mapOf(
        Store.UA to listOfNotNull(
            Pair(Category.Books, "MjY1"),
            Pair(Category.Audiobooks, "NDA5OA=="),
            if(_configs.store.isProductsEnabled(Store.UA.code))
                Pair(Category.EReaders, "MjY2") else null,
            if(_configs.store.isProductsEnabled(Store.UA.code))
            Pair(Category.Accessories, "MjY3") else null
        ),
        Store.ES to listOfNotNull(
            Pair(Category.Books, "OTE2"),
            if (_configs.store.isProductsEnabled(Store.ES.code))
            Pair(Category.EReaders, "MjAzMg==") else null,
            if (_configs.store.isProductsEnabled(Store.ES.code))
            Pair(Category.Accessories, "MjAzNg==") else null,
        ),
        Store.DE_DE to listOfNotNull(
            Pair(Category.Books, "OTE2"),
            Pair(Category.Audiobooks, "MTQ3NA=="),
            if (_configs.store.isProductsEnabled(Store.DE_DE.code))
            Pair(Category.EReaders, "MjAzMg==") else null,
            if (_configs.store.isProductsEnabled(Store.DE_DE.code))
            Pair(Category.E_Notes, "NzQ2MjE=") else null,
            if (_configs.store.isProductsEnabled(Store.DE_DE.code))
            Pair(Category.Accessories, "MjAzNg==") else null
        ),
        Store.DE_EN to listOfNotNull(
            Pair(Category.Books, "OTE2"),
            Pair(Category.Audiobooks, "MTQ3NA=="),
            if (_configs.store.isProductsEnabled(Store.DE_EN.code))
            Pair(Category.EReaders, "MjAzMg==") else null,
            if (_configs.store.isProductsEnabled(Store.DE_EN.code))
            Pair(Category.E_Notes, "NzQ2MjE=") else null,
            if (_configs.store.isProductsEnabled(Store.DE_EN.code))
            Pair(Category.Accessories, "MjAzNg==") else null
        ),
        Store.UK to listOf(
            Pair(Category.Books, "Mw=="),),
    )

    fun isSupportedBaseCatalog(storeCode: String, uid: String): Boolean {
        // The list comes from the store with fallback, but the flag below is read with the raw
        // storeCode.
        categoriesMap[Store.find(storeCode)]?.forEach {
            // Books and Audiobooks codes always qualify; EReaders, E_Notes and Accessories qualify
            // only if the flag is currently on.
            if((it.first == Category.Books || it.first == Category.Audiobooks) ||
                ((_configs.store.isProductsEnabled(storeCode)) && (it.first == Category.EReaders ||
                        it.first == Category.E_Notes || it.first == Category.Accessories))) {
                if (it.second == uid) return true
            }
        }
        // Reached when the store has no list or no qualifying code equals uid.
        return false
    }

    fun categoryCode(storeCode: String, categoryName: String): Pair<String?,Int> {
        // The !! throws when categoryName is not an exact, case-sensitive enum name, such as
        // "books".
        val category = Category.entries.find { c -> c.name == categoryName }!!
        // The first value is null when the store doesn't offer the category; for example,
        // ("uk_en", "Audiobooks") yields null with the audiobooks title id.
        return Pair(
            categoriesMap[Store.find(storeCode)]?.find(category),
            category.titleId
        )
    }

    fun categoryRes(categoryName: String): Pair<Int,Int> {
        // Returns a pair of drawable id and string id. The name must match an enum name exactly,
        // or a Throwable is thrown.
        return when(categoryName) {
            "EReaders" -> Pair(com.pelrira.resources.ui.R.drawable.menu_readers, com.pelrira.resources.localization.R.string.menu_categories_ereaders)
            "Audiobooks" -> Pair(com.pelrira.resources.ui.R.drawable.menu_audiobooks, com.pelrira.resources.localization.R.string.menu_categories_audiobooks)
            "E_Notes" -> Pair(com.pelrira.resources.ui.R.drawable.menu_enotes, com.pelrira.resources.localization.R.string.menu_categories_enotes)
            "Books" -> Pair(com.pelrira.resources.ui.R.drawable.menu_ebook, com.pelrira.resources.localization.R.string.menu_categories_ebooks)
            "Accessories" -> Pair(com.pelrira.resources.ui.R.drawable.menu_accessories, com.pelrira.resources.localization.R.string.menu_categories_accessories)
            "Bundle" -> Pair(com.pelrira.resources.ui.R.drawable.menu_bundles, com.pelrira.resources.localization.R.string.menu_categories_bundles)
            else -> throw Throwable("No category found !")
        }
    }
}
