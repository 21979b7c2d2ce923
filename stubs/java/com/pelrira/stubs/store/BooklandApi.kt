// Stand-in for the older store's REST API (not to be had here), served by StoreServer under
// /bookland/v1/ over the same accounts: sign-in (auth/token), sign-up with a password the store
// chooses (account/register), password recovery by a code (account/password-recovery) and the
// signed-in account (account). The app reads its address from the "bookland.api.url" setting.
package com.pelrira.stubs.store

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BooklandApi(private val state: StoreState) {
    private val gson = Gson()
    private val random = SecureRandom()
    private val tokens = ConcurrentHashMap<String, Pair<StoreState.Account, Long>>()
    /** Recovery codes sent to each email. */
    val recoveryCodes = ConcurrentHashMap<String, String>()

    fun register(server: HttpServer) {
        server.createContext("/bookland/v1/") { ex ->
            val path = ex.requestURI.path.removePrefix("/bookland/v1/").trimEnd('/')
            val form = if (ex.requestMethod == "POST") decode(ex.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
            when (path) {
                "auth/token" -> signIn(ex, form["username"], form["password"])
                "account/register" -> signUp(ex, form["email"])
                "account/password-recovery" -> recover(ex, form["email"], form["code"], form["password"])
                "account" -> accountOf(ex)?.let { send(ex, 200, accountInfo(it)) }
                else -> error(ex, 404, "No such resource: $path")
            }
        }
    }

    private fun decode(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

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

    private fun recover(ex: HttpExchange, email: String?, code: String?, password: String?) {
        val account = email?.let { state.accountByEmail(it) } ?: return error(ex, 404, "Email not found")
        when {
            code == null -> {
                recoveryCodes[account.email] = (100000 + random.nextInt(900000)).toString()
                send(ex, 200, emptyMap<String, Any>())
            }
            recoveryCodes[account.email] != code -> error(ex, 400, "Wrong code")
            password == null -> send(ex, 200, emptyMap<String, Any>())
            password.length < 8 -> error(ex, 400, "The password is too short")
            else -> {
                recoveryCodes.remove(account.email)
                account.password = password
                send(ex, 200, token(account))
            }
        }
    }

    private fun accountInfo(account: StoreState.Account) = mapOf(
        "balance" to gson.toJson(mapOf("amount" to "0.00", "currency" to "USD")),
        "deposit_url" to "",
        "username" to listOf(account.firstname, account.lastname).filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { account.email }
    )
}
