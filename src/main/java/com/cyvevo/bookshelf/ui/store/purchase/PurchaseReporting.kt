package com.cyvevo.bookshelf.ui.store.purchase

import com.cyvevo.bookshelf.data.library.Book
import com.pelrira.core.reporting.CustomEvent
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter

/**
 * Store analytics of the book info screen: viewing, starting to buy and buying one store book. A
 * book without a price is not reported, and a reporting failure never reaches the screen.
 */
object PurchaseReporting {
    private const val BUTTON_OWNER = "book_info"

    @JvmStatic
    fun logEventViewItem(book: Book) = report(book) { item, currency -> Events.Store.ViewItem(item, currency, item.price) }

    @JvmStatic
    fun logEventBeginCheckout(book: Book) = report(book) { item, currency -> Events.Store.BeginCheckout(currency, item.price, listOf(item), BUTTON_OWNER) }

    @JvmStatic
    fun logEventPurchase(book: Book) = report(book) { item, currency -> Events.Store.PurchaseShort(item, currency, item.price, BUTTON_OWNER) }

    private fun report(book: Book, event: (Events.Store.Item, String) -> CustomEvent) {
        try {
            val meta = book.fd_opds ?: return
            val price = meta.price ?: return
            val value = price.value?.toDoubleOrNull() ?: return
            val item = Events.Store.Item(meta.entryId ?: "", book.title?.toString() ?: "", "", "", "book",
                    emptyList(), BUTTON_OWNER, 1L, value)
            Reporter.sendEvent(event(item, price.currencycode ?: ""))
        } catch (th: Throwable) {
            Reporter.logWarning(th)
        }
    }
}
