/*
 * Models one selectable variant of a product: an id, whether it is the variant currently shown,
 * and its attribute list, with colorAttr picking the color entry out of that list. The companion
 * builds instances as anonymous objects from nullable inputs and supplies a fixed three-variant
 * sample list that reuses the same factory.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IProductVariation {
    val uid: String
    val isCurrent: Boolean
    val attributes: List<IVariationAttribute>

    /**
     * Scans attributes on every read and returns the first entry whose code equals "color", taken
     * from ATTRIBUTE.COLOR. It gives null when the list is empty or has no color entry, and it
     * ignores any later duplicates.
     */
    val colorAttr: IVariationAttribute?
        get() {
            return attributes.find {
                it.code == IVariationAttribute.ATTRIBUTE.COLOR.code
            }
        }

    companion object {
        /**
         * Fixed sample data of three variants. Only the first is current, and each has exactly one
         * color attribute, so colorAttr is non-null for all three.
         */
        fun asPreviewTemplate(): List<IProductVariation> {
            return listOf(
                create(
                    uid = "MTAw",
                    sku = "pb-era-black",
                    name = "Black Era",
                    isCurrent = true,
                    urlKey = "pelrira-era-black",
                    attributes = listOf(
                        IVariationAttribute.create(
                            code = "color",
                            value = "40",
                            label = "Black"
                        )
                    )
                ),
                create(
                    uid = "MjAw",
                    sku = "pb-era-silver",
                    name = "Silver Era",
                    isCurrent = false,
                    urlKey = "pelrira-era-silver",
                    attributes = listOf(
                        IVariationAttribute.create(
                            code = "color",
                            value = "1305",
                            label = "Silver"
                        )
                    )
                ),
                create(
                    uid = "MzAw",
                    sku = "pb-era-red",
                    name = "Red Era",
                    isCurrent = false,
                    urlKey = "pelrira-era-red",
                    attributes = listOf(
                        IVariationAttribute.create(
                            code = "color",
                            value = "1310",
                            label = "Red"
                        )
                    )
                )
            )
        }

        fun create(
            uid: String,
            sku: String?,
            urlKey: String?,
            name: String?,
            isCurrent: Boolean?,
            attributes: List<IVariationAttribute>
        ): IProductVariation {
            return object : IProductVariation {
                override val uid: String = uid
                /**
                 * Evaluated on each read from the captured parameter. A null becomes false, so a
                 * variant whose status is unknown is treated as not current.
                 */
                override val isCurrent: Boolean
                    get() = isCurrent ?: false
                override val attributes: List<IVariationAttribute> = attributes
            }
        }
    }
}
