package com.cyvevo.opds.model.price;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.cyvevo.util.PurchasePriceData;

/**
 * In-app billing prices: the store's price of the book's tier, as PurchasePriceData reads it from
 * the billing client; a book without a tier shows "0.00".
 */
public class PriceInfoProviderGoogleBillingImpl implements IPriceInfoProvider {
    private final Price price;

    public PriceInfoProviderGoogleBillingImpl(Price price) {
        this.price = price;
    }

    @Override
    public void appendTo(SpannableStringBuilder priceText) {
        if (price.tierprice == null || TextUtils.getTrimmedLength(price.tierprice) == 0) {
            priceText.append("0.00");
        } else {
            priceText.append(PurchasePriceData.INSTANCE.getPriceByTier(price.tierprice));
        }
    }
}
