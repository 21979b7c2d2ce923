package com.pelrira.core.reporting

/**
 * Status goes to "name" and the per-attempt status goes to "label".
 */
class GraphQLDownloadArtifacts(status: String, statusAttempt: String) : CustomEvent("Stat_GraphQLDownloadArtifacts"){
    init {
        params.apply {
            putString("name", status)
            putString("label", statusAttempt)
        }
    }
}
