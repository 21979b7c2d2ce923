/*
 * Holds one price as a value string plus a currency code, and hands text rendering to a provider
 * chosen by the purchase-mode configuration.
 */
package com.cyvevo.opds.model.price;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelrira.core.common.configs.ModelConfigs;

import java.io.Serializable;

public class Price implements Serializable {

	public String value;
	public String currencycode;

	public String tierprice;
	public String oldprice;
	
	public Price() {}

	public Price(String value, String currencycode) {
		super();
		this.value = value;
		this.currencycode = currencycode;
	}

	public String toString() {
		// A null or blank value prints as 0.00; for example, value "  " with USD gives 0.00 USD,
		// while " 3.50 " gives 3.50 USD.
		if (value != null && TextUtils.getTrimmedLength(value) != 0) {
			return value.trim() + " " + currencycode; 
		} else {
			return "0.00" + " " + currencycode;
		}
	}

	public void appendTo(SpannableStringBuilder priceText) {
		IPriceInfoProvider priceInfoProvider = initPriceInfoProvider();
		priceInfoProvider.appendTo(priceText);
	}

	private IPriceInfoProvider initPriceInfoProvider() {
		if (ModelConfigs.isWebPurchase()) {
			return new PriceInfoProviderWebBillingImpl(this);
		} else {
			return new PriceInfoProviderGoogleBillingImpl(this);
		}
	}

}
