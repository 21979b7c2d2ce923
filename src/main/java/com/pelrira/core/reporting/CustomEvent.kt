/*
 * Analytics event base: a name plus a per-instance parameter Bundle.
 */
package com.pelrira.core.reporting

import android.os.Bundle

sealed class CustomEvent(val event: String) {
    val params = Bundle()
}
