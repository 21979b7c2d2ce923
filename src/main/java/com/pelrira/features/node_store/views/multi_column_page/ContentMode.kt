/*
 * Chooses between tile and list display of content.
 */
package com.pelrira.features.node_store.views.multi_column_page

enum class ContentMode {
    Tile,
    List;

    fun tileModeActive(): Boolean {
        return this == Tile
    }

    companion object {
        fun from(str: String?): ContentMode {
            // Null or empty input gives Tile, and other text must exactly match "Tile" or "List",
            // or valueOf throws IllegalArgumentException.
            return if (str.isNullOrEmpty()) {
                Tile
            } else {
                valueOf(str)
            }
        }
    }
}
