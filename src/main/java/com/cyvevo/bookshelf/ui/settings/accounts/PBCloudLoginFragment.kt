/*
 * Runs a cloud sign-in screen in three steps (email, provider choice, password) and also turns a
 * store sign-in result into a registered account. In the email step, onNextClick passes the
 * trimmed email to getLoginProviders, which fetches providers off the main thread. That result
 * either shows an error, jumps straight to the password step, or fills a list whose row click
 * leads to setupEnterPass. In the password step, the eula flag must be set before
 * loginWithPassword runs. ViewState is the shared state bound to the layout, and every step change
 * is pushed by calling binding.setState again. A result for request 201 goes through storeLogin,
 * which builds the store account on the IO dispatcher, registers it, may open the SAC activity,
 * and then finishes the host activity.
 */
package com.cyvevo.bookshelf.ui.settings.accounts

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.cyvevo.bookshelf.BR
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.PbcloudLoginFragmentBinding
import com.cyvevo.bookshelf.glide.GlideUtils
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginProviderUseCase
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase
import com.cyvevo.bookshelf.ui.settings.accounts.common.Utils
import com.cyvevo.bookshelf.ui.settings.accounts.sac.SACPelriraCloudActivity
import com.cyvevo.cloud.Cloud
import com.cyvevo.cloud.PelriRaCloud
import com.cyvevo.cloud.StoreCloud
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.core.network.cloud.tools.CloudApiHost

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class PBCloudLoginFragment : Fragment() {
	/**
	 * Renders one login provider per row, using the provider's icon through Glide and its name as
	 * the title, each only when it is non-null.
	 */
	private inner class ProvidersAdapter(list: List<PelriRaCloud.LoginProvider>) :
		ArrayAdapter<PelriRaCloud.LoginProvider>(requireActivity(), R.layout.pbcloud_provider_item, list) {
		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			// Reuses the recycled row when one is given, so a row is inflated only when the list
			// has none to spare.
			val view = convertView ?: layoutInflater.inflate(R.layout.pbcloud_provider_item, parent, false)
			val provider = getItem(position)
			if (provider!!.icon != null) {
				val iconView = view.findViewById<ImageView>(android.R.id.icon)!!
				GlideUtils.makeAvatarRequest(provider.icon).into(iconView)
				GlideUtils.makeAvatarRequest(provider.icon)
			}
			if (provider.name != null) {
				(view.findViewById<View>(android.R.id.title) as TextView).text = provider.name
			}
			return view
		}
	}

	lateinit var binding: PbcloudLoginFragmentBinding
	/**
	 * Trimmed email from the name step; it is shown in the password step, passed to the login use
	 * case, and put back into the field whenever the view is rebuilt.
	 */
	var _email: String = ""
	/**
	 * Set either by the single-provider shortcut or by a list click, always before setupEnterPass
	 * runs.
	 */
	var _provider: PelriRaCloud.LoginProvider? = null
	var _viewState: ViewState = ViewState()
	private var _providersListView: ListView? = null

	override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
		binding = DataBindingUtil.inflate(layoutInflater, R.layout.pbcloud_login_fragment, viewGroup, false)
		binding.setState(_viewState)
		return binding.root
	}

	override fun onViewCreated(view: View, bundle: Bundle?) {
		binding.nextBtn.setOnClickListener { v -> onNextClick() }
		LinksComposer.prepareLinksForPbCloud(requireContext(), binding.eulaTextview)
		// Prefill order: the email already entered in this fragment first, otherwise the old cloud
		// login from StoreLoginActivity when that is not empty.
		if (!TextUtils.isEmpty(_email)) {
			binding.editText.setText(_email)
		} else {
			val oldemail = StoreLoginActivity.getOldCloudLogin()
			if (!TextUtils.isEmpty(oldemail)) {
				binding.editText.setText(oldemail)
			}
		}
		_providersListView = binding.selectProvider.findViewById(android.R.id.list)
		_providersListView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, pView, position, id ->
			_provider = parent.getItemAtPosition(position) as PelriRaCloud.LoginProvider
			setupEnterPass()
		}
		val joinSameBtn = binding.pbcloudJoinBtn
		// The join link is hidden once the user is logged in to the store.
		joinSameBtn.visibility = if (LoginManager.isLoggedToStore()) View.GONE else View.VISIBLE
		val raw = joinSameBtn.text.toString()
		val link = SpannableString(raw)
		// Underlines the whole button text, from index 0 to its length.
		link.setSpan(UnderlineSpan(), 0, raw.length, 0)
		joinSameBtn.text = link
		joinSameBtn.setOnClickListener { v ->
			val loginManager = LoginManager(requireContext())
			loginManager.loginToStore(true, false)
			requireActivity().finish()
		}
		cloudApiHost.showDevToastIfNeeded()
	}

	private fun onNextClick() {
		// The same edit field holds the email or the password, so what its text means depends on
		// mStep.
		if (_viewState.mStep == ViewState.STEP_ENTER_NAME) {
			// Trimming drops every leading and trailing char up to and including space; a blank
			// entry does nothing and shows no message.
			val mail = binding.editText.text.toString().trim { it <= ' ' }
			if (mail.isNotEmpty()) {
				_email = mail
				getLoginProviders(mail)
			}
		} else if (_viewState.mStep == ViewState.STEP_ENTER_PASS) {
			if (!_viewState.eula) {
				Toast.makeText(requireActivity(), R.string.pbcloud_must_agree_terms, Toast.LENGTH_SHORT).show()
				return
			}
			val pass = binding.editText.text.toString()
			if (pass.isNotEmpty()) {
				// Launched in the view's lifecycle scope, so the login is cancelled if the view is
				// destroyed.
				viewLifecycleOwner.lifecycleScope.launch {
					loginWithPassword(pass)
				}
			}
		}
	}

	override fun onPause() {
		Utils.hideKeyboardFromFocusedView(activity)
		super.onPause()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// For request 201, only result 301 is handled, reading the token response extra; other
		// results are dropped, and other request codes go to super.
		if (requestCode == 201) {
			if (resultCode == 301) {
				val errData = data!!.getStringExtra("tokenResponce")!!
				storeLogin(errData)
			}
			return
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	private fun storeLogin(sac: String): Job = viewLifecycleOwner.lifecycleScope.launch {
		// A non-cancelable, indeterminate dialog blocks the screen while the account is built.
		val pd: ProgressDialog = ProgressDialog(requireActivity()).apply {
			setTitle(getString(com.cyvevo.books.R.string.cloud_signin_cloudname, getString(R.string.book_store)))
			isIndeterminate = true
			setCancelable(false)
			show()
		}
		try {
			// A null account means creation failed: nothing is registered and the activity stays
			// open.
			withContext(Dispatchers.IO) { createStoreAccount(sac) }?.let {
				switchToCloudAccount(it)
			}
		} finally {
			// Dismissing in finally closes the dialog even on cancellation, and runCatching
			// absorbs a failure if the window is already gone.
			runCatching { pd.dismiss() }.onFailure {
				it.printStackTrace()
			}
		}
	}

	private fun switchToCloudAccount(account: StoreCloudAccount) {
		RegisterAccountUseCase.execute(account)
		// Looks for an existing pb_cloud account whose login equals this store account's email.
		val pbAccounts = CloudAccountsStorage.getInstance().getAllAccounts().filter {
			it.cloudID == "pb_cloud"
		}
		var noCloudAccount = true
		for (a in pbAccounts) {
			if (a.userLogin != null) {
				if (a.userLogin == account.userEmail) {
					noCloudAccount = false
				}
			}
		}

		// Example: store account a@x with pb_cloud accounts only for b@x leaves noCloudAccount
		// true, so the SAC activity is started with the access token.
		if (account.cloudID == StoreCloud.getCloudID() && noCloudAccount) {
			try {
				if (context != null) {
					val intent = Intent(context, SACPelriraCloudActivity::class.java)
					intent.putExtra("KEY_SAC_ACCESS_TOKEN", account.sacToken.accessToken)
					if (activity != null) {
						requireActivity().startActivity(intent)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		// The host activity finishes whether or not the SAC activity was started.
		if (activity != null) {
			requireActivity().finish()
		}
	}

	private fun setupEnterPass() {
		_viewState.mStep = ViewState.STEP_ENTER_PASS
		// Sync options are shown only when no sync accounts exist; while hidden, both auto flags
		// read as false.
		_viewState.syncSettingsVisible = Cloud.getSyncAccounts().isEmpty()
		binding.setState(_viewState)
		binding.emailText.text = _email
		// Clears the email out of the shared field and switches it to masked password input.
		binding.editText.setText(null)
		binding.editText.setHint(R.string.pbcloud_password)
		binding.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
	}

	private fun getLoginProviders(mail: String) {
		viewLifecycleOwner.lifecycleScope.launch {
			val pd = ProgressDialog.show(activity, getString(R.string.connecting), null, true)!!
			// The ref carries an error reason out of the IO block alongside the nullable result.
			val errMsg = Ref.ObjectRef<String>()
			errMsg.element = ""
			Utils.hideKeyboardFromFocusedView(activity)
			try {
				val providers: List<PelriRaCloud.LoginProvider>? = withContext(Dispatchers.IO) {
					fetchLoginProviders(mail, errMsg)
				}
				if (providers == null) {
					// When no reason came back, a generic provider error message is used instead.
					if (errMsg.element!!.isEmpty()) errMsg.element!!.also {
						errMsg.element = resources.getString(R.string.pbcloud_error_login_provider)
					}
					Toast.makeText(activity, errMsg.element, Toast.LENGTH_LONG).show()
				} else if (providers.isEmpty()) {
					Toast.makeText(activity, R.string.pbcloud_error_account_not_found, Toast.LENGTH_LONG).show()
				} else if (providers.size == 1) {
					_provider = providers[0]
					setupEnterPass()
				} else {
					_providersListView!!.adapter = ProvidersAdapter(providers)
					_viewState.mStep = ViewState.STEP_SELECT_AKK
					binding.setState(_viewState)
				}
			} finally {
				runCatching { pd.dismiss() }.onFailure {
					it.printStackTrace()
				}
			}
		}
	}

	/**
	 * Plain JvmField fields do not notify the binding, so the fragment re-sets the whole state
	 * after changing them. The two auto flags do notify. Turning auto sync off also forces auto
	 * upload off, and each getter ANDs with syncSettingsVisible: stored true with visibility false
	 * reads false.
	 */
	class ViewState : BaseObservable() {
		@JvmField
		var mStep: Int = STEP_ENTER_NAME
		@JvmField
		var syncSettingsVisible = false
		@JvmField
		var eula = false
		var isAutoSync = true
			get() = syncSettingsVisible && field
			set(value) {
				field = value
				notifyPropertyChanged(BR.autoSync)
				if (!value) {
					isAutoUpload = false
				}
			}
		var isAutoUpload = true
			get() = syncSettingsVisible && field
			set(autoUpload) {
				field = autoUpload
				notifyPropertyChanged(BR.autoUpload)
			}

		companion object {
			/**
			 * Step values are 1 for name, 2 for selecting a provider, and 3 for password.
			 */
			var STEP_ENTER_NAME = 1
				private set
			@JvmField
			var STEP_SELECT_AKK = 2
			@JvmField
			var STEP_ENTER_PASS = 3
		}
	}

	/**
	 * Lazily resolved through Koin; onViewCreated uses it for the developer-host toast.
	 */
	private val cloudApiHost: CloudApiHost by inject()

	/** Signs in to the chosen provider with the password, with the sync options of the form. */
	private suspend fun loginWithPassword(pass: String) {
		LoginProviderUseCase(pass, _email, _provider, _viewState.isAutoSync, _viewState.isAutoUpload)
			.execute(requireActivity())
	}

	/** The store account of a store sign-in's token response; null when it can't be made. */
	private fun createStoreAccount(sac: String): StoreCloudAccount? = try {
		// Any exception while parsing the token response is printed and turned into null.
		StoreCloud.create(sac)
	} catch (e: Exception) {
		e.printStackTrace()
		null
	}

	/** The sign-in providers that know the email; null on failure, with its reason in errMsg. */
	private fun fetchLoginProviders(mail: String, errMsg: Ref.ObjectRef<String>): List<PelriRaCloud.LoginProvider>? {
		val cloud = PelriRaCloud()
		val list = cloud.getLoginProviders(mail)
		// An empty reason makes getLoginProviders fall back to its generic message.
		if (list == null) errMsg.element = cloud.lastError?.toString() ?: ""
		return list
	}
}
