package com.pelrira.core.data.tools

/**
 * Builds in-app deep links on the pelrira scheme.
 */
object PelriRaUri {
    object Host {
        fun asPaymentLink(path: String) : String {
            return "pelrira://payment/$path"
        }
    }
}
