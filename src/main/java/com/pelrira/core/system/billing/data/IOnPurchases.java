package com.pelrira.core.system.billing.data;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IOnPurchases {
    /**
     * One purchase flow's outcome: an error, or the purchases (null or empty when none) with the
     * billing result that came with them.
     */
    public void updated(Throwable ex, List<Purchase> purchases, BillingResult billingResult);
}
