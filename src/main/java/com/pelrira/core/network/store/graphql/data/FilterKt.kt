@file:JvmName("FilterKt")

package com.pelrira.core.network.store.graphql.data

/**
 * returns true if any option was changed
 * @param from List of other filters from which data will be copied
 */
fun List<Filter>.copyFrom(from: List<Filter>): Boolean {
    var isChanged = false

    forEach { filter ->
        val fromFilter = from.firstOrNull { it.code == filter.code }
        filter.options.forEach { option ->
            val fromOption = fromFilter?.options?.firstOrNull { it.value == option.value }
            if (fromOption != null) {
                // Once true it stays true, so a later unchanged option cannot reset it.
                isChanged = isChanged || option.selected != fromOption.selected
                option.selected = fromOption.selected
            }
        }
    }

    return isChanged
}

/**
 * Perform deep clonning of objects
 */
fun List<Filter>.clone(): List<Filter> {
    return map { filter -> filter.copy(options = filter.options.map { option -> option.copy() }.toMutableList()) }
}

fun List<Filter>.calcSelectedCount(code: String = ""): Int {
    var totalCount = 0
    forEach { filter ->
        if (code.isEmpty() || code == filter.code) {
            filter.options.forEach { option ->
                if (option.selected) {
                    ++totalCount
                }
            }
        }
    }
    return totalCount
}

/**
 * if we have selected options sort them on top
 */
fun List<Filter>.sortBySelected() {
    forEach { filter ->
        if (filter.options.size > 1) {
            filter.options.sortWith(object : Comparator<Filter.Option> {
                override fun compare(o1: Filter.Option?, o2: Filter.Option?): Int {
                    // Negation sorts selected (false) before unselected (true); sortWith is
                    // stable, so order within each group is kept.
                    return compareValues(o1?.selected?.not(), o2?.selected?.not())
                }
            })
        }
    }
}
