/*
 * Lets the user pick a store before logging in. The activity-scoped StoreLoginViewModel supplies
 * the store list, which is shown as radio buttons. Next writes the chosen store's URL into
 * StoreRESTApi.baseUrl and navigates to storeLoginMainFragment. Each button's id equals its
 * position in the group, and its URL is kept under the TAG_URL tag.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentStoreLoginChooseBinding
import com.pelrira.core.network.store.rest.StoreData
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.AbstractFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

internal class StoreLoginChooseFragment : AbstractFragment<FragmentStoreLoginChooseBinding>() {

    /**
     * Scoped to the activity, so the main login screen shares the same list and loading flag.
     */
    private val viewModel: StoreLoginViewModel by activityViewModel()
    private val storeApi: StoreRESTApi by inject()

    override fun getInflatedViewBinding(group: ViewGroup?): FragmentStoreLoginChooseBinding {
        return FragmentStoreLoginChooseBinding.inflate(layoutInflater, group, false)
    }

    override fun initializeViews() {
        showSkipButton()
    }

    override fun initializeHandlers() {
        binding.nextButton.setOnClickListener {
            // The checked id is also the child index, so it selects the chosen button, whose URL
            // becomes the API base URL.
            storeApi.baseUrl = binding.rgStores[binding.rgStores.checkedRadioButtonId].getTag(R.id.TAG_URL) as String
            findNavController().navigate(R.id.storeLoginMainFragment)
        }
        binding.backButton.setOnClickListener { close() }
        binding.skipButton.setOnClickListener { close() }
        binding.rgStores.setOnCheckedChangeListener { _, _ ->
            binding.nextButton.isEnabled = binding.rgStores.checkedRadioButtonId >= 0
        }
    }

    override fun initializeObservers() {
        with(SharedFlowUtils) {
            viewModel.progress.observe(this@StoreLoginChooseFragment) { showProgress(it) }
            viewModel.stores.observe(this@StoreLoginChooseFragment) { updateStores(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only fetch when no non-empty store list has been received yet and no fetch is running. The
        // activity-scoped view model keeps the list across returns to this screen.
        if (viewModel.stores.value.isEmpty() && !viewModel.progress.value) viewModel.refreshStores()
    }

    private fun updateStores(list: List<StoreData>) {
        with(binding) {
            rgStores.removeAllViews()
            // Drops the old checked id, which could otherwise match a new button at the same
            // position.
            rgStores.clearCheck()
            list.forEachIndexed { index, it ->
                rgStores.addView(RadioButton(requireContext()).apply {
                    text = it.language
                    id = index
                    setTag(R.id.TAG_URL, it.url)
                })
                // Preselects the store already used as the API base URL, such as after returning
                // from the main screen.
                if (storeApi.baseUrl == it.url) rgStores.check(index)
            }
            // Falls back to the first store when none matched.
            if (rgStores.checkedRadioButtonId < 0 && list.isNotEmpty()) rgStores.check(0)
            // With exactly one store there is nothing to choose, so Next is pressed at once.
            if (list.size == 1) nextButton.callOnClick()
        }
    }

    private fun showSkipButton() {
        val booleanExtra = requireActivity().intent.getBooleanExtra("showSkipButton", false)
        binding.dividerView.isGone = !booleanExtra
        binding.skipButton.isVisible = booleanExtra
    }

    private fun showProgress(p: Boolean) {
        with(binding) {
            progressBar.visibility = if (p) View.VISIBLE else View.INVISIBLE
            // Next stays disabled while loading or while nothing is checked.
            nextButton.isEnabled = !p && rgStores.checkedRadioButtonId >= 0
        }
    }

    private fun close() {
        // Reports result code 300 to the calling activity.
        requireActivity().setResult(300)
        requireActivity().finish()
    }

}
