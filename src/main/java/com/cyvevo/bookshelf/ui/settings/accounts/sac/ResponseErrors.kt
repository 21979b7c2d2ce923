package com.cyvevo.bookshelf.ui.settings.accounts.sac

import org.json.JSONObject
import retrofit2.Response

/**
 * The text to show for a failed store or sign-in response: the "message" (or
 * "error_description", or "error") of its JSON error body, else the HTTP code and status.
 */
fun Response<*>.getErrorMessage(): String {
    val body = try {
        errorBody()?.string()
    } catch (e: Exception) {
        null
    }
    if (!body.isNullOrEmpty()) {
        try {
            val json = JSONObject(body)
            for (key in arrayOf("message", "error_description", "error")) {
                val text = json.optString(key)
                if (text.isNotEmpty()) return text
            }
        } catch (e: Exception) {
            // not JSON: the status below
        }
    }
    return "${code()} ${message()}".trim()
}

@JvmName("errorMessageOf")
fun getErrorMessage(response: Response<*>): String = response.getErrorMessage()
