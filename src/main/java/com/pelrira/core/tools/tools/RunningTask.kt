package com.pelrira.core.tools.tools

/**
 * Equality and hashing include tag.
 */
data class RunningTask(
    val task: Enum<*>,
    val isRun: Boolean,
    val tag: String = "",
    val res: String = "",
)
