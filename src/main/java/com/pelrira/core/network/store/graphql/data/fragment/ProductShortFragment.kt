/*
 * Holds one product's data as an immutable object tree and implements Apollo's Executable.Data so
 * it can stand as parsed GraphQL result data. The outer class carries scalar product fields and
 * links to nested classes for the thumbnail, URL rewrites, two differently shaped price blocks,
 * authors with photos, attributes, description, categories and promo labels. Every class defines
 * value semantics by hand: toString prints each field, hashCode folds the fields with the factor
 * 31, and equals compares the same fields in the same order. Nested objects and lists are compared
 * through their own equals, so equality is deep across the whole tree.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus

/**
 * All properties are read-only vals. Only uid, __typename, device_tier_prices, price_range,
 * rating_summary and review_count are non-null, so those six must be supplied even when the rest
 * are absent. The other fields may be null, and a null list is kept distinct from an empty list by
 * equals.
 */
class ProductShortFragment(val id: Int?, val uid: String, val sku: String?, val name: String?,
        val campaign_id: String?, val stock_status: ProductStockStatus?, val __typename: String,
        val thumbnail: Thumbnail?, val url_key: String?, val url_rewrites: List<Url_rewrite>?,
        val book_type_name: String?, val device_tier_prices: Device_tier_prices, val price_range:
        Price_range, val authors: List<Author>?, val attributes: List<Attribute>?, val rating_summary:
        Double, val review_count: Int, val short_description: Short_description?, val categories:
        List<Category>?, val promo_label_with_key: List<Promo_label_with_key>?) : Executable.Data {
    /**
     * Both fields are nullable, so a thumbnail with neither cover_exists nor url set is still a
     * valid value, and two such thumbnails are equal.
     */
    public class Thumbnail(
        val cover_exists: Boolean?,
        val url: String?
    ) {
        override fun toString(): String =
        		"Thumbnail(" +
        		"cover_exists=$cover_exists, " +
        		"url=$url" + 
        		")"

        override fun hashCode(): Int {
            // Calling hashCode on a Boolean? uses Kotlin's nullable extension, which gives 0 for
            // null. For example, Thumbnail(true, null) hashes to 31 * 1231 + 0 = 38161, because
            // true hashes to 1231.
            var result = cover_exists.hashCode()
            result = 31 * result + (url?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Thumbnail) return false

           if (cover_exists != other.cover_exists) return false
           if (url != other.url) return false

           return true
        }
    }

    /**
     * A one-field wrapper, so its equality and hash reduce to those of url. A null url hashes to
     * 0.
     */
    public class Url_rewrite(
        val url: String?
    ) {
        override fun toString(): String =
        		"Url_rewrite(" +
        		"url=$url" + 
        		")"

        override fun hashCode(): Int {
            var result = url?.hashCode() ?: 0
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Url_rewrite) return false

           if (url != other.url) return false

           return true
        }
    }

    /**
     * Wraps the string-typed Minimum_price. Price_range instead wraps the typed Minimum_price1, so
     * the two price blocks cannot be compared with each other.
     */
    public class Device_tier_prices(
        val minimum_price: Minimum_price
    ) {
        override fun toString(): String =
        		"Device_tier_prices(" +
        		"minimum_price=$minimum_price" + 
        		")"

        override fun hashCode(): Int {
            var result = minimum_price.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Device_tier_prices) return false

           if (minimum_price != other.minimum_price) return false

           return true
        }
    }

    /**
     * Tier prices are held as non-null Strings, so equality is textual: "10.0" and "10.00" are
     * different values. With final "a" and regular "b" the hash is 31 * 97 + 98 = 3105.
     */
    public class Minimum_price(
        val final_tier_price: String,
        val regular_tier_price: String
    ) {
        override fun toString(): String =
        		"Minimum_price(" +
        		"final_tier_price=$final_tier_price, " +
        		"regular_tier_price=$regular_tier_price" + 
        		")"

        override fun hashCode(): Int {
            var result = final_tier_price.hashCode()
            result = 31 * result + regular_tier_price.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Minimum_price) return false

           if (final_tier_price != other.final_tier_price) return false
           if (regular_tier_price != other.regular_tier_price) return false

           return true
        }
    }

    /**
     * Holds the typed minimum price. Its equality depends entirely on Minimum_price1, which in
     * turn compares Final_price and Regular_price.
     */
    public class Price_range(
        val minimum_price: Minimum_price1
    ) {
        override fun toString(): String =
        		"Price_range(" +
        		"minimum_price=$minimum_price" + 
        		")"

        override fun hashCode(): Int {
            var result = minimum_price.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Price_range) return false

           if (minimum_price != other.minimum_price) return false

           return true
        }
    }

    /**
     * Both parts are required, so a Minimum_price1 always has a final and a regular price object,
     * even when the currency or value inside them is null.
     */
    public class Minimum_price1(
        val final_price: Final_price,
        val regular_price: Regular_price
    ) {
        override fun toString(): String =
        		"Minimum_price1(" +
        		"final_price=$final_price, " +
        		"regular_price=$regular_price" + 
        		")"

        override fun hashCode(): Int {
            var result = final_price.hashCode()
            result = 31 * result + regular_price.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Minimum_price1) return false

           if (final_price != other.final_price) return false
           if (regular_price != other.regular_price) return false

           return true
        }
    }

    /**
     * Has the same shape as Regular_price, but equals checks `is Final_price`, so a Final_price
     * never equals a Regular_price with identical fields, even though both hash the same.
     */
    public class Final_price(
        val currency: CurrencyEnum?,
        val value: Double?
    ) {
        override fun toString(): String =
        		"Final_price(" +
        		"currency=$currency, " +
        		"value=$value" + 
        		")"

        override fun hashCode(): Int {
            // The enum's hashCode is identity-based, so this hash can vary between process runs
            // and should not be persisted. Within one run it stays consistent with equals.
            var result = currency?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Final_price) return false

           if (currency != other.currency) return false
           if (value != other.value) return false

           return true
        }
    }

    /**
     * Mirrors Final_price, with currency and value both optional. A null value is a distinct state
     * from 0.0 both in equals and in hashCode, where null contributes 0.
     */
    public class Regular_price(
        val currency: CurrencyEnum?,
        val value: Double?
    ) {
        override fun toString(): String =
        		"Regular_price(" +
        		"currency=$currency, " +
        		"value=$value" + 
        		")"

        override fun hashCode(): Int {
            var result = currency?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Regular_price) return false

           if (currency != other.currency) return false
           if (value != other.value) return false

           return true
        }
    }

    /**
     * Every field except photo is required. Two authors are equal only when id, uid, full_name,
     * url_key and the nested photo all match.
     */
    public class Author(
        val id: Int,
        val uid: String,
        val full_name: String,
        val url_key: String,
        val photo: Photo?
    ) {
        override fun toString(): String =
        		"Author(" +
        		"id=$id, " +
        		"uid=$uid, " +
        		"full_name=$full_name, " +
        		"url_key=$url_key, " +
        		"photo=$photo" + 
        		")"

        override fun hashCode(): Int {
            // An Int hashes to itself, so an author with id 7 starts the fold at 7 before the
            // string fields are mixed in.
            var result = id.hashCode()
            result = 31 * result + uid.hashCode()
            result = 31 * result + full_name.hashCode()
            result = 31 * result + url_key.hashCode()
            result = 31 * result + (photo?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Author) return false

           if (id != other.id) return false
           if (uid != other.uid) return false
           if (full_name != other.full_name) return false
           if (url_key != other.url_key) return false
           if (photo != other.photo) return false

           return true
        }
    }

    /**
     * A single required url. Author.photo may be null, but a Photo that exists always has a url.
     */
    public class Photo(
        val url: String
    ) {
        override fun toString(): String =
        		"Photo(" +
        		"url=$url" + 
        		")"

        override fun hashCode(): Int {
            var result = url.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Photo) return false

           if (url != other.url) return false

           return true
        }
    }

    /**
     * Three independent nullable strings. Attributes with all three fields null are equal to each
     * other and hash to 0.
     */
    public class Attribute(
        val code: String?,
        val label: String?,
        val value: String?
    ) {
        override fun toString(): String =
        		"Attribute(" +
        		"code=$code, " +
        		"label=$label, " +
        		"value=$value" + 
        		")"

        override fun hashCode(): Int {
            var result = code?.hashCode() ?: 0
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Attribute) return false

           if (code != other.code) return false
           if (label != other.label) return false
           if (value != other.value) return false

           return true
        }
    }

    /**
     * The html string is compared exactly, so any difference in markup or whitespace makes two
     * descriptions unequal.
     */
    public class Short_description(
        val html: String
    ) {
        override fun toString(): String =
        		"Short_description(" +
        		"html=$html" + 
        		")"

        override fun hashCode(): Int {
            var result = html.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Short_description) return false

           if (html != other.html) return false

           return true
        }
    }

    /**
     * uid is the only required field and seeds the hash. name and meta_title still take part in
     * equality, so two categories with the same uid but different names are unequal.
     */
    public class Category(
        val uid: String,
        val name: String?,
        val meta_title: String?
    ) {
        override fun toString(): String =
        		"Category(" +
        		"uid=$uid, " +
        		"name=$name, " +
        		"meta_title=$meta_title" + 
        		")"

        override fun hashCode(): Int {
            var result = uid.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (meta_title?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Category) return false

           if (uid != other.uid) return false
           if (name != other.name) return false
           if (meta_title != other.meta_title) return false

           return true
        }
    }

    /**
     * A nullable key and value pair. Lists of these are compared in order through List.equals, so
     * the same labels in another order make the outer objects unequal.
     */
    public class Promo_label_with_key(
        val key: String?,
        val value: String?
    ) {
        override fun toString(): String =
        		"Promo_label_with_key(" +
        		"key=$key, " +
        		"value=$value" + 
        		")"

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
           if (this === other) return true
           if (other !is Promo_label_with_key) return false

           if (key != other.key) return false
           if (value != other.value) return false

           return true
        }
    }

    /**
     * Nested objects and lists print through their own toString, so the output shows the whole
     * tree inline.
     */
    override fun toString(): String =
    		"ProductShortFragment(" +
    		"id=$id, " +
    		"uid=$uid, " +
    		"sku=$sku, " +
    		"name=$name, " +
    		"campaign_id=$campaign_id, " +
    		"stock_status=$stock_status, " +
    		"__typename=$__typename, " +
    		"thumbnail=$thumbnail, " +
    		"url_key=$url_key, " +
    		"url_rewrites=$url_rewrites, " +
    		"book_type_name=$book_type_name, " +
    		"device_tier_prices=$device_tier_prices, " +
    		"price_range=$price_range, " +
    		"authors=$authors, " +
    		"attributes=$attributes, " +
    		"rating_summary=$rating_summary, " +
    		"review_count=$review_count, " +
    		"short_description=$short_description, " +
    		"categories=$categories, " +
    		"promo_label_with_key=$promo_label_with_key" + 
    		")"

    /**
     * Fields are folded in declaration order, result = 31 * result + fieldHash. A null field
     * contributes 0, while an empty list contributes 1, because List.hashCode starts from 1.
     */
    override fun hashCode(): Int {
        var result = (id?.hashCode() ?: 0)
        result = 31 * result + uid.hashCode()
        result = 31 * result + (sku?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (campaign_id?.hashCode() ?: 0)
        result = 31 * result + (stock_status?.hashCode() ?: 0)
        result = 31 * result + __typename.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (url_key?.hashCode() ?: 0)
        // A list's hash is built from each element's hashCode, so the nested overrides above are
        // what make this value-based.
        result = 31 * result + (url_rewrites?.hashCode() ?: 0)
        result = 31 * result + (book_type_name?.hashCode() ?: 0)
        result = 31 * result + device_tier_prices.hashCode()
        result = 31 * result + price_range.hashCode()
        result = 31 * result + (authors?.hashCode() ?: 0)
        result = 31 * result + (attributes?.hashCode() ?: 0)
        // Double.hashCode works on the value's bit pattern, which matches the Double.compare check
        // in equals, so 0.0 and -0.0 hash differently.
        result = 31 * result + rating_summary.hashCode()
        result = 31 * result + review_count.hashCode()
        result = 31 * result + (short_description?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (promo_label_with_key?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the fields in the same order that hashCode folds them, so objects that compare equal
     * always produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
       if (this === other) return true
       // Uses `is` rather than a class comparison. A subclass instance could therefore pass this
       // check, although every class shown here is final by Kotlin's default.
       if (other !is ProductShortFragment) return false

       if (id != other.id) return false
       if (uid != other.uid) return false
       if (sku != other.sku) return false
       if (name != other.name) return false
       if (campaign_id != other.campaign_id) return false
       if (stock_status != other.stock_status) return false
       if (__typename != other.__typename) return false
       if (thumbnail != other.thumbnail) return false
       if (url_key != other.url_key) return false
       if (url_rewrites != other.url_rewrites) return false
       if (book_type_name != other.book_type_name) return false
       if (device_tier_prices != other.device_tier_prices) return false
       if (price_range != other.price_range) return false
       if (authors != other.authors) return false
       if (attributes != other.attributes) return false
       // Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0. This matches the
       // bit-based hash of rating_summary, which plain == on the primitive would not.
       if (java.lang.Double.compare(rating_summary, other.rating_summary) != 0) return false
       if (review_count != other.review_count) return false
       if (short_description != other.short_description) return false
       if (categories != other.categories) return false
       if (promo_label_with_key != other.promo_label_with_key) return false

       return true
    }
}
