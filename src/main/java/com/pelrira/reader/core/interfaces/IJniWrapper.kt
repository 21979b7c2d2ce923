package com.pelrira.reader.core.interfaces

/** The reader's native library as other parts see it. */
interface IJniWrapper {
    fun getTTSPlayer(): ITTSPlayer?
    fun closeTTS()
}
