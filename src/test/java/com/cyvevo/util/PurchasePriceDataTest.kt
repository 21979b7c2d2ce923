package com.cyvevo.util

import com.pelrira.core.system.billing.tiersList
import org.junit.Assert.assertEquals
import org.junit.Test

/** Prices come only from the Play products: without them (no Play store) only "free" has one. */
class PurchasePriceDataTest {
    @Test
    fun withoutPlayProductsOnlyFreeHasAPrice() {
        assertEquals(tiersList.size, PurchasePriceData.getProductList().size)
        assertEquals("0.00", PurchasePriceData.getPriceByTier("free"))
        assertEquals("", PurchasePriceData.getPriceByTier("reader.tier1"))
        assertEquals("", PurchasePriceData.getPriceByTier(" "))
    }
}
