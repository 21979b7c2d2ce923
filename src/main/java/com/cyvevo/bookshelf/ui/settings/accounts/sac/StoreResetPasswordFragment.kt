/*
 * Asks the store to send a password reset e-mail to the address in the email field, which starts
 * from the "email" argument. reset() validates the address with Utils.EMAIL_PATTERN, builds a
 * GraphQL body by hand as JSON holding the mutation document and an email variable, and sends it
 * through the store's REST login API. On a true result it shows a success toast and pops back;
 * progress and the Next button are toggled around the call.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentStoreResetPasswordBinding
import com.cyvevo.util.Utils
import com.pelrira.core.network.store.graphql.data.RequestResetPasswordMutation
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.features.common.abstractions.AbstractFragment
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject

/** Asks the store to mail a password reset link to the email the sign-in screen hands on. */
internal class StoreResetPasswordFragment : AbstractFragment<FragmentStoreResetPasswordBinding>() {

    private val storeApi: StoreRESTApi by inject()

    override fun getInflatedViewBinding(group: ViewGroup?): FragmentStoreResetPasswordBinding =
        FragmentStoreResetPasswordBinding.inflate(layoutInflater, group, false)

    override fun initializeViews() {
        // A missing argument leaves the field empty.
        binding.emailEdittext.setText(arguments?.getString("email"))
    }

    override fun initializeHandlers() {
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.nextButton.setOnClickListener { reset() }
    }

    private fun reset() {
        val email = binding.emailEdittext.text.toString().trim()
        if (!Utils.EMAIL_PATTERN.matcher(email).matches()) {
            binding.emailLayout.error = getString(R.string.pbcloud_error_wrong_email)
            return
        }
        binding.emailLayout.error = null
        val request = JSONObject().put("query", RequestResetPasswordMutation.OPERATION_DOCUMENT)
            .put("variables", JSONObject().put("email", email))
        lifecycle.coroutineScope.launch {
            showProgress(true)
            try {
                // Nobody is signed in yet, so the request goes without an Authorization header.
                if (storeApi.login.requestPasswordResetEmail(null, request.toString()).data?.requestPasswordResetEmail == true) {
                    // Only an explicit true counts as success; false or null data leaves the
                    // screen open with no message.
                    Toast.makeText(activity, R.string.reset_password_success, Toast.LENGTH_LONG).show()
                    findNavController().popBackStack()
                }
            } catch (e: Exception) {
                // Failures go to the API's handler and are then shown as a toast.
                storeApi.handleThrowable(e)
                Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                showProgress(false)
            }
        }
    }

    /**
     * Disabling Next while the request runs stops a second reset from being sent.
     */
    private fun showProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.nextButton.isEnabled = !show
    }
}
