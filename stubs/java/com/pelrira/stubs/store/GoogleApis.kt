// Stand-in for the Google Books and Drive APIs (not to be had here), served by StoreServer. Books,
// under /books/v1/: the signed-in user's bookshelves (mylibrary/bookshelves) and the volumes of a
// shelf (mylibrary/bookshelves/<id>/volumes, paged by startIndex and maxResults), built from the
// catalog's "google_books" libraries and products, and the volumes' files (download/<volume id>).
// Drive, under /drive/v3/: the files of a folder (files?q='<id>' in parents, paged by pageSize and
// pageToken) from the catalog's "google_drive" trees. Google's sign-in is a plain stand-in:
// token(email) gives the token that the device's account manager would hand the app. The app reads
// the addresses from the "gbooks.api.url" and "gdrive.api.url" settings.
package com.pelrira.stubs.store

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class GoogleApis(private val state: StoreState, catalogFile: File, private val baseUrl: () -> String) {
    private val catalog = JsonParser.parseString(catalogFile.readText()).asJsonObject
    private val authors = catalog.getAsJsonArray("authors").associate { it.asJsonObject["id"].asInt to it.asJsonObject["full_name"].asString }
    private val books = catalog.getAsJsonObject("google_books") ?: JsonObject()
    private val shelves = books.getAsJsonArray("shelves")?.map { it.asJsonObject } ?: emptyList()
    private val drives = catalog.getAsJsonObject("google_drive") ?: JsonObject()
    private val tokens = ConcurrentHashMap<String, String>()
    private val gson = Gson()

    /** Signs the Google user in: the token of the Books scope for the email. */
    fun token(email: String): String = UUID.randomUUID().toString().also { tokens[it] = email }

    /** The user's volumes (product ids) on a shelf of the user's library. */
    private fun shelf(email: String, id: String): List<Int> =
        books.getAsJsonObject("libraries")?.getAsJsonObject(email)?.getAsJsonArray(id)?.map { it.asInt } ?: emptyList()

    fun register(server: HttpServer) {
        server.createContext("/drive/v3/files") { ex ->
            val email = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: return@createContext send(ex, 401, mapOf("error" to mapOf("code" to 401, "message" to "Invalid Credentials")))
            driveFiles(ex, email, ex.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") })
        }
        server.createContext("/books/v1/") { ex ->
            val email = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: return@createContext send(ex, 401, mapOf("error" to mapOf("code" to 401, "message" to "Invalid Credentials")))
            val path = ex.requestURI.path.removePrefix("/books/v1/").trimEnd('/').split('/')
            val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
            when {
                path == listOf("mylibrary", "bookshelves") -> send(ex, 200, mapOf("kind" to "books#bookshelves", "items" to shelves.map {
                    mapOf("kind" to "books#bookshelf", "id" to it["id"].asInt, "title" to it["title"].asString,
                        "volumeCount" to shelf(email, it["id"].asString).size)
                }))
                path.size == 4 && path[0] == "mylibrary" && path[3] == "volumes" -> {
                    val all = shelf(email, path[2])
                    val from = query["startIndex"]?.toIntOrNull() ?: 0
                    val page = all.drop(from).take(query["maxResults"]?.toIntOrNull() ?: 10)
                    send(ex, 200, mapOf("kind" to "books#volumes", "totalItems" to all.size, "items" to page.map { volume(state.product(it)) }))
                }
                path.size == 2 && path[0] == "download" -> {
                    val id = path[1].removePrefix("v").toIntOrNull()
                    if (id == null || shelves.none { id in shelf(email, it["id"].asString) }) return@createContext send(ex, 404, mapOf("error" to "not in the library"))
                    val p = state.product(id)
                    val body = p["content"].asString.toByteArray()
                    ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"${p["file"].asString}\"")
                    ex.sendResponseHeaders(200, body.size.toLong())
                    ex.responseBody.use { it.write(body) }
                }
                else -> send(ex, 404, mapOf("error" to "No such resource"))
            }
        }
    }

    /** The Drive files whose parent the query names (`'<id>' in parents`), a page from pageToken on. */
    private fun driveFiles(ex: HttpExchange, email: String, query: Map<String, String>) {
        val q = java.net.URLDecoder.decode(query["q"].orEmpty(), "UTF-8")
        val parent = Regex("'((?:[^'\\\\]|\\\\.)*)' in parents").find(q)?.groupValues?.get(1)?.replace("\\'", "'")
            ?: return send(ex, 400, mapOf("error" to mapOf("code" to 400, "message" to "Invalid Value")))
        val all = drives.getAsJsonArray(email)?.map { it.asJsonObject }?.filter { it["parent"].asString == parent } ?: emptyList()
        val from = query["pageToken"]?.toIntOrNull() ?: 0
        val size = query["pageSize"]?.toIntOrNull() ?: 100
        send(ex, 200, mapOf("files" to all.drop(from).take(size).map { f ->
            val p = f["product"]?.asInt?.let { state.product(it) }
            val content = p?.get("content")?.asString?.toByteArray()
            mapOf("id" to f["id"].asString, "name" to f["name"].asString,
                "mimeType" to if (p == null) "application/vnd.google-apps.folder" else "application/octet-stream",
                "size" to content?.size?.toString(),
                "md5Checksum" to content?.let { java.security.MessageDigest.getInstance("MD5").digest(it).joinToString("") { b -> "%02x".format(b) } })
        }, "nextPageToken" to (from + size).takeIf { it < all.size }?.toString()))
    }

    /** A product as a volume: its facts and a download link for each of its formats. */
    private fun volume(p: JsonObject): Map<String, Any?> {
        val id = "v${p["id"].asInt}"
        val formats = p.getAsJsonArray("formats").map { it.asString }
        fun access(format: String) = mapOf("isAvailable" to (format in formats),
            "downloadLink" to if (format in formats) "${baseUrl()}/books/v1/download/$id" else null)
        return mapOf(
            "kind" to "books#volume", "id" to id,
            "volumeInfo" to mapOf("title" to p["name"].asString, "authors" to p.getAsJsonArray("authors").map { authors[it.asInt] },
                "description" to p["description"].asString, "language" to "en"),
            "accessInfo" to mapOf("epub" to access("EPUB"), "pdf" to access("PDF")),
        )
    }

    private fun send(ex: HttpExchange, code: Int, answer: Any) {
        val body = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
