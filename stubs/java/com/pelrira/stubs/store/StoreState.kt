// Stand-in for the store backend (not to be had here): the catalog it is started with and the
// state it keeps (accounts, tokens, carts with their shipping, orders, purchased books), answered
// through GraphQL resolvers. Payment is a stand-in that never takes money: only free orders complete.
package com.pelrira.stubs.store

import com.google.gson.JsonParser
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class StoreState(catalogFile: File, private val baseUrl: () -> String) {
    private val catalog = JsonParser.parseString(catalogFile.readText()).asJsonObject
    private val stores = catalog.getAsJsonArray("stores").map { it.asJsonObject }
    internal val categories = catalog.getAsJsonArray("categories").map { it.asJsonObject }
    private val authors = catalog.getAsJsonArray("authors").map { it.asJsonObject }
    val products = catalog.getAsJsonArray("products").map { it.asJsonObject }

    class Account(val id: Int, val email: String, var password: String, val firstname: String, val lastname: String) {
        val purchased = linkedSetOf<Int>()
        /** Wish list items: item id to product id. */
        val wishlist = linkedMapOf<Int, Int>()
        val addresses = linkedMapOf<Int, Map<String, Any?>>()
        /** The uids of the authors the customer follows. */
        val followed = linkedSetOf<String>()
        var cartId: String? = null
        /** Secret part of the account's download links, which are fetched without a token. */
        val downloadKey: String = UUID.randomUUID().toString().replace("-", "")
    }

    class Token(val account: Account, val validTo: Long)
    class Cart(val id: String, val owner: Account?) {
        val items = linkedMapOf<Int, Double>()
        var paymentMethod: String? = null
        /** The customer's addresses chosen for the cart, and the carrier code of the shipping method. */
        var shippingAddress: Map<String, Any?>? = null
        var shippingMethod: String? = null
        var billingAddress: Map<String, Any?>? = null
    }
    class Order(val number: String, val account: Account, val lines: Map<Int, Double>, val total: Double, val currency: String, var status: String, val payment: String,
                val shippingAddress: Map<String, Any?>? = null, val shippingMethod: String? = null, val shipping: Double = 0.0) {
        val createdAt: String = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')
        /** The order's secret handle in the payment-return link, by which its result is asked. */
        val hash: String = UUID.randomUUID().toString().replace("-", "")
    }

    private val accounts = mutableListOf<Account>()
    private val accessTokens = mutableMapOf<String, Token>()
    private val refreshTokens = mutableMapOf<String, Account>()
    private val carts = mutableMapOf<String, Cart>()
    private val orders = mutableListOf<Order>()
    private val ids = AtomicInteger(1)

    private val sacTokens = mutableMapOf<String, Account>()

    /**
     * The auth server's answer for a store access token: SAC tokens for its account, or a
     * refusal message.
     */
    @Synchronized
    fun sacToken(providerAccessToken: String?): Map<String, Any?> {
        val account = runCatching { customer("Bearer $providerAccessToken") }.getOrNull()
            ?: return mapOf("message" to "The provider access token is not valid.")
        return mapOf("sac" to appToken(account, "store"))
    }

    /** A cloud application's token for the account a SAC token belongs to, or null. */
    @Synchronized
    fun cloudToken(authorization: String?, app: String?): Map<String, Any?>? {
        val account = sacTokens[authorization?.removePrefix("Bearer ")?.trim()] ?: return null
        return mapOf(app.orEmpty() to appToken(account, app.orEmpty()))
    }

    private fun appToken(account: Account, provider: String): Map<String, Any?> {
        val access = UUID.randomUUID().toString()
        sacTokens[access] = account
        return mapOf("access_token" to access, "refresh_token" to UUID.randomUUID().toString(), "expires_in" to 3600, "provider" to provider)
    }

    /** The cloud's sign-in providers for an email: the store, when it has an account with that email. */
    @Synchronized
    fun cloudLoginProviders(email: String?): List<Map<String, Any?>> =
        if (accounts.any { it.email.equals(email, true) }) listOf(mapOf("alias" to "pelrira", "name" to "PelriRa Cloud", "icon" to null))
        else emptyList()

    /** A cloud token for the store account the email and password sign in to, or null. */
    @Synchronized
    fun cloudLogin(alias: String, email: String?, password: String?): Map<String, Any?>? {
        if (alias != "pelrira") return null
        val account = accounts.firstOrNull { it.email.equals(email, true) && it.password == password } ?: return null
        return appToken(account, "pbcloud") + ("token_type" to "Bearer")
    }

    /**
     * A new account (a store account) for the cloud: its cloud token, or the error code and
     * message (102 when the email has an account, 103 when the store refuses the password).
     */
    @Synchronized
    fun cloudRegister(email: String?, password: String?): Pair<Int, Map<String, Any?>> {
        if (email.isNullOrBlank() || password.isNullOrEmpty()) return 400 to mapOf("error_code" to 103, "error_message" to "Email and password are required")
        if (accounts.any { it.email.equals(email, true) }) return 409 to mapOf("error_code" to 102, "error_message" to "User already exists")
        val account = try { register(email, password, "", "") } catch (e: GraphQLError) {
            return 400 to mapOf("error_code" to 103, "error_message" to e.message)
        }
        return 200 to (appToken(account, "pbcloud") + ("token_type" to "Bearer"))
    }

    /** The cloud's user record for the account a cloud token belongs to, or null. */
    @Synchronized
    fun cloudUser(authorization: String?): Map<String, Any?>? {
        val account = sacTokens[authorization?.removePrefix("Bearer ")?.trim()] ?: return null
        val phash = java.security.MessageDigest.getInstance("SHA-256").digest("${account.id}:${account.downloadKey}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return mapOf(
            "user_id" to account.id.toString(), "login" to account.email, "email" to account.email,
            "first_name" to account.firstname, "last_name" to account.lastname,
            "full_name" to "${account.firstname} ${account.lastname}".trim(), "provider_name" to "pelrira",
            "internal_account" to mapOf("email" to "user${account.id}", "password" to phash),
        )
    }

    /**
     * The cloud's books of the account a cloud token belongs to (its purchased books), from offset,
     * at most limit (null: all), each with its file (its download link ends in the file's name),
     * the MD5 of its content as hash, and its authors (also as metadata) and kind as the native
     * record; null for an unknown token.
     */
    @Synchronized
    fun cloudBooks(authorization: String?, offset: Int, limit: Int?): Map<String, Any?>? {
        val account = sacTokens[authorization?.removePrefix("Bearer ")?.trim()] ?: return null
        val page = account.purchased.drop(offset).let { if (limit != null) it.take(limit) else it }
        return mapOf("total" to account.purchased.size, "items" to page.map { id ->
            val p = product(id)
            val content = p["content"].asString.toByteArray()
            mapOf("id" to "$id", "title" to p["name"].asString, "url" to "${downloadLink(account, id)}/${p["file"].asString}", "fname" to p["file"].asString,
                "size" to content.size, "hash" to java.security.MessageDigest.getInstance("MD5").digest(content).joinToString("") { "%02x".format(it) },
                "native" to p.getAsJsonArray("authors").joinToString(", ") { author(it.asInt)["full_name"] as String }.let {
                    mapOf("authors" to it, "metadata" to mapOf("authors" to it), "isAudioBook" to (p["type"].asString == "Audiobook"))
                })
        })
    }

    /** Lifetime of an access token; tests shorten it to see a token expire. */
    @Volatile var accessTokenLifetimeSeconds: Long = 3600

    @Synchronized
    fun accountByEmail(email: String): Account? = accounts.firstOrNull { it.email.equals(email, true) }

    @Synchronized
    fun register(email: String, password: String, firstname: String, lastname: String): Account {
        if (accounts.any { it.email.equals(email, true) })
            throw GraphQLError("A customer with the same email address already exists in an associated website.")
        if (password.length < 8) throw GraphQLError("Minimum length of this field must be equal or greater than 8 symbols.")
        return Account(ids.getAndIncrement(), email, password, firstname, lastname).also { accounts.add(it) }
    }

    private fun issueTokens(account: Account): Map<String, Any?> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = Token(account, System.currentTimeMillis() / 1000 + accessTokenLifetimeSeconds)
        refreshTokens[refresh] = account
        return mapOf(
            "token" to access, "access_token" to access, "refresh_token" to refresh,
            "expires_in" to accessTokenLifetimeSeconds,
            "passphrases" to listOf(mapOf("__typename" to "Passphrase", "passphrase" to "passphrase-${account.id}")),
        )
    }

    /** The codes of the catalog's stores. */
    val storeCodes: List<String> get() = stores.map { it["storeCode"].asString }

    /** The REST API's customer profile for a bearer token in a store, or null. */
    @Synchronized
    fun restCustomer(authorization: String?, storeCode: String): Map<String, Any?>? =
        runCatching { customer(authorization) }.getOrNull()?.let { profile(it, storeCode) }

    private fun profile(account: Account, storeCode: String) = mapOf("id" to account.id.toString(), "email" to account.email,
        "store_id" to storeCode, "firstname" to account.firstname, "lastname" to account.lastname)

    /** The REST API's sign-up: the new customer's profile; the store's refusal comes as a GraphQLError. */
    @Synchronized
    fun restCreateCustomer(email: String, password: String, firstname: String, lastname: String, storeCode: String): Map<String, Any?> {
        if (email.isBlank()) throw GraphQLError("The customer email is missing. Enter and try again.")
        return profile(register(email, password, firstname, lastname), storeCode)
    }

    /** The REST API's sign-in: new tokens of the account the email and password sign in to, or null. */
    @Synchronized
    fun restTokens(email: String?, password: String?): Map<String, Any?>? =
        accounts.firstOrNull { it.email.equals(email, true) && it.password == password }?.let { issueTokens(it) }

    /** Password reset links mailed so far: each email to the token its last link carries. */
    val resetTokens = mutableMapOf<String, String>()

    /** The REST API's token renewal: a new access token for a refresh token (which stays valid), or null. */
    @Synchronized
    fun restRefresh(refreshToken: String?): String? {
        val account = refreshTokens[refreshToken] ?: return null
        val access = UUID.randomUUID().toString()
        accessTokens[access] = Token(account, System.currentTimeMillis() / 1000 + accessTokenLifetimeSeconds)
        return access
    }

    /** The account the bearer token belongs to, or an authorization error. */
    @Synchronized
    fun customer(authorization: String?): Account {
        val token = accessTokens[authorization?.removePrefix("Bearer ")?.trim()]
        if (token == null || token.validTo <= System.currentTimeMillis() / 1000)
            throw GraphQLError("The current customer isn't authorized.", "graphql-authorization")
        return token.account
    }

    private fun store(code: String?) = stores.firstOrNull { it["storeCode"].asString == code } ?: stores.first()

    internal fun currency(storeCode: String?) = store(storeCode)["currency"].asString

    private fun money(value: Double, currency: String) = mapOf("currency" to currency, "value" to value)

    private fun category(uid: String) = categories.first { it["uid"].asString == uid }.let {
        mapOf(
            "__typename" to "CategoryTree", "__interfaces" to listOf("CategoryInterface"),
            "id" to it["id"].asInt, "uid" to uid, "name" to it["name"].asString, "meta_title" to it["name"].asString,
            "level" to it["level"].asInt, "children_count" to "0", "display_mode" to "PRODUCTS",
            "base_type" to it["base_type"].asString,
        )
    }

    internal fun author(id: Int, storeCode: String? = null) = authors.first { it["id"].asInt == id }.let {
        mapOf(
            // The author's books (the book page's "other books", the author page's shelf), a page of them.
            "books" to Resolver { a ->
                val books = sorted(products.filter { p -> p.getAsJsonArray("authors").any { it.asInt == id } }, a["sort"])
                val size = (a["pageSize"] as? Number)?.toInt() ?: books.size.coerceAtLeast(1)
                val page = (a["currentPage"] as? Number)?.toInt() ?: 1
                mapOf("items" to books.drop((page - 1) * size).take(size).map { productObject(it, storeCode) }, "total_count" to books.size,
                    "page_info" to pageInfo(page, size, books.size), "sort_fields" to sortFields)
            },
            "__typename" to "Author", "id" to id, "uid" to it["uid"].asString, "full_name" to it["full_name"].asString,
            "url_key" to it["url_key"].asString, "short_bio" to it["bio"].asString,
            "photo" to mapOf("url" to "${baseUrl()}/media/author/$id.jpg"),
        )
    }

    fun product(id: Int) = products.first { it["id"].asInt == id }

    private fun price(p: com.google.gson.JsonObject) = p["price"].asDouble

    fun productObject(p: com.google.gson.JsonObject, storeCode: String?): Map<String, Any?> {
        val cur = currency(storeCode)
        val type = p["type"].asString
        val typename = if (type == "E-book" || type == "Audiobook") "BookProduct" else "SimpleProduct"
        val priceObj = money(price(p), cur)
        // The billing tier of a free product is "free" (the app prices it at zero without billing).
        val tier = if (price(p) == 0.0) "free" else "tier_${p["id"].asInt}"
        return mapOf(
            "__typename" to typename, "__interfaces" to listOf("ProductInterface"),
            "id" to p["id"].asInt, "uid" to p["uid"].asString, "sku" to p["sku"].asString, "name" to p["name"].asString,
            "campaign_id" to null, "stock_status" to "IN_STOCK",
            "thumbnail" to mapOf("cover_exists" to true, "url" to "${baseUrl()}/media/cover/${p["id"].asInt}.jpg"),
            "url_key" to p["sku"].asString.lowercase(), "url_rewrites" to emptyList<Any>(),
            "book_type_name" to type, "e_book_formats" to p.getAsJsonArray("formats").map { it.asString },
            "device_tier_prices" to mapOf("minimum_price" to mapOf("final_tier_price" to tier, "regular_tier_price" to tier)),
            "price_range" to mapOf("minimum_price" to mapOf("final_price" to priceObj, "regular_price" to priceObj)),
            "price_tiers" to emptyList<Any>(),
            "authors" to p.getAsJsonArray("authors").map { author(it.asInt, storeCode) },
            "attributes" to listOf(mapOf("code" to "format", "label" to "Format", "value" to p.getAsJsonArray("formats").joinToString { it.asString })),
            "rating_summary" to 0.0, "review_count" to 0,
            "short_description" to mapOf("html" to p["description"].asString),
            "description" to mapOf("html" to p["description"].asString),
            "categories" to p.getAsJsonArray("categories").map { category(it.asString) },
            "promo_label_with_key" to emptyList<Any>(), "promotion" to null,
            "media_gallery" to emptyList<Any>(), "relate_products_author" to emptyList<Any>(), "genres" to emptyList<Any>(),
            "reviews" to mapOf("items" to emptyList<Any>()),
            "is_coming_soon" to false, "downloadable_product_samples" to emptyList<Any>(),
            "downloadable_files" to emptyList<Any>(), "included_in_the_box" to null, "product_variations" to emptyList<Any>(),
        )
    }

    /**
     * The home page's widgets: the book of the day (the catalog's e-books in turn, one a day) and a
     * slider of the newest e-books (highest id first).
     */
    fun widgets(storeCode: String?): List<Map<String, Any?>> {
        val ebooks = products.filter { it["type"].asString == "E-book" }
        val day = ebooks[(java.time.LocalDate.now().toEpochDay() % ebooks.size).toInt()]
        fun widget(id: Int, title: String, type: String, parameters: Map<String, Any?>) = mapOf("title" to title, "instance_type" to type,
            "uid" to "widget-$id", "id" to "$id", "sort_order" to id, "priority" to 0, "widget_parameters" to parameters)
        return listOf(
            widget(1, "Book of the day", "book_day", mapOf("__typename" to "BookOfDayWidget",
                "book_of_day" to mapOf("product" to productObject(day, storeCode)))),
            widget(2, "New books", "slider", mapOf("__typename" to "SliderWidget", "url" to null, "background" to null,
                "eink_category_uid" to ebooks.first()["categories"].asJsonArray.first().asString,
                "slider_items" to ebooks.sortedByDescending { it["id"].asInt }.map { productObject(it, storeCode) })),
        )
    }

    internal fun matchesSearch(p: com.google.gson.JsonObject, search: String): Boolean {
        if (search.isBlank()) return true
        val words = search.lowercase().split(' ').filter { it.isNotBlank() }
        val text = (p["name"].asString + " " + p.getAsJsonArray("authors").joinToString(" ") { author(it.asInt)["full_name"] as String }).lowercase()
        return words.all { text.contains(it) }
    }

    /** The attributes that products are filtered by: code to the filter's label and a product's values (value to label). */
    private val filterAttributes: Map<String, Pair<String, (com.google.gson.JsonObject) -> Map<String, String>>> = linkedMapOf(
        "author" to ("Author" to { p -> p.getAsJsonArray("authors").associate { it.asString to author(it.asInt)["full_name"] as String } }),
        "e_book_formats" to ("Format" to { p -> p.getAsJsonArray("formats").associate { it.asString to it.asString } }),
    )

    /** The sort options of products and of an author's books, as the app's sort keys; the default, position, is the catalog's order. */
    private val sortFields = mapOf("__typename" to "SortFields", "default" to "position", "options" to listOf(
        "position" to "Position", "name_ASC" to "Name: A to Z", "name_DESC" to "Name: Z to A",
        "price_ASC" to "Price: low to high", "price_DESC" to "Price: high to low",
    ).map { (value, label) -> mapOf("value" to value, "label" to label) })

    /** The products in the order of a sort argument (one field to ASC or DESC); position, or none, keeps the catalog's order. */
    private fun sorted(items: List<com.google.gson.JsonObject>, sort: Any?): List<com.google.gson.JsonObject> {
        val (field, order) = (sort as? Map<*, *>)?.entries?.firstOrNull() ?: return items
        val by: Comparator<com.google.gson.JsonObject> = when (field) {
            "name" -> compareBy { it["name"].asString }
            "price" -> compareBy { price(it) }
            else -> return items
        }
        return items.sortedWith(if (order == "DESC") by.reversed() else by)
    }

    @Synchronized
    fun products(args: Map<String, Any?>, storeCode: String?): Map<String, Any?> {
        val search = args["search"] as? String ?: ""
        val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 10
        val page = (args["currentPage"] as? Number)?.toInt() ?: 1
        val filter = args["filter"] as? Map<*, *>
        val categoryUid = ((filter?.get("category_uid") as? Map<*, *>)?.get("eq")) as? String
        val skus = ((filter?.get("sku") as? Map<*, *>)?.get("in") as? List<*>)
        val inCategory = products.filter { p ->
            matchesSearch(p, search) &&
                (categoryUid == null || p.getAsJsonArray("categories").any { it.asString == categoryUid }) &&
                (skus == null || skus.contains(p["sku"].asString))
        }
        // A product passes the attribute filters (all but [except]) when it has one of each filter's chosen values.
        fun passes(p: com.google.gson.JsonObject, except: String?) = filterAttributes.all { (code, attribute) ->
            val chosen = ((filter?.get(code) as? Map<*, *>)?.get("in") as? List<*>)
            code == except || chosen == null || attribute.second(p).keys.any { it in chosen }
        }
        val found = sorted(inCategory.filter { passes(it, null) }, args["sort"])
        val pageItems = found.drop((page - 1) * pageSize).take(pageSize)
        return mapOf(
            "items" to pageItems.map { productObject(it, storeCode) },
            "total_count" to found.size,
            "page_info" to pageInfo(page, pageSize, found.size),
            // Each attribute's values among the products that the other filters leave, with their product counts.
            "aggregations" to filterAttributes.map { (code, attribute) ->
                val options = inCategory.filter { passes(it, code) }.flatMap { attribute.second(it).entries }.groupBy({ it.key }, { it.value })
                    .map { (value, labels) -> mapOf("count" to labels.size, "label" to labels.first(), "value" to value) }
                mapOf("__typename" to "Aggregation", "label" to attribute.first, "count" to options.size, "attribute_code" to code, "options" to options)
            }.filter { it["count"] != 0 },
            "sort_fields" to sortFields,
        )
    }

    /**
     * The home page widgets, made from the catalog and kept to the instance types asked for: the
     * top-level categories, then a slider of each category's products.
     */
    @Synchronized
    fun widgets(args: Map<String, Any?>, storeCode: String?): List<Map<String, Any?>> {
        val types = (((args["filter"] as? Map<*, *>)?.get("instance_type") as? Map<*, *>)?.get("in") as? List<*>)
        val top = categories.filter { it["parent"] == null || it["parent"].isJsonNull }
        val out = mutableListOf<Map<String, Any?>>()
        out += mapOf("title" to "Categories", "instance_type" to "top_categories", "uid" to "widget-categories", "id" to 1,
            "sort_order" to 1, "priority" to 1,
            "widget_parameters" to mapOf("__typename" to "TopCategoriesWidget", "topCategories" to top.map { category(it["uid"].asString) }))
        categories.forEachIndexed { i, c ->
            val uid = c["uid"].asString
            val items = products.filter { p -> p.getAsJsonArray("categories").any { it.asString == uid } }
            if (items.isNotEmpty()) out += mapOf("title" to c["name"].asString, "instance_type" to "slider", "uid" to "widget-slider-$uid",
                "id" to 2 + i, "sort_order" to 2 + i, "priority" to 1,
                "widget_parameters" to mapOf("__typename" to "SliderWidget", "url" to null, "background" to null, "eink_category_uid" to uid,
                    "slider_items" to items.map { productObject(it, storeCode) }))
        }
        return out.filter { types == null || it["instance_type"] in types }
    }

    private fun pageInfo(page: Int, pageSize: Int, total: Int) = mapOf(
        "__typename" to "SearchResultPageInfo", "current_page" to page, "page_size" to pageSize,
        "total_pages" to (total + pageSize - 1) / pageSize,
    )

    @Synchronized
    fun cart(id: String, account: Account?): Cart {
        val cart = carts[id] ?: throw GraphQLError("Could not find a cart with ID \"$id\"", "graphql-no-such-entity")
        if (cart.owner != null && cart.owner !== account)
            throw GraphQLError("The current user cannot perform operations on cart \"$id\"", "graphql-authorization")
        return cart
    }

    @Synchronized
    fun createEmptyCart(account: Account?): String {
        account?.cartId?.let { carts[it] }?.let { return it.id }
        val cart = Cart(UUID.randomUUID().toString().replace("-", ""), account)
        carts[cart.id] = cart
        account?.cartId = cart.id
        return cart.id
    }

    @Synchronized
    fun addProducts(cart: Cart, items: List<*>): List<Map<String, Any?>> {
        val errors = mutableListOf<Map<String, Any?>>()
        for (item in items) {
            val m = item as Map<*, *>
            val sku = m["sku"] as? String
            val p = products.firstOrNull { it["sku"].asString == sku }
            if (p == null) {
                errors.add(mapOf("code" to "PRODUCT_NOT_FOUND", "message" to "Could not find a product with SKU \"$sku\""))
                continue
            }
            val qty = (m["quantity"] as? Number)?.toDouble() ?: 1.0
            val id = p["id"].asInt
            // A book is sold once: its quantity stays 1.
            cart.items[id] = if (isBook(p)) 1.0 else (cart.items[id] ?: 0.0) + qty
        }
        return errors
    }

    /** Sets the quantities of the cart's items (by their uids); 0 takes an item out, a book stays at 1. */
    @Synchronized
    fun updateItems(cart: Cart, items: List<*>) {
        for (item in items) {
            val m = item as Map<*, *>
            val id = cart.items.keys.firstOrNull { "item-${cart.id}-$it" == m["cart_item_uid"] }
                ?: throw GraphQLError("Could not find cart item with uid \"${m["cart_item_uid"]}\".", "graphql-no-such-entity")
            val qty = (m["quantity"] as Number).toDouble()
            if (qty <= 0) cart.items.remove(id) else cart.items[id] = if (isBook(product(id))) 1.0 else qty
        }
    }

    private fun isBook(p: com.google.gson.JsonObject) = p["type"].asString == "E-book" || p["type"].asString == "Audiobook"

    /** A cart of books only is virtual: nothing is shipped, devices and accessories are. */
    private fun isVirtual(cart: Cart) = cart.items.keys.all { isBook(product(it)) }

    /** The shipping methods offered for any address: carrier code to title and price. */
    private val shippingMethods = linkedMapOf("freeshipping" to ("Free shipping" to 0.0), "flatrate" to ("Express delivery" to 9.99))

    private fun shippingMethodObject(code: String, cur: String) = shippingMethods.getValue(code).let { (title, price) ->
        val amount = mapOf("value" to price, "currency" to cur)
        mapOf("carrier_image" to null, "carrier_code" to code, "carrier_title" to title, "method_code" to code, "method_title" to title,
            "custom_price_message" to null, "amount" to amount, "available" to true, "error_message" to null,
            "price_excl_tax" to amount, "price_incl_tax" to amount)
    }

    private fun shipping(cart: Cart) = if (isVirtual(cart)) 0.0 else cart.shippingMethod?.let { shippingMethods.getValue(it).second } ?: 0.0

    /** The address form's fields: the store's country, then the text fields, all required. */
    private fun addressFields(country: String): List<Map<String, Any?>> =
        listOf(mapOf("title" to "Country", "required" to true, "code" to "country_id", "type" to "SELECT", "options" to listOf(
            mapOf("label" to countryName(country), "value" to country, "excluded_from_shipping" to false, "dependent_field" to emptyList<Any>())))) +
            listOf("firstname" to "First name", "lastname" to "Last name", "street" to "Street", "postcode" to "Post code", "city" to "City", "telephone" to "Phone")
                .map { (code, title) -> mapOf("title" to title, "required" to true, "code" to code, "type" to "TEXT", "options" to emptyList<Any>()) }

    private fun countryName(code: Any?) = java.util.Locale("", code.toString()).getDisplayCountry(java.util.Locale.ENGLISH)

    /** A customer's address as the cart lists it. */
    private fun cartAddress(a: Map<String, Any?>, typename: String): Map<String, Any?> {
        val region = a["region"] as Map<*, *>
        return a + mapOf("__typename" to typename, "__interfaces" to listOf("CartAddressInterface"), "uid" to "address-${a["id"]}",
            "region" to mapOf("code" to region["region_code"], "region_id" to region["region_id"], "label" to region["region"]),
            "country" to mapOf("code" to a["country_code"], "label" to countryName(a["country_code"])))
    }

    /** The customer's saved address that a cart address input names by its id. */
    private fun customerAddress(cart: Cart, input: Any?): Map<String, Any?> {
        val id = ((input as Map<*, *>)["customer_address_id"] as Number).toInt()
        return cart.owner?.addresses?.get(id) ?: throw GraphQLError("Could not find a address with ID \"$id\"", "graphql-no-such-entity")
    }

    fun total(cart: Cart): Double = cart.items.entries.sumOf { price(product(it.key)) * it.value }

    fun cartObject(cart: Cart, storeCode: String?): Map<String, Any?> {
        val cur = currency(storeCode)
        val total = total(cart)
        val grand = total + shipping(cart)
        val virtual = isVirtual(cart)
        val value = { v: Double -> mapOf("value" to v, "currency" to cur) }
        return mapOf(
            "__typename" to "Cart", "id" to cart.id, "email" to cart.owner?.email,
            "is_virtual" to virtual, "is_billing_require" to false, "free_shipping_hints_message" to "",
            "allow_paypal_express" to false, "no_refund_consent_required" to cart.items.isNotEmpty(),
            "brief_information_messages" to emptyList<Any>(),
            "applied_coupons" to emptyList<Any>(), "applied_store_credit" to null, "applied_gift_cards" to emptyList<Any>(),
            "prices" to mapOf(
                "subtotal_with_discount_excluding_tax" to value(total), "subtotal_excluding_tax" to value(total),
                "subtotal_including_tax" to value(total), "applied_taxes" to emptyList<Any>(), "discounts" to emptyList<Any>(),
                "grand_total" to value(grand), "subtotal_with_discount_including_tax" to value(total), "regular_grand_total" to value(grand),
            ),
            "items" to cart.items.map { (id, qty) ->
                val row = value(price(product(id)) * qty)
                mapOf(
                    "__typename" to "DownloadableCartItem", "uid" to "item-${cart.id}-$id", "id" to "$id",
                    "product" to productObject(product(id), storeCode), "quantity" to qty,
                    "prices" to mapOf("row_total" to row, "row_total_including_tax" to row, "total_item_discount" to value(0.0), "row_total_including_tax_with_discount" to row),
                )
            },
            "total_quantity" to cart.items.values.sum(),
            "shipping_addresses" to listOfNotNull(cart.shippingAddress?.takeIf { !virtual }?.let {
                cartAddress(it, "ShippingCartAddress") + mapOf("selected_shipping_method" to cart.shippingMethod?.let { m -> shippingMethodObject(m, cur) },
                    "available_shipping_methods" to shippingMethods.keys.map { m -> shippingMethodObject(m, cur) })
            }),
            "available_payment_methods" to paymentMethods(grand),
            "selected_payment_method" to mapOf("code" to (cart.paymentMethod ?: ""), "title" to (cart.paymentMethod ?: "")),
            "billing_address" to cart.billingAddress?.let { cartAddress(it, "BillingCartAddress") },
        )
    }

    // A paid cart may also be paid on delivery; either way the stand-in takes no money.
    private fun paymentMethods(total: Double) = (if (total == 0.0) listOf("free") else listOf("googlepay", "cashondelivery")).map {
        mapOf("code" to it, "title" to it, "is_deferred" to false,
            "additional_data" to mapOf("image" to null, "is_preselected" to true, "is_active_payment_token_enabler" to false))
    }

    @Synchronized
    fun setPayment(cart: Cart, code: String?) {
        val allowed = paymentMethods(total(cart) + shipping(cart)).map { it["code"] }
        if (code !in allowed) throw GraphQLError("The requested Payment Method is not available.")
        cart.paymentMethod = code
    }

    @Synchronized
    fun placeOrder(cart: Cart, storeCode: String?): Order {
        val account = cart.owner ?: throw GraphQLError("Guest checkout is not allowed.", "graphql-authorization")
        if (cart.items.isEmpty()) throw GraphQLError("Unable to place order: A server error stopped your order from being placed.")
        if (cart.paymentMethod == null) throw GraphQLError("The requested Payment Method is not available.")
        val virtual = isVirtual(cart)
        if (!virtual && cart.shippingAddress == null) throw GraphQLError("The shipping address is missing. Set the address and try again.")
        if (!virtual && cart.shippingMethod == null) throw GraphQLError("The shipping method is missing. Select the shipping method and try again.")
        val shipping = shipping(cart)
        val total = total(cart) + shipping
        val number = store(storeCode)["storeCode"].asString.uppercase().replace("_", "-") + "%09d".format(orders.size + 1)
        // Only a free order completes here: the payment stand-in takes no money.
        val order = Order(number, account, LinkedHashMap(cart.items), total, currency(storeCode), if (total == 0.0) "Complete" else "Pending Payment", cart.paymentMethod!!,
            cart.shippingAddress?.takeIf { !virtual }, cart.shippingMethod?.takeIf { !virtual }?.let { shippingMethods.getValue(it).first }, shipping)
        orders.add(order)
        if (order.status == "Complete") account.purchased.addAll(order.lines.keys)
        carts.remove(cart.id)
        account.cartId = null
        return order
    }

    private fun orderObject(o: Order): Map<String, Any?> {
        val m = { v: Double -> money(v, o.currency) }
        val zero = m(0.0)
        return mapOf(
            "order_number" to o.number, "id" to o.number, "can_request_refund" to false, "created_at" to o.createdAt,
            "grand_total" to o.total, "applied_store_credit" to null,
            "invoices" to if (o.status == "Complete") listOf(mapOf("id" to "INV-${o.number}", "pdf_link" to "${baseUrl()}/invoice/${o.number}.pdf")) else emptyList(),
            "total" to mapOf(
                "subtotal_with_discount_excluding_tax" to m(o.total), "total_giftcard" to mapOf("value" to 0.0), "discounts" to emptyList<Any>(),
                "base_grand_total" to m(o.total),
                "shipping_handling" to mapOf("amount_excluding_tax" to m(o.shipping), "amount_including_tax" to m(o.shipping), "discounts" to emptyList<Any>(), "taxes" to emptyList<Any>(), "total_amount" to m(o.shipping)),
                "subtotal" to m(o.total - o.shipping), "taxes" to emptyList<Any>(), "total_shipping" to m(o.shipping), "total_tax" to zero, "grand_total" to m(o.total),
            ),
            "status" to o.status,
            "items" to o.lines.map { (id, qty) ->
                val p = product(id)
                val price = m(price(p))
                mapOf(
                    "__typename" to "DownloadableOrderItem", "can_request_refund" to false, "refund_deadline" to null, "refund_label" to null,
                    "uid" to "order-item-${o.number}-$id", "publisher" to null, "econda_product_category" to null,
                    "thumbnail" to mapOf("url" to "${baseUrl()}/media/cover/$id.jpg", "label" to p["name"].asString),
                    "book_type_name" to p["type"].asString, "discounts" to emptyList<Any>(), "entered_options" to emptyList<Any>(),
                    "id" to "$id", "product_name" to p["name"].asString, "product_sale_price_incl_tax" to price, "product_sale_price" to price,
                    "product_sku" to p["sku"].asString, "product_type" to "downloadable", "product_url_key" to p["sku"].asString.lowercase(),
                    "quantity_canceled" to 0.0, "quantity_invoiced" to if (o.status == "Complete") qty else 0.0, "quantity_ordered" to qty,
                    "quantity_refunded" to 0.0, "quantity_returned" to 0.0, "quantity_shipped" to 0.0, "selected_options" to emptyList<Any>(),
                    "status" to o.status, "trusted_shop" to mapOf("gtin" to null, "mnp" to null, "brand" to null),
                )
            },
            "payment_methods" to listOf(mapOf("name" to o.payment, "type" to o.payment, "additional_data" to emptyList<Any>())),
            "shipments" to emptyList<Any>(), "billing_address" to null, "shipping_method" to o.shippingMethod,
            "shipping_address" to o.shippingAddress?.let { it + mapOf("__typename" to "OrderAddress", "region" to (it["region"] as Map<*, *>)["region"]) },
            "payment_url" to null, "tracking_urls" to emptyList<Any>(),
        )
    }

    /** The account's orders, newest first, optionally the one with a given number. */
    @Synchronized
    fun orders(account: Account, args: Map<String, Any?>): Map<String, Any?> {
        val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 10
        val page = (args["currentPage"] as? Number)?.toInt() ?: 1
        val number = (((args["filter"] as? Map<*, *>)?.get("number") as? Map<*, *>)?.get("eq")) as? String
        val found = orders.filter { it.account === account && (number == null || it.number == number) }.reversed()
        return mapOf(
            "items" to found.drop((page - 1) * pageSize).take(pageSize).map { orderObject(it) },
            "page_info" to pageInfo(page, pageSize, found.size), "total_count" to found.size,
        )
    }

    private fun wishlistObject(account: Account, storeCode: String?, args: Map<String, Any?> = emptyMap()): Map<String, Any?> {
        val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 20
        val page = (args["currentPage"] as? Number)?.toInt() ?: 1
        val items = account.wishlist.entries.toList()
        return mapOf(
            "__typename" to "Wishlist", "id" to "${account.id}", "items_count" to items.size, "sharing_code" to null,
            "items_v2" to Resolver { a ->
                val size = (a["pageSize"] as? Number)?.toInt() ?: pageSize
                val current = (a["currentPage"] as? Number)?.toInt() ?: page
                mapOf(
                    "items" to items.drop((current - 1) * size).take(size).map { (itemId, productId) ->
                        mapOf("id" to "$itemId", "quantity" to 1.0, "added_at" to "2026-01-01 00:00:00", "product" to productObject(product(productId), storeCode))
                    },
                    "page_info" to pageInfo(current, size, items.size),
                )
            },
        )
    }

    private fun wishlistOf(authorization: String?, id: Any?): Account {
        val account = customer(authorization)
        // The app names no list (an empty id): that is the customer's own, one-list wish list.
        if (id?.toString().orEmpty().isNotEmpty() && id.toString() != "${account.id}") throw GraphQLError("The wish list was not found.", "graphql-no-such-entity")
        return account
    }

    /** A customer's address as entered; blank last street lines are dropped, as the store trims the street. */
    private fun addressObject(id: Int, input: Map<String, Any?>, account: Account): Map<String, Any?> {
        val region = input["region"] as? Map<*, *>
        return mapOf(
            "__typename" to "CustomerAddress", "id" to id, "vat_id" to input["vat_id"], "firstname" to (input["firstname"] ?: account.firstname),
            "lastname" to (input["lastname"] ?: account.lastname), "street" to (input["street"] as? List<*>).orEmpty().dropLastWhile { it.toString().isBlank() }, "city" to input["city"],
            "company" to input["company"],
            "region" to mapOf("region_code" to region?.get("region_code"), "region_id" to (region?.get("region_id") as? Number)?.toInt(), "region" to region?.get("region")),
            "postcode" to input["postcode"], "telephone" to input["telephone"], "country_code" to input["country_code"],
            "default_billing" to (input["default_billing"] ?: false), "default_shipping" to (input["default_shipping"] ?: false),
        )
    }

    fun downloadLink(account: Account, linkId: Int) = "${baseUrl()}/download/${account.downloadKey}/$linkId"

    @Synchronized
    fun purchasedBooks(account: Account, args: Map<String, Any?>, storeCode: String?): Map<String, Any?> {
        val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 10
        val page = (args["currentPage"] as? Number)?.toInt() ?: 1
        val sku = (((args["filter"] as? Map<*, *>)?.get("sku") as? Map<*, *>)?.get("eq")) as? String
        val all = account.purchased.filter { sku == null || product(it)["sku"].asString == sku }
        return mapOf(
            "items" to all.drop((page - 1) * pageSize).take(pageSize).map { id ->
                val p = product(id)
                mapOf(
                    "product" to productObject(p, storeCode),
                    "downloadable_links" to listOf(mapOf("link_id" to "$id", "link" to downloadLink(account, id), "link_title" to p["name"].asString, "format" to p.getAsJsonArray("formats")[0].asString)),
                )
            },
            "total_count" to all.size,
            "page_info" to pageInfo(page, pageSize, all.size),
        )
    }

    /** The account whose download links carry [key]. */
    @Synchronized
    fun accountByDownloadKey(key: String): Account? = accounts.firstOrNull { it.downloadKey == key }

    /** The file of a purchased product, or null when the account has not bought it. */
    @Synchronized
    fun download(account: Account, linkId: Int): Pair<String, ByteArray>? {
        if (linkId !in account.purchased) return null
        val p = product(linkId)
        return p["file"].asString to p["content"].asString.toByteArray()
    }

    private fun storeObject(s: com.google.gson.JsonObject) = mapOf(
        "url" to "${baseUrl()}/${s["storeCode"].asString}", "apiUrl" to "${baseUrl()}/graphql",
        "language" to s["language"].asString, "langCode" to s["langCode"].asString, "storeName" to s["storeName"].asString,
        "storeCode" to s["storeCode"].asString, "currency" to s["currency"].asString, "status" to true,
        "integrationToken" to null, "providerID" to "1",
    )

    /** The stores of the store list service (its GraphQL field and the REST API's stores-all). */
    fun storeList() = stores.map { storeObject(it) }

    /** Root fields of the store list service. */
    fun storeListRoots(): Map<String, Resolver> = mapOf(
        "availableBookStores" to Resolver { storeList() },
    )

    /** Root fields of the store's GraphQL endpoint for one request. */
    fun roots(authorization: String?, storeCode: String?): Map<String, Resolver> {
        val optionalAccount = { runCatching { customer(authorization) }.getOrNull() }
        return mapOf(
            "storeConfig" to Resolver {
                val s = store(storeCode)
                mapOf("store_code" to s["storeCode"].asString, "root_category_uid" to s["rootCategory"].asString,
                    "default_display_currency_code" to s["currency"].asString, "weight_unit" to "kgs",
                    "base_url" to "${baseUrl()}/", "address_fields" to addressFields(s["country"].asString))
            },
            "products" to Resolver { products(it, storeCode) },
            "widget" to Resolver { widgets(storeCode) },
            // The search field's suggestions: the products the words find, as full products.
            "autocomplete" to Resolver { products(it, storeCode) },
            "isEmailAvailable" to Resolver { a ->
                val email = a["email"] as String
                if (email.isBlank()) throw GraphQLError("Enter an email address.")
                if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw GraphQLError("Email \"$email\" is invalid.")
                synchronized(this) { mapOf("is_email_available" to accounts.none { it.email.equals(email, true) }) }
            },
            "customer" to Resolver {
                val account = customer(authorization)
                synchronized(this) {
                    mapOf("__typename" to "Customer", "id" to account.id, "email" to account.email, "firstname" to account.firstname, "lastname" to account.lastname,
                        "allow_remote_shopping_assistance" to false, "is_subscribed" to false, "subscribe_status" to "NOT_ACTIVE",
                        "addresses" to account.addresses.values.toList(),
                        "default_billing" to account.addresses.values.firstOrNull { it["default_billing"] == true }?.get("id")?.toString(),
                        "default_shipping" to account.addresses.values.firstOrNull { it["default_shipping"] == true }?.get("id")?.toString(),
                        "orders" to Resolver { orders(account, it) },
                        "wishlists" to listOf(wishlistObject(account, storeCode)))
                }
            },
            "customerCart" to Resolver {
                val account = customer(authorization)
                cartObject(cart(createEmptyCart(account), account), storeCode)
            },
            "customerPurchasedBooks" to Resolver { purchasedBooks(customer(authorization), it, storeCode) },
            "trackingInfo" to Resolver {
                val account = optionalAccount()
                mapOf("sid" to UUID.randomUUID().toString(), "userId" to account?.id?.toString())
            },
            "productDetails" to Resolver { a ->
                val p = products.firstOrNull { it["uid"].asString == a["uid"] } ?: throw GraphQLError("The product that was requested doesn't exist.", "graphql-no-such-entity")
                mapOf("product" to productObject(p, storeCode))
            },
            // The books that share a category with the given one.
            "similarProducts" to Resolver { a ->
                val cats = product((a["productId"] as String).toInt()).getAsJsonArray("categories")
                mapOf("items" to products.filter { p -> p.getAsJsonArray("categories").any { it in cats } }.map { productObject(it, storeCode) })
            },
            "categories" to Resolver { a ->
                val filters = a["filters"] as? Map<*, *>
                val parent = ((filters?.get("parent_category_uid") as? Map<*, *>)?.get("eq")) as? String
                val uids = ((filters?.get("category_uid") as? Map<*, *>)?.let { it["eq"] ?: it["in"] })
                val found = categories.filter { c ->
                    (parent == null || c["parent"]?.takeIf { !it.isJsonNull }?.asString == parent) &&
                        (uids == null || uids == c["uid"].asString || (uids as? List<*>)?.contains(c["uid"].asString) == true)
                }
                mapOf("items" to found.map { category(it["uid"].asString) }, "total_count" to found.size, "page_info" to pageInfo(1, found.size.coerceAtLeast(1), found.size))
            },
            "generateCustomerToken" to Resolver { a ->
                restTokens(a["email"] as? String, a["password"] as? String)
                    ?: throw GraphQLError("The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.", "graphql-authentication")
            },
            "refreshTokens" to Resolver { a ->
                synchronized(this) {
                    val account = refreshTokens.remove(a["refresh_token"] as? String)
                        ?: throw GraphQLError("The refresh token is invalid or expired.", "graphql-authorization")
                    issueTokens(account)
                }
            },
            "createCustomerV2" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val account = register(input["email"] as String, input["password"] as String, input["firstname"] as? String ?: "", input["lastname"] as? String ?: "")
                synchronized(this) {
                    mapOf("tokens" to issueTokens(account),
                        "customer" to mapOf("id" to account.id, "email" to account.email, "firstname" to account.firstname, "lastname" to account.lastname))
                }
            },
            // Mails a reset link to a customer of the store (no mail leaves: the link's token is kept).
            "requestPasswordResetEmail" to Resolver { a ->
                synchronized(this) {
                    val account = accounts.firstOrNull { it.email.equals(a["email"] as? String, true) }
                        ?: throw GraphQLError("Cannot reset the customer's password")
                    resetTokens[account.email] = UUID.randomUUID().toString().replace("-", "")
                    true
                }
            },
            "author" to Resolver { a ->
                authors.firstOrNull { it["uid"].asString == a["uid"] || it["url_key"].asString == a["url_key"] }?.let { author(it["id"].asInt, storeCode) }
            },
            // The follow state of authors for the signed-in customer, and following or unfollowing one.
            "isAuthorSubscribed" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) {
                    mapOf("authorStatuses" to (a["authorUids"] as List<*>).map { uid ->
                        mapOf("author" to mapOf("uid" to uid), "subscription_status" to if (uid in account.followed) "SUBSCRIBED" else "UNSUBSCRIBED")
                    })
                }
            },
            "followAuthor" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) { account.followed.add(a["author_uid"] as String) }
                mapOf("status" to "SUBSCRIBED")
            },
            "unFollowAuthor" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) { account.followed.remove(a["author_uid"] as String) }
                mapOf("status" to "UNSUBSCRIBED")
            },
            "isProductInWishlist" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) {
                    mapOf("productStatuses" to (a["productUids"] as List<*>).map { uid ->
                        val item = account.wishlist.entries.firstOrNull { product(it.value)["uid"].asString == uid }
                        mapOf("wishlistItemId" to item?.key, "uid" to uid, "inWishlist" to (item != null))
                    })
                }
            },
            "addProductsToWishlist" to Resolver { a ->
                val account = wishlistOf(authorization, a["wishlistId"])
                synchronized(this) {
                    for (item in a["wishlistItems"] as List<*>) {
                        val sku = (item as Map<*, *>)["sku"]
                        val p = products.firstOrNull { it["sku"].asString == sku } ?: throw GraphQLError("The product with SKU \"$sku\" was not found.")
                        if (p["id"].asInt !in account.wishlist.values) account.wishlist[ids.getAndIncrement()] = p["id"].asInt
                    }
                }
                mapOf("wishlist" to wishlistObject(account, storeCode))
            },
            "removeProductsFromWishlist" to Resolver { a ->
                val account = wishlistOf(authorization, a["wishlistId"])
                synchronized(this) { (a["wishlistItemsIds"] as List<*>).forEach { account.wishlist.remove(it.toString().toIntOrNull()) } }
                mapOf("wishlist" to wishlistObject(account, storeCode))
            },
            "createCustomerAddress" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) {
                    val id = ids.getAndIncrement()
                    addressObject(id, a["input"] as Map<String, Any?>, account).also { account.addresses[id] = it }
                }
            },
            "updateCustomerAddress" to Resolver { a ->
                val account = customer(authorization)
                val id = (a["id"] as Number).toInt()
                synchronized(this) {
                    val old = account.addresses[id] ?: throw GraphQLError("Could not find a address with ID \"$id\"", "graphql-no-such-entity")
                    addressObject(id, old + (a["input"] as? Map<String, Any?>).orEmpty(), account).also { account.addresses[id] = it }
                }
            },
            "deleteCustomerAddress" to Resolver { a ->
                val account = customer(authorization)
                synchronized(this) { account.addresses.remove((a["id"] as Number).toInt()) != null }
            },
            "createEmptyCart" to Resolver { createEmptyCart(optionalAccount()) },
            "addProductsToCart" to Resolver { a ->
                val cart = cart(a["cartId"] as String, optionalAccount())
                val errors = addProducts(cart, a["cartItems"] as List<*>)
                mapOf("user_errors" to errors, "cart" to cartObject(cart, storeCode))
            },
            "removeItemFromCart" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, optionalAccount())
                synchronized(this) { cart.items.keys.removeIf { "item-${cart.id}-$it" == input["cart_item_uid"] } }
                mapOf("cart" to cartObject(cart, storeCode))
            },
            "updateCartItems" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, optionalAccount())
                updateItems(cart, input["cart_items"] as List<*>)
                mapOf("cart" to cartObject(cart, storeCode))
            },
            // The checkout's shipping address (of a cart with a device or an accessory), its method and the billing address.
            "setShippingAddressesOnCart" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, customer(authorization))
                synchronized(this) {
                    if (isVirtual(cart)) throw GraphQLError("The cart holds only virtual products, which are not shipped.")
                    cart.shippingAddress = customerAddress(cart, (input["shipping_addresses"] as List<*>).first())
                }
                mapOf("cart" to cartObject(cart, storeCode))
            },
            "setShippingMethodsOnCart" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, customer(authorization))
                val code = ((input["shipping_methods"] as List<*>).first() as Map<*, *>)["carrier_code"] as String
                synchronized(this) {
                    if (cart.shippingAddress == null) throw GraphQLError("The shipping address is missing. Set the address and try again.")
                    if (code !in shippingMethods) throw GraphQLError("Carrier with such method not found: $code")
                    cart.shippingMethod = code
                }
                mapOf("cart" to cartObject(cart, storeCode))
            },
            "setBillingAddressOnCart" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, customer(authorization))
                synchronized(this) { cart.billingAddress = customerAddress(cart, input["billing_address"]) }
                mapOf("cart" to cartObject(cart, storeCode))
            },
            "clearCustomerCart" to Resolver { a ->
                val cart = cart(a["cartUid"] as String, customer(authorization))
                synchronized(this) { cart.items.clear() }
                mapOf("status" to "SUCCESS")
            },
            "validateCart" to Resolver { a ->
                val cart = cart(a["cart_id"] as String, optionalAccount())
                val owned = cart.owner?.purchased.orEmpty().intersect(cart.items.keys)
                mapOf("result" to owned.isEmpty(), "messages" to owned.map { "\"${product(it)["name"].asString}\" has already been purchased." },
                    "cart" to cartObject(cart, storeCode))
            },
            "setPaymentMethodOnCart" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val cart = cart(input["cart_id"] as String, optionalAccount())
                setPayment(cart, (input["payment_method"] as Map<*, *>)["code"] as? String)
                mapOf("cart" to cartObject(cart, storeCode))
            },
            "placeOrder" to Resolver { a ->
                val input = a["input"] as Map<*, *>
                val order = placeOrder(cart(input["cart_id"] as String, customer(authorization)), storeCode)
                mapOf("order" to mapOf("order_number" to order.number, "order_id" to order.number, "order_number_hash" to order.hash,
                    // No payment page: the stand-in takes no money (free orders are complete, others wait).
                    "payment_url" to mapOf("payment_url" to null, "error" to null)))
            },
            "getOrderInfo" to Resolver { a ->
                val o = synchronized(this) { orders.firstOrNull { it.hash == a["order_number_hash"] } }
                    ?: throw GraphQLError("The order was not found.", "graphql-no-such-entity")
                mapOf("restored_quote_id" to null, "message" to null, "order" to mapOf(
                    "id" to o.number, "number" to o.number, "customer_email" to o.account.email, "cloud_link" to null,
                    "order_date" to o.createdAt, "payment_url" to null,
                    "status" to o.status,
                    "total" to mapOf("grand_total" to money(o.total, o.currency)), "can_request_refund" to false,
                    "payment_methods" to listOf(mapOf("type" to o.payment, "name" to o.payment))))
            },
            "googleCreateInvoice" to Resolver {
                // The payment stand-in never confirms a purchase token.
                mapOf("success" to false, "message" to "The payment could not be verified.")
            },
        )
    }
}
