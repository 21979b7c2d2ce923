package com.cyvevo.opds.model.price;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * In-app billing prices: the store's price of the book's tier ("0.00" without a tier), as
 * com.cyvevo.util.PurchasePriceData reads it from the billing client. That class is reached by
 * name while it waits for the billing client in the build; until then no tier price is known and
 * nothing is appended.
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
            priceText.append(tierPrice(price.tierprice));
        }
    }

    private static String tierPrice(String tier) {
        try {
            Class<?> data = Class.forName("com.cyvevo.util.PurchasePriceData");
            Object instance = data.getField("INSTANCE").get(null);
            return (String) data.getMethod("getPriceByTier", String.class).invoke(instance, tier);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
