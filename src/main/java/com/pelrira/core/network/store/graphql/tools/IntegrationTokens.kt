/*
 * Maps provider ids to fixed integration tokens; a lookup for any unlisted provider returns "?"
 * instead of null.
 */
package com.pelrira.core.network.store.graphql.tools

// integration token per provider id
object IntegrationTokens {
    private val tokens = mapOf(
        "pelrira_ua" to "<INTEGRATION_TOKEN_UA>",
        "pelrira_de" to "<INTEGRATION_TOKEN_DE>",
        "pelrira_es" to "<INTEGRATION_TOKEN_ES>",
    )

    fun byProviderId(provider: String): String {
        return tokens[provider] ?: "?"
    }
}
