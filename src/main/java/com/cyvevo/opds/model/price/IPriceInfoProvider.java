package com.cyvevo.opds.model.price;

import android.text.SpannableStringBuilder;

/**
 * Writes a price the way the current way of buying shows it.
 */
public interface IPriceInfoProvider {
    void appendTo(SpannableStringBuilder priceText);
}
