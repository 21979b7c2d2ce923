/*
 * Converts the addProductsToWishlist mutation's JSON response to its Kotlin model and back with
 * Apollo adapters, one object per nesting level. Reading goes from Data to AddProductsToWishlist
 * to Wishlist, each level passing the reader to the next through obj() wrappers. Wishlist also
 * passes the same object to WishListFragmentImpl_ResponseAdapter. Writing walks the same levels
 * and writes fields in the order that reading lists them.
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
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragmentImpl_ResponseAdapter

object AddProductsToWishlistMutation_ResponseAdapter {
  object Data : Adapter<AddProductsToWishlistMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "addProductsToWishlist",
    )

    /**
     * Reads the top object. If "addProductsToWishlist" is absent or JSON null, the result holds
     * null instead of failing, because the variable starts at null and the inner adapter is
     * wrapped in nullable().
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.Data {
      var addProductsToWishlist: AddProductsToWishlistMutation.AddProductsToWishlist? = null
      while(true) {
        // selectName gives the index of the next field whose name is listed in RESPONSE_NAMES, and
        // any other result ends the loop. A field that never appears leaves its variable
        // untouched.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> addProductsToWishlist =
              AddProductsToWishlistMutation_ResponseAdapter.AddProductsToWishlist.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddProductsToWishlistMutation.Data(
        addProductsToWishlist = addProductsToWishlist
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AddProductsToWishlistMutation.Data,
    ) {
      writer.name("addProductsToWishlist")
      AddProductsToWishlistMutation_ResponseAdapter.AddProductsToWishlist.obj().nullable().toJson(writer, customScalarAdapters, value.addProductsToWishlist)
    }
  }

  object AddProductsToWishlist : Adapter<AddProductsToWishlistMutation.AddProductsToWishlist> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "wishlist",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.AddProductsToWishlist {
      var wishlist: AddProductsToWishlistMutation.Wishlist? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole wishlist object so that Wishlist.fromJson can rewind the
          // reader and read the object a second time for the fragment.
          0 -> wishlist =
              AddProductsToWishlistMutation_ResponseAdapter.Wishlist.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike at the Data level, a missing wishlist is an error here: missingField throws instead
      // of building a result with no wishlist.
      return AddProductsToWishlistMutation.AddProductsToWishlist(
        wishlist ?: missingField(reader, "wishlist")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AddProductsToWishlistMutation.AddProductsToWishlist,
    ) {
      writer.name("wishlist")
      AddProductsToWishlistMutation_ResponseAdapter.Wishlist.obj(true).toJson(writer, customScalarAdapters, value.wishlist)
    }
  }

  object Wishlist : Adapter<AddProductsToWishlistMutation.Wishlist> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    /**
     * Reads the wishlist in two passes over one buffered object. The first pass takes only
     * __typename. After rewind, the WishListFragment adapter reads the fields it knows. The rewind
     * relies on AddProductsToWishlist calling this through obj(true).
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.Wishlist {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment adapter reads the same object again from the start
      reader.rewind()
      val wishListFragment = WishListFragmentImpl_ResponseAdapter.WishListFragment.fromJson(reader, customScalarAdapters)
      // The __typename check runs after the fragment has been read, so a missing __typename throws
      // only once the fragment pass is done.
      return AddProductsToWishlistMutation.Wishlist(
        __typename = __typename ?: missingField(reader, "__typename"),
        wishListFragment = wishListFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AddProductsToWishlistMutation.Wishlist,
    ) {
      // __typename is written first. The fragment then adds its own fields to the object already
      // opened by obj(), with no field name of its own.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      WishListFragmentImpl_ResponseAdapter.WishListFragment.toJson(writer, customScalarAdapters, value.wishListFragment)
    }
  }
}
