/*
 * Value holding an optional cloud account and book id, plus sample and audio flags.
 */
package com.pelrira.core.network.downloading.data

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount

data class CloudFileInfo(val account : BaseCloudAccount?, val cloudBookId : String?, val isSample : Boolean, val isAudio : Boolean)
