/*
 * Start screen data: user name, balance, registration, terms and privacy URLs, content languages,
 * categories and book lists. Gson fills it from JSON, and it is passed between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must use the same order: name,
 * balance, registration URL, the three lists, the terms URL and the privacy URL.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StartPage implements Parcelable{

	@SerializedName("username")
	private String userName;
	@SerializedName("balance")
	private Money balance;
	@SerializedName("registration_url")
	private String registrationUrl;
	@SerializedName("content_languages")
	private List<Language> contentLanguages;
	@SerializedName("categories")
	private List<Category> categoriesList;
	@SerializedName("lists")
	private List<BookList> startPagesBookList;
	/**
	 * Holds the terms_url string; privacyPolicy likewise holds the privacy_policy_url string.
	 */
	@SerializedName("terms_url")
	private String termsOfUse;
	@SerializedName("privacy_policy_url")
	private String privacyPolicy;
	
	public static final Parcelable.Creator<StartPage> CREATOR = new Parcelable.Creator<StartPage>(){
		@Override
		public StartPage createFromParcel(Parcel source){
			return new StartPage(source);
		}
		@Override
		public StartPage[] newArray(int size){
			return new StartPage[size];
		}
	};

	public StartPage(){
	}
	
	public String getUserName(){
		return userName;
	}
	
	public Money getBalance(){
		return balance;
	}
	
	public List<Language> getContentLanguages(){
		return contentLanguages;
	}

	public List<BookList> getStartPagesBookList(){
		return startPagesBookList;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}

	public void setBalance(Money balance){
		this.balance = balance;
	}

	public String getRegistrationUrl(){
		return registrationUrl;
	}

	public void setRegistrationUrl(String registrationUrl){
		this.registrationUrl = registrationUrl;
	}

	public void setContentLanguages(List<Language> contentLanguages){
		this.contentLanguages = contentLanguages;
	}

	public List<Category> getCategoriesList(){
		return categoriesList;
	}

	public void setCategoriesList(List<Category> categoriesList){
		this.categoriesList = categoriesList;
	}

	public void setStartPagesBookList(List<BookList> startPagesBookList){
		this.startPagesBookList = startPagesBookList;
	}

	public String getTermsOfUse(){
		return termsOfUse;
	}

	public void setTermsOfUse(String termsOfUse){
		this.termsOfUse = termsOfUse;
	}

	public String getPrivacyPolicy(){
		return privacyPolicy;
	}

	public void setPrivacyPolicy(String privacyPolicy){
		this.privacyPolicy = privacyPolicy;
	}

	@Override
	public int describeContents(){
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(userName);
		// writeParcelable also records the object's class, which lets readParcelable recreate the
		// balance with Money's class loader.
		dest.writeParcelable(balance, 1);
		dest.writeString(registrationUrl);
		// The three lists are written in this order, and the reader reads them back in the same
		// order after creating all three.
		dest.writeList(contentLanguages);
		dest.writeList(categoriesList);
		dest.writeList(startPagesBookList);
		dest.writeString(termsOfUse);
		dest.writeString(privacyPolicy);
	}

	private StartPage(Parcel source){
		userName = source.readString();
		balance = source.readParcelable(Money.class.getClassLoader());
		registrationUrl = source.readString();
		// All list fields are still null in this constructor, so each one gets a new ArrayList
		// before any readList call fills it.
		if (contentLanguages == null){
			contentLanguages = new ArrayList<Language>();
		}
		if (categoriesList == null){
			categoriesList = new ArrayList<Category>();
		}
		if (startPagesBookList == null){
			startPagesBookList = new ArrayList<BookList>();
		}
		// Reads must follow the write order; swapping two of these lines would put one list's
		// elements into another list.
		source.readList(contentLanguages, Language.class.getClassLoader());
		source.readList(categoriesList, Category.class.getClassLoader());
		source.readList(startPagesBookList, BookList.class.getClassLoader());
		termsOfUse = source.readString();
		privacyPolicy = source.readString();
	}
	
}
