/*
 * Calls the launcher's rescan helper and inspects the service intent it started, checking its
 * target class, its action and the foreground flag extra.
 */
package com.cyvevo.bookshelf.launcher

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.ReaderDataService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher's rescan reaches the data service as a forced rescan that runs in the foreground. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScannerUtilsTest {
    @Test
    fun rescanStartsTheDataServiceInTheForeground() {
        val app: Application = ApplicationProvider.getApplicationContext()
        ScannerUtils.relaunchBookScannerServiceForeground(app)
        // Robolectric records started services instead of running them. nextStartedService pops
        // the oldest one and is null when none was started, which then fails the test at
        // component!!.
        val started = shadowOf(app).nextStartedService
        assertEquals(ReaderDataService::class.java.name, started.component!!.className)
        assertEquals(GlobalUtils.ACTION_SCANNER_RESCAN_FORCE, started.action)
        assertTrue(started.getBooleanExtra(GlobalUtils.EXTRA_START_FEREGROUND, false))
    }
}
