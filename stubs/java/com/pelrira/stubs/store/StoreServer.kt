// Stand-in for the store's servers (not to be had here): one HTTP server on the loopback address
// that answers the store GraphQL endpoint (/graphql), the store list service (/sap/graphql), the
// downloads of purchased files (/download/<key>/<id>), the auth server (/sac/), the store's REST API
// (/<store code>/rest/V1/: profile, token renewal, store list, sign-in and sign-up), its OPDS catalog
// (/<store code>/pbook/), the cloud's REST API (/api/v1/), Google Books and Drive (/books/v1/, /drive/v3/) and Dropbox
// (/dropbox/2/), from stubs/store/catalog.json. The app's settings point at it through useAsAppBackend().
package com.pelrira.stubs.store

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StoreServer(catalog: File = defaultCatalog(), port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val state = StoreState(catalog) { url }
    /** The older store's REST API over the same accounts. */
    val bookland = BooklandApi(state, catalog) { url }
    /** The Google Books and Drive APIs over the catalog's Google libraries and drives. */
    val google = GoogleApis(state, catalog) { url }
    /** The Dropbox API over the catalog's Dropbox folders. */
    val dropbox = DropboxApi(state, catalog)
    /** The store's OPDS catalog (the REST store mode's feeds) over the same catalog and accounts. */
    private val opds = StoreOpds(state) { url }
    private val gson = GsonBuilder().serializeNulls().create()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/graphql") { ex -> graphql(ex, sap = false) }
        bookland.register(server)
        google.register(server)
        dropbox.register(server)
        opds.register(server)
        server.createContext("/sap/graphql") { ex -> graphql(ex, sap = true) }
        server.createContext("/download/") { ex -> download(ex) }
        server.createContext("/sac/token") { ex ->
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            send(ex, 200, gson.toJson(state.sacToken(form["provider_access_token"])).toByteArray(), "application/json")
        }
        server.createContext("/sac/api/v1/get-app-token") { ex ->
            val app = ex.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("app=") }?.substringAfter('=')
            val token = state.cloudToken(ex.requestHeaders.getFirst("Authorization"), app)
            if (token == null) send(ex, 401, gson.toJson(mapOf("message" to "unauthorized")).toByteArray(), "application/json")
            else send(ex, 200, gson.toJson(token).toByteArray(), "application/json")
        }
        // The store's REST API under each store's base URL (<store code>/rest/V1/): the customer's
        // profile, the access token renewal, the store list, and the sign-in's customer lookup,
        // sign-up and tokens.
        state.storeCodes.forEach { code ->
            server.createContext("/$code/rest/V1/") { ex ->
                val path = ex.requestURI.path.removePrefix("/$code/rest/V1/").trimEnd('/')
                val body = runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()
                fun field(o: JsonObject?, name: String) = o?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
                fun answer(status: Int, answer: Any?) = send(ex, status, gson.toJson(answer).toByteArray(), "application/json")
                when (path) {
                    "customers/me" -> state.restCustomer(ex.requestHeaders.getFirst("Authorization"), code)
                        ?.let { answer(200, it) } ?: answer(401, mapOf("message" to "The consumer isn't authorized to access %resources."))
                    "customer-token/refresh" -> state.restRefresh(field(body, "refresh_token"))
                        ?.let { answer(200, it) } ?: answer(401, mapOf("message" to "The refresh token is invalid or expired."))
                    "device-integration/stores-all" -> answer(200, state.storeList())
                    "is-customer/exist" -> answer(200, field(body, "email")?.let { state.accountByEmail(it) } != null)
                    "customers" -> {
                        val customer = body?.get("customer")?.takeIf { it.isJsonObject }?.asJsonObject
                        try {
                            answer(200, state.restCreateCustomer(field(customer, "email").orEmpty(), field(body, "password").orEmpty(),
                                field(customer, "firstname").orEmpty(), field(customer, "lastname").orEmpty(), code))
                        } catch (e: GraphQLError) {
                            answer(400, mapOf("message" to e.message))
                        }
                    }
                    "user-get/tokens" -> state.restTokens(field(body, "email"), field(body, "password"))
                        ?.let { answer(200, it) } ?: answer(401, mapOf("message" to "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later."))
                    else -> answer(404, mapOf("message" to "Request does not match any route."))
                }
            }
        }
        // The cloud's REST API (CloudApiHost's base URL + api/v1/): sign-in providers, sign-in, sign-up,
        // the user's books, user record.
        server.createContext("/api/v1/auth/login") { ex ->
            val json = when {
                ex.requestMethod == "GET" -> gson.toJson(state.cloudLoginProviders(query(ex)["username"]))
                else -> decode(ex.requestBody.readBytes().toString(Charsets.UTF_8)).let { form ->
                    state.cloudLogin(ex.requestURI.path.removePrefix("/api/v1/auth/login/"), form["username"], form["password"])
                }?.let { gson.toJson(it) }
            }
            if (json == null) send(ex, 401, gson.toJson(mapOf("error_code" to 101, "error_message" to "Authorization partner user failed")).toByteArray(), "application/json")
            else send(ex, 200, json.toByteArray(), "application/json")
        }
        server.createContext("/api/v1/auth/register") { ex ->
            val form = decode(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val (code, answer) = state.cloudRegister(form["username"], form["password"])
            send(ex, code, gson.toJson(answer).toByteArray(), "application/json")
        }
        server.createContext("/api/v1/books") { ex ->
            val q = query(ex)
            val books = state.cloudBooks(ex.requestHeaders.getFirst("Authorization"), q["offset"]?.toIntOrNull() ?: 0, q["limit"]?.toIntOrNull())
            if (books == null) send(ex, 401, gson.toJson(mapOf("error_code" to 100, "error_message" to "unauthorized")).toByteArray(), "application/json")
            else send(ex, 200, gson.toJson(books).toByteArray(), "application/json")
        }
        server.createContext("/api/v1/user/info") { ex ->
            val user = state.cloudUser(ex.requestHeaders.getFirst("Authorization"))
            if (user == null) send(ex, 401, gson.toJson(mapOf("error_code" to 100, "error_message" to "unauthorized")).toByteArray(), "application/json")
            else send(ex, 200, gson.toJson(user).toByteArray(), "application/json")
        }
    }

    private fun decode(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun query(ex: HttpExchange) = decode(ex.requestURI.rawQuery.orEmpty())

    fun start(): StoreServer = apply { server.start() }

    /** Stops serving; the settings useAsAppBackend set go too, so no later test of the run reads them. */
    fun stop() {
        server.stop(0)
        if (System.getProperty("store.list.url") == "$url/sap/graphql")
            listOf("store.list.url", "sac.base.url", "cloud.host", "store.base.url", "bookland.api.url", "gbooks.api.url", "gdrive.api.url", "dropbox.api.url").forEach { System.clearProperty(it) }
    }

    /**
     * Points the app's store list, auth server, cloud and store REST settings at this server; the
     * stores it lists give their API address on this server too.
     */
    fun useAsAppBackend(): StoreServer = apply {
        System.setProperty("store.list.url", "$url/sap/graphql")
        System.setProperty("sac.base.url", "$url/sac/")
        System.setProperty("cloud.host", url)
        System.setProperty("store.base.url", "$url/${state.storeCodes.first()}/")
        System.setProperty("bookland.api.url", "$url/bookland/v1/")
        System.setProperty("gbooks.api.url", "$url/books/v1/")
        System.setProperty("gdrive.api.url", "$url/drive/v3/")
        System.setProperty("dropbox.api.url", "$url/dropbox/2/")
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun graphql(ex: HttpExchange, sap: Boolean) {
        try {
            val body = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val query = body["query"]?.takeIf { !it.isJsonNull }?.asString
                ?: return send(ex, 200, gson.toJson(mapOf("errors" to listOf(mapOf("message" to "PersistedQueryNotSupported")))).toByteArray(), "application/json")
            val variables: Map<String, Any?> = body["variables"]?.takeIf { it.isJsonObject }?.let {
                gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type)
            } ?: emptyMap()
            val operationName = body["operationName"]?.takeIf { !it.isJsonNull }?.asString
            val executor = Executor(Parser(query).document(), variables)
            val roots = if (sap) state.storeListRoots()
                else state.roots(ex.requestHeaders.getFirst("Authorization"), ex.requestHeaders.getFirst("Store"))
            val data = executor.run(operationName, roots)
            val result = linkedMapOf<String, Any?>("data" to data)
            if (executor.errors.isNotEmpty()) result["errors"] = executor.errors
            send(ex, 200, gson.toJson(result).toByteArray(), "application/json")
        } catch (e: GraphQLError) {
            send(ex, 200, gson.toJson(mapOf("errors" to listOf(mapOf("message" to e.message)))).toByteArray(), "application/json")
        }
    }

    private fun download(ex: HttpExchange) {
        // /download/<account's download key>/<link id>
        val parts = ex.requestURI.path.removePrefix("/download/").split('/')
        val id = parts.getOrNull(1)?.toIntOrNull() ?: return send(ex, 404, ByteArray(0), "text/plain")
        val account = state.accountByDownloadKey(parts[0]) ?: return send(ex, 401, "unauthorized".toByteArray(), "text/plain")
        val file = state.download(account, id) ?: return send(ex, 403, "not purchased".toByteArray(), "text/plain")
        ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"${file.first}\"")
        val type = when (file.first.substringAfterLast('.')) { "epub" -> "application/epub+zip"; "mp3" -> "audio/mpeg"; else -> "application/octet-stream" }
        send(ex, 200, file.second, type)
    }

    companion object {
        fun defaultCatalog(): File = File(System.getProperty("store.catalog", "stubs/store/catalog.json"))

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StoreServer(port = args.firstOrNull()?.toInt() ?: 0).start().useAsAppBackend()
            println("Store stand-in at ${server.url}")
        }
    }
}
