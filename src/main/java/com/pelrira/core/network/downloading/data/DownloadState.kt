/*
 * Download snapshot whose creation-time stamp takes part in equality, so otherwise equal states
 * made at different moments are unequal.
 */
package com.pelrira.core.network.downloading.data

data class DownloadState(
    val key : String,
    private val url : String,
    val file : String,
    val phase : DownloadPhase,
    val progress : Float,
    private val stamp : Long = System.currentTimeMillis()
    )
