/*
 * Holds the library screen's style choices as state flows for the UI to collect. Each setter emits
 * the new value inside launch instead of assigning it. The device starts as null, both theme flags
 * start true and dark mode starts false.
 */
package com.cyvevo.reader.compose

import android.content.Context
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class ComposeUILibraryViewModel(appContext: Context) : BaseViewModel() {
    val currentColorTheme = MutableStateFlow(true)
    /**
     * Only the reference is read-only outside the class, so the flow's value can still be changed
     * through the flow itself.
     */
    var darkColorTheme = MutableStateFlow(false)
        private set
    val currentTypographyTheme = MutableStateFlow(true)
    val currentDevice = MutableStateFlow<DeviceType?>(null)

    fun setCurrentColorTheme(value: Boolean) = launch {
        currentColorTheme.emit(value)
    }
    fun setDarkColorTheme(value: Boolean) = launch {
        darkColorTheme.emit(value)
    }
    fun setCurrentTypographyTheme(value: Boolean) = launch {
        currentTypographyTheme.emit(value)
    }
    fun setCurrentDevice(type: DeviceType?) = launch {
        currentDevice.emit(type)
    }

    fun testRefresh() = launch {
    }
}
