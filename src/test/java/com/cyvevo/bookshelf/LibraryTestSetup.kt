/*
 * Brings up as much of the app's start as library code needs, for Robolectric tests. start clears
 * cached preferences and sets the application ID. It starts Koin with proxy-made legacy
 * interfaces, initializes Firebase and removes its sessions callbacks, then sets up the globals
 * and runs the database migration. Tests call start before each test and stop after. stop shuts
 * Koin down, so the next startKoin can run, and again drops the preferences that GlobalUtils
 * caches in static fields.
 */
package com.cyvevo.bookshelf

import android.app.Application
import android.content.SharedPreferences
import android.os.Environment
import com.cyvevo.books.GlobalUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.shadows.ShadowEnvironment
import java.lang.reflect.Proxy

/** The app's start as far as the library needs it: DI, globals and an open book database. */
object LibraryTestSetup {

    fun start(app: Application) {
        // Cached preferences are dropped before anything reads them, so this test gets its own.
        forgetPreferences()
        AppConfigs.applicationId = "com.cyvevo.reader"
        // The static Application is cleared so that initLightGlobals below takes this test's
        // application.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        // The order of the when branches matters: userSharedPreference also ends in
        // SharedPreference and would otherwise get the app preferences. appIsInitialized answers
        // true, and every other method returns null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name == "userSharedPreference" -> GlobalUtils.getUserSharedPreference()
                m.name.endsWith("SharedPreference") -> GlobalUtils.getAppSharedPreference()
                m.name == "appIsInitialized" -> true
                else -> null
            }
        } as ILegacyImplementation
        // Only getDatabaseFile is answered; every other method returns null.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, _ ->
            if (m.name == "getDatabaseFile") GlobalUtils.getDatabaseFile() else null
        } as ILegacyDataImplementation
        startKoin {
            androidContext(app)
            // The billing module is built with false, beside the app's other modules and the two
            // proxies.
            modules(commonModule, dataModule, systemModule, billingModule(false), toolsModule,
                module { single { legacy }; single { legacyData } })
        }
        // External storage reads as mounted, since Robolectric does not report it that way by
        // itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        FirebaseApp.initializeApp(app)
        // Robolectric runs no Firebase session service; the sessions library's callbacks would fail on
        // their own thread and Crashlytics' handler would end the test JVM (as StartActivityTest says).
        FirebaseSessions.instance
        // The callbacks are removed after FirebaseSessions.instance is read, which comes first.
        app.unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        // Setting the default handler to null removes any handler installed during setup.
        Thread.setDefaultUncaughtExceptionHandler(null)
        GlobalUtils.initLightGlobals(app)
        // The light globals are set up before the full ones.
        GlobalUtils.initGlobals(app)
        // The migration runs with a callback that ignores both of its arguments.
        GlobalUtils.doMigration { _, _ -> }
    }

    fun stop() {
        // Koin stops before the preferences are dropped, which ends this test's setup.
        stopKoin()
        forgetPreferences()
    }

    /** A fresh process: no preferences cached by another test of this JVM. */
    private fun forgetPreferences() = GlobalUtils::class.java.declaredFields
        .filter { it.type == SharedPreferences::class.java }
        .forEach { it.isAccessible = true; it.set(null, null) }
}
