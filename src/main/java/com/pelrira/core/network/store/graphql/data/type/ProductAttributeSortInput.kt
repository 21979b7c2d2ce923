/*
 * Holds an optional sort direction for each of seven product attributes, for use as a GraphQL
 * input. The nested Builder starts every field as Optional.Absent. Each setter wraps its argument
 * in Optional.Present and returns the same builder, so calls can be chained. build copies the
 * current values into a new instance.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class ProductAttributeSortInput(
        val bestseller: Optional<SortEnum>,
        val created_at: Optional<SortEnum>,
        val name: Optional<SortEnum>,
        val position: Optional<SortEnum>,
        val price: Optional<SortEnum>,
        val publication_date: Optional<SortEnum>,
        val relevance: Optional<SortEnum>
) {
    class Builder {
        /**
         * Absent marks a field that was never set, as distinct from one given a value.
         */
        private var bestseller: Optional<SortEnum> = Optional.Absent
        private var created_at: Optional<SortEnum> = Optional.Absent
        private var name: Optional<SortEnum> = Optional.Absent
        private var position: Optional<SortEnum> = Optional.Absent
        private var price: Optional<SortEnum> = Optional.Absent
        private var publication_date: Optional<SortEnum> = Optional.Absent
        private var relevance: Optional<SortEnum> = Optional.Absent
        fun bestseller(bestseller: SortEnum) = apply {
            this.bestseller = Optional.Present(bestseller) }
        fun created_at(created_at: SortEnum) = apply {
            this.created_at = Optional.Present(created_at) }
        fun name(name: SortEnum) = apply { this.name = Optional.Present(name) }
        fun position(position: SortEnum) = apply {
            this.position = Optional.Present(position) }
        fun price(price: SortEnum) = apply { this.price = Optional.Present(price) }
        fun publication_date(publication_date: SortEnum) = apply {
            this.publication_date = Optional.Present(publication_date) }
        fun relevance(relevance: SortEnum) = apply {
            this.relevance = Optional.Present(relevance) }
        /**
         * For example, builder().price(x).build() gives price = Present(x) and leaves the other
         * six fields Absent.
         */
        fun build(): ProductAttributeSortInput = ProductAttributeSortInput(
                bestseller,
                created_at,
                name,
                position,
                price,
                publication_date,
                relevance
        )
    }

    companion object {
        /**
         * Each call returns a fresh builder with every field Absent, so settings never carry over
         * between builds.
         */
        fun builder(): Builder = Builder()
    }
}
