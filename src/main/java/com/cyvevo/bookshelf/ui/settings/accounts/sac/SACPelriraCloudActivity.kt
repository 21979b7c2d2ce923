/*
 * Runs a consent-gated sign-in that trades the access token passed in the launching intent for
 * cloud tokens and registers the resulting cloud account. onCreate insists on that token, then
 * initUILogic wires the consent box, the highlighted info text and the buttons. Activate leads to
 * loginUser, which makes an RxJava request. Its response goes to loginToCloud for JSON parsing. A
 * lifecycle coroutine then signs in on the IO dispatcher, registers the account and finishes. The
 * loader shown by loginUser is hidden on every failure path and after the sign-in attempt.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.LocaleAppCompatActivity
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.ActivitySACPelriraCloudBinding
import com.cyvevo.bookshelf.ui.settings.accounts.LinksComposer
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase
import com.cyvevo.cloud.Cloud
import com.cyvevo.cloud.PelriRaCloud
import com.cyvevo.util.Utils
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.tools.utils.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.android.ext.android.inject

class SACPelriraCloudActivity : LocaleAppCompatActivity() {

    companion object

    /**
     * Mirrors the consent checkbox; Activate only shows the error until this is true.
     */
    private var isAgree = false
    private val sacApi: SACCloudApi by inject()

    private lateinit var binding: ActivitySACPelriraCloudBinding
    /**
     * Holds the token request subscription so onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySACPelriraCloudBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra reads as an empty string through sacAccessToken, so onCreate throws
        // before any UI wiring when started without the token.
        if (sacAccessToken.isEmpty()) {
            throw Exception("Unknown sacAccessToken")
        }
        initUILogic()
    }

    private fun initUILogic() {

        LinksComposer.prepareLinksForPbCloud(this, binding.checkboxInfoText)

        // Any change clears the error shown by showNotCheckedError; the grey tint set there is
        // then replaced by the primary colour.
        binding.infoCheckbox.setOnCheckedChangeListener { _, isChecked ->
            hideNotCheckedError()
            isAgree = isChecked
            binding.infoCheckbox.buttonTintList = ColorStateList.valueOf(
                Utils.themeAttributeToColor(R.attr.colorPrimary, this)
            )
        }

        // Highlight the "pelrira" word inside the info text
        val text = binding.infoText.text.toString()
        if (text.lowercase().contains("pelrira")) {
            val spannableString = SpannableString(binding.infoText.text)
            // The index comes from a lowercase copy, so the match ignores case, and the spans mark
            // the original characters: "Join Pelrira" gives start 5 and end 12.
            val start = text.lowercase().indexOf("pelrira")
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_sac_pelrira)),
                start,
                start + "pelrira".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + "pelrira".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.infoText.setText(spannableString, TextView.BufferType.SPANNABLE)
        }
        // Only emptiness is checked: with no existing sync accounts this login is the first, which
        // is the only case where the autosync options apply.
        val emptySyncAccounts = Cloud.getSyncAccounts()
        val isFirstAuth = emptySyncAccounts.isEmpty()

        binding.activateBtn.setOnClickListener {
            if (isAgree) {
                // On a later login the hidden boxes are ignored and both flags are false.
                val isAutoSync = isFirstAuth && binding.autosyncCheckbox.isChecked
                val isAutoUpload = isFirstAuth && binding.autouploadCheckbox.isChecked
                loginUser(isAutoSync, isAutoUpload)
            } else {
                showNotCheckedError()
            }
        }
        binding.skipBtn.setOnClickListener { openNextWindow() }

        if (!isFirstAuth) {
            binding.autosyncCheckbox.visibility = View.GONE
            binding.autouploadCheckbox.visibility = View.GONE
        } else {
            // Upload depends on sync: unchecking sync disables the upload box and clears it.
            binding.autosyncCheckbox.setOnCheckedChangeListener { _, isChecked ->
                binding.autouploadCheckbox.isEnabled = isChecked
                if (!isChecked) {
                    binding.autouploadCheckbox.isChecked = false
                }
            }
        }
    }

    /**
     * Read from the intent on each access; a null intent or an absent extra gives an empty string.
     */
    private val sacAccessToken: String
        get() = intent?.getStringExtra("KEY_SAC_ACCESS_TOKEN") ?: ""

    private fun loginUser(isAutoSync: Boolean, isAutoUpload: Boolean) {
        showLoader()
        val flavor = GlobalUtils.getApplication()

        val deviceId = DeviceUtils.deviceId(flavor)
        val appName = sacApi.getCloudApp()

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views.
        val disposable = sacApi.api.getCloudTokenResponse("Bearer $sacAccessToken", deviceId, appName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (Log.D) {
                    Log.d("get-app-token", "${response.code()}")
                }
                if (response.isSuccessful) {
                    loginToCloud("${response.body()}", isAutoSync, isAutoUpload, appName)
                } else {
                    // The error body becomes the logged message, or "-" when there is none.
                    val errorBodyString = response.errorBody()?.string()
                    onError(Exception(errorBodyString ?: "-"))
                    Snackbar.make(binding.root, R.string.pbcloud_error_login_provider, Snackbar.LENGTH_LONG).show()
                    hideLoader()
                }
            }, {
                onError(it)
                hideLoader()
            })

        compositeDisposable.add(disposable)
    }

    private fun loginToCloud(jsonResponse: String?, isAutoSync: Boolean, isAutoUpload: Boolean, appName: String) {
        try {
            if (jsonResponse != null) {
                // The tokens are expected in an object keyed by the app name from getCloudApp.
                val obj = JSONObject(jsonResponse).optJSONObject(appName)
                // A non-empty status field marks failure; only an empty or absent status leads to
                // token extraction.
                if (obj != null && TextUtils.isEmpty(obj.optString("status"))) {
                    val acc = obj.getString("access_token")
                    val ref = obj.getString("refresh_token")
                    // The expiry becomes absolute epoch seconds: at a current time of 1000 s with
                    // expires_in 3600, expiresAt is 4600.
                    val exp = System.currentTimeMillis() / 1000 + obj.getInt("expires_in")
                    // The return skips the error snackbar, and the loader stays up until the
                    // coroutine hides it.
                    lifecycleScope.launch {
                        loginToCloudCoroutine(acc, ref, exp, isAutoSync, isAutoUpload)
                    }
                    return
                }
            }
            Snackbar.make(binding.root, R.string.pbcloud_error_login_provider, Snackbar.LENGTH_LONG).show()
            hideLoader()
        } catch (ex: java.lang.Exception) {
            Snackbar.make(binding.root, R.string.pbcloud_error_login_provider, Snackbar.LENGTH_LONG).show()
            ex.printStackTrace()
            hideLoader()
        }
    }

    /** Signs in to the cloud with the tokens got for this app and keeps the account. */
    private suspend fun loginToCloudCoroutine(accessToken: String, refreshToken: String, expiresAt: Long, isAutoSync: Boolean, isAutoUpload: Boolean) {
        // The sign-in runs off the main thread, and execution resumes on it to update views; a
        // null account means the sign-in failed.
        val account = withContext(Dispatchers.IO) {
            PelriRaCloud().silentLoginProvider(accessToken, refreshToken, expiresAt, isAutoSync, isAutoUpload)
        }
        hideLoader()
        if (account == null) {
            Snackbar.make(binding.root, R.string.pbcloud_error_login_provider, Snackbar.LENGTH_LONG).show()
            return
        }
        RegisterAccountUseCase.execute(account)
        openNextWindow()
    }

    private fun onError(t: Throwable) {
        Log.e("Pelrira_Cloud_Error", t.localizedMessage)
    }

    /**
     * Skip and a successful login both just close the screen.
     */
    internal fun openNextWindow() {
        finish()
    }

    private fun showNotCheckedError() {
        binding.tvLegalError.visibility = View.VISIBLE
        binding.infoCheckbox.buttonTintList = ColorStateList.valueOf(
            Utils.themeAttributeToColor(R.attr.colorError, this)
        )
    }

    private fun hideNotCheckedError() {
        binding.tvLegalError.visibility = View.GONE
        binding.infoCheckbox.buttonTintList = ColorStateList.valueOf(
            resources.getColor(R.color.text_color_gray)
        )
    }

    private fun showLoader() {
        binding.progressLayout.visibility = View.VISIBLE
        // The empty listener makes the overlay consume taps, so controls beneath it can't be
        // pressed during the request.
        binding.progressLayout.setOnClickListener {}
    }

    internal fun hideLoader() {
        binding.progressLayout.visibility = View.GONE
    }

    override fun onDestroy() {
        // Disposing drops a pending response, so its callbacks don't touch the views of a
        // destroyed activity.
        compositeDisposable.dispose()
        super.onDestroy()
    }

}
