package com.pelrira.core.network.tools

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * What the last store response said about the content: served normally, the server under
 * maintenance (503), or no internet on the device.
 */
object LatestStatusOfReceivedContent {
    enum class Status { Normal, Maintenance, NoInternet }

    private val _status = MutableStateFlow(Status.Normal)
    val status: StateFlow<Status> = _status.asStateFlow()

    fun emitStatus(status: Status) {
        _status.value = status
    }
}
