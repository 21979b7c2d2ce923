package com.pelrira.core.reporting

import kotlinx.serialization.Serializable

/**
 * The constant names are sent as analytics values, so renaming one changes reported data.
 */
@Serializable
enum class AccountType{
    Store,
    GraphStore,
    Cloud,
}
