/*
 * Converts the JSON response of the remove-products-from-wishlist mutation into
 * RemoveProductsFromWishlistMutation's classes and back. Parsing runs top-down: Data reads an
 * optional result object, RemoveProductsFromWishlist requires a wishlist inside it, and Wishlist
 * reads __typename before handing the same object to the wish list fragment adapter. That second
 * pass is possible because the wishlist is read through a buffering adapter, which lets Wishlist
 * rewind the reader. toJson on each level writes its field names and calls the next adapter in the
 * same order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveProductsFromWishlistMutation
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragmentImpl_ResponseAdapter

object RemoveProductsFromWishlistMutation_ResponseAdapter {
  public object Data: Adapter<RemoveProductsFromWishlistMutation.Data> {
    /**
     * selectName gives the index into this list, so only removeProductsFromWishlist is matched, as
     * 0; any other result ends the loop.
     */
    private val RESPONSE_NAMES: List<String> = listOf("removeProductsFromWishlist")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveProductsFromWishlistMutation.Data {
      var removeProductsFromWishlist: RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The result may be JSON null or absent; either way the field stays null, since
          // nullable() accepts null and nothing is assigned when the key is missing.
          0 -> removeProductsFromWishlist =
              RemoveProductsFromWishlist.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return RemoveProductsFromWishlistMutation.Data(
        removeProductsFromWishlist = removeProductsFromWishlist
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveProductsFromWishlistMutation.Data
    ) {
      // The key is always emitted, and a null value is written as JSON null by the nullable()
      // wrapper.
      writer.name("removeProductsFromWishlist")
      RemoveProductsFromWishlist.obj().nullable().toJson(writer,
          customScalarAdapters, value.removeProductsFromWishlist)
    }
  }

  public object RemoveProductsFromWishlist:
      Adapter<RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist> {
    private val RESPONSE_NAMES: List<String> = listOf("wishlist")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist {
      var wishlist: RemoveProductsFromWishlistMutation.Wishlist? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) reads the wishlist object into a buffer, which Wishlist.fromJson needs
          // because it rewinds to parse the object twice.
          0 -> wishlist = Wishlist.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike the optional top-level field, a missing wishlist makes missingField throw instead
      // of yielding null.
      return RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist(
        wishlist = wishlist ?: missingField(reader, "wishlist")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist
    ) {
      writer.name("wishlist")
      Wishlist.obj(true).toJson(writer, customScalarAdapters, value.wishlist)
    }
  }

  public object Wishlist: Adapter<RemoveProductsFromWishlistMutation.Wishlist> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RemoveProductsFromWishlistMutation.Wishlist {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding to the object's start lets WishListFragment parse all of the wishlist's fields,
      // regardless of where __typename appeared; without the buffered obj(true) in the parent this
      // step could not go back.
      reader.rewind()
      val wishListFragment =
          WishListFragmentImpl_ResponseAdapter.WishListFragment.fromJson(reader,
          customScalarAdapters)
      // The __typename check runs after the fragment read, so a response without __typename still
      // fails here even if the fragment parsed.
      return RemoveProductsFromWishlistMutation.Wishlist(
        __typename = __typename ?: missingField(reader, "__typename"),
        wishListFragment = wishListFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RemoveProductsFromWishlistMutation.Wishlist
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapter adds its fields to the object already holding __typename, so both end
      // up in one JSON object as fromJson expects.
      WishListFragmentImpl_ResponseAdapter.WishListFragment.toJson(writer, customScalarAdapters,
          value.wishListFragment)
    }
  }
}
