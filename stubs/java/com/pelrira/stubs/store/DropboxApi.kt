// Stand-in for the Dropbox API (not to be had here), served by StoreServer under /dropbox/2/: the
// files and folders of a folder (files/list_folder, recursive on request, continued by cursor in
// files/list_folder/continue) from the catalog's "dropbox" trees, one path a file of the catalog's
// products, a file's content (files/download) and the signed-in user (users/get_current_account). Dropbox's sign-in is a plain stand-in:
// token(email) gives the token that its OAuth flow would hand the app. The app reads the address from the "dropbox.api.url" setting.
package com.pelrira.stubs.store

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DropboxApi(private val state: StoreState, catalogFile: File) {
    private val trees = JsonParser.parseString(catalogFile.readText()).asJsonObject.getAsJsonObject("dropbox") ?: JsonObject()
    private val tokens = ConcurrentHashMap<String, String>()
    private val gson = Gson()
    /** Entries a listing answers at most before it hands a cursor on. */
    var pageSize = 100

    /** Signs the Dropbox user in: the OAuth token for the email. */
    fun token(email: String): String = UUID.randomUUID().toString().also { tokens[it] = email }

    fun register(server: HttpServer) {
        server.createContext("/dropbox/2/files/list_folder") { ex ->
            val email = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: return@createContext send(ex, 401, mapOf("error_summary" to "invalid_access_token/"))
            val arg = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            // A cursor is the listing's path, recursion and the offset reached, as the first call gave them.
            val (path, recursive, from) = arg["cursor"]?.asString?.split('|')?.let { Triple(it[0], it[1].toBoolean(), it[2].toInt()) }
                ?: Triple(arg["path"]?.asString.orEmpty(), arg["recursive"]?.asBoolean ?: false, 0)
            val entries = entries(email, path)?.filter { recursive || it.first.count { c -> c == '/' } == path.count { c -> c == '/' } + 1 }
                ?: return@createContext send(ex, 409, mapOf("error_summary" to "path/not_found/"))
            val page = entries.drop(from).take(pageSize)
            send(ex, 200, mapOf("entries" to page.map { (p, product) -> entry(p, product) },
                "cursor" to "$path|$recursive|${from + page.size}", "has_more" to (from + page.size < entries.size)))
        }
        server.createContext("/dropbox/2/users/get_current_account") { ex ->
            val email = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: return@createContext send(ex, 401, mapOf("error_summary" to "invalid_access_token/"))
            // The account's id is made from its email; its name is the email's local part.
            send(ex, 200, mapOf("account_id" to "dbid:" + UUID.nameUUIDFromBytes(email.toByteArray()),
                "name" to mapOf("display_name" to email.substringBefore('@')), "email" to email))
        }
        server.createContext("/dropbox/2/files/download") { ex ->
            val email = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: return@createContext send(ex, 401, mapOf("error_summary" to "invalid_access_token/"))
            // The file's path comes in the Dropbox-API-Arg header; the answer is the file's content, its entry in a header.
            val path = JsonParser.parseString(ex.requestHeaders.getFirst("Dropbox-API-Arg") ?: "{}").asJsonObject["path"]?.asString
            val file = trees.getAsJsonArray(email)?.map { it.asJsonObject }?.firstOrNull { it["path"].asString.equals(path, ignoreCase = true) }
                ?: return@createContext send(ex, 409, mapOf("error_summary" to "path/not_found/"))
            val body = state.product(file["product"].asInt)["content"].asString.toByteArray()
            ex.responseHeaders.add("Dropbox-API-Result", gson.toJson(entry(file["path"].asString, file["product"].asInt)))
            ex.responseHeaders.add("Content-Type", "application/octet-stream")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
    }

    /** Every file and folder under the path ("" the root), each with its product (null: a folder); null when the path is no folder. */
    private fun entries(email: String, path: String): List<Pair<String, Int?>>? {
        val files = trees.getAsJsonArray(email)?.map { it.asJsonObject["path"].asString to it.asJsonObject["product"].asInt } ?: emptyList()
        val under = files.filter { it.first.startsWith("$path/", ignoreCase = true) }
        if (path.isNotEmpty() && under.isEmpty()) return null
        val folders = under.flatMap { (p, _) ->
            val rest = p.substring(path.length + 1).split('/').dropLast(1)
            rest.indices.map { "$path/" + rest.subList(0, it + 1).joinToString("/") }
        }.distinct()
        return folders.map { it to null } + under
    }

    private fun entry(path: String, product: Int?): Map<String, Any?> {
        val name = path.substringAfterLast('/')
        if (product == null) return mapOf(".tag" to "folder", "name" to name, "path_display" to path, "id" to "id:$path")
        val content = state.product(product)["content"].asString.toByteArray()
        val sha = MessageDigest.getInstance("SHA-256")
        // Dropbox's content hash: the SHA-256 of the 4 MB blocks' SHA-256s (one block here).
        val hash = sha.digest(sha.digest(content)).joinToString("") { "%02x".format(it) }
        return mapOf(".tag" to "file", "name" to name, "path_display" to path, "id" to "id:$path", "size" to content.size, "content_hash" to hash)
    }

    private fun send(ex: HttpExchange, code: Int, answer: Any) {
        val body = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
