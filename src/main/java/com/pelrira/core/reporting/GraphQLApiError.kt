package com.pelrira.core.reporting

/**
 * Sends the GraphQL API error text as the single event value.
 */
class GraphQLApiError(err: String) : CustomValueEvent("Stat_GraphQLApiError", err)
