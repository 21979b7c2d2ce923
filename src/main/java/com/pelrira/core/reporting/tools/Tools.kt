/*
 * Reports the build as release: isDebugBuild always returns false.
 */
package com.pelrira.core.reporting.tools

object Tools {

    private const val IS_DEBUG_BUILD = false

    @JvmStatic
    fun isDebugBuild(): Boolean = IS_DEBUG_BUILD
}
