/*
 * Currency model with an id and an exchange rate, parcelled as a string and then a double.
 * Equality and hash use only the id, so two entries with different rates count as the same
 * currency in sets and maps.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency the payment service accepts, with its rate to the store's currency.
 */
public class Currency implements Parcelable {
	private String id;
	private double exchangeRate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	/** Currencies are the same when their ids are. */
	@Override
	public boolean equals(Object o) {
		// Null ids are equal to each other. For example, two Currency objects with id "EUR" and
		// rates 1.0 and 1.1 are equal.
		return o instanceof Currency && (id == null ? ((Currency) o).id == null : id.equals(((Currency) o).id));
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals, so a null id hashes to 0.
		return id != null ? id.hashCode() : 0;
	}

	public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
		@Override
		public Currency createFromParcel(Parcel source) {
			Currency x = new Currency();
			x.id = source.readString();
			x.exchangeRate = source.readDouble();
			return x;
		}

		@Override
		public Currency[] newArray(int size) {
			return new Currency[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeDouble(exchangeRate);
	}
}
