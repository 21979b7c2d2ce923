// Stand-in for the ReadRate service (the reading-social site, not to be had here): one HTTP server on
// the loopback address that answers the calls of the quote sharing under /api/v1/: the sign-in link
// (auth), the web sign-in that link opens (a form that signs the reader in by name and goes on to the
// site's api_login_status=ok page with the access token), the book id (books/id, by ISBN, else by title
// and author; a book first asked for gets the next id), the social networks (social-networks: those
// the reader has linked are active, the others need a sign-in page, which links them) and the share
// (books/<id>/quote: kept with the reader, the comment and the networks; an empty quote is refused).
// The sign-ins are plain stand-ins. The app reads the address from the "readrate.api.url" setting.
package com.pelrira.stubs.readrate

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ReadRateServer(port: Int = 0) {
    /** A quote shared to the site. */
    data class Quote(val reader: String, val bookId: String, val text: String, val comment: String?, val socialNetworks: List<String>)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val signIns = ConcurrentHashMap.newKeySet<String>()
    private val readers = ConcurrentHashMap<String, String>()
    private val books = ConcurrentHashMap<String, String>()
    private val linked = ConcurrentHashMap<String, MutableSet<String>>()
    /** The quotes shared, in order. */
    val quotes: MutableList<Quote> = Collections.synchronizedList(mutableListOf())

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val p = params(ex.requestURI.rawQuery.orEmpty()) + params(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val reader = p["access_token"]?.let { readers[it] }
            when {
                path == "/api/v1/auth" -> json(ex, 200, mapOf("url" to "$url/login?session=" + UUID.randomUUID().toString().also { signIns += it }))
                path == "/login" && p["session"].orEmpty() in signIns -> p["name"]?.takeIf { it.isNotBlank() && ex.requestMethod == "POST" }?.let { name ->
                    signIns -= p["session"]!!
                    signedIn(ex, "&access_token=" + UUID.randomUUID().toString().also { readers[it] = name })
                } ?: html(ex, 200, "<form method=\"post\"><input name=\"name\"><button>Sign in</button></form>")
                path == "/signed-in" -> html(ex, 200, "Signed in")
                reader == null -> json(ex, 403, mapOf("error" to "access_token"))
                path.removePrefix("/social/") in NETWORKS -> {
                    linked.getOrPut(reader) { ConcurrentHashMap.newKeySet() } += path.removePrefix("/social/")
                    signedIn(ex, "")
                }
                path == "/api/v1/books/id" -> {
                    val key = p["isbn"]?.takeIf { it.isNotBlank() } ?: p["title"]?.takeIf { it.isNotBlank() }?.let { "$it\n${p["author"].orEmpty()}" }
                    if (key == null) json(ex, 404, mapOf("error" to "book")) else json(ex, 200, mapOf("id" to books.computeIfAbsent(key) { "${books.size + 1}" }))
                }
                path == "/api/v1/social-networks" -> {
                    val mine = linked[reader].orEmpty()
                    json(ex, 200, mapOf("social_networks" to NETWORKS.map { mapOf("id" to it, "active" to (it in mine)) },
                        "auth_needed" to (NETWORKS - mine).map { mapOf("id" to it, "url" to "$url/social/$it?access_token=${p["access_token"]}") }))
                }
                path.startsWith("/api/v1/books/") && path.endsWith("/quote") -> {
                    val bookId = path.removePrefix("/api/v1/books/").removeSuffix("/quote")
                    when {
                        bookId !in books.values -> json(ex, 404, mapOf("error" to "book"))
                        p["text"].isNullOrBlank() -> json(ex, 400, mapOf("error" to "text"))
                        else -> {
                            quotes += Quote(reader, bookId, p["text"]!!, p["comment"], p["social_networks"].orEmpty().split('|').filter { it.isNotEmpty() })
                            json(ex, 200, mapOf("id" to quotes.size))
                        }
                    }
                }
                else -> json(ex, 404, mapOf("error" to "not found"))
            }
        }
    }

    fun start(): ReadRateServer = apply { server.start() }

    /** Points the app's ReadRate API setting at this server. */
    fun useAsAppBackend(): ReadRateServer = apply { System.setProperty("readrate.api.url", "$url/api/v1/") }

    /** Stops serving; the setting useAsAppBackend set goes too. */
    fun stop() {
        server.stop(0)
        if (System.getProperty("readrate.api.url") == "$url/api/v1/") System.clearProperty("readrate.api.url")
    }

    /** A finished sign-in goes on to the page whose link tells the app so. */
    private fun signedIn(ex: HttpExchange, token: String) {
        ex.responseHeaders.add("Location", "$url/signed-in?api_login_status=ok$token")
        ex.sendResponseHeaders(302, -1)
        ex.close()
    }

    private fun params(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun json(ex: HttpExchange, code: Int, answer: Any) = send(ex, code, gson.toJson(answer), "application/json")

    private fun html(ex: HttpExchange, code: Int, body: String) = send(ex, code, "<html><body>$body</body></html>", "text/html")

    private fun send(ex: HttpExchange, code: Int, body: String, type: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The networks the site posts quotes to. */
        val NETWORKS = listOf("facebook", "twitter", "vk", "odnoklassniki")
    }
}
