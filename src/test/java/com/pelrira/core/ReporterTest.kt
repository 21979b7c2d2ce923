/*
 * Initializes the default FirebaseApp from the app's resources unless one already exists, then
 * sends one event and one warning through Reporter. There is no assertion, so the test passes when
 * neither call throws.
 */
package com.pelrira.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.reporting.Warning
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Firebase project resources and components of the manifest let Reporter reach its sinks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReporterTest {
    @Test
    fun eventAndWarningGoThroughFirebase() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The guard avoids initializing the default app twice. The !! fails if the resources give
        // no Firebase options, because initializeApp then returns null.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)!!
        Reporter.sendEvent(Events.Login.Open(Events.Login.Open.Type.Store, Events.Login.Open.Action.Manual))
        Reporter.logWarning(Warning("test"), "description")
    }
}
