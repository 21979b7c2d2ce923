package com.cyvevo.bookshelf.ui.settings.accounts

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentPbcloudOrRrActivateBinding
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginProviderUseCase
import com.cyvevo.cloud.Cloud
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.features.common.abstractions.AbstractFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Response

class PbloudOrRrActivateFragment : AbstractFragment<FragmentPbcloudOrRrActivateBinding>() {

    private val sacApi by inject<SACCloudApi>()
    private val compositeDisposable = CompositeDisposable()
    private var alertDialog: AlertDialog? = null
    private var isAccept: Boolean = false

    private lateinit var account: BaseCloudAccount

    /**************************************|  LIFECYCLE CALLBACKS  |****************************************/
    override fun getInflatedViewBinding(container: ViewGroup?): FragmentPbcloudOrRrActivateBinding {
        return FragmentPbcloudOrRrActivateBinding.inflate(layoutInflater, container, false)
    }

    override fun initializeViews() {
        // A current store account must exist here; !! throws if there is none.
        account = CloudAccountsStorage.getInstance().getCurrentStoreAccount()!!
        initUI()
    }
    /**************************************************************************************************/

    /**************************************| INNER METHODS |*******************************************/
    private fun initUI() {

        binding.signAnotherStoreBtn.text = getString(R.string.sign_in_with_another_store_account)
        binding.signPbStoreBtn.text = "${getString(R.string.sign_in_with_pelrira_store_account)}\n${account.userEmail}"

        binding.signPbStoreBtn.setOnClickListener { createAlertDialog()}

        binding.signAnotherStoreBtn.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.settings_fragment_container, PBCloudLoginFragment())
                .addToBackStack("login")
                .commit()
        }
    }

    private fun createAlertDialog() {
        val dialogView = View.inflate(context, R.layout.checkbox_terms_privacy_layout, null)
        val infoCheckBox = dialogView.findViewById<View>(R.id.info_checkbox) as CheckBox
        val checkBoxInfo = dialogView.findViewById<View>(R.id.checkbox_info_text) as TextView
        val autoSyncCheckBox = dialogView.findViewById<View>(R.id.autosync_checkbox) as CheckBox
        val autoUploadCheckBox = dialogView.findViewById<View>(R.id.autoupload_checkbox) as CheckBox

        // Sampled once when the dialog opens. Auto-sync and auto-upload are offered only while no
        // sync account exists yet; otherwise both stay hidden and login gets false for both.
        val isNeedToEnable = Cloud.getSyncAccounts().isEmpty()

        LinksComposer.prepareLinksForPbCloud(requireContext(), checkBoxInfo)

        alertDialog = context?.let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.terms_label))
                .setMessage(getString(R.string.terms_dialog_agree))
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.terms_dialog_accept)) { _, _ -> loginUser(isNeedToEnable && autoSyncCheckBox.isChecked, isNeedToEnable && autoUploadCheckBox.isChecked) }
                .setNegativeButton(getString(R.string.terms_dialog_cancel)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .show()
        }

        // getButton only returns the button once show() has run. The positive button stays
        // disabled until the terms checkbox is ticked.
        val alertDialogPosButton = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        alertDialogPosButton?.isEnabled = false

        prepareCheckBoxes(infoCheckBox, alertDialogPosButton, isNeedToEnable, autoSyncCheckBox, autoUploadCheckBox)
    }

    private fun prepareCheckBoxes(infoCheckBox: CheckBox, alertDialogPosButton: Button?, isNeedToEnable: Boolean, autoSyncCheckBox: CheckBox, autoUploadCheckBox: CheckBox) {
        infoCheckBox.setOnCheckedChangeListener { _, isChecked ->
            isAccept = isChecked
            alertDialogPosButton?.isEnabled = isChecked
        }

        if (!isNeedToEnable) {
            autoSyncCheckBox.visibility = View.GONE
            autoUploadCheckBox.visibility = View.GONE
        } else {
            // Auto-upload depends on auto-sync: it is enabled only while sync is checked, and
            // unchecking sync also clears upload.
            autoSyncCheckBox.setOnCheckedChangeListener { _, isChecked ->
                autoUploadCheckBox.isEnabled = isChecked
                if (!isChecked) {
                    autoUploadCheckBox.isChecked = false
                }
            }
        }
    }

    private fun loginUser(autoSync: Boolean, autoUpload: Boolean) {
        showProgress(true)
        val cloudApp = sacApi.getCloudApp()
        val application = GlobalUtils.getApplication()
        val deviceId = DeviceUtils.deviceId(application)
        // Only these two store account types carry a SAC token; any other type throws.
        val pbToken = when (account) {
            is StoreCloudAccount -> (account as StoreCloudAccount).sacToken.accessToken
            is StoreGraphQLCloudAccount -> (account as StoreGraphQLCloudAccount).sacToken.accessToken
            else -> throw Throwable("Unknown store account")
        }
        val disposable = sacApi.getApi()
            .getCloudTokenResponse("Bearer $pbToken", deviceId, cloudApp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<*> ->
                showProgress(false)
                // the body carries the cloud tokens, so only the status code is logged
                if (Log.D) Log.d("get-app-token", response.code().toString());
                if (response.isSuccessful) loginToCloud(response.body().toString(), autoSync, autoUpload, cloudApp)
                else onError(Exception(response.errorBody()?.string() ?: "-"))
            }, { throwable ->
                showProgress(false)
                onError(throwable)
            })
        // Tracked so onDestroyView can drop a pending request before its callbacks reach a
        // destroyed binding.
        compositeDisposable.add(disposable)
    }

    /**
     * Both sign-in buttons are disabled while a request runs, so a second login cannot start.
     */
    private fun showProgress(inProgress: Boolean) {
        binding.progressBar.visibility = if (inProgress) View.VISIBLE else View.INVISIBLE
        binding.signPbStoreBtn.isEnabled = !inProgress
        binding.signAnotherStoreBtn.isEnabled = !inProgress
    }

    /**
     * Expects a JSON object keyed by cloudApp. An empty "status" means success, and any other
     * status is shown to the user. A missing key or a parse failure is only printed, with no
     * toast.
     */
    private fun loginToCloud(response: String?, autoSync: Boolean, autoUpload: Boolean, cloudApp: String) {
        try {
            val json = response?.let { JSONObject(it) }
            val jsonAuth: JSONObject? = json?.optJSONObject(cloudApp)
            if (jsonAuth != null) {
                val status = jsonAuth.optString("status")
                if (TextUtils.isEmpty(status)) {
                    // getString and getInt throw JSONException when a field is missing, and the
                    // catch below handles it.
                    val cloudToken = jsonAuth.getString("access_token")
                    val refreshToken = jsonAuth.getString("refresh_token")
                    val expireTerm = jsonAuth.getInt("expires_in").toLong()
                    // The expiry is an absolute time in epoch seconds. For example, now = 1000 s
                    // and expires_in = 3600 gives 4600.
                    val expiresAt = System.currentTimeMillis() / 1000 + expireTerm

                    //add sync connection to cloud
                    viewLifecycleOwner.lifecycleScope.launch {
                        showProgress(true)
                        LoginProviderUseCase(cloudToken, refreshToken, expiresAt, true, autoSync, autoUpload).execute(requireActivity())
                        showProgress(false)
                        openNextWindow()
                    }
                    return
                }
                onError(status)
                return
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pops two back-stack entries: this screen and the one that opened it.
     */
    private fun openNextWindow() {
        activity?.supportFragmentManager?.popBackStack()
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * The throwable's text is only logged; the user sees a generic authorization error.
     */
    private fun onError(th: Throwable) {
        Log.e("auth_with_pelrira_store_error", th.localizedMessage)
        Toast.makeText(activity, R.string.pbcloud_error_authorization_error, Toast.LENGTH_LONG).show()
    }

    /**
     * The server-supplied status text is included in the message shown to the user.
     */
    private fun onError(localizedMessage: String) {
        Log.e("auth_with_pelrira_store_error", localizedMessage)
        Toast.makeText(activity, getString(R.string.pbcloud_error_authorization_error2, localizedMessage), Toast.LENGTH_LONG).show()
    }

    /**************************************************************************************************/

    override fun onDestroyView() {
        // clear rather than dispose, so the fragment can subscribe again when its view is recreated
        compositeDisposable.clear()
        super.onDestroyView()
    }

    companion object
}
