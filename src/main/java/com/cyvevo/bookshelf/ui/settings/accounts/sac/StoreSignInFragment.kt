/*
 * Signs a user in to the store, trades the store access token for a SAC token and hands the
 * combined JSON back to the hosting activity. The login button's listener checks the fields, then
 * in a lifecycle coroutine calls signInToStore, reads access_token from its JSON body and passes
 * it to getSacToken. Each network step returns null after a failed response, and a null ends the
 * chain. Text watchers clear field errors as the user types, and the forgot-password listener
 * passes the email field's text to the reset screen through emailEditText.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentStoreSignInBinding
import com.cyvevo.util.Utils
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.network.store.rest.SignInStoreParams
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.features.common.abstractions.AbstractFragment
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject

class StoreSignInFragment : AbstractFragment<FragmentStoreSignInBinding>() {
    /**
     * Both APIs are resolved lazily through Koin on first use.
     */
    private val storeApi: StoreRESTApi by inject()
    private val sacApi: SACCloudApi by inject()
    override fun getInflatedViewBinding(parent: ViewGroup?): FragmentStoreSignInBinding =
        FragmentStoreSignInBinding.inflate(layoutInflater, parent, false)

    override fun initializeViews() {
        arguments?.getString("email")?.also {
            // A prefilled email is shown and made non-focusable, so touch cannot move focus into
            // the field to edit it.
            if (!it.isNullOrEmpty()) {
                binding.emailEdittext.setText(it)
                binding.emailEdittext.isFocusableInTouchMode = false
                binding.emailEdittext.isFocusable = false
            }
        }
        // Kept so forgetClickListener can read the email field.
        emailEditText = binding.emailEdittext
        prepareEdits()
    }

    override fun initializeHandlers() {
        with(binding) {
            backButton.setOnClickListener { findNavController().popBackStack() }
            loginButton.setOnClickListener(signInClickListener)
            forgotPasswordButton.setOnClickListener(forgetClickListener)
        }
    }

    private fun prepareEdits() {
        with(binding) {
            emailEdittext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Clears the field's error on any edit, so a message from the last sign-in attempt
                // does not stay up after the user types.
                override fun afterTextChanged(s: Editable) {
                    emailLayout.error = null
                }
            })
            passwordEdittext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    passwordLayout.error = null
                }
            })
        }
    }

    /**
     * Returns true when input is invalid, after setting an error on the first failing field. An
     * empty email or one that fails Utils.EMAIL_PATTERN is checked before the password, so only
     * one error is set per call.
     */
    private fun checkInputFields(email: String, password: String): Boolean {
        if (!email.isNotEmpty() || !Utils.EMAIL_PATTERN.matcher(email).matches()) {
            binding.emailLayout.error = getString(R.string.pbcloud_error_wrong_email)
            return true
        }
        if (password.isEmpty()) {
            binding.passwordLayout.error =
                getString(R.string.pbcloud_error_short_password)
            return true
        }
        return false
    }
    /**
     * The email is trimmed and the password is used as typed.
     */
    private val signInClickListener = View.OnClickListener {
        val email = binding.emailEdittext.text.toString().trim()
        val password = binding.passwordEdittext.text.toString()
        if (checkInputFields(email, password)) return@OnClickListener
        val deviceId = DeviceUtils.deviceId(GlobalUtils.getApplication())
        val params = SignInStoreParams(email, password, deviceId)
        // This flag turns true only after both tokens arrive and the result is set. It stays false
        // on a null step or an exception, and the finally block reports it.
        var success = false
        lifecycle.coroutineScope.launch {
            try {
                showProgress(true)
                // A null body or a failed response skips everything below. A body without
                // access_token gives an empty string, which getSacToken turns into null, so the
                // chain stops without a message.
                signInToStore(params)?.let { tokensString ->
                    val accessToken = JSONObject(tokensString).optString("access_token")
                    // The SAC response's last character is replaced by the store JSON under a
                    // pelrira key. For example, {"a":1} and {"b":2} become {"a":1,
                    // pelrira:{"b":2}}.
                    getSacToken(accessToken,deviceId)?.let { sacTokens ->
                        // Appends the store token response into the SAC token JSON object
                        val modifiedTokenString = sacTokens.substring(0, sacTokens.length - 1) + ", " +"pelrira:$tokensString"+"}"
                        // Result code 301 carries the merged JSON under the extra key
                        // "tokenResponce", spelled as written. finish then closes the activity.
                        requireActivity().setResult(
                            301,
                            Intent().putExtra(
                                "tokenResponce",
                                modifiedTokenString
                            )
                        )
                        requireActivity().finish()
                        success = true
                    }
                }
            } catch (e: Exception) {
                // Network errors and JSON parse errors both land here. Logging happens only when
                // Log.D is set, but the toast is always shown.
                if (Log.D) Log.e("SAC auth", e.localizedMessage)
                Toast.makeText(context, e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                // Runs on every outcome: it re-enables the buttons and sends one login event with
                // the success flag and the store base URL.
                showProgress(false)
                Reporter.sendEvent(
                    Events.Login.Auth(
                        Events.Login.AccountType.Store,
                        success,
                        storeApi.baseUrl
                    )
                )
            }
        }
    }
    private val forgetClickListener = View.OnClickListener {
        val bundle = Bundle()
        bundle.putString("email", emailEditText?.text.toString())
        findNavController().navigate(R.id.storeResetPassword, bundle)
    }
    private var emailEditText: TextInputEditText? = null

    /**
     * An unsuccessful response shows a wrong-password toast and yields null. Otherwise the raw
     * body string is returned, which may itself be null.
     */
    private suspend fun signInToStore(params: SignInStoreParams): String? {
        return storeApi.login.getUserTokensResponse(params).let { response ->
            if (!response.isSuccessful) {
                val message = getString(R.string.pbcloud_error_authorization_wrong_password)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                return@let null
            }
            response.body()
        }
    }

    private suspend fun getSacToken(accessToken: String, deviceId: String): String? {
        // An empty token skips the SAC request entirely.
        if (accessToken.isEmpty()) return null
        return sacApi.api.getSacTokenResponse(
            SACCloudApi.client.id,
            SACCloudApi.client.secret,
            accessToken,
            deviceId
        ).let { response ->
            if (!response.isSuccessful) {
                // An unsuccessful response shows the message built by getErrorMessage and yields
                // null.
                Toast.makeText(activity, getErrorMessage(response), Toast.LENGTH_LONG).show()
                return@let null
            }
            response.body()
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space. While progress is shown, both buttons are disabled
     * so another tap cannot start a second request.
     */
    private fun showProgress(show: Boolean) {
        with(binding) {
            progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
            loginButton.isEnabled = !show
            forgotPasswordButton.isEnabled = !show
        }
    }
}
