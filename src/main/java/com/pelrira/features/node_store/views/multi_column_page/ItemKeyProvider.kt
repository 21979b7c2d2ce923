/*
 * Adapts a key function of index and item into a lookup by index alone, so an index outside the
 * list throws.
 */
package com.pelrira.features.node_store.views.multi_column_page

internal class ItemKeyProvider<T : Any>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
