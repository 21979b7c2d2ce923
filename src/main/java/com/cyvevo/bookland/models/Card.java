/*
 * Parcelable model of a payment card as entered. writeToParcel and the creator's createFromParcel
 * move the five fields in one fixed order, so adding a field means changing both together.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment card as the user typed it: number, holder, expiry (MMYY), CVV, and whether the
 * payment service is to remember it for later payments.
 */
public class Card implements Parcelable {
	private long cardNumber;
	private String cardHolderName;
	/**
	 * The expiry is kept as a four-character MMYY string, as text.
	 */
	private String exparationDateCode;
	private int cvv;
	private boolean remember;

	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		@Override
		public Card createFromParcel(Parcel source) {
			Card card = new Card();
			card.cardNumber = source.readLong();
			card.cardHolderName = source.readString();
			card.exparationDateCode = source.readString();
			card.cvv = source.readInt();
			// The flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
			// back as true.
			card.remember = source.readInt() != 0;
			return card;
		}

		@Override
		public Card[] newArray(int size) {
			return new Card[size];
		}
	};

	public long getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(long cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getExparationDateCode() {
		return exparationDateCode;
	}

	public void setExparationDateCode(String exparationDateCode) {
		this.exparationDateCode = exparationDateCode;
	}

	public int getCvv() {
		return cvv;
	}

	public void setCvv(int cvv) {
		this.cvv = cvv;
	}

	public boolean isRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is number, holder, expiry, CVV, remember, and the creator reads in this same
		// order.
		dest.writeLong(cardNumber);
		dest.writeString(cardHolderName);
		dest.writeString(exparationDateCode);
		dest.writeInt(cvv);
		dest.writeInt(remember ? 1 : 0);
	}
}
