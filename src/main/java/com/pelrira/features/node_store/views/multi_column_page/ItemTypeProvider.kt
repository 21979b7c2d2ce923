package com.pelrira.features.node_store.views.multi_column_page

internal class ItemTypeProvider<T : Any>(
    private val items: List<T>
) : (Int) -> Any? {
    // Items share no content type; the item is still looked up by index
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index, like the key provider does.
        items[index]
        return null
    }
}
