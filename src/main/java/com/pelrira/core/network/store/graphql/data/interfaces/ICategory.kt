/*
 * Describes a category whose display mode comes from raw text, with factories for ordinary and
 * root categories. The object from create keeps the mode string and maps it to DisplayMode on
 * every read.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface ICategory {
	enum class DisplayMode(val mode: String) {
		Unknown(""),
		Page("PAGE"),
		Products("PRODUCTS"),
		ProductsAndPage("PRODUCTS_AND_PAGE"),
		;

		/**
		 * Only Page gives false, so an unmatched mode (Unknown) is treated as filtered, like
		 * Products.
		 */
		fun isFiltered(): Boolean =
			when (this) {
				Page -> false
				Products,
				ProductsAndPage,
				Unknown,
					-> true
			}

		companion object {
			/**
			 * Matching is exact and case-sensitive, so "page" gives Unknown.
			 */
			fun fromName(name: String): DisplayMode =
				entries.find { it.mode == name } ?: Unknown
		}
	}

	val id: Int?
	val uid: String
	val level: Int
	val name: String
	val childrenCount: Int
	val displayMode: DisplayMode

	companion object {
		fun create(
			uid: String,
			level: Int,
			name: String,
			mode: String = "",
			childrenCount: Int = 0,
			id: Int? = null,
		): ICategory =
			object : ICategory {
				override val id: Int? = id
				override val uid = uid
				override val level = level
				override val name = name
				override val childrenCount: Int = childrenCount
				override val displayMode: DisplayMode
					get() = DisplayMode.fromName(mode)
			}

		/**
		 * The root category has empty uid and name, level 1, Unknown mode, zero children and a
		 * null id.
		 */
		fun root() = create("", 1, "")
	}
}
