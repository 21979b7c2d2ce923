package com.pelrira.core.tools.di

import com.pelrira.core.tools.tools.AESHelper
import com.pelrira.core.tools.tools.ProgressTasksManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** One busy-task counter and one secrets cipher for the whole app. */
val toolsModule = module {
    single { ProgressTasksManager() }
    single { AESHelper(androidContext()) }
}
