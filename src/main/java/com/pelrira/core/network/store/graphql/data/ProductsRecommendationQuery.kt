/*
 * Describes one GraphQL query for the Apollo runtime that asks for recommended products for a list
 * of product IDs. The query's only state is productIds: serializeVariables hands the query to the
 * variables adapter to write that list, and document() supplies the query text from the companion
 * object. adapter() parses the reply into the nested Data, ProductsRecommendation and Item
 * classes, and each Item wraps a ProductShortFragment together with its __typename. Builder is a
 * second way to construct the query, and its build() requires productIds to have been set first.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.ProductsRecommendationQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ProductsRecommendationQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment

/**
 * productIds is the query's only state, so equals, hashCode and toString depend on it alone, and
 * two queries built from equal lists compare equal.
 */
class ProductsRecommendationQuery(
		val productIds: List<Any>
) : Query<ProductsRecommendationQuery.Data> {
	/**
	 * Returns a fixed identifier that does not vary with productIds, so every instance of this
	 * query reports the same id.
	 */
	override fun id(): String = "6ab0ddb3497ddc5bef2c56ffcb1d87c3c566e26bdb620ec597f9db2f07699dc0"

	override fun document(): String = OPERATION_DOCUMENT

	override fun name(): String = "productsRecommendation"

	/**
	 * Passes this query to the variables adapter, which reads productIds from it;
	 * customScalarAdapters and withDefaults are forwarded unchanged.
	 */
	override fun serializeVariables(
			writer: JsonWriter,
			customScalarAdapters: CustomScalarAdapters,
			withDefaults: Boolean
	) {
		ProductsRecommendationQuery_VariablesAdapter.serializeVariables(writer, this,
				customScalarAdapters, withDefaults)
	}

	/**
	 * The root field is named data and typed with the schema's Query type, matching the top-level
	 * object that Data represents.
	 */
	override fun rootField(): CompiledField = CompiledField.Builder(
	  name = "data",
	  type = com.pelrira.core.network.store.graphql.data.type.Query.type
	).build()

	/**
	 * obj() turns the response adapter for Data into an Adapter<Data> that reads a JSON object,
	 * and the server reply is parsed through it.
	 */
	override fun adapter(): Adapter<Data> = ProductsRecommendationQuery_ResponseAdapter.Data.obj()

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ProductsRecommendationQuery) return false
        val query = o as ProductsRecommendationQuery
        if (productIds != query.productIds) return false
        return true
    }
    override fun hashCode(): Int {
        return productIds.hashCode()
    }
    override fun toString(): String {
        return "ProductsRecommendationQuery(productIds=$productIds)"
    }

    companion object {
		/**
		 * Declares one required list-of-ID variable and expands ProductShortFragment inside each
		 * item, which is why Item carries both __typename and the fragment; the fragment
		 * definition follows the query in the same string.
		 */
		val OPERATION_DOCUMENT: String = "query productsRecommendation(\$productIds: [ID]!) { productsRecommendation(productIds: \$productIds) { items { __typename ...ProductShortFragment } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }"
	}

	/**
	 * productsRecommendation is nullable, so a reply may lack it; hashCode then uses Kotlin's
	 * null-safe hashCode, which gives 0 for null.
	 */
	data class Data(
			val productsRecommendation: ProductsRecommendation?
	) : Query.Data {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Data) return false
            val data = o as Data
            if (productsRecommendation != data.productsRecommendation) return false
            return true
        }

        override fun hashCode(): Int {
            return productsRecommendation.hashCode()
        }

        override fun toString(): String {
            return "Data(productsRecommendation=$productsRecommendation)"
        }
    }

	/**
	 * Both the list and its elements may be null; list equality compares size, order and each
	 * element in turn.
	 */
	data class ProductsRecommendation(
			val items: List<Item?>?
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ProductsRecommendation) return false
            val recommendation = o as ProductsRecommendation
            if (items != recommendation.items) return false
            return true
        }

        override fun hashCode(): Int {
            return items.hashCode()
        }

        override fun toString(): String {
            return "ProductsRecommendation(items=$items)"
        }
    }

	/**
	 * hashCode is 31 * hash(__typename) + hash(fragment); for example, field hashes 2 and 5 give
	 * 31 * 2 + 5 = 67.
	 */
	data class Item(
			val __typename: String,
			val productShortFragment: ProductShortFragment
	) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Item) return false
            val item = o as Item
            if (__typename != item.__typename) return false
            if (productShortFragment != item.productShortFragment) return false
            return true
        }

        override fun hashCode(): Int {
            return 31 * __typename.hashCode() + productShortFragment.hashCode()
        }

        override fun toString(): String {
            return "Item(__typename=$__typename, productShortFragment=$productShortFragment)"
        }
    }

	/**
	 * productIds stays null until productIds(...) is called; build() then throws
	 * IllegalStateException with "missing value for productIds" if it was never set.
	 */
	class Builder {
		private var productIds: List<Any>? = null

		fun productIds(productIds: List<Any>) = apply {
			this.productIds = productIds
		}

		fun build(): ProductsRecommendationQuery = ProductsRecommendationQuery(
				productIds = checkNotNull(productIds) { "missing value for productIds" }
		)
	}
}
