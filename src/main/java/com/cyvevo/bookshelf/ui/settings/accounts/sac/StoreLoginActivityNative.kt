/*
 * Hosts a navigation-graph login flow and takes over back presses. The view model decides from the
 * nav state whether back closes the activity with a result. Otherwise the press goes to the
 * dispatcher's default handling.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.navigation.findNavController
import com.cyvevo.books.LocaleAppCompatActivity
import com.cyvevo.bookshelf.R
import com.pelrira.core.common.preferences.AppPreferences
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.LazyThreadSafetyMode

class StoreLoginActivityNative : LocaleAppCompatActivity() {

    private val _viewModel: StoreLoginViewModel by viewModel()
    private val _appPreferences: AppPreferences by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_login_native)
        // Opening this screen clears the show-login-after-install flag.
        _appPreferences.states.showLoginAfterInstall = false
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!doOnBackPressed()) {
                    // The callback is disabled during the re-dispatch so the press reaches the
                    // next handler instead of looping back here, then re-enabled for later
                    // presses.
                    this.isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    this.isEnabled = true
                }
            }
        })
    }

    private fun doOnBackPressed(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // A true answer ends the activity here; false returns to the callback, which forwards the
        // press.
        if (_viewModel.canCloseOnBackPressed(navController)) {
            // Result code reported when the login screen is closed by back navigation
            setResult(300)
            finish()
            return true
        }
        return false
    }
}
