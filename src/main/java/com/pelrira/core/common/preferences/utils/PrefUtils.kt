package com.pelrira.core.common.preferences.utils

import com.google.gson.Gson

object PrefUtils {
    /** Serialises list and object preference values. */
    val gson: Gson = Gson()
}
