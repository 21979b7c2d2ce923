/*
 * Backs the book details screen: it holds the current book and exposes LiveData flags that the UI
 * observes. `setBook` stores the book, clears the inherited feed state and decides whether to call
 * `loadEntry` again. The edit handlers open `EditDialogFragment`, normalize the typed text, turn
 * it into a tag value and persist it through `saveMetaData`. `purchase` creates an `IPurchase`
 * that later pay, card and cancel calls delegate to. `onSuccessfulPurchase` records the entry in
 * `RecentlyPurchasedBook`, so `isWaitingDownloadLink` keeps triggering reloads until a free
 * acquisition link appears.
 */
package com.cyvevo.bookshelf.ui.bookinfo

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.google.protobuf.nano.MessageNano
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.Book
import com.cyvevo.bookshelf.data.library.OpdsT
import com.cyvevo.bookshelf.data.library.ReadRateResolver
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.LinkType
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import com.cyvevo.bookshelf.ui.store.SimpleFeedViewModel
import com.cyvevo.bookshelf.ui.store.purchase.GoogleBillingPurchase
import com.cyvevo.bookshelf.ui.store.purchase.IPurchase
import com.cyvevo.bookshelf.ui.store.purchase.PurchaseReporting
import com.cyvevo.bookshelf.ui.store.purchase.PurchaseWebCart
import com.cyvevo.bookshelf.ui.store.purchase.RecentlyPurchasedBook
import com.cyvevo.bookshelf.ui.store.purchase.Wishlist
import com.cyvevo.bookshelf.ui.util.Event
import com.cyvevo.dialog.EditDialogFragment
import com.cyvevo.dialog.EditDialogFragment.WrongEditExeption
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import core.proto.ProtoBuilder
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BookInfoViewModel : SimpleFeedViewModel() {

    @JvmField
    val showFileDetails = MutableLiveData(false)
    @JvmField
    val expandAnnotation = MutableLiveData(false)
    @JvmField
    val closeActivity = MutableLiveData(false)
    @JvmField
    val showWebView = MutableLiveData<Event<String>>()
    @JvmField
    val showProgress = MutableLiveData(false)
    @JvmField
    val showPayMethodDialog = MutableLiveData<Event<*>>()
    @JvmField
    val showCreditCardsDialog = MutableLiveData<Event<Boolean>>()
    @JvmField
    val updateCreditCardsDialog = MutableLiveData<Event<Boolean>>()

    /**
     * Null until `setBook` runs; the purchase, wishlist and metadata paths dereference it with
     * `!!`, so they require a book to be set first.
     */
    private var book: Book? = null
    private var sample: BookT? = null
    /**
     * Set only by `purchase()`; until then every delegating call below is a no-op because each
     * uses `?.`.
     */
    private var purchase: IPurchase? = null
    private var wishlist: Wishlist? = null
    @JvmField
    var bookActionId: Long = 0
    @JvmField
    var progressTitleResId: Int = 0
    /**
     * Becomes true when a main `setBook` reloads the entry because the book looks bought but not
     * downloadable; every main `setBook` resets it to false first.
     */
    @JvmField
    var isHiddenCheckOnPossiblyPurchasedBook = false

    fun getBook(): Book? {
        return book
    }

    fun getSample(): BookT? {
        return sample
    }

    fun setSample(sample: BookT?) {
        this.sample = sample
    }

    fun getPurchase(): IPurchase? {
        return purchase
    }

    /**
     * Uses entry id 0 when there is no book or no `db_book`, reloads that `BookT`, then reapplies
     * the same book with mainSet false, so no view event is logged and only the
     * waiting-for-download branch can trigger a reload.
     */
    override fun invalidate() {
        val entryId = when (val book = this.book) {
            null -> 0L
            else -> when (val db_book = book.db_book) {
                null -> 0L
                else -> db_book.id
            }
        }
        BookT.reloadBook(entryId)
        setBook(book, false)
    }

    /**
     * Prefers the full entry URL and falls back to the self link; returns null for books whose
     * `fd_opds` is not an `OpdsT`.
     */
    override fun getUrl(): String? {
        val opds = book?.fd_opds as? OpdsT
        return opds?.completeEntryUrl ?: opds?.selfLink?.url
    }

    /**
     * mainSet marks a primary assignment of the book: only then is the view-item event logged, the
     * hidden-check flag reset and the first and last reload branches considered.
     */
    fun setBook(book: Book?, mainSet: Boolean) {
        this.book = book
        if (book != null && mainSet) {
            PurchaseReporting.logEventViewItem(book)
        }
        // Inherited feed state is cleared before any reload decision, so stale content or login
        // prompts from the previous book are not shown.
        needLogin.setValue(null)
        feedContent.setValue(null)
        showProgressBar.setValue(false)
        if (mainSet) isHiddenCheckOnPossiblyPurchasedBook = false

        if (book != null)
            ReadRateResolver.resolveBooks(listOf<Book>(book), true)

        // This branch returns early, so a book with a complete entry URL never reaches the
        // waiting-link or possibly-purchased checks.
        if (mainSet) {
            if (book?.fd_opds is OpdsT && (book.fd_opds as OpdsT).completeEntryUrl != null) {
                loadEntry(); return
            }
        }
        if (isWaitingDownloadLink()) {
            if (mainSet) {
                loadEntry()
            } else launch {
                // give the store time to provide the download link
                delay(1000)
                loadEntry()
            }
            // Returning here keeps the possibly-purchased check from issuing a second `loadEntry`.
            return
        }

        // A store-only book with a buy link and no free link is reloaded once, with the flag
        // recording why.
        if (mainSet && book != null && isPossiblyPurchasedBook(book)) {
            isHiddenCheckOnPossiblyPurchasedBook = true
            loadEntry()
        }
    }

    fun onFilenameClick(v: View?) {
        val value = showFileDetails.value ?: false
        showFileDetails.value = !value
    }

    fun onRatingClick(v: View) {
        book?.let { BookInfoActivity.startRatingDialog(v.context, it) }
    }

    /**
     * Reviews need a read-rate record with a positive id; a missing record or id 0 disables them.
     */
    val isEnableReviews: Boolean
        get() = book?.rd_rate != null && book!!.rd_rate!!.readRateId > 0L

    fun onReviewsClick(v: View) {
        // Requires the view to be hosted directly in `BookInfoActivity`; the cast fails for any
        // other context.
        val activity = v.context as BookInfoActivity
        val reviews = Intent(activity, ReviewsActivity::class.java).apply {
            putExtra("book", book)
        }
        activity.startActivity(reviews)
        // Zero animation resources open the reviews screen without a transition.
        activity.overridePendingTransition(0, 0)
    }

    fun onExpandAnnotationClick(v: View?) {
        // If the value is null, the elvis `return` leaves it unchanged instead of toggling.
        expandAnnotation.value = !(expandAnnotation.value ?: return)
    }

    /**
     * Builds a proto carrying only the changed tag and applies it to the in-memory `db_book`
     * before writing the serialized bytes to `JniDbServer`, then reports a `RELOADED` action so
     * listeners refresh; callers check that `db_book` is non-null first.
     */
    private fun saveMetaData(metaTag: Int, newValue: String) = book!!.let { book ->
        val id = book.db_book.id
        val p = ProtoBuilder(id).setTag(metaTag, newValue, true).build()
        book.db_book.updateFrom(p)
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(p))
        BookAction.createNewAction(book.db_book.id, BookAction.Action.RELOADED, 0).reportFinished()
    }

    /**
     * Same sequence for numeric tags, widening the value to Long for `ProtoBuilder`.
     */
    private fun saveMetaData(metaTag: Int, newValue: Int) = book!!.let { book ->
        val id = book.db_book.id
        val p = ProtoBuilder(id).setTag(metaTag, newValue.toLong(), true).build()
        book.db_book.updateFrom(p)
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(p))
        BookAction.createNewAction(book.db_book.id, BookAction.Action.RELOADED, 0).reportFinished()
    }

    /**
     * Collapses each run of whitespace into one space and drops other control characters; a tab
     * counts as whitespace, so "a\t\tb" becomes "a b".
     */
    private fun normilizeSpaces(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        var s = str.trim()
        // Trimming can empty a string made only of whitespace.
        if (s.isEmpty()) return ""
        val sb = StringBuilder(s.length)
        for (ch in s) {
            if (Character.isWhitespace(ch)) {
                if (sb.isNotEmpty() && sb[sb.length - 1] != ' ')
                    sb.append(' ')
            } else if (!ch.isISOControl())
                sb.append(ch)
        }
        return sb.toString()
    }

    fun onTitleClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        // Throwing `WrongEditExeption` from the callback is how a rejected edit is signalled to
        // `EditDialogFragment`; nothing is saved for an empty title.
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.title), null, book.title, null) { text ->
            val s = normilizeSpaces(text)
            if (TextUtils.isEmpty(s))
                throw WrongEditExeption("Error: empty title")
            // 34: title tag
            saveMetaData(34, s);
        };
    }

    /**
     * Joins the trimmed, non-blank names with "; ", the same separator `parseAuthorsToJson` splits
     * on, so the dialog text converts back to the same structure.
     */
    private fun makeAuthors(): String {
        val authors = book?.authorsList
        val sb = StringBuilder()
        if (authors != null) for (name in authors) {
            if (name != null && name.trim().isNotEmpty()) {
                if (sb.isNotEmpty()) sb.append("; ")
                sb.append(name.trim())
            }
        }
        return sb.toString()
    }

    /**
     * Each semicolon-separated author becomes an object with the full text in "name". "Doe, John"
     * splits at its single comma into lst "Doe" and fst " John", keeping the space. "Jane Smith"
     * splits at its last space into fst "Jane" and lst "Smith". "J.Smith" splits after its last
     * dot into fst "J." and lst "Smith". A single bare word gets only "name". A leading comma or
     * two commas throws.
     */
    private fun parseAuthorsToJson(text: String): String {
        try {
            val txt = normilizeSpaces(text)
            if (txt.isEmpty()) return ""
            val jarr = JSONArray()
            var i0: Int
            var i1: Int
            for (v in txt.split(";")) {
                var a = v.trim()
                if (a.isEmpty()) continue
                i0 = a.indexOf(',')
                i1 = a.lastIndexOf(',')
                val jobj = JSONObject()
                jobj.put("name", a)
                if (i0 < 0) {
                    i0 = a.lastIndexOf(' ')
                    i1 = a.lastIndexOf('.')
                    if (i0 > 0) {
                        jobj.put("lst", a.substring(i0 + 1))
                        jobj.put("fst", a.substring(0, i0))
                    } else if (i1 > 0) {
                        jobj.put("lst", a.substring(i1 + 1))
                        jobj.put("fst", a.substring(0, i1 + 1))
                    }
                } else if (i0 != 0 && i0 == i1) {
                    jobj.put("fst", a.substring(i0 + 1))
                    jobj.put("lst", a.substring(0, i0))
                } else throw WrongEditExeption("Error: separate authors by semicolons")
                jarr.put(jobj)
            }
            // One author is stored as a bare object string and several as an array string; input
            // with no authors stores "".
            return when (jarr.length()) {
                0 -> ""
                1 -> jarr[0].toString()
                else -> jarr.toString()
            }
        } catch (ex: JSONException) {
            throw WrongEditExeption(ex.message)
        }
    }

    fun onAuthorsClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.author),
            v.context.getString(R.string.may_be_several), makeAuthors(), null) { text ->
            // 44: authors (JSON) tag
            saveMetaData(44, parseAuthorsToJson(text!!))
        }
    }

    /**
     * Each semicolon-separated series is nested under "sub" of the previous one. Number markers
     * become "№" and the integer after the marker becomes "ord". For example, "Saga #3; Part No.
     * 2" gives {"name":"Saga ","ord":3,"sub":{"name":"Part ","ord":2}}, and the name keeps its
     * trailing space.
     */
    private fun parseSeriesToJson(text: String): String {
        try {
            var txt = normilizeSpaces(text)
            if (txt.isEmpty()) return ""
            val jobj = JSONObject()
            var jsob = jobj
            for (v in txt.split(";")) {
                txt = v.trim()
                if (txt.isEmpty()) continue
                // A non-empty current object means a series is already stored there, so the next
                // one goes into a new child object.
                if (jsob.length() > 0) {
                    val jsub = JSONObject()
                    jsob.put("sub", jsub)
                    jsob = jsub
                }
                txt = txt.replace("#", "\u2116")
                    .replace("No.", "\u2116").replace("Nr.", "\u2116")
                    .replace("nr.", "\u2116").replace("n°", "\u2116")
                    .replace("nº", "\u2116")
                val idx = txt.indexOf("\u2116")
                var ord = -1
                // A marker at index 0 is not parsed and stays in the name; non-numeric text after
                // a marker throws, and an ord of zero or less is not stored.
                if (idx > 0) {
                    try {
                        ord = txt.substring("\u2116".length + idx).trim().toInt()
                    } catch (ex: NumberFormatException) {
                        throw WrongEditExeption(ex.message)
                    }
                    txt = txt.substring(0, idx)
                }
                jsob.put("name", txt)
                if (ord > 0) jsob.put("ord", ord)
            }
            // Input such as ";;" leaves the object empty and stores "".
            return when (jobj.length()) {
                0 -> ""
                else -> jobj.toString()
            }
        } catch (ex: JSONException) {
            throw WrongEditExeption(ex.message)
        }
    }

    fun onSeriesClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.series),
            v.context.getString(R.string.may_be_several), book.series, null) { text ->
            // 47: series (JSON) tag
            saveMetaData(47, parseSeriesToJson(text!!))
        }
    }

    fun onGenresClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        // Semicolons are stored as commas, so either separator may be typed.
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.genre),
            v.context.getString(R.string.may_be_several), book.genres, null) { text ->
            // 45: genres tag
            saveMetaData(45, normilizeSpaces(text).replace(';', ','))
        }
    }

    fun onISBNClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        // ISBNs follow the same separator rule as genres.
        EditDialogFragment.showDialog(v.context, "ISBN", null, book.isbns, null) { text ->
            // 35: ISBN tag
            saveMetaData(35, normilizeSpaces(text).replace(';', ','))
        }
    }

    fun onPublisherClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        // The normalized text is stored under tag 48 without further checks, so an empty entry is
        // saved as "".
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.publisher), null, book.publisher, null
        ) { text -> saveMetaData(48, normilizeSpaces(text)) }
    }

    fun onYearClick(v: View) {
        val book = book ?: return
        if (book.db_book == null) return
        // Empty or non-numeric text makes `toInt` throw, which is rethrown as `WrongEditExeption`
        // so nothing is saved.
        EditDialogFragment.showDialog(v.context, v.context.getString(R.string.published),
            v.context.getString(R.string.year), book.publishYear, null) { text ->
            try {
                // 46: publication year tag
                saveMetaData(46, normilizeSpaces(text).toInt())
            } catch (ex: Exception) {
                throw WrongEditExeption(ex.message)
            }
        }
    }

    /**
     * `ModelConfigs` chooses between the web cart and Google Billing, and a new call replaces any
     * earlier purchase object. The book, cloud and linkData must be non-null, and `execute(true)`
     * runs before the checkout event is logged.
     */
    fun purchase(cloud: StoreCloudAccount?, linkData: LinkGLiveData?, act: FragmentActivity) {
        purchase = if (ModelConfigs.isWebPurchase()) {
            PurchaseWebCart(book!!.fd_opds.entrySku, book!!.fd_opds.price, cloud!!, this, linkData!!, act)
        } else {
            GoogleBillingPurchase(book!!.fd_opds.entrySku, book!!.fd_opds.price, cloud!!, this, linkData!!, act)
        }
        purchase!!.execute(true)
        PurchaseReporting.logEventBeginCheckout(book!!)
    }

    /**
     * An empty toast argument falls back to the default success message.
     */
    fun onSuccessfulPurchase(toast: String = "") {
        if (toast.isNotEmpty()) showToast.setValue(Event(toast))
        else showToastRes.setValue(Event(R.string.purchase_success))
        // The marker is set before `loadEntry` so that the reload sees the book as waiting for its
        // download link.
        RecentlyPurchasedBook.entryId = book?.fd_opds?.entryId
        loadEntry()
        BookAction.createNewAction(book?.fd_opds?.entryId, BookAction.Action.STORE_PURCHASED, 1)
            .reportFinished()
        PurchaseReporting.logEventPurchase(book!!)
    }

    /**
     * Requires a book with store data and non-null cloud and linkData; a new call replaces the
     * previous wishlist object.
     */
    fun addToWishlist(cloud: StoreCloudAccount?, linkData: LinkGLiveData?) {
        wishlist = Wishlist(book!!.fd_opds.entryId, cloud!!, this, linkData!!)
        wishlist!!.add(true)
    }

    fun cancelPurchase() {
        purchase?.cancel()
    }

    fun onActivityResult() {
        purchase?.checkOrderStatus()
    }

    fun selectPayMethod(i: Int) {
        purchase?.callClearCart(i)
    }

    fun selectCreditCard(pos: Int) {
        purchase?.payWithSavedCard(pos)
    }

    fun payWithOtherCreditCard() {
        purchase?.payWithOtherCard()
    }

    fun deleteCard(pos: Int) {
        purchase?.deleteCardData(pos)
    }

    /**
     * True only for a store book that is not in the local database, that matches the recently
     * purchased entry and that still has no free acquisition link. Once the link appears, the
     * marker is cleared, so later calls return false.
     */
    fun isWaitingDownloadLink(): Boolean {
        val book = book
        if (book?.fd_opds is OpdsT && book.db_book == null) {
            if (RecentlyPurchasedBook.entryId == book.fd_opds.entryId) {
                if (isDownloadAvailable) {
                    RecentlyPurchasedBook.entryId = null
                } else return true
            }
        }
        return false
    }

    /**
     * True when any store link is of type `ACQUISITION_FREE`; books without `OpdsT` data or links
     * give false.
     */
    private val isDownloadAvailable: Boolean
        get() {
            val opds = book?.fd_opds as? OpdsT
            opds?.links?.let { links ->
                for (link in links)
                    if (link.type == LinkType.ACQUISITION_FREE)
                        return true
            }
            return false
        }

    /**
     * Requires a store-only book with a buy link and no free link: links [BUY] give true, while
     * [BUY, FREE] or no links give false.
     */
    fun isPossiblyPurchasedBook(book: Book): Boolean {
        val opds = book.fd_opds
        var free = false
        var buy = false
        if (book.db_book == null && opds is OpdsT) {
            opds.links?.let { links ->
                for (link in links)
                    when (link.type) {
                        LinkType.ACQUISITION_FREE -> free = true
                        LinkType.ACQUISITION_BUY -> buy = true
                        else -> Unit
                    }
            }
        }
        return buy && !free
    }
}
