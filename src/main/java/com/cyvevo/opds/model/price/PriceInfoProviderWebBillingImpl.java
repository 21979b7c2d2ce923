package com.cyvevo.opds.model.price;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

/**
 * Web shop prices: the catalog's own amount and currency, after the old price struck through when
 * the catalog gives one.
 */
public class PriceInfoProviderWebBillingImpl implements IPriceInfoProvider {
    private final Price price;

    public PriceInfoProviderWebBillingImpl(Price price) {
        this.price = price;
    }

    @Override
    public void appendTo(SpannableStringBuilder priceText) {
        if (price.oldprice != null && TextUtils.getTrimmedLength(price.oldprice) != 0) {
            int start = priceText.length();
            priceText.append(price.oldprice.trim()).append(' ').append(price.currencycode);
            priceText.setSpan(new StrikethroughSpan(), start, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.append(' ');
        }
        priceText.append(price.toString());
    }
}
