package com.pelrira.core.data.accounts.cloud

import android.util.Log
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.GoogleDriveCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLQuestCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.data.interfaces.IStoreAccountManager
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.reporting.Warning
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import core.proto.ProtoInfo
import core.proto.ProtoTable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import libnative.data.DBStoragesJNI
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent


class CloudAccountsStorage : IOnLogger, KoinComponent, CoroutineScope {
	companion object {
		/**
		 * The single shared instance is created on first access.
		 */
		private val lazyInstance: CloudAccountsStorage by lazy { CloudAccountsStorage() }
		@JvmStatic fun getInstance(): CloudAccountsStorage = lazyInstance
	}

	private val _configs: Configs by inject()
	private val _userPreferences: UserPreferences by inject()
	private val _legacyImpl: ILegacyDataImplementation by inject()

	init {
		val storeAccountManager: IStoreAccountManager? = KoinJavaComponent.getOrNull(IStoreAccountManager::class.java)
	}

	private var _isInitialized = false
	private val _accounts = CopyOnWriteArraySet<BaseCloudAccount>()
	private var _dbStoreIDs: ProtoTable? = null

	// rx
	val publisher = PublishSubject.create<CopyOnWriteArraySet<BaseCloudAccount>>()!!

	// flows
	private val _updatesFlow = MutableStateFlow(SharedFlowUtils.Unique<Collection<BaseCloudAccount>>(emptyList()))
	val updatesFlow = _updatesFlow.asStateFlow()

	private val _graphQLStoreAccountFlow = MutableStateFlow<StoreGraphQLCloudAccount?>(null)
	val graphQLStoreAccountFlow = _graphQLStoreAccountFlow.asStateFlow()

	private val _updateAccountFlow = SharedFlowUtils.MutableBroadcastFlow<UpdateData>()
	val updateAccountFlow = _updateAccountFlow.asSharedFlow()

	override fun onLog(msg: String, priority: Int) {
		super.onLog(msg, priority)
	}

	data class UpdateData(val account: BaseCloudAccount, val updateType: UpdateType)
	enum class UpdateType {
		Create,
		Update,
		Delete
	}

	/**
	 * Loading happens only once per initialization, and the lock keeps concurrent first calls from
	 * loading twice.
	 */
	val allAccounts: Collection<BaseCloudAccount>
		get() = getAllAccounts()

	@JvmName("loadAllAccounts")
	@Synchronized fun getAllAccounts(): Collection<BaseCloudAccount> {
		if (!_isInitialized) {
			_isInitialized = true

			val accountsList = mutableListOf<BaseCloudAccount>()
			val colValue = _userPreferences.accounts.cloudAccountsList
			if (!colValue.isNullOrEmpty()) {
				try {
					val jAccounts = JSONArray(colValue)
					val nAccounts = jAccounts.length()
					for (i in 0 until nAccounts) {
						// Elements that are not JSON objects are skipped without a warning.
						jAccounts.optJSONObject(i)?.apply {
							// getString throws JSONException when "cloud" is missing, and the
							// catch below then stops loading the remaining entries; entries
							// already collected are kept.
							val cloudID = getString("cloud")
							val cloudAccount = when (cloudID) {
								CloudType.PelriRa.id -> PelriRaCloudAccount()
								CloudType.Store.id -> StoreCloudAccount()
								CloudType.GoogleBooks.id -> GoogleBooksCloudAccount()
								CloudType.GoogleDrive.id -> GoogleDriveCloudAccount()
								CloudType.Dropbox.id -> DropboxCloudAccount()
								CloudType.GraphQLStore.id -> StoreGraphQLCloudAccount(this)
								else -> {
									this@CloudAccountsStorage.onLog("Unknown cloudId: $cloudID", Log.WARN)
									Reporter.logWarning(Warning("Unknown cloudId: $cloudID"))
									null
								}
							}
							if (cloudAccount == null) return@apply
							// An account is kept only when it parses and has both a user ID and
							// native user JSON; otherwise it is dropped with a warning.
							if (cloudAccount.parseJsonObject(this) && cloudAccount.userID != null && cloudAccount.nativeUserJson != null) {
								accountsList.add(cloudAccount)
							} else {
								this@CloudAccountsStorage.onLog("Unable parsing account, cloudId: $cloudID", Log.WARN)
								Reporter.logWarning(Warning("Unable parsing account, cloudId: $cloudID"))
							}
						}
					}
				} catch (ex: JSONException) {
					this@CloudAccountsStorage.onLog("GetAllAccounts Error: "+ex.message, Log.ERROR)
					Reporter.logWarning(ex)
					ex.printStackTrace()
				}
			}

			// The GraphQLStore quest account is always present
			accountsList.add(StoreGraphQLQuestCloudAccount.instance)

			// The set is replaced as a whole so that it ends up holding exactly the loaded list
			// plus the quest account.
			_accounts.clear()
			_accounts.addAll(accountsList)
			this@CloudAccountsStorage.onLog("Loaded: ${accountsList.size}")
			emitFlows()
		}

		// Callers get a copy, so changes to the returned list do not touch the stored set.
		return ArrayList<BaseCloudAccount>(_accounts)
	}

	fun updateAccount(account: BaseCloudAccount?, createNew: Boolean) {
		if (!_isInitialized) this.getAllAccounts()
		if (account == null) return

		// A set keeps its existing element when an equal one is added, so the stored instance is
		// removed and re-added to replace it with the caller's object.
		if (!_accounts.add(account)) {
			_accounts.remove(account)
			_accounts.add(account)
		}
		this.onLog("Update: ${account.toJsonString()}")

		val jAccounts = JSONArray()
		_accounts.forEach {
			try {
				// Virtual accounts are kept in memory but never written to preferences.
				if (!it.isVirtual) {
					jAccounts.put(JSONObject(it.toJsonString()!!))
				}
			} catch (e: Exception) {
				this@CloudAccountsStorage.onLog("Error storing account: ${e.message}", Log.ERROR)
				Reporter.logWarning(e)
			}
		}

		_userPreferences.accounts.cloudAccountsList = jAccounts.toString()

		val isStoreAccount = account is StoreCloudAccount

		doOnUpdate()

		// The event is emitted on the IO dispatcher after this method returns, so listeners may
		// see it after the preference and flow updates.
		launch {
			_updateAccountFlow.emit(UpdateData(account, if (createNew) UpdateType.Create else UpdateType.Update))
		}
	}

	fun deleteAccount(account: BaseCloudAccount?) {
		if (account == null) return
		if (!_isInitialized) this.getAllAccounts()

		// The legacy cleanup for a REST store account runs before the account is removed.
		if (account is StoreCloudAccount) {
			_legacyImpl.doOnDeleteRESTStoreAccount()
		}

		_accounts.remove(account)
		this.onLog("Delete: ${account.toJsonString()}")

		// With no accounts left, the preference is cleared to null instead of holding an empty
		// array.
		if (_accounts.isEmpty()) {
			_userPreferences.accounts.cloudAccountsList = null
		} else {
			val jAccounts = JSONArray().apply {
				_accounts.forEach {
					try {
						put(JSONObject(it.toJsonString()!!))
					} catch (e: Exception) {
						this@CloudAccountsStorage.onLog("Error deleting account: $it", Log.ERROR)
						Reporter.logWarning(e)
					}
				}
			}
			_userPreferences.accounts.cloudAccountsList = jAccounts.toString()
		}

		doOnUpdate()

		launch {
			_updateAccountFlow.emit(UpdateData(account, UpdateType.Delete))
		}
	}

	fun findAccountByCloudId(cloudId: String): BaseCloudAccount? {
		return this.getAllAccounts().firstOrNull { it.cloudID == cloudId }
	}

	fun findAccountByStoreName(storeName: String?): BaseCloudAccount? {
		return this.getAllAccounts().firstOrNull { it.dbStoreName == storeName }
	}

	fun findAccountByStoreId(storeID: Int): BaseCloudAccount? {
		return this.getAllAccounts().firstOrNull { it.dbStoreID == storeID }
	}

	val currentStoreAccount: BaseCloudAccount? get() {
		return this.getAllAccounts().firstOrNull {
			// The configuration decides whether the GraphQL store account or the REST store
			// account counts as current.
			if (_configs.store.legacy.isGraphQLAvailable())
				it.cloudID == CloudType.GraphQLStore.id
			else
				it.cloudID == CloudType.Store.id
		}
	}

	private fun doOnUpdate() {
		publisher.onNext(_accounts)
		_legacyImpl.updateOneSignalPushTags()

		emitFlows()
	}

	private fun emitFlows() {
		// updates
		_updatesFlow.value = SharedFlowUtils.Unique(_accounts)
		// Only the first GraphQL store account is published, or null when there is none.
		val graphQLAccount = _accounts.firstOrNull {
			it.cloudID == CloudType.GraphQLStore.id
		} as StoreGraphQLCloudAccount?
		_graphQLStoreAccountFlow.value = graphQLAccount
	}

	//region local Database StoreIDs
	fun getDBStoreId(account: BaseCloudAccount): Int {
		// Returns 0 until loadDBStoreIDs has stored a table.
		if (this._dbStoreIDs?.entries == null) {
			return 0
		}

		val userID: String? = account.userID
		// Without a user ID no store ID is looked up, so the result is 0.
		if (userID == null) {
			return 0
		}

		val dbStoreName: String? = account.dbStoreName
		var entryID: Long? = null
		var entryNum = 0
		var entry: ProtoInfo?

		while (entryNum < this._dbStoreIDs!!.entries.size) {
			// Only entries whose id is at least cstart count, and the first one whose name equals
			// the account's store name wins.
			if (this._dbStoreIDs!!.entries[entryNum]
					.also { entry = it } != null && entry!!.id >= _dbStoreIDs!!.cstart
				&& dbStoreName == entry!!.name) {
				entryID = entry!!.id
				break
			}

			entryNum += 1
		}

		if (entryID != null) {
			return entryID.toInt()
		} else {
			// On a miss the table is reloaded from the database and searched once more; 0 means no
			// usable ID was found.
			if (!this.loadDBStoreIDs(_legacyImpl.getDatabaseFile(), account)) {
				return 0
			} else {
				entryNum = 0

				while (entryNum < this._dbStoreIDs!!.entries.size) {
					if (this._dbStoreIDs!!.entries[entryNum]
							.also { entry = it } != null && entry!!.id >= _dbStoreIDs!!.cstart
						&& dbStoreName == entry!!.name) {
						entryID = entry!!.id
						break
					}

					entryNum += 1
				}

				return if (entryID != null) entryID.toInt() else 0
			}
		}
	}

	fun loadDBStoreIDs(dbFile: String, account: BaseCloudAccount?): Boolean {
		// Clearing the flag makes the next getAllAccounts call reload the account list from
		// preferences, even when the load below fails.
		_isInitialized = false

		val customAccount = account?.dbStoreName
		val userName = account?.nativeUserJson

		// A null result from the native loader counts as failure and leaves the previous table in
		// place.
		val bytes = DBStoragesJNI.loadDbStoreIDs0(dbFile, customAccount, userName) ?: return false
		return try {
			// A parse failure is caught and reported as false, and the previous table is kept.
			_dbStoreIDs = ProtoTable.parseFrom(bytes)
			onLog("loadDBStoreIDs: ${_dbStoreIDs?.entries?.size}")
			true
		} catch (t: Throwable) {
			onLog("loadDBStoreIDs Error: ${t.message}", Log.ERROR)
			false
		}
	}
	//endregion

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.IO
}
