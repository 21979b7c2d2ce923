/*
 * Holds one code/value/label attribute of a variation. The create factory turns nullable inputs
 * into non-null strings on every read, giving "" for null and trimming only the label, so create("
 * c ", null, " Red ") reads as code " c ", value "" and label "Red".
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IVariationAttribute {
    val code: String
    val value: String
    val label: String

    enum class ATTRIBUTE(val code: String) {
        COLOR("color")
    }

    companion object {
        fun create(
            code: String?,
            value: String?,
            label: String?,
            id: String? = null,
        ): IVariationAttribute {
            return object : IVariationAttribute {
                override val code: String get() = code ?: ""
                override val value: String get() = value ?: ""
                override val label: String get() = label?.trim() ?: ""
            }
        }
    }
}
