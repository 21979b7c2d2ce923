package com.pelrira.core.reporting

/**
 * The affiliation is written twice, as both "name" and "affiliation".
 */
class OpenStore(affiliation: String) : CustomEvent("Store_Open") {
    init {
        params.apply {
            putString("name", affiliation)
            putString("affiliation", affiliation)
        }
    }
}
