package com.pelrira.core.tools.tools

/**
 * Equality and hashing include tag, even though tag is private.
 */
data class RunningTask(
    val task: Enum<*>,
    val isRun: Boolean,
    private val tag: String = "",
    val res: String = "",
)
