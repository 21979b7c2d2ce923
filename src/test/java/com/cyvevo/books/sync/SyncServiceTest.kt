/*
 * Robolectric tests of the sync, from the call that starts it to the sync-state broadcasts it
 * sends. start resets two static GlobalUtils fields, starts Koin with proxy-made legacy
 * interfaces, brings up Firebase and the globals, loads the native libraries and migrates the book
 * database. Each test stores an account, asks SyncManager for a sync and takes the SyncService
 * intent from the shadow application. runStartedSync runs that intent on the test thread and
 * returns the state broadcasts. stop shuts Koin down, because the next test's startKoin needs a
 * stopped Koin.
 */
package com.cyvevo.books.sync

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.google.firebase.FirebaseApp
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud sync: SyncManager starts SyncService, which syncs the stored accounts and broadcasts the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncServiceTest {
    /**
     * Robolectric builds a new application for each test, so this field is that test's context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // A fresh process: no Application and no start error of an earlier test in this JVM.
        listOf("sApplication", "initializationError").forEach {
            // Both fields are static, so set(null, null) clears them; otherwise GlobalUtils would
            // keep the Application or start error of an earlier test.
            GlobalUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Any method whose name ends in SharedPreference returns the user preferences, and every
        // other method returns null; a proxy that returns null for a primitive return type throws
        // NullPointerException.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.name.endsWith("SharedPreference")) GlobalUtils.getUserSharedPreference() else null
        } as ILegacyImplementation
        // Every method of this proxy returns null.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, _, _ -> null }
        // The proxies are bound as singletons beside the app's modules, so any code that asks Koin
        // for the legacy interfaces gets them.
        startKoin {
            androidContext(app)
            modules(commonModule, dataModule, systemModule, toolsModule,
                module { single { legacy }; single { legacyData as ILegacyDataImplementation } })
        }
        // The check comes first because FirebaseApp refuses to initialize the default app a second
        // time.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        GlobalUtils.initLightGlobals(app)
        // The shared C++ runtime is loaded before the pelrira library that is linked against it.
        System.loadLibrary("c++_shared")
        System.loadLibrary("pelrira")
        // The book database, as the start's migration leaves it.
        File(GlobalUtils.getDatabaseFile()).parentFile!!.mkdirs()
        // If the migration reports failure, setup stops here and the test never runs.
        assertTrue(GlobalUtils.migrateDB(GlobalUtils.getDatabaseFile(), true))
    }

    @After
    fun stop() = stopKoin()

    /**
     * The flag goes into the secret and user ID, so dropbox(true) gets "token-true" and "uid-true"
     * and the two kinds of account differ; the account is stored before it is returned.
     */
    private fun dropbox(sync: Boolean) = DropboxCloudAccount().apply {
        key = "oauth2:"; secret = "token-$sync"; userID = "uid-$sync"; nativeUserJson = "{}"; synchronization = sync
        CloudAccountsStorage.getInstance().updateAccount(this, true)
    }

    /** Runs the sync service on the intent that SyncManager started. */
    private fun runStartedSync(): List<Intent> {
        // nextStartedService hands out each started intent once and returns null when none are
        // left, which ends the sequence; first throws if no SyncService intent was started.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == "com.cyvevo.books.sync.SyncService" }
        // onHandleIntent is called directly, so the whole sync finishes before this line returns.
        Robolectric.buildService(SyncService::class.java, intent).create().get().onHandleIntent(intent)
        // broadcastIntents keeps every broadcast of the test, so the list holds all state changes
        // in the order they were sent.
        return shadowOf(app).broadcastIntents.filter { it.action == SyncManager.ACTION_SYNC_STATE }
    }

    @Test
    fun manualSyncOfAStoredAccountBroadcastsItsResult() {
        // The stored account has synchronization on, so the manual sync runs for it.
        SyncManager.startManualSync(dropbox(true), false)
        val states = runStartedSync()
        // A state broadcast without EXTRA_INFO reads as 0 and fails this comparison.
        assertEquals(listOf(SyncManager.SYNC_START, SyncManager.SYNC_SUCCESS),
            states.map { it.getIntExtra(SyncManager.EXTRA_INFO, 0) })
        // The native stand-in reaches no cloud: a success with no book updated (a failure has no list).
        assertArrayEquals(LongArray(0), states.last().getLongArrayExtra(SyncManager.EXTRA_BOOKS_IDS))
    }

    @Test
    fun aHelperProcessAsksTheMainProcessToCheckSync() {
        // The package is set so that the app's own receiver gets the broadcast.
        app.sendBroadcast(Intent("com.cyvevo.reader.intent.action.CHECK_SYNC").setPackage(app.packageName))
        // The receiver runs on the main looper, so the looper is idled before the started services
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(generateSequence { shadowOf(app).nextStartedService }
            .any { it.component?.className == "com.cyvevo.books.sync.SyncService" })
    }

    @Test
    fun automaticSyncSkipsAnAccountWithoutSyncAndBacksTheDatabaseUp() {
        // commit writes the value before the service reads it, which apply does not promise.
        GlobalUtils.getUserSharedPreference().edit().putBoolean("pref_backup_enabled", true).commit()
        SyncManager.start(app, 3, true, dropbox(false).dbStoreName)
        val states = runStartedSync()
        // Only the start state is sent: the account has synchronization off, so no success
        // follows.
        assertEquals(listOf(SyncManager.SYNC_START), states.map { it.getIntExtra(SyncManager.EXTRA_INFO, 0) })
        // No Dropbox sync ran, so the database is backed up on its own.
        assertTrue(File(GlobalUtils.getSyncBackupDir(GlobalUtils.getCurrentUser()), "books.pb_backup").exists())
        // The preference is turned off again so that later tests do not inherit backups.
        GlobalUtils.getUserSharedPreference().edit().putBoolean("pref_backup_enabled", false).commit()
    }
}
