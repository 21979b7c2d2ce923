package com.pelrira.core.common.preferences.abstractions

import android.content.Context
import android.content.SharedPreferences

/** A settings group kept in its own private preferences file [name]. */
abstract class AbstractSettings(val name: String, context: Context) {
    protected val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
