package com.cyvevo.reader

import android.content.Context
import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/** ReaderApp on a host whose shared storage is mounted before the app starts, as a phone's is. */
class HostedReaderApp : ReaderApp() {
    override fun attachBaseContext(base: Context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.addExternalDir("sdcard")
        super.attachBaseContext(base)
    }
}
