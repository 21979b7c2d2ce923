/*
 * Serializable legacy UI switches. bookCoverFrame defaults to ModelConfigs' E Ink flag when each
 * instance is built. The companion exposes three ModelConfigs flags to Java as static methods.
 */
package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.Serializable

@Serializable
data class LegacyConfigs(
    val bookCoverFrame: Boolean = ModelConfigs.isEInkDisplay,
    /** Only the bottom bar: the side drawer stays closed. */
    val navigationMenuOnlyBottom: Boolean = false,
) {
    companion object {
        @JvmStatic
        fun isEInkDisplay(): Boolean = ModelConfigs.isEInkDisplay

        @JvmStatic
        fun isForcedBlackWhiteColorMode(): Boolean = ModelConfigs.isForcedBlackWhiteColorMode

        @JvmStatic
        fun isAudioBooksChromecastEnabled(): Boolean = ModelConfigs.isAudioBooksChromecastEnabled
    }
}
