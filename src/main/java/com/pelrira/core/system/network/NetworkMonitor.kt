/*
 * Tracks whether the device is online as a StateFlow: it reads the state once at construction,
 * then a default-network callback sets true when a network appears and re-checks when one is lost.
 */
package com.pelrira.core.system.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the default network and tells whether the device is online. */
class NetworkMonitor(context: Context) {

    private val _connectivity = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Declared after _connectivity so the first check sees the manager; in the other order it
     * would read null and start as false.
     */
    private val _isOnline = MutableStateFlow(currentlyOnline())
    val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    init {
        _connectivity?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                _isOnline.value = true
            }

            override fun onLost(network: Network) {
                // Re-checks instead of writing false, so losing one network while another is
                // active still reads as online.
                _isOnline.value = currentlyOnline()
            }
        })
    }

    private fun currentlyOnline(): Boolean {
        val cm = _connectivity ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return cm.activeNetworkInfo?.isConnected == true
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
