/*
 * Splits product highlight cards into display columns: calcColumns picks a column count from the
 * available width, and arrangeColumns turns card heights into lists of card indices, one list per
 * column. arrangeColumns first tries groupColumns, which keeps cards taller than the median times
 * a factor alone and pairs the others when that cuts empty space. If those groups need more
 * columns than allowed, it falls back to balanceColumns. That is an exhaustive search for up to
 * ten cards or a greedy shortest-column pass beyond that. The class holds no mutable state.
 */
package com.pelrira.features.node_store.screens.product_info.views.tools

class ProductHighlightsCalculator {

    /**
     * Above this many cards, balanceColumns uses the greedy pass, since the exhaustive search
     * grows exponentially with the card count.
     */
    private val EXACT_SPLIT_LIMIT = 10
    /**
     * Above this many non-tall cards, they are paired in index order instead of trying every
     * pairing.
     */
    private val EXACT_PAIRING_LIMIT = 10
    /**
     * A card counts as tall when its height exceeds the median height times this factor.
     */
    private val TALL_CARD_FACTOR = 1.2f

    fun calcColumns(
        width: Int,
        minWidth: Int,
        itemWidth: Int,
        spacing: Int,
        maxColumns: Int
    ): Int {
        // Ceiling of (width + spacing) / (itemWidth + spacing); e.g. width 100, itemWidth 30,
        // spacing 10 gives 149 / 40 = 3.
        val columnsByWidth = if (itemWidth > 0) {
            (width + spacing + itemWidth + spacing - 1) / (itemWidth + spacing)
        } else {
            1
        }
        // The floor of 2 wins over both limits, so the result can exceed maxColumns or what the
        // width allows.
        return minOf(
            columnsByWidth,
            columnCount(width, minWidth, spacing, maxColumns)
        ).coerceAtLeast(2)
    }

    fun arrangeColumns(
        heights: List<Int>,
        columns: Int,
        spacing: Int = 0,
        tallCardFactor: Float = TALL_CARD_FACTOR
    ): List<List<Int>> {
        if (heights.isEmpty()) return emptyList()

        val columnCount = columns.coerceAtLeast(1)

        val grouped = groupColumns(
            heights = heights,
            spacing = spacing,
            factor = tallCardFactor
        )

        // Otherwise the grouping is discarded and single cards are balanced; empty columns are
        // dropped, so fewer lists than columns can come back.
        return if (grouped.size <= columnCount) {
            grouped
        } else {
            balanceColumns(
                heights = heights,
                columns = columnCount,
                spacing = spacing
            ).filter { it.isNotEmpty() }
        }
    }

    // Exhaustive search for small inputs: minimises the tallest column, then the height spread.
    private fun balanceColumns(
        heights: List<Int>,
        columns: Int,
        spacing: Int
    ): List<List<Int>> {
        val cardCount = heights.size
        if (cardCount == 0) return List(columns) { emptyList() }
        if (columns == 1) return listOf(heights.indices.toList())

        if (cardCount > EXACT_SPLIT_LIMIT) {
            return shortestColumnFirst(heights, columns, spacing)
        }

        val assignment = IntArray(cardCount)
        val columnHeights = IntArray(columns)
        val columnCounts = IntArray(columns)

        var bestMaxHeight = Int.MAX_VALUE
        var bestSpread = Int.MAX_VALUE
        var bestAssignment: IntArray? = null

        // Spacing is counted only between cards, so an empty or one-card column adds none.
        fun columnHeight(index: Int): Int {
            return if (columnCounts[index] == 0) 0
            else columnHeights[index] + spacing * (columnCounts[index] - 1)
        }

        fun visit(index: Int, maxUsedColumn: Int) {

            if (index == cardCount) {
                var currentMax = 0
                var currentMin = Int.MAX_VALUE
                for (i in 0 until columns) {
                    val height = columnHeight(i)
                    if (height > currentMax) currentMax = height
                    if (height < currentMin) currentMin = height
                }
                val currentSpread = currentMax - currentMin
                // Example with spacing 0: heights 5, 3, 2 in two columns give [5] and [3, 2], max
                // 5 and spread 0.
                if (currentMax < bestMaxHeight ||
                    (currentMax == bestMaxHeight && currentSpread < bestSpread)
                ) {
                    bestMaxHeight = currentMax
                    bestSpread = currentSpread
                    bestAssignment = assignment.copyOf()
                }
                return
            }

            // Only one new empty column is tried per step to skip symmetric assignments.
            val lastChoice = minOf(maxUsedColumn, columns - 1)
            for (col in 0..lastChoice) {
                assignment[index] = col
                columnHeights[col] += heights[index]
                columnCounts[col]++

                val currentHeight = columnHeight(col)
                // Prunes branches already taller than the best maximum; ties continue so a smaller
                // spread can still win.
                if (currentHeight <= bestMaxHeight) {
                    visit(index + 1, maxOf(maxUsedColumn, col + 1))
                }

                // Undoes this card's placement, because all branches share the same arrays.
                columnHeights[col] -= heights[index]
                columnCounts[col]--
            }
        }

        visit(index = 0, maxUsedColumn = 0)

        val chosen = checkNotNull(bestAssignment)
        // Turns the per-card column numbers back into per-column index lists, each in ascending
        // card order.
        return List(columns) { col -> chosen.indices.filter { chosen[it] == col } }
    }

    // Greedy placement: each card goes to the currently shortest column.
    private fun shortestColumnFirst(heights: List<Int>, columns: Int, spacing: Int): List<List<Int>> {
        val result = List(columns) { mutableListOf<Int>() }
        val columnHeights = IntArray(columns)
        for ((index, height) in heights.withIndex()) {
            var shortestColumn = 0
            for (col in columnHeights.indices) {
                // Strict comparison sends ties to the lowest column index.
                if (columnHeights[col] < columnHeights[shortestColumn]) shortestColumn = col
            }
            result[shortestColumn].add(index)
            // Every card adds trailing spacing, which shifts all columns alike and keeps
            // comparisons consistent.
            columnHeights[shortestColumn] += height + spacing
        }
        return result
    }

    private fun columnCount(width: Int, minWidth: Int, spacing: Int, maxColumns: Int): Int {
        // A non-positive minWidth sets no width limit, leaving only maxColumns (at least 1).
        if (minWidth <= 0) return maxColumns.coerceAtLeast(1)
        // E.g. width 100, minWidth 30, spacing 10 gives 110 / 40 = 2 columns.
        return ((width + spacing) / (minWidth + spacing)).coerceAtMost(maxColumns).coerceAtLeast(1)
    }

    fun columnHeight(cardHeights: List<Int>, spacing: Int): Int {
        if (cardHeights.isEmpty()) return 0
        return cardHeights.sum() + spacing * (cardHeights.size - 1)
    }

    // Tall cards keep their own column; the remaining cards are stacked in pairs when that wastes less space.
    private fun groupColumns(
        heights: List<Int>,
        spacing: Int,
        factor: Float
    ): List<List<Int>> {
        if (heights.isEmpty()) return emptyList()

        val baseline = heights.indices.map { listOf(it) }
        val median = median(heights)

        // E.g. heights 10, 10, 30 give median 10 and threshold 12 with factor 1.2, so only card 2
        // is tall.
        val tallIndices = heights.indices.filter { heights[it] > median * factor }
        if (tallIndices.isEmpty()) return baseline

        val paired = heights.indices.filter { it !in tallIndices }
        val pairings = if (paired.size > EXACT_PAIRING_LIMIT) {
            paired.chunked(2)
        } else {
            bestPairing(
                unpaired = paired,
                singles = tallIndices.map { listOf(it) },
                heights = heights,
                spacing = spacing
            )
        }

        // Groups of one left by the pairing go last; two-card groups are sorted together with the
        // tall singles by their first index.
        val pairedGroups = pairings.filter { it.size == 1 }
        val fusionGroups = pairings.filter { it.size != 1 }

        val singles = tallIndices.map { listOf(it) } + fusionGroups

        val candidate = (singles.sortedBy { it.first() } + pairedGroups)

        // Strict comparison means a tie keeps one card per column.
        return if (emptySpace(candidate, heights, spacing) < emptySpace(baseline, heights, spacing)) {
            candidate
        } else baseline
    }

    /**
     * Sums each column's gap to the tallest column, e.g. columns 10 and 6 give 4; Long keeps the
     * sum from overflowing.
     */
    private fun emptySpace(groups: List<List<Int>>, heights: List<Int>, spacing: Int): Long {
        val columnHeights = groups.map { group -> columnHeight(group.map { heights[it] }, spacing) }
        val maxHeight = columnHeights.maxOrNull() ?: return 0
        return columnHeights.sumOf { (maxHeight - it).toLong() }
    }

    // Tries every pairing (with at most one unpaired card) and keeps the one with the least empty space.
    private fun bestPairing(
        unpaired: List<Int>,
        singles: List<List<Int>>,
        heights: List<Int>,
        spacing: Int
    ): List<List<Int>> {
        var bestCost = Long.MAX_VALUE
        var bestSpread = Int.MAX_VALUE
        // Index-order chunks are only a starting value; the first complete pairing replaces it.
        var best: List<List<Int>> = unpaired.chunked(2)

        fun visit(remaining: List<Int>, groups: List<List<Int>>) {
            if (remaining.isEmpty()) {
                val cost = emptySpace(singles + groups, heights, spacing)
                // Tie-break: the sum of index gaps within pairs, favouring pairs of neighbouring
                // cards.
                val spread = groups.sumOf { if (it.size == 2) it[1] - it[0] else 0 }
                if (cost < bestCost || (cost == bestCost && spread < bestSpread)) {
                    bestCost = cost
                    bestSpread = spread
                    best = groups
                }
                return
            }

            val i = remaining.first()
            val rest = remaining.drop(1)

            val existingSingles = groups.count { it.size == 1 }
            // A card may stay alone only when an odd number remain and no single exists yet, so at
            // most one card is left unpaired.
            if (remaining.size % 2 == 1 && existingSingles == 0) {
                visit(rest, groups + listOf(listOf(i)))
            }

            for (j in rest) {
                visit(rest - j, groups + listOf(listOf(i, j)))
            }
        }

        visit(unpaired, emptyList())
        return best
    }

    private fun median(values: List<Int>): Float {
        val s = values.sorted()
        val m = s.size / 2
        // With an even count, the two middle values are averaged, e.g. 2 and 4 give 3.
        return if (s.size % 2 == 1) s[m].toFloat() else (s[m - 1] + s[m]) / 2f
    }
}
