/*
 * Callback that hands an implementer a billing result plus an untyped list.
 */
package com.pelrira.core.system.billing.data;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface IOnPurchases {
    public void updated(BillingResult billingResult, List list);
}
