/*
 * Drives one store product's action button by merging four sources into a single ButtonState: the
 * purchased-SKU set, the SKU being bought, this product's entry in the download manager, and the
 * single-file scanner state. onClick acts on whatever state is current. A purchase goes through
 * PurchaseManager, which can suspend on askNoRefundConfirmation until the UI answers through
 * onNoRefundConfirm. A download first polls the store GraphQL API for a downloadable link, then
 * passes the URL to DownloadManager under getProductKey. Opening uses a book found in the local
 * database if there is one, otherwise the file path taken from a finished download.
 */
package com.pelrira.features.node_store.views.price

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrira.core.common.data.book.IBookDB
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.data.scanner.SingleFileScannerListener
import com.pelrira.core.network.downloading.DownloadManager
import com.pelrira.core.network.downloading.data.CloudFileInfo
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBookQuery
import com.pelrira.core.network.store.graphql.data.DownloadableLink
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksFilterInput
import com.pelrira.core.network.store.graphql.tools.PurchaseManager
import com.pelrira.core.network.store.graphql.tools.PurchasedBooksCache
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.core.tools.utils.SharedFlowUtils.observe
import com.pelrira.core.tools.utils.TimeUtils
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import libnative.common.data.ScanFileError

class PriceViewModel(
    private val _product: IProductShort,
    private val _buttonOwner: String,
    private val _appContext: Context,
    purchasedBooks: PurchasedBooksCache,
    singleFileScannerListener: SingleFileScannerListener,
    private val _purchaseManager: PurchaseManager,
    private val _downloadManager: DownloadManager,
    private val _storeGraphQL: StoreGraphQL,
    private val _legacyImpl: ILegacyDataImplementation,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : ViewModel(), IOnLogger {

    /**
     * Set inside the polling coroutine started by prepareDownloadLink and read by download; once
     * it is non-null, later downloads skip the link query.
     */
    @Volatile
    private var _downloadableLink: DownloadableLink? = null

    /**
     * Caches the entry found by isDownLoaded; once it is set, isDownLoaded returns true without
     * another lookup, and open prefers it to _downloadingFile.
     */
    @Volatile
    private var _downloadingBook: IBookDB? = null

    /**
     * File path from a download seen in the Done phase; open uses it only when no database entry
     * is cached.
     */
    @Volatile
    private var _downloadingFile: String? = null

    /**
     * Pending answer of the no-refund dialog; it is non-null only while askNoRefundConfirmation is
     * waiting.
     */
    private var _noRefundConfirmation: CompletableDeferred<Boolean>? = null

    private val _state = MutableStateFlow(ButtonState.Purchase)
    val state get() = _state.asStateFlow()
    private val _downloadState = MutableStateFlow<DownloadState?>(null)
    val downloadState get() = _downloadState.asStateFlow()

    /**
     * Only ScanFileError.AdeptNotActivated is ever emitted here, from updateState.
     */
    private val _registerFileError = SharedFlowUtils.MutableBroadcastFlow<ScanFileError>()
    val registerFileError = _registerFileError.asSharedFlow()

    private val _noRefundDialogShow = MutableStateFlow(false)
    val noRefundDialogShow = _noRefundDialogShow.asStateFlow()

    init {
        purchasedBooks.synchronizeIfNeeded()

        // Logs every state except Purchase, which is the default for products not owned.
        state.observe(viewModelScope) { state ->
            if (state != ButtonState.Purchase) {
                onLog("State: $state; sku: ${_product.sku}", Log.VERBOSE)
            }
        }

        // The download map is narrowed to this product's key. UpdateState is a data class, so
        // distinctUntilChanged compares all four fields and drops emissions where nothing relevant
        // to this button changed.
        combine(
            purchasedBooks.skuSet,
            _purchaseManager.inProgress,
            _downloadManager.stateMap.map { it.data.get(getProductKey()) },
            singleFileScannerListener.inProgress,
        ) { purchasedSet, purchasingSku, downloadState, downloadFileScannerState ->

            UpdateState(purchasedSet, purchasingSku, downloadState, downloadFileScannerState)

        }.distinctUntilChanged().observe(viewModelScope) { state ->
            updateState(
                state.purchasedSet,
                state.purchasingSku,
                state.downloadState,
                state.downloadFileScannerState
            )
        }
    }

    /**
     * Purchasing, DownloadPrepare and Downloading fall to the else branch and do nothing.
     * OpenPrepare opens just like Open, which matches ButtonState.isClickable.
     */
    fun onClick(context: Context) {
        when (state.value) {
            ButtonState.Purchase -> {
                _purchaseManager.buy(
                    product = _product,
                    context = context,
                    buttonOwner = _buttonOwner,
                    askNoRefundConfirmation = ::askNoRefundConfirmation,
                    catchThrowable = { _needReLoginUseCase.execute(it) }
                )
            }

            ButtonState.Download -> download()

            ButtonState.OpenPrepare,
            ButtonState.Open -> open()

            else -> Unit
        }
    }

    /**
     * Returns null when no dialog is pending, and false when the deferred was already completed;
     * the first answer wins.
     */
    fun onNoRefundConfirm(result: Boolean): Boolean? {
        return _noRefundConfirmation?.complete(result)
    }

    /**
     * Answers false without showing the dialog once the scope is no longer active. The finally
     * block hides the dialog and clears the field even if the waiting coroutine is cancelled.
     */
    suspend fun askNoRefundConfirmation(): Boolean {
        return if (!viewModelScope.isActive) false else {
            val deferred = CompletableDeferred<Boolean>()
            _noRefundConfirmation = deferred
            _noRefundDialogShow.value = true
            try {
                deferred.await()
            } finally {
                _noRefundDialogShow.value = false
                _noRefundConfirmation = null
            }
        }
    }

    private data class UpdateState(
        val purchasedSet: Set<String>,
        val purchasingSku: String,
        val downloadState: DownloadState?,
        val downloadFileScannerState: SingleFileScannerListener.State,
    )


    /**
     * The checks run in a fixed order of precedence: buying this SKU, not owned, a new download
     * state, the scanner state, a local copy, and finally Download. Example: an owned SKU whose
     * download has just reached Done becomes OpenPrepare, stores the file path, and returns before
     * the scanner or database checks run.
     */
    private fun updateState(
        purchasedSet: Set<String>,
        purchasingSku: String,
        downloadState: DownloadState?,
        downloadFileScannerState: SingleFileScannerListener.State
    ) {
        if (_product.sku == purchasingSku) {
            _state.value = ButtonState.Purchasing
            return
        }
        /**
         * isRecentlyPurchased covers a purchase that has not yet reached purchasedSet.
         */
        if (_product.sku !in purchasedSet && !_purchaseManager.isRecentlyPurchased(_product.sku)) {
            _state.value = ButtonState.Purchase
            return
        }
        /**
         * Comparing against the last stored state means a repeated identical download state is not
         * handled twice; it falls through to the later checks instead.
         */
        if (downloadState != null && _downloadState.value != downloadState) {
            if (!downloadState.phase.isFinished()) {
                _state.value = ButtonState.Downloading
            } else {
                when (downloadState.phase) {
                    DownloadPhase.Fail -> _state.value = ButtonState.Download
                    DownloadPhase.Done -> {
                        _downloadingFile = downloadState.file
                        _state.value = ButtonState.OpenPrepare
                    }

                    else -> Unit
                }
                // A finished state is passed to deleteState only after its phase has been turned
                // into a button state.
                _downloadManager.deleteState(downloadState)
            }
            _downloadState.value = downloadState
            return
        }
        /**
         * While the scanner is working on this product, the button shows OpenPrepare. A scanner
         * error does not return early, so the state is still settled by the checks below.
         */
        if (downloadFileScannerState.cloudBookId == productId) {
            if (downloadFileScannerState.active) {
                _state.value = ButtonState.OpenPrepare
                return
            }
            if (downloadFileScannerState.error == ScanFileError.AdeptNotActivated) {
                // emit suspends, so it runs in its own coroutine rather than inside this
                // non-suspending method.
                launch {
                    _registerFileError.emit(ScanFileError.AdeptNotActivated)
                }
            }
        }
        /**
         * On a cache miss this queries the legacy data layer synchronously on the collecting
         * coroutine.
         */
        if (isDownLoaded()) {
            _state.value = ButtonState.Open
            return
        }
        /**
         * Keeps the Downloading or DownloadPrepare state set by download or prepareDownloadLink
         * until the download manager reports a state of its own.
         */
        if (_state.value !in setOf(
                ButtonState.Downloading,
                ButtonState.DownloadPrepare
            )
        ) {
            _state.value = ButtonState.Download
            return
        }
    }

    /**
     * Each pass queries the purchased books filtered by productId and takes the first link of the
     * first item. The loop stops when a link is stored, and gives up with a toast once the
     * purchase is no longer recent. It waits three seconds after a handled error and one second
     * otherwise.
     */
    private fun prepareDownloadLink(): Job = launch {
        _state.value = ButtonState.DownloadPrepare
        // Start time for the one-off please-wait toast below.
        var unavailableDuration = TimeUtils.currentTimeMillis()

        // Keep polling for the link while the purchase is still recent
        while (true) {
            var error = false
            try {
                _storeGraphQL.api().query(
                    CustomerPurchasedBookQuery.Builder()
                        .filter(
                            PurchasedBooksFilterInput.Builder()
                                .product_id(
                                    FilterEqualTypeInput.Builder()
                                        .eq(productId)
                                        .build()
                                )
                                .build()
                        )
                        .build()
                ).execute().dataAssertNoErrors.also { onLog("LoadDownloadLink: $it", Log.VERBOSE) }
                    .customerPurchasedBooks.items?.getOrNull(0)?.also { book ->
                        if (book.downloadable_links != null && book.downloadable_links!!.isNotEmpty()) {
                            // Only the first link is used, even when several are returned.
                            book.downloadable_links!![0]!!.also { downloadLink ->
                                _downloadableLink = downloadLink.run {
                                    DownloadableLink(
                                        id = link_id,
                                        url = link,
                                        title = link_title,
                                        format = format
                                    )
                                }
                            }
                        }
                    }
            } catch (e: Throwable) {
                // Errors that handleThrowable accepts lead to a retry after the longer delay; any
                // other error is rethrown and ends this coroutine.
                if (_storeGraphQL.handleThrowable(e)) {
                    error = true
                } else {
                    throw e
                }
            }

            if (_downloadableLink != null) {
                break
            }
            if (!_purchaseManager.isRecentlyPurchased(_product.sku)) {
                _state.value = ButtonState.Download
                makeToastSafe(R.string.store_download_unavailable)
                return@launch
            }
            // Once moreThenCurrent reports true for the start time and three seconds, the toast is
            // shown and the value is set negative. After that the ZERO check fails on every pass,
            // so the toast appears at most once per polling run.
            if (unavailableDuration > Duration.ZERO &&
                TimeUtils.moreThenCurrent(
                    unavailableDuration,
                    Mills.ONE_SECOND * 3
                )
            ) {
                makeToastSafe(R.string.store_download_please_wait)
                unavailableDuration = (-1).milliseconds
            }
            delay(if (error) Mills.ONE_SECOND * 3 else Mills.ONE_SECOND)
        }
        // The link is now non-null, so download goes straight to downloadFile.
        download()
    }

    /**
     * The download is keyed by getProductKey, the same key the init block reads from stateMap, so
     * its progress drives updateState.
     */
    private fun download() {
        if (_downloadableLink == null) {
            prepareDownloadLink()
            return
        }
        _state.value = ButtonState.Downloading
        _downloadableLink!!.run {
            // Because && binds tighter than ||, the callback answers true only for a recently
            // purchased product whose content size is at most zero, or whose type is application
            // with a file name ending in .lcpl or .acsm. A true answer also shows the please-wait
            // toast.
            _downloadManager.downloadFile(
                url = url,
                key = getProductKey(),
                cloudFileInfo = CloudFileInfo(
                    account = _storeGraphQL.currentAccountWithTokens,
                    cloudBookId = productId,
                    isSample = false,
                    isAudio = _product.productType == ProductType.Audiobook,
                ),
                checkContentTryAgain = { fileName, contentType, contentSize ->
                    _purchaseManager.isRecentlyPurchased(_product.sku, 2, false) &&
                            (contentSize <= 0 ||
                                    contentType == "application" && fileName?.endsWith(".lcpl") == true ||
                                    contentType == "application" && fileName?.endsWith(
                                ".acsm"
                            ) == true
                                    ).also {
                                if (it) {
                                    makeToastSafe(R.string.store_download_please_wait)
                                }
                            }
                }
            )
        }
    }

    /**
     * With no current account, or when no entry is found, this returns false. It queries again on
     * every call until an entry is found, and logs the lookup time only on success.
     */
    fun isDownLoaded(): Boolean {
        if (_downloadingBook != null)
            return true

        _storeGraphQL.currentAccountWithTokens?.also { account ->
            val startTime = System.currentTimeMillis()
            _downloadingBook = _legacyImpl.findDownloadedStoreEntry(
                storeId = account.dbStoreID,
                storeUserId = account.userID,
                productId = productId,
                showErrors = false
            )

            val info = "$productId ${account.dbStoreID}; ${System.currentTimeMillis() - startTime} ms"


            if (_downloadingBook != null) {
                onLog("Find: book; $info", Log.VERBOSE)
                return true
            }
        }

        return false
    }

    private fun open() {
        if (_downloadingBook != null) {
            _legacyImpl.openBook(_downloadingBook!!)
        } else if (_downloadingFile != null) {
            _legacyImpl.openBook(_downloadingFile!!)
        } else {
            // The level is passed as a raw number rather than a Log constant.
            onLog("Open Fail ", level = 5)
        }
    }

    enum class ButtonState {
        Purchase,
        Purchasing,
        Download,
        DownloadPrepare,
        Downloading,
        OpenPrepare,
        Open;

        /**
         * These are the states in which a click has no effect, except OpenPrepare.
         */
        val inProcess: Boolean get() = this in setOf(
            Purchasing,
            DownloadPrepare,
            Downloading,
            OpenPrepare,
        )

        /**
         * Example: Downloading gives false, while OpenPrepare gives true even though it is in
         * process.
         */
        fun isClickable() = !inProcess || this == OpenPrepare


        /**
         * Returns 0 for Purchase, Download and Open, which have no progress text.
         */
        fun getProcessTextId() = when (this) {
            Purchasing -> R.string.store_status_buy_processing
            DownloadPrepare -> R.string.store_status_preparing
            Downloading -> R.string.store_status_downloading
            OpenPrepare -> R.string.store_status_preparing
            else -> 0
        }
    }

    /**
     * Switches to the main dispatcher because it is called from coroutines such as the polling
     * loop in prepareDownloadLink.
     */
    private suspend fun makeToastSafe(message: Int) {
        withContext(Dispatchers.Main) {
            Toast.makeText(_appContext, _appContext.getString(message), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Example: sku "A" and uid "7" give "A/7".
     */
    fun getProductKey(): String = "${_product.sku}/${_product.uid}"

    /**
     * Uses the numeric id as text when it is present, and falls back to uid otherwise.
     */
    private val productId get() = _product.id?.toString() ?: _product.uid

    override fun onCleared() {
        // Completes any pending confirmation with false, so a purchase flow waiting in
        // askNoRefundConfirmation resumes with a refusal.
        onNoRefundConfirm(false)
        super.onCleared()
    }
}
