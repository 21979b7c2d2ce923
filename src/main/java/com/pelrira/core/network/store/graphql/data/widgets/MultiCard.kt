/*
 * Converts a multi-card content widget from the widgets query into a MultiCard with a label and
 * one block for each query block. Each block copies the query block's title and description and
 * its image URL and name.
 */
package com.pelrira.core.network.store.graphql.data.widgets

import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IWidget

data class MultiCard(
    val label: String,
    val blocks: List<MultiCardWidgetBlock>
) : IWidget {
    companion object {
        fun create(widget: WidgetsQuery.OnMultiCardContentWidget): MultiCard {
            val label = widget.label
            val blocks = widget.blocks
            val blocksList = ArrayList<MultiCardWidgetBlock>()
            // Blocks keep the query's order, and an empty query list gives an empty blocks list.
            blocks.forEach {
                val blockTitle = it!!.title
                val blockDescription = it.description
                val blockImage = MultiCardWidgetBlockImage(it.image.url, it.image.name)
                blocksList.add(
                    MultiCardWidgetBlock(
                        blockTitle,
                        blockDescription,
                        blockImage
                    )
                )
            }

            return MultiCard(label, blocksList)

        }
    }
}
