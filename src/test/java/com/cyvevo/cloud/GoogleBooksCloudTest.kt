/*
 * Checks that GoogleBooksCloud builds its HTTP credentials from the auth token the device's Google
 * account holds for GoogleBooksCloud.SCOPE. GoogleDriveCloud finds no token for the same account,
 * because none is set for the Drive scope.
 */
package com.cyvevo.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Google Books downloads carry the token the device's Google account gives for the Books scope. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleBooksCloudTest {
    @Test
    fun credentialsComeFromTheDeviceAccount() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // The private static sApplication is pointed at the test application through reflection
        // before any cloud class runs.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, app)
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        AccountManager.get(app).setAuthToken(google, GoogleBooksCloud.SCOPE, "books-token")
        // The cloud account matches the device account by its email. The userID value is arbitrary
        // here.
        val account = GoogleBooksCloudAccount().apply { userID = "1"; userEmail = "ann@gmail.example" }
        // The credentials are the token prefixed with "Bearer ".
        assertEquals("Bearer books-token", GoogleBooksCloud.getHttpCredentials(account, true))
        // The Drive scope has no token for it.
        assertNull(GoogleDriveCloud().getToken(account))
    }
}
