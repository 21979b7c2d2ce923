/*
 * Base ViewModel that logs when an instance is created and when it is cleared.
 */
package com.pelrira.features.common.abstractions

import androidx.lifecycle.ViewModel
import com.pelrira.core.tools.utils.IOnLogger

open class BaseViewModel : ViewModel(), IOnLogger {
    init {
        onLog("Init")
    }

    override fun onCleared() {
        onLog("Cleared")
        super.onCleared()
    }
}
