/*
 * Layout mode for shelf content, either tiles or a list.
 */
package com.pelrira.features.bookshelves.bookshelf.data

enum class ContentMode {
    Tile,
    List;

    fun tileModeActive(): Boolean = this == Tile

    companion object {
        /**
         * Null or empty input gives Tile, and any other name that matches no constant makes
         * valueOf throw.
         */
        fun from(s: String?): ContentMode = if (s.isNullOrEmpty()) Tile else valueOf(s)
    }
}
