/*
 * Lets the user connect a cloud service either with the signed-in store account or with some other
 * account, chosen by the boolean "is_pb_cloud" argument. The store-account button opens a terms
 * dialog; accepting it sends the account's sac_access_token to the SAC API to get a cloud token.
 * The JSON reply is parsed, and the tokens are handed to a login task or to RRUtil. The fragment
 * then pops itself off the back stack. isPBCloud drives button text, dialog title, link targets,
 * request type, JSON key and pop count, so it must be read from the arguments before initUI runs.
 */
package com.cyvevo.bookshelf.ui.settings.accounts

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.LibraryContext
import com.cyvevo.bookstall.simpleandroid.readrate.ReadRateActivity
import com.cyvevo.bookshelf.ui.settings.accounts.sac.SACApiModule
import com.cyvevo.bookshelf.ui.settings.accounts.sac.SACCloudApiInterface
import com.cyvevo.cloud.StoreCloud
import com.cyvevo.readrate.RRUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class ChooseCloudAuthFragment : Fragment() {
    private var account: StoreCloud.Account? = null
    private var alertDialog: AlertDialog? = null
    private var isAccept = false
    /**
     * Set once from the "is_pb_cloud" argument; true selects the "pbcloud" flow, false the
     * "readrate" flow.
     */
    private var isPBCloud = false
    /**
     * These per-language addresses are opened only when isPBCloud is false; the pbcloud flow fills
     * a shared template instead.
     */
    private val TERMS_OF_USE_LINK_DE = "https://de.reviews.example/deu/terms"
    private val TERMS_OF_USE_LINK_RU = "https://reviews.example/rus/terms"
    private val TERMS_OF_USE_LINK_EN = "https://en.reviews.example/eng/terms"
    private val PRIVACY_POLICY_LINK_DE = "https://de.reviews.example/deu/terms/privacy"
    private val PRIVACY_POLICY_LINK_RU = "https://reviews.example/rus/terms/privacy"
    private val PRIVACY_POLICY_LINK_EN = "https://en.reviews.example/eng/terms/privacy"
    /**
     * Assigned in onViewCreated, so loginUser must not run before the view exists or this lateinit
     * access throws.
     */
    lateinit var api: SACCloudApiInterface
    /**
     * Holds the token request so onDestroyView can cancel it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_choose_cloud_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        api = SACApiModule.getSacApiInterface()
        // Read after api is set and before initUI, because every later step depends on account and
        // isPBCloud.
        account = arguments?.getSerializable("account") as StoreCloud.Account?
        isPBCloud = arguments?.getBoolean("is_pb_cloud", false)!!

        initUI()
    }

    private fun initUI() {
        if (isPBCloud)
            requireView().findViewById<MaterialButton>(R.id.sign_another_store_btn).text =
                    getString(R.string.sign_in_with_another_store_account)
        else
            requireView().findViewById<MaterialButton>(R.id.sign_another_store_btn).text =
                    getString(R.string.sign_in_with_different_account)
        requireView().findViewById<MaterialButton>(R.id.sign_pb_store_btn).text =
                getString(R.string.sign_in_with_pelrira_store_account) + "\n" +
                        StoreCloud.getStoreAccount()?.email

        // The PelriRa store button always goes through the terms dialog before any network
        // call.
        requireView().findViewById<MaterialButton>(R.id.sign_pb_store_btn).setOnClickListener {
            createAlertDialog()
        }
        // This button skips the terms dialog and the token request and hands off to another
        // screen.
        requireView().findViewById<MaterialButton>(R.id.sign_another_store_btn).setOnClickListener {
            if (isPBCloud) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_fragment_container, PBCloudLoginFragment())
                    .addToBackStack("login")
                    .commit()
            } else {
                // REORDER_TO_FRONT with SINGLE_TOP brings an existing ReadRateActivity forward
                // instead of stacking a new copy; the zero transition below suppresses the switch
                // animation.
                val i = Intent(requireActivity(), ReadRateActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(i)
                requireActivity().overridePendingTransition(0,0)
            }
        }
    }

    private fun createAlertDialog() {
        val dialogView = View.inflate(context, R.layout.checkbox_terms_privacy_layout, null)
        val checkBox = dialogView.findViewById<CheckBox>(R.id.checkbox)
        val infoTV = dialogView.findViewById<TextView>(R.id.checkbox_info_text)
        // The checkbox is the only control that enables the accept button, so loginUser can only
        // run once the terms are ticked.
        checkBox.setOnCheckedChangeListener { compoundButton, b ->
            isAccept = b
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = b
        }
        // Fills the checkbox text with tappable privacy and terms links before the dialog is
        // built.
        prepareLinksForPBCloud(infoTV, isPBCloud)

        val title =
                if (isPBCloud) getString(R.string.terms_pelrira_dialog_label)
                else getString(R.string.terms_readrate_dialog_label)

        // setCancelable(false) means the dialog closes only through accept or cancel.
        alertDialog = context?.let {
            AlertDialog.Builder(it)
                .setTitle(title)
                .setMessage(getString(R.string.terms_dialog_agree))
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.terms_dialog_accept)) { _, _ ->
                    loginUser()
                }
                .setNegativeButton(getString(R.string.terms_dialog_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        // Done after show(), because the dialog creates its buttons only when shown; this makes
        // accept start disabled until the checkbox is ticked.
        alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
    }

    private fun prepareLinksForPBCloud(tv: TextView, isPBCloud: Boolean) {
        val stringBuilder = SpannableStringBuilder()
        val startText = getString(R.string.start_dialog_checkbox_eula_part1)
        val privacyPolicy = getString(R.string.start_dialog_checkbox_eula_privacy_policy)
        val centerText = getString(R.string.start_dialog_checkbox_eula_part2)
        val termsOfUse = getString(R.string.start_dialog_checkbox_eula_terms_of_use)
        val endText = getString(R.string.start_dialog_checkbox_eula_part3)
        stringBuilder.append(startText)
            .append(privacyPolicy)
            .append(centerText)
            .append(termsOfUse)
            .append(endText)

        // Only German and Russian get their own links; any other language, e.g. "fr", falls back
        // to English. The first value is the code put into "[lang]" in the pbcloud templates.
        val langPair = when (resources.configuration.locale.language.toLowerCase()) {
            "de" -> "de" to Pair(TERMS_OF_USE_LINK_DE, PRIVACY_POLICY_LINK_DE)
            "ru" -> "ru" to Pair(TERMS_OF_USE_LINK_RU, PRIVACY_POLICY_LINK_RU)
            else -> "en" to Pair(TERMS_OF_USE_LINK_EN, PRIVACY_POLICY_LINK_EN)
        }

        val termsOfUseClickableSpan = object : ClickableSpan() {
            override fun onClick(p0: View) {
                // For pbcloud the "[lang]" placeholder is replaced by the language code from
                // langPair; otherwise the per-language address is used as is.
                if (isPBCloud)
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(TERMS_OF_USE_LINK.replace("[lang]", langPair.first))))
                else
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(langPair.second.first)))
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(p0: View) {
                if (isPBCloud)
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(PRIVACY_POLICY_LINK.replace("[lang]", langPair.first))))
                else
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(langPair.second.second)))
            }
        }

        // Offsets follow the append order above. With lengths start 10, privacy 14, center 5,
        // terms 12, the privacy span covers 10 to 24 and the terms span 29 to 41, end exclusive;
        // changing the append order without these offsets misplaces the links.
        with(stringBuilder) {
            setSpan(privacyPolicyClickableSpan,
                startText.length,
                startText.length + privacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_dark_light)),
                startText.length,
                startText.length + privacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            setSpan(termsOfUseClickableSpan,
                startText.length + privacyPolicy.length + centerText.length,
                startText.length + privacyPolicy.length + centerText.length + termsOfUse.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_dark_light)),
                startText.length + privacyPolicy.length + centerText.length,
                startText.length + privacyPolicy.length + centerText.length + termsOfUse.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.text = stringBuilder
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    @SuppressLint("CheckResult")
    private fun loginUser() {
        showProgress(true)
        // This value picks the cloud on the server, and the same key is read from the reply in
        // loginToCloud.
        val cloudType = if (isPBCloud) "pbcloud" else "readrate"
        val android_id = Settings.Secure.getString(GlobalUtils.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        val token = "Bearer ${account?.sac_access_token}"
        // The request runs on the IO scheduler and results come back on the main thread, where
        // showProgress and the toasts touch views.
        compositeDisposable.add(api.getCloudToken(token, android_id, cloudType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            showProgress(false)
                            // Only the HTTP code is logged; the body is parsed even for
                            // non-success codes.
                            if (Log.D) Log.d("get-app-token", "code ${result.code()}")
                            // A null body becomes the text "null". JSONObject then rejects it, and
                            // the catch in loginToCloud ends the attempt with an error toast.
                            loginToCloud("${result.body()}")
                        },
                        { error ->
                            showProgress(false)
                            onError(error) }
                )
        )
    }

    /**
     * Turns both sign-in buttons off while a request is running, so a second request cannot start
     * until this one ends.
     */
    private fun showProgress(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (show) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<MaterialButton>(R.id.sign_pb_store_btn).isEnabled = !show
        requireView().findViewById<MaterialButton>(R.id.sign_another_store_btn).isEnabled = !show
    }

    /**
     * A reply without the expected "pbcloud" or "readrate" object does nothing: no error and no
     * navigation. A non-empty "status" inside it is shown to the user as the error text.
     */
    private fun loginToCloud(body: String?) {
        try {
            body?.let {
                val jsonResultObject = JSONObject(it)
                if (isPBCloud) {
                    val jsonLoginObject = jsonResultObject.optJSONObject("pbcloud")
                    jsonLoginObject?.let { jObject ->
                        val errorStr = jObject.optString("status")
                        if (TextUtils.isEmpty(errorStr)) {
                            val accessToken = jObject.getString("access_token")
                            val refreshToken = jObject.getString("refresh_token")
                            // expires_in is seconds from now, so it is turned into an absolute
                            // time in seconds. With currentTimeMillis 5,000,000 and expires_in
                            // 3600, expires_at is 5,000 + 3,600 = 8,600.
                            val expires_at = System.currentTimeMillis() / 1000 + jObject.getInt("expires_in")
                            // The task is built only while the fragment is attached to an
                            // activity; the token values are passed with a final true flag.
                            val loginTask = activity?.let { act ->
                                PBCloudLoginFragment.LoginProviderTask(
                                    act,
                                    accessToken,
                                    refreshToken,
                                    expires_at,
                                    true
                                )
                            }
                            LibraryContext.executeAsyncTask(loginTask)
                            openNextWindow()
                        } else onError(errorStr)
                    }
                } else {
                    val jsonLoginObject = jsonResultObject.optJSONObject("readrate")
                    jsonLoginObject?.let { jObject ->
                        val errorStr = jObject.optString("status")

                        if (TextUtils.isEmpty(errorStr)) {
                            val accessToken = jObject.getString("access_token")
                            val refreshToken = jObject.getString("refresh_token")
                            // Same time calculation as the pbcloud branch, but read as a long, and
                            // the tokens are stored through RRUtil rather than a login task.
                            val expires_at = System.currentTimeMillis() / 1000 + jObject.getLong("expires_in")
                            RRUtil.setAccessTokenToAccount(accessToken, refreshToken, expires_at)
                            openNextWindow()
                        } else onError(errorStr)
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures and missing token fields end here. They are printed and reported to
            // the user with an error message.
            e.printStackTrace()
            onError(e)
        }
    }

    private fun openNextWindow() {
        // Pops two back-stack entries for pbcloud and three for readrate, so the user leaves both
        // this screen and the screens that led to it.
        activity?.supportFragmentManager?.popBackStack()
        activity?.supportFragmentManager?.popBackStack()
        if (!isPBCloud)
            activity?.supportFragmentManager?.popBackStack()
    }

    override fun onDestroyView() {
        // Cancels a pending token request so its callbacks cannot call requireView after the view
        // is gone.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Used for network failures and parse exceptions; shows a fixed authorization-error message.
     */
    private fun onError(error: Throwable){
        Log.e("auth_with_pelrira_store_error", error.localizedMessage)
        Toast.makeText(
            activity,
            R.string.pbcloud_error_authorization_error,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Used when the server returns a status string; the string is formatted into the toast text.
     */
    private fun onError(error: String?){
        Log.e("auth_with_pelrira_store_error", error)
        Toast.makeText(
            activity,
            getString(R.string.pbcloud_error_authorization_error2, error),
            Toast.LENGTH_LONG
        ).show()
    }
}
