package com.cyvevo.bookshelf.ui.store.purchase

/**
 * One purchase of a book, as the book info screen drives it: a web cart or the app store's
 * billing (BookInfoViewModel picks one).
 */
interface IPurchase {
    var canCancel: Boolean
    val liqpay: Boolean
    val redirectUrl: String
    /** The saved cards of the web cart. */
    val creditCards: List<CreditCard>

    fun execute(first: Boolean)
    fun cancel()
    fun checkOrderStatus()
    fun callClearCart(i: Int)
    fun payWithSavedCard(i: Int)
    fun payWithOtherCard()
    fun deleteCardData(i: Int)
}
