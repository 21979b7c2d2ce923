/*
 * Loads one store product by its uid and publishes it, with its related lists, as state flows for
 * a book info screen. On construction, refreshAll first shows any cached product and then queries
 * the product details. Only when that result is an IProductDetail does it go on to build the
 * sorted product list, fetch the author's other books and then fetch similar books, one after
 * another. Each network load marks its Task in progressTasks while it runs. getShareIntent builds
 * a share message from whatever book is current.
 */
package com.pelrira.features.node_store.screens.book_info

import android.content.Context
import android.content.Intent
import android.util.Log
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery
import com.pelrira.core.network.store.graphql.data.ProductQuery
import com.pelrira.core.network.store.graphql.data.SimilarProductsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.resources.localization.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BookInfoViewModel(private val _uid: String, private val appContext: Context,
                         private val _storeGraphQL: StoreGraphQL, private val _cache: StoreCache,
                         private val _purchaseReporting: PurchaseReporting)
    : BaseViewModel()
{


    /**
     * Ensures the view-item analytics event is reported at most once per view model, however many
     * refreshes run.
     */
    private var wasSentLogEventViewItem = false

    /**
     * One key per network load, so progressTasks can tell which section is still loading.
     */
    enum class Task { LoadBook, LoadBookAuthor, LoadBookSimilar }

    val progressTasks = ProgressTasksManager()

    private val _book = MutableStateFlow<IProductShort?>(null)
    public val book: StateFlow<IProductShort?> = _book.asStateFlow()

    private val _products = MutableStateFlow(listOf<IProductDetail>())
    public val products: StateFlow<List<IProductDetail>> = _products.asStateFlow()

    private val _authorBooks = MutableStateFlow(listOf<IProductShort>())
    public val authorBooks: StateFlow<List<IProductShort>> = _authorBooks.asStateFlow()

    private var _similarBooks = MutableStateFlow(listOf<IProductShort>())
    public val similarBooks: StateFlow<List<IProductShort>> = _similarBooks.asStateFlow()

    init {
        refreshAll()
    }

    /**
     * The three follow-up steps run sequentially in one coroutine; nothing beyond the book is
     * loaded when the result is null or only an IProductShort.
     */
    fun refreshAll(): Job = with(SharedFlowUtils) {
        launch {
            refreshBookInfo(_uid).await()?.also { bi ->
                if (bi is IProductDetail) {
                    prepareProducts(bi)
                    requestAuthorBooks(bi)
                    refreshSimilarBooks(bi)
                }
            }
        }
    }

    private fun refreshBookInfo(uid: String): Deferred<IProductShort?> = with(SharedFlowUtils) {
        async {
            // The cached entry is emitted before the network call so the screen has data at once;
            // it is also the return value if the query yields nothing.
            var out: IProductShort? = _cache.getProducts()[uid]?.also { _book.emit(it) }
            progressTasks.start(Task.LoadBook)
            try {
                val response = _storeGraphQL.api().query(ProductQuery(uid)).execute()
                val data = response.dataAssertNoErrors
                onLog("Book: ${data.productDetails}", Log.VERBOSE)
                data.productDetails?.let { p ->
                    with(QueryUtils) { p.toProductDetail(_storeGraphQL.config()) }?.let {
                        _book.emit(it)
                        _cache.update(it)
                        out = it
                    }
                }
            } catch (e: Throwable) {
                // Errors that handleThrowable reports as handled are swallowed, leaving out as the
                // cached value; any other throwable is rethrown.
                _storeGraphQL.handleThrowable(e) || throw e
            } finally {
                progressTasks.stop(Task.LoadBook)
            }
            out?.let {
                // Only the first refresh that produces a book sends the event; later ones just
                // keep the flag set.
                if (!wasSentLogEventViewItem) {
                    _purchaseReporting.logEventViewItem(it)
                }
                wasSentLogEventViewItem = true
            }
            out
        }
    }

    /**
     * Combines the viewed product with its related products, sorted by id; for example, ids 7, 3
     * and 5 are emitted in the order 3, 5, 7.
     */
    private suspend fun prepareProducts(bi: IProductDetail) {
        _products.emit(buildList {
            add(bi)
            addAll(bi.products)
        }.sortedBy { it.id }.toList())
    }

    private suspend fun refreshSimilarBooks(bi: IProductDetail) {
        // Skipped when the list is already filled, so a later refreshAll keeps the earlier result
        // instead of querying again.
        if (similarBooks.value.isNotEmpty()) return
        progressTasks.start(Task.LoadBookSimilar)
        try {
            _storeGraphQL.api().query(SimilarProductsQuery.Builder().productId(bi.id.toString()).build()).execute().dataAssertNoErrors.similarProducts?.let { similarProducts ->
                similarProducts.items?.let { items ->
                    val loaded = items.map { with(QueryUtils) { it?.productShortFragment!!.toProductShort(_storeGraphQL.config()) } }
                    // Drops the book itself, its related products and anything already shown in
                    // authorBooks, which relies on requestAuthorBooks having run first.
                    _similarBooks.emit(loaded
                        .filter { it.uid != bi.uid }
                        .filter { bi.products.find { p -> p.uid == it.uid } == null }
                        .filter { authorBooks.value.find { ab -> ab.uid == it.uid } == null })
                }
            }
        } catch (e: Throwable) {
            _storeGraphQL.handleThrowable(e) || throw e
        } finally {
            progressTasks.stop(Task.LoadBookSimilar)
        }
    }

    private suspend fun requestAuthorBooks(bi: IProductDetail) {
        if (authorBooks.value.isNotEmpty()) return
        progressTasks.start(Task.LoadBookAuthor)
        try {
            _storeGraphQL.api().query(OtherAuthorBooksQuery.Builder().uid(bi.uid).build()).execute().dataAssertNoErrors.productDetails?.product?.authors?.let { authors ->
                val loaded = authors.flatMap { it?.books?.items?.map { item -> with(QueryUtils) { item!!.productShortFragment.toProductShort(_storeGraphQL.config()) } } ?: listOf() }
                _authorBooks.emit(loaded
                    .filter { it.uid != bi.uid }
                    .filter { bi.products.find { p -> p.uid == it.uid } == null })
            }
        } catch (e: Throwable) {
            _storeGraphQL.handleThrowable(e) || throw e
        } finally {
            progressTasks.stop(Task.LoadBookAuthor)
        }
    }

    fun getShareIntent(): Intent {
        // Requires that a book has already been emitted; otherwise this throws.
        val bookInfo = book.value!!
        // Cuts the API URL at the last "graphql" and appends the urlKey, so an API URL ending in
        // "/graphql" yields the site root followed by the key; if "graphql" is absent, the whole
        // API URL is kept.
        val bookUrl = _storeGraphQL.baseStore.apiUrl.substringBeforeLast("graphql") + bookInfo.urlKey
        val message: String = "${appContext.getString(R.string.share_book_message_prefix)}:\n${bookInfo.authorsNames.joinToString(", ")} \"${bookInfo.name}\" \n$bookUrl"
        // The send intent is wrapped in a chooser with no title.
        return Intent().also {
            it.action = Intent.ACTION_SEND
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_TEXT, message)
        }.let { Intent.createChooser(it, null) }
    }

}
