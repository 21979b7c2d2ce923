/*
 * Runs the e-mail step of the store sign-in. next() checks the typed address against
 * Utils.EMAIL_PATTERN, asks the store's REST login API whether such a customer exists, and
 * navigates on with the e-mail in the arguments. The view model is shared at activity scope, so
 * the e-mail is bound through the layout and read back from viewModel.email. A skip button, shown
 * only when the starting intent asks for it, ends the activity with result code 300.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentStoreLoginMainBinding
import com.cyvevo.util.Utils
import com.pelrira.core.network.store.rest.CustomerExistsParams
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.features.common.abstractions.AbstractFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** The store sign-in's email step: a known customer goes on to sign in, a new one to sign up. */
internal class StoreLoginMainFragment : AbstractFragment<FragmentStoreLoginMainBinding>() {

    /**
     * Scoped to the host activity rather than to this fragment.
     */
    private val viewModel: StoreLoginViewModel by activityViewModel()
    private val storeApi: StoreRESTApi by inject()

    override fun getInflatedViewBinding(group: ViewGroup?): FragmentStoreLoginMainBinding =
        FragmentStoreLoginMainBinding.inflate(layoutInflater, group, false)

    override fun initializeViews() {
        binding.setViewModel(viewModel)
        // Defaults to false, so the skip button stays hidden and the divider gone unless the
        // intent sets the extra.
        val showSkip = requireActivity().intent.getBooleanExtra("showSkipButton", false)
        binding.dividerView.isGone = !showSkip
        binding.skipButton.isVisible = showSkip
    }

    override fun initializeHandlers() {
        // Back goes through the activity, which closes the sign-in when this is its first screen.
        binding.backButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.skipButton.setOnClickListener {
            requireActivity().setResult(300)
            requireActivity().finish()
        }
        binding.nextButton.setOnClickListener { next() }
    }

    private fun next() {
        val email = viewModel.email.value.orEmpty().trim()
        if (!Utils.EMAIL_PATTERN.matcher(email).matches()) {
            binding.emailLayout.error = getString(R.string.pbcloud_error_wrong_email)
            return
        }
        binding.emailLayout.error = null
        // The coroutine is cancelled with the lifecycle, so no navigation runs after the fragment
        // is destroyed.
        lifecycle.coroutineScope.launch {
            showProgress(true)
            try {
                val response = storeApi.login.customerExists(CustomerExistsParams(email))
                if (response.isSuccessful) {
                    // Only a body of exactly true leads to sign-in; false or a null body leads to
                    // sign-up.
                    val next = if (response.body() == true) R.id.storeSignInFragment else R.id.storeSignUpFragment
                    findNavController().navigate(next, Bundle().apply { putString("email", email) })
                } else {
                    // An unsuccessful response shows the store's error text and stays on this
                    // step.
                    Toast.makeText(activity, response.getErrorMessage(), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Network and parsing failures go to the API's handler first and are then shown as
                // a toast.
                storeApi.handleThrowable(e)
                Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success, error response or exception alike, so Next is always enabled
                // again.
                showProgress(false)
            }
        }
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, and disabling Next stops a second request
     * while one runs.
     */
    private fun showProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.nextButton.isEnabled = !show
    }
}
