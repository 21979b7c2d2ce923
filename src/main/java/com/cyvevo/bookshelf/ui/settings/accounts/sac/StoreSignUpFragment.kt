/*
 * Runs the store sign-up screen: a sign-up click reads five text fields, checks them in a fixed
 * order and requires the EULA checkbox before any network call. It then creates the account, signs
 * in for store tokens and trades the store access token for SAC tokens, all in one coroutine. It
 * hands the combined answer to the hosting activity and finishes it. If the account is created but
 * a later step fails, it opens the sign-in screen with the email filled in. Text watchers and the
 * checkbox listener clear the error marks that validation sets, and showProgress locks the sign-up
 * controls while requests run.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentStoreSignUpBinding
import com.cyvevo.bookshelf.ui.settings.accounts.LinksComposer
import com.cyvevo.util.Utils
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.network.store.rest.CreateUserParams
import com.pelrira.core.network.store.rest.Customer
import com.pelrira.core.network.store.rest.SignInStoreParams
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.features.common.abstractions.AbstractFragment
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class StoreSignUpFragment : AbstractFragment<FragmentStoreSignUpBinding>() {

    /**
     * Scoped to the hosting activity by Koin, so other screens of the same activity share it; here
     * it only supplies the store language for the EULA links.
     */
    private val viewModel: StoreLoginViewModel by activityViewModel()

    private val storeApi: StoreRESTApi by inject()
    private val sacApi: SACCloudApi by inject()

    override fun getInflatedViewBinding(parent: ViewGroup?) = FragmentStoreSignUpBinding.inflate(layoutInflater, parent, false)

    override fun initializeViews() {
        LinksComposer.prepareLinksForStore(requireContext(), viewModel.currentStoreLang(), binding.textViewEula)
        prepareEdits()

        // A non-empty email argument is filled in and made unfocusable so the user cannot change
        // it; a missing or empty argument leaves the field editable.
        arguments?.getString("email")?.let {
            if(!TextUtils.isEmpty(it)) {
                binding.emailEdittext.setText(it)
                binding.emailEdittext.isFocusableInTouchMode = false
                binding.emailEdittext.isFocusable = false
            }
        }
    }

    override fun initializeHandlers() {
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.signUpButton.setOnClickListener(signUpClickListener)
        // Any toggle, checking or unchecking, undoes the error styling set by the sign-up click:
        // the tint goes back to gray and the legal error text is hidden.
        binding.checkBoxEula.setOnCheckedChangeListener { compoundButton, _ ->
            compoundButton.buttonTintList = ColorStateList.valueOf(Color.GRAY)
            binding.tvLegalError.visibility = View.GONE
        }
    }

    /**
     * Each watcher clears only its own layout's error after any edit, so a mark set by
     * checkInputFields disappears once the user touches that field.
     */
    private fun prepareEdits() {
        binding.nameEdittext.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { binding.nameLayout.error = null }
        })
        binding.surnameEdittext.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { binding.surnameLayout.error = null }
        })
        binding.emailEdittext.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { binding.emailLayout.error = null }
        })
        binding.passwordEdittext.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { binding.passwordLayout.error = null }
        })
        binding.passwordConfirmEdittext.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { binding.passwordConfirmLayout.error = null }
        })
    }

    private val signUpClickListener: View.OnClickListener = View.OnClickListener {

        val name = binding.nameEdittext.text.toString().trim()
        val surname = binding.surnameEdittext.text.toString().trim()
        val email = binding.emailEdittext.text.toString().trim()
        // The password is trimmed as well, so "  abcd " becomes "abcd", fails the length check,
        // and is never sent with its spaces.
        val pass = binding.passwordEdittext.text.toString().trim()
        val passConfirm = binding.passwordConfirmEdittext.text.toString().trim()

        // Field checks run before the EULA check, so an unchecked box is reported only once all
        // fields pass.
        var errorFound = checkInputFields(name, surname, email, pass, passConfirm)
        if (errorFound) return@OnClickListener

        if (!binding.checkBoxEula.isChecked) {
            binding.tvLegalError.visibility = View.VISIBLE
            binding.checkBoxEula.buttonTintList = ColorStateList.valueOf(Utils.themeAttributeToColor(R.attr.colorError, requireContext()))
            return@OnClickListener
        }

        val createParams = CreateUserParams(Customer(email, name, surname), pass)

        val context = GlobalUtils.getApplication()
        // The same device id goes to both the store sign-in and the SAC token request.
        val deviceId = DeviceUtils.deviceId(context)
        val signParams = SignInStoreParams(email, pass, deviceId)
        var signedIn = false

        // The coroutine belongs to the fragment's lifecycle and is cancelled when that lifecycle
        // is destroyed.
        lifecycle.coroutineScope.launch {
            showProgress(true)
            val createResponse = storeApi.login.createUserResponse(createParams)
            if (createResponse.isSuccessful) {
                // Signed in once the store's tokens are traded for SAC tokens: the screen ends with
                // the sign-in screen's result, the SAC answer with the store's tokens under "pelrira".
                signedIn = signInToStore(signParams)?.let { tokens ->
                    getSacToken(JSONObject(tokens as String).optString("access_token"), deviceId)?.let { sac ->
                        sac as String
                        // The SAC body's last character is dropped and the store tokens are
                        // appended: for sac "{"a":1}" and tokens "{"t":2}" the extra becomes
                        // "{"a":1, pelrira:{"t":2}}".
                        requireActivity().setResult(301, Intent().putExtra("tokenResponce", sac.substring(0, sac.length - 1) + ", pelrira:$tokens}"))
                        requireActivity().finish()
                    }
                } != null
            } else {
                // A failed account creation only shows the server's message, and the user stays on
                // this screen to retry.
                Toast.makeText(activity, createResponse.getErrorMessage(), Toast.LENGTH_LONG).show()
            }
            // Runs after both branches, so the controls are unlocked whether or not the requests
            // succeeded.
            showProgress(false)
            // Account exists but automatic sign-in failed: let the user sign in by hand
            if (createResponse.isSuccessful && !signedIn) tryManualSignIn(email)
        }
    }

    private fun tryManualSignIn(email: String) {
        // This screen is popped before navigating, so Back from the sign-in screen does not return
        // to sign-up.
        findNavController().popBackStack()
        findNavController().navigate(R.id.storeSignInFragment, Bundle().apply { putString("email", email) })
    }

    /**
     * Sign in to user store.  The result is user tokens
     */
    private suspend fun signInToStore(params: SignInStoreParams): Any? {
        // A successful response returns its body as is; a failed one shows its error message and
        // returns null, which stops the chain in the click listener.
        val response = storeApi.login.getUserTokensResponse(params)
        val userTokens: Any?
        if (response.isSuccessful) {
            userTokens = response.body()
        } else {
            Toast.makeText(activity, response.getErrorMessage(), Toast.LENGTH_LONG).show()
            return null
        }
        return userTokens
    }

    /**
     * Requests SAC tokens for the store's access token
     */
    private suspend fun getSacToken(accessToken: String, deviceId: String): Any? {
        // An empty access token returns null without sending a request.
        if(TextUtils.isEmpty(accessToken)) return null
        // The app's client id and secret go with the store access token and device id; a failure
        // is shown as a toast and yields null.
        val sacResponse = sacApi.api.getSacTokenResponse(SACCloudApi.client.id, SACCloudApi.client.secret, accessToken, deviceId)
        if (sacResponse.isSuccessful) {
            return sacResponse.body()
        } else {
            Toast.makeText(activity, sacResponse.getErrorMessage(), Toast.LENGTH_LONG).show()
            return null
        }
    }

    /**
     * Returns true at the first failing check and marks only that field, so an empty name and a
     * bad email flag just the name. A " " error shows the error state without text. Passwords need
     * at least 5 characters ("abcd" fails, "abcde" passes), and the confirmation must match
     * exactly.
     */
    private fun checkInputFields(name: String, surname: String, email: String, pass: String, passConfirm: String): Boolean {

        if(TextUtils.isEmpty(name)){
            binding.nameLayout.error = " "
            return true
        }
        if(TextUtils.isEmpty(surname)){
            binding.surnameLayout.error = " "
            return true
        }
        if(TextUtils.isEmpty(email) || !Utils.EMAIL_PATTERN.matcher(email).matches()){
            binding.emailLayout.error = " "
            return true
        }
        if(TextUtils.isEmpty(pass) || pass.length < 5){
            binding.passwordLayout.error = getString(R.string.pbcloud_error_short_password)
            return true
        }
        // The emptiness test here never fires, because an empty password already fails the length
        // check above.
        if (TextUtils.isEmpty(pass) || pass != passConfirm){
            binding.passwordConfirmLayout.error = " "
            return true
        }
        return false
    }

    /**
     * INVISIBLE keeps the bar's space so the layout does not shift. Only the checkbox and the
     * sign-up button are locked, and the back button stays usable during requests.
     */
    private fun showProgress(inProgress: Boolean) {
        binding.progressBar.visibility = if(inProgress) View.VISIBLE else View.INVISIBLE
        binding.checkBoxEula.isEnabled = !inProgress
        binding.signUpButton.isEnabled = !inProgress
    }
}
