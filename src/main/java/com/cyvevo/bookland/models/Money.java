/*
 * Amount-and-currency model that Gson fills from the amount and currency keys. It is parcelled as
 * a double and then a string.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An amount in a currency (its ISO code).
 */
public class Money implements Parcelable {
	@SerializedName("amount")
	private double amount;
	@SerializedName("currency")
	private String currency;

	public static final Parcelable.Creator<Money> CREATOR = new Parcelable.Creator<Money>() {
		@Override
		public Money createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the double is read before the string,
			// which matches writeToParcel.
			return new Money(source.readDouble(), source.readString());
		}

		@Override
		public Money[] newArray(int size) {
			return new Money[size];
		}
	};

	public Money() {
	}

	public Money(double amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeString(currency);
	}

	@Override
	public String toString() {
		// Plain concatenation of the double: 5 with "EUR" gives "5.0 EUR", with no rounding or
		// currency formatting.
		return amount + " " + currency;
	}
}
