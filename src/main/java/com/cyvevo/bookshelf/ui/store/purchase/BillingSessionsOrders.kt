package com.cyvevo.bookshelf.ui.store.purchase

/**
 * Process-wide holder; the single map is shared through INSTANCE and never replaced.
 */
object BillingSessionsOrders {
    /** The billing orders of this session by their purchase token. */
    val ordersMap = HashMap<String, BillingOrderInfo>()
}
