/*
 * Holds a catalogue price as text fields with a currency code and can be serialized. The
 * two-argument constructor replaces the given amount with the matching converted price from a
 * PaymentManager payment. toString prints the value followed by the code, and appendToWithTier
 * writes a tier-based amount into styled text.
 */
package com.cyvevo.opds.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.cyvevo.books.PaymentManager;
import com.cyvevo.util.PurchasePriceData;

import java.io.Serializable;

public class Price implements Serializable {

    public String currencycode;
    public String oldprice;
    public String tierprice;
    public String value;

    public PaymentManager.Payment payment;

    public Price() {
        super();
    }

    /**
     * value must parse as a double and currencycode must be non-null, or construction throws.
     * Codes match case-insensitively, so "usd" takes the USD price, and any unlisted code also
     * takes the USD price while keeping its own code.
     */
    public Price(String value, String currencycode) {

        this.value = value;
        this.currencycode = currencycode;

        // A new object has no payment yet, so this branch runs on every construction.
        if (payment == null) {
            payment = PaymentManager.getPaymentObj(Double.valueOf(value), currencycode);

            switch (currencycode.toUpperCase()) {
                case "USD":
                    this.value = payment.getPriceUSD().toString();
                    break;
                case "EUR":
                    this.value = payment.getPriceEUR().toString();
                    break;
                case "UAH":
                    this.value = payment.getPriceUAH().toString();
                    break;
                case "RUB":
                    this.value = payment.getPriceRUB().toString();
                    break;
                default:
                    this.value = payment.getPriceUSD().toString();
                    break;
            }
        }
    }

    @Override
    public String toString() {
        String amount;
        // A null or blank value prints as zero; for example, value " 4.99 " with code USD gives
        // "4.99 USD".
        if ((value == null) || (TextUtils.getTrimmedLength(value) == 0)) {
            amount = "0.00 " + currencycode;
        } else {
            amount = value.trim() + " " + currencycode;
        }
        return amount;
    }

    public void appendToWithTier(SpannableStringBuilder sps) {
        String amount;
        // A blank tier gives "0.00"; otherwise the tier is looked up, and no currency code is
        // appended.
        if ((tierprice == null) || (TextUtils.getTrimmedLength(tierprice) == 0)) {
            amount = "0.00";
        } else {
            amount = PurchasePriceData.INSTANCE.getPriceByTier(tierprice);
        }
        sps.append(amount);
    }
}
