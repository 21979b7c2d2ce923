// Stand-in for the older store's REST API (not to be had here), served by StoreServer under
// /bookland/v1/ over the same accounts: sign-in (auth/token), sign-up with a password the store
// chooses (account/register), password recovery by a code (account/password-recovery), the
// signed-in account (account), the start page from the catalog's products (start), search
// (search), the categories (categories, category?path=), a book's details (items/<id>), the
// account's books (account/items), buying a book with the balance (account/purchase: free books
// only, as the balance stays 0) and the books' files (files/<id> for free books, account/files/<id>
// for bought ones), and plain covers (covers/<id>: a PNG in one colour per book). The card
// payment service is a billing service: a plain stand-in that takes
// orders (account/payment/prepare) and refuses every card (payment/gateway/<order>), so every
// order stays unpaid; it remembers no cards. The app reads its address from the
// "bookland.api.url" setting.
package com.pelrira.stubs.store

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BooklandApi(private val state: StoreState, catalogFile: File, private val baseUrl: () -> String) {
    private val catalog = JsonParser.parseString(catalogFile.readText()).asJsonObject
    private val authors = catalog.getAsJsonArray("authors").associate { it.asJsonObject["id"].asInt to it.asJsonObject["full_name"].asString }
    private val categories = catalog.getAsJsonArray("categories").map { it.asJsonObject }
    private val store = catalog.getAsJsonArray("stores").first().asJsonObject
    private val gson = Gson()
    private val random = SecureRandom()
    private val tokens = ConcurrentHashMap<String, Pair<StoreState.Account, Long>>()
    /** Recovery codes sent to each email. */
    val recoveryCodes = ConcurrentHashMap<String, String>()
    /** The card payment orders taken, by order id. */
    private val orders = ConcurrentHashMap<String, StoreState.Account>()

    fun register(server: HttpServer) {
        server.createContext("/bookland/v1/") { ex ->
            val path = ex.requestURI.path.removePrefix("/bookland/v1/").trimEnd('/')
            val form = if (ex.requestMethod == "POST") decode(ex.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
            when (path) {
                "auth/token" -> signIn(ex, form["username"], form["password"])
                "account/register" -> signUp(ex, form["email"])
                "account/password-recovery" -> recover(ex, form["email"], form["code"], form["password"])
                "account" -> accountOf(ex)?.let { send(ex, 200, accountInfo(it)) }
                "start" -> startPage(ex, query(ex))
                "search" -> search(ex, query(ex))
                "categories" -> send(ex, 200, categories.filter { parentOf(it) == store["rootCategory"].asString }.map { category(it, null, emptyMap()) })
                "category" -> categoryPage(ex, query(ex))
                "account/items" -> accountOf(ex)?.let { a -> send(ex, 200, page(state.products.filter { a.purchased.contains(it["id"].asInt) }, query(ex), a)) }
                "account/purchase" -> accountOf(ex)?.let { purchase(ex, it, form["isbn"]?.toIntOrNull()) }
                "account/payment/currencies" -> accountOf(ex)?.let {
                    val currency = mapOf("id" to store["currency"].asString, "exchangeRate" to 1.0)
                    send(ex, 200, mapOf("currencies" to listOf(currency), "userCurrency" to currency, "fallbackCurrency" to store["currency"].asString))
                }
                "account/payment/cards" -> accountOf(ex)?.let { send(ex, 200, emptyList<Any>()) }
                "account/payment/cards/delete" -> accountOf(ex)?.let { send(ex, 200, mapOf("deleted" to false)) }
                "account/payment/prepare" -> accountOf(ex)?.let {
                    val order = UUID.randomUUID().toString()
                    orders[order] = it
                    send(ex, 200, mapOf("api_url" to "${baseUrl()}/bookland/v1/payment/gateway/$order", "order_id" to order))
                }
                "account/payment/status" -> accountOf(ex)?.let { send(ex, 200, mapOf("status" to if (orders.containsKey(query(ex)["order_id"])) "not_paid" else "undefined")) }
                "account/payment/3ds" -> accountOf(ex)?.let { send(ex, 200, mapOf("api_url" to null, "declined" to true)) }
                else -> when {
                    path.startsWith("items/") -> item(ex, path.removePrefix("items/").toIntOrNull())
                    path.startsWith("payment/gateway/") -> {
                        // the billing stand-in: every card is declined, no 3-D Secure is offered
                        val body = "Result=error&Code=${if (orders.containsKey(path.removePrefix("payment/gateway/"))) 6002 else 6404}&Status=Declined".toByteArray()
                        ex.sendResponseHeaders(200, body.size.toLong())
                        ex.responseBody.use { it.write(body) }
                    }
                    path.startsWith("covers/") -> cover(ex, path.removePrefix("covers/").toIntOrNull())
                    path.startsWith("files/") -> file(ex, path.removePrefix("files/").toIntOrNull(), null)
                    path.startsWith("account/files/") -> accountOf(ex)?.let { file(ex, path.removePrefix("account/files/").toIntOrNull(), it) }
                    else -> error(ex, 404, "No such resource: $path")
                }
            }
        }
    }

    private fun decode(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun query(ex: HttpExchange) = decode(ex.requestURI.rawQuery.orEmpty())

    private fun send(ex: HttpExchange, code: Int, answer: Any) {
        val body = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun error(ex: HttpExchange, code: Int, description: String) = send(ex, code, mapOf("error_description" to description))

    private fun token(account: StoreState.Account): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        val lifetime = state.accessTokenLifetimeSeconds
        tokens[token] = account to System.currentTimeMillis() + lifetime * 1000
        return mapOf("access_token" to token, "expires_in" to lifetime)
    }

    /** The account of the request's unexpired Bearer token; answers 401 itself when there is none. */
    private fun accountOf(ex: HttpExchange): StoreState.Account? {
        val entry = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        if (entry == null || entry.second < System.currentTimeMillis()) {
            error(ex, 401, "Invalid access token")
            return null
        }
        return entry.first
    }

    private fun signIn(ex: HttpExchange, email: String?, password: String?) {
        val account = email?.let { state.accountByEmail(it) } ?: return error(ex, 401, "User not found")
        if (account.password != password) return error(ex, 401, "Wrong password")
        send(ex, 200, token(account))
    }

    private fun signUp(ex: HttpExchange, email: String?) {
        if (email == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email))
            return error(ex, 400, "Email $email has invalid format")
        if (state.accountByEmail(email) != null) return error(ex, 409, "Email $email is already taken")
        val password = (1..10).map { "abcdefghijkmnpqrstuvwxyz23456789"[random.nextInt(32)] }.joinToString("")
        val account = state.register(email, password, "", "")
        send(ex, 200, token(account) + ("password" to password))
    }

    /** Status 0 done, 1 the email is not valid, 2 no account has it or the code is wrong, 3 the password is too short. */
    private fun recover(ex: HttpExchange, email: String?, code: String?, password: String?) {
        if (email == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return send(ex, 200, mapOf("status" to 1))
        val account = state.accountByEmail(email) ?: return send(ex, 200, mapOf("status" to 2))
        when {
            code.isNullOrEmpty() -> {
                recoveryCodes[account.email] = (100000 + random.nextInt(900000)).toString()
                send(ex, 200, mapOf("status" to 0))
            }
            recoveryCodes[account.email] != code -> send(ex, 200, mapOf("status" to 2))
            password.isNullOrEmpty() -> send(ex, 200, mapOf("status" to 0))
            password.length < 8 -> send(ex, 200, mapOf("status" to 3))
            else -> {
                recoveryCodes.remove(account.email)
                account.password = password
                send(ex, 200, token(account) + ("status" to 0))
            }
        }
    }

    /** The account of a Bearer token, or null when the request has none or it has expired. */
    private fun signedIn(ex: HttpExchange): StoreState.Account? =
        ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?.takeIf { it.second >= System.currentTimeMillis() }?.first

    private fun itemShort(p: JsonObject, account: StoreState.Account?): Map<String, Any?> {
        val id = p["id"].asInt
        val price = p["price"].asDouble
        val format = p.getAsJsonArray("formats").first().asString
        val file = mapOf(
            "id" to id, "filename" to p["file"].asString, "size" to p["content"].asString.toByteArray().size,
            "format" to mapOf("id" to format.lowercase(), "name" to format, "short_name" to format.lowercase()),
            "url" to "${baseUrl()}/bookland/v1/account/files/$id",
            "direct_download_url" to if (price == 0.0) "${baseUrl()}/bookland/v1/files/$id" else null,
        )
        return mapOf(
            "id" to id.toString(), "title" to p["name"].asString,
            "acquired" to (account?.purchased?.contains(id) == true),
            "contributors" to p.getAsJsonArray("authors").map { mapOf("name" to authors[it.asInt], "role" to "Author", "role_onix" to "A01") },
            "price" to mapOf("amount" to price, "currency" to store["currency"].asString),
            "files" to listOf(file),
            "picture_list" to "${baseUrl()}/bookland/v1/covers/$id", "picture_details" to "${baseUrl()}/bookland/v1/covers/$id",
        )
    }

    /** The store's categories under its root and its books, newest first, as one list. */
    private fun startPage(ex: HttpExchange, query: Map<String, String>) {
        val account = signedIn(ex)
        val limit = query["limit"]?.toIntOrNull() ?: 50
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val books = state.products.filter { it.getAsJsonArray("formats").size() > 0 }.sortedByDescending { it["id"].asInt }
        val root = store["rootCategory"].asString
        send(ex, 200, mapOf(
            "username" to (account?.let { listOf(it.firstname, it.lastname).filter { n -> n.isNotEmpty() }.joinToString(" ") } ?: ""),
            "balance" to if (account != null) mapOf("amount" to 0.0, "currency" to store["currency"].asString) else "",
            "registration_url" to "",
            "content_languages" to listOf(mapOf("id" to "eng", "name" to store["language"].asString, "native_name" to store["language"].asString)),
            "categories" to categories.filter { it["parent"]?.takeIf { p -> !p.isJsonNull }?.asString == root }
                .map { mapOf("name" to it["name"].asString, "path" to "/books/${it["id"].asInt}", "url" to "") },
            "lists" to listOf(mapOf("label" to "New", "items" to mapOf(
                "items" to books.drop(offset).take(limit).map { itemShort(it, account) },
                "limit" to limit, "offset" to offset, "total_count" to books.size))),
            "privacy_policy_url" to "", "terms_url" to "",
        ))
    }

    /** The books whose title or author has every word of the query, in the asked order, a part of them. */
    private fun search(ex: HttpExchange, query: Map<String, String>) {
        val words = query["q"].orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
        val found = state.products.filter { p -> p.getAsJsonArray("formats").size() > 0 }.filter { p ->
            val text = (p["name"].asString + " " + p.getAsJsonArray("authors").joinToString(" ") { authors[it.asInt].orEmpty() }).lowercase()
            words.all { text.contains(it) }
        }
        val key: (JsonObject) -> Double = if (query["sort"] == "price") { p -> p["price"].asDouble } else { p -> p["id"].asDouble }
        val sorted = if (query["direction"] == "desc") found.sortedByDescending(key) else found.sortedBy(key)
        val limit = query["limit"]?.toIntOrNull() ?: 50
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val account = signedIn(ex)
        send(ex, 200, mapOf("items" to sorted.drop(offset).take(limit).map { itemShort(it, account) },
            "limit" to limit, "offset" to offset, "sort" to query["sort"], "total_count" to sorted.size))
    }

    /** A book's details: its list entry with description, languages and categories. */
    private fun item(ex: HttpExchange, id: Int?) {
        val p = state.products.firstOrNull { it["id"].asInt == id } ?: return error(ex, 404, "No such book")
        send(ex, 200, details(p, signedIn(ex)))
    }

    private fun details(p: JsonObject, account: StoreState.Account?) = itemShort(p, account) + mapOf(
            "description" to p["description"].asString, "isbn" to p["sku"].asString, "sellable" to true,
            "languages" to listOf(mapOf("id" to "eng", "name" to store["language"].asString)),
            "categories" to p.getAsJsonArray("categories").mapNotNull { uid -> categories.firstOrNull { it["uid"].asString == uid.asString } }
                .map { mapOf("name" to it["name"].asString, "path" to "/books/${it["id"].asInt}", "url" to "") },
        )

    /** A book's file: free books for anyone, the others for the accounts that bought them. */
    private fun file(ex: HttpExchange, id: Int?, account: StoreState.Account?) {
        val p = state.products.firstOrNull { it["id"].asInt == id } ?: return error(ex, 404, "No such book")
        if (p["price"].asDouble != 0.0 && account?.purchased?.contains(id) != true) return error(ex, 403, "Not purchased")
        val body = p["content"].asString.toByteArray()
        ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"${p["file"].asString}\"")
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun accountInfo(account: StoreState.Account) = mapOf(
        "balance" to gson.toJson(mapOf("amount" to "0.00", "currency" to store["currency"].asString)),
        "deposit_url" to "",
        "username" to listOf(account.firstname, account.lastname).filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { account.email }
    )

    private fun parentOf(c: JsonObject) = c["parent"]?.takeIf { !it.isJsonNull }?.asString

    /** A part of the books in the asked order (sort: price or date, direction: asc or desc). */
    private fun page(books: List<JsonObject>, query: Map<String, String>, account: StoreState.Account?): Map<String, Any?> {
        val key: (JsonObject) -> Double = if (query["sort"] == "price") { p -> p["price"].asDouble } else { p -> p["id"].asDouble }
        val sorted = if (query["direction"] == "desc") books.sortedByDescending(key) else books.sortedBy(key)
        val limit = query["limit"]?.toIntOrNull() ?: 50
        val offset = query["offset"]?.toIntOrNull() ?: 0
        return mapOf("items" to sorted.drop(offset).take(limit).map { itemShort(it, account) },
            "limit" to limit, "offset" to offset, "sort" to query["sort"], "total_count" to sorted.size)
    }

    /** A category with its subcategories; with a request, also a page of its books. */
    private fun category(c: JsonObject, ex: HttpExchange?, query: Map<String, String>): Map<String, Any?> = mapOf(
        "name" to c["name"].asString, "path" to "/books/${c["id"].asInt}", "url" to "",
        "subcategories" to categories.filter { parentOf(it) == c["uid"].asString }.map { category(it, null, emptyMap()) },
    ) + (if (ex == null) emptyMap() else mapOf("items" to page(state.products.filter { p ->
        p.getAsJsonArray("formats").size() > 0 && p.getAsJsonArray("categories").any { it.asString == c["uid"].asString } }, query, signedIn(ex))))

    private fun categoryPage(ex: HttpExchange, query: Map<String, String>) {
        val id = query["path"]?.removePrefix("/books/")?.toIntOrNull()
        val c = categories.firstOrNull { it["id"].asInt == id } ?: return error(ex, 404, "No such category")
        send(ex, 200, category(c, ex, query))
    }

    /** Buys a book with the account's balance, which is 0: only free books can be had. */
    private fun purchase(ex: HttpExchange, account: StoreState.Account, id: Int?) {
        val p = state.products.firstOrNull { it["id"].asInt == id } ?: return error(ex, 404, "No such book")
        if (p["price"].asDouble != 0.0 && !account.purchased.contains(id)) return error(ex, 402, "Insufficient funds")
        account.purchased.add(p["id"].asInt)
        send(ex, 200, details(p, account))
    }

    /** A plain cover: a 100x150 PNG in one colour taken from the book's id. */
    private fun cover(ex: HttpExchange, id: Int?) {
        if (state.products.none { it["id"].asInt == id }) return error(ex, 404, "No such book")
        val image = java.awt.image.BufferedImage(100, 150, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(java.awt.Color.HSBtoRGB((id!! % 7) / 7f, 0.5f, 0.8f))
        g.fillRect(0, 0, 100, 150)
        g.dispose()
        val body = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
