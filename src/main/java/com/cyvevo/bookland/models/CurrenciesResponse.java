package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CurrenciesResponse implements Parcelable{
	private List<Currency> currenciesList;
	private Currency userCurrency;
	private String fallbackCurrency;
	
	public static final Parcelable.Creator<CurrenciesResponse> CREATOR = new Parcelable.Creator<CurrenciesResponse>(){
		@Override
		public CurrenciesResponse createFromParcel(Parcel source){
			return new CurrenciesResponse(source);
		}
		@Override
		public CurrenciesResponse[] newArray(final int size){
			return new CurrenciesResponse[size];
		}
	};
	
	public CurrenciesResponse( ){		
		
	}
	/**
	 * Reads fields in the order writeToParcel writes them: currency list, user currency, then
	 * fallback keyword.
	 */
	public CurrenciesResponse(Parcel source){	
		currenciesList = new ArrayList<Currency>();
		source.readList(currenciesList, Currency.class.getClassLoader());
		userCurrency = source.readParcelable(Currency.class.getClassLoader());
		fallbackCurrency = source.readString();
	}
	
	/**
	 * Get currency by it's node content
	 * @param id currency id
	 * @return found {@link Currency} model, or null
	 */
	public Currency getCurrencyById(String id){
		Currency cur = null;
		
		// Throws NullPointerException if the list was never set, and also if any currency has a
		// null id.
		for (Currency currency : currenciesList){
			if (currency.getId().equals(id)){
				cur = currency;
				break;
			}
		}
		
		return cur;
	}
	
	/**
	 * @param currenciesList set currencies to a list
	 */
	public void setCurrenciesList(final List<Currency> currenciesList){
		this.currenciesList = currenciesList;
	}
	
	/**
	 * @return user currency
	 */
	public Currency getUserCurrency(){
		return userCurrency;
	}
	
	public void setUserCurrency(final Currency userCurrency){
		this.userCurrency = userCurrency;
	}
	
	/**
	 * @return fallback currency keyword 
	 */
	public String getFallbackCurrency(){
		return fallbackCurrency;
	}
	
	public void setFallbackCurrency(final String fallbackCurrency){
		this.fallbackCurrency = fallbackCurrency;
	}
	
	/**
	 * @return fallback currency model
	 */
	public Currency getFallbackCurrencyModel(){	
		// Returns null when the fallback keyword is null or matches no id in the list.
		return getCurrencyById(fallbackCurrency);
	}
	
	/**
	 * @return true if user currency is in list of currencies
	 */
	public boolean isUserCurrencyInCurrenciesList(){		
		// Relies on Currency.equals; throws if the list was never set.
		return currenciesList.contains(userCurrency);
	}
	
	@Override
	public int describeContents(){
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeList(currenciesList);
		// The flag value 1 is passed through to the currency's own writeToParcel.
		dest.writeParcelable(userCurrency, 1);
		dest.writeString(fallbackCurrency);
	}
}
