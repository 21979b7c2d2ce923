// Stand-in for the store's OPDS catalog (not to be had here), which the app's REST store mode lists
// under each store's base URL (/<store code>/pbook/): the home navigation feed (a shelf per top-level
// category, the purchases and wish-list shelves, the search), each category's books
// (opds/genres?genre=<uid>), the signed-in customer's purchased books (with their download links)
// and wish list, and the search (opensearch/search?q=), built from the catalog and StoreState's
// accounts. Free books download openly (free/<id>/<file>), priced ones are offered for sale only; the
// customer's bearer token opens the shelves.
package com.pelrira.stubs.store

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder

class StoreOpds(private val state: StoreState, private val baseUrl: () -> String) {
    private val atom = "application/atom+xml;profile=opds-catalog"

    fun register(server: HttpServer) = state.storeCodes.forEach { code ->
        server.createContext("/$code/pbook/") { ex -> handle(ex, code) }
    }

    private fun handle(ex: HttpExchange, code: String) {
        val base = "${baseUrl()}/$code/pbook/"
        val path = ex.requestURI.path.removePrefix("/$code/pbook/").let { if (it.startsWith("buy/")) "buy" else it }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        // A free book's file, which anyone may fetch (its open-access link).
        if (path.startsWith("free/")) return state.products.firstOrNull { it["id"].asString == path.split('/')[1] && it["price"].asDouble == 0.0 }
            ?.let { send(ex, 200, it["content"].asString, "application/octet-stream") } ?: send(ex, 404, "not found", "text/plain")
        val owner = runCatching { state.customer(ex.requestHeaders.getFirst("Authorization")) }.getOrNull()
        val feed = when (path) {
            "opds/home" -> feed(base, "home", "Store", state.categories.filter { it["parent"]?.isJsonNull != false }.joinToString("") { c ->
                "<entry><id>tag:root:category:${c["uid"].asString}</id><title>${esc(c["name"].asString)}</title>" +
                    link("subsection", "$atom;kind=acquisition", "${base}opds/genres?genre=${c["uid"].asString}") + "</entry>"
            }, link("http://opds-spec.org/shelf", "$atom;kind=acquisition", "${base}opds/purchased", "purchased") +
                link("http://opds-spec.org/shelf", "$atom;kind=acquisition", "${base}opds/wishlist", "wishlist"))
            "opds/genres" -> state.categories.firstOrNull { it["uid"].asString == query["genre"] }?.let { c ->
                feed(base, "genre:${c["uid"].asString}", c["name"].asString,
                    state.products.filter { p -> p.getAsJsonArray("categories").any { it.asString == c["uid"].asString } }.joinToString("") { entry(it, owner, base, code) })
            }
            "opds/purchased" -> owner?.let { a -> feed(base, "purchased", "Purchases", a.purchased.joinToString("") { entry(state.product(it), a, base, code) }) }
                ?: return send(ex, 401, "unauthorized", "text/plain")
            "opds/wishlist" -> owner?.let { a -> feed(base, "wishlist", "Wish list", a.wishlist.values.joinToString("") { entry(state.product(it), a, base, code) }) }
                ?: return send(ex, 401, "unauthorized", "text/plain")
            // Buying is the store's checkout, which takes no money here: every purchase stays unpaid.
            "buy" -> return send(ex, 402, "payment required", "text/plain")
            "opensearch/search" -> feed(base, "search", "Search", state.products.filter { state.matchesSearch(it, query["q"].orEmpty()) }.joinToString("") { entry(it, owner, base, code) })
            else -> null
        } ?: return send(ex, 404, "not found", "text/plain")
        send(ex, 200, feed, "$atom;charset=utf-8")
    }

    private fun feed(base: String, id: String, title: String, entries: String, links: String = "") =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\"" +
            " xmlns:opds=\"http://opds-spec.org/2010/catalog\"><id>tag:$id</id><title>${esc(title)}</title>" +
            link("start", "$atom;kind=navigation", "${base}opds/home") +
            link("search", "$atom;kind=acquisition", "${base}opensearch/search?q={searchTerms}") + links + entries + "</feed>"

    /** A book: downloadable when [owner] bought it, else sold at its price. */
    private fun entry(p: JsonObject, owner: StoreState.Account?, base: String, code: String): String {
        val id = p["id"].asInt
        val file = p["file"].asString
        val mime = when (file.substringAfterLast('.')) { "epub" -> "application/epub+zip"; "mp3" -> "audio/mpeg"; else -> "text/plain" }
        val acquisition = if (owner != null && id in owner.purchased) link("http://opds-spec.org/acquisition", mime, state.downloadLink(owner, id))
            else if (p["price"].asDouble == 0.0) link("http://opds-spec.org/acquisition/open-access", mime, "${base}free/$id/$file")
            else "<link rel=\"http://opds-spec.org/acquisition/buy\" type=\"text/html\" href=\"${base}buy/$id\">" +
                "<opds:price currencycode=\"${state.currency(code)}\">${p["price"].asDouble}</opds:price></link>"
        return "<entry><id>tag:product:$id</id><title>${esc(p["name"].asString)}</title>" +
            p.getAsJsonArray("authors").joinToString("") { "<author><name>${esc(state.author(it.asInt)["full_name"] as String)}</name></author>" } +
            "<dc:identifier>sku:${esc(p["sku"].asString)}</dc:identifier><dc:format>$mime</dc:format>" +
            "<summary>${esc(p["description"].asString)}</summary>$acquisition</entry>"
    }

    private fun link(rel: String, type: String, href: String, resource: String? = null) =
        "<link rel=\"$rel\" type=\"$type\" href=\"${esc(href)}\"${resource?.let { " resource=\"$it\"" } ?: ""}/>"

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun send(ex: HttpExchange, code: Int, body: String, type: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
