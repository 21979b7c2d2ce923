package com.pelrira.core.reporting

/**
 * Sends the GraphQL error category as the single event value.
 */
class GraphQLErrorCategory(cat: String) : CustomValueEvent("Stat_GraphQLErrorCategory", cat)
