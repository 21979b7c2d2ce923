/*
 * Full item model that extends the short item with catalog details such as description, ISBN,
 * publisher, media properties, languages, categories and platforms, and carries them across
 * Android parcels. The copy constructor first fills the inherited fields through Item(ItemShort)
 * and then copies the extra fields. Lists are copied by reference, so the copy and the source
 * share them. writeToParcel writes the superclass fields through writeParcel and then this class's
 * fields. The private Parcel constructor reads them back in exactly the same order after
 * super(source) has consumed the superclass part, so both sides must be changed together.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Item extends ItemShort implements Parcelable{

	private long lastModified;
	private boolean sellable;
	private boolean cyvevoDRMprotected;
	/**
	 * URL of a sample file. It is separate from isSample, which flags the item itself as a sample;
	 * both have setters named setSample, told apart only by parameter type.
	 */
	private String sample;
	//indicates whether current object is sample
	private boolean isSample;
	private String pictureBigUrl;
	private String description;
	private String isbn;
	private String publisher;
	private int publicationYear;
	private long publicationDate;
	private String number;
	private String label;
	private int pagesNumber;
	private int duration;
	private int bitrate;
	private List<Language> languages;
	private List<Language> languagesFrom;
	private List<Language> languagesTo;
	private List<Language> languagesSubtitles;
	private List<Category> categories;
	private List<String> platforms;
	private String creationDate;

	/**
	 * Android uses this to rebuild Item objects from a parcel; it delegates to the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>(){
		@Override
		public Item createFromParcel(Parcel source){
			return new Item(source);
		}
		@Override
		public Item[] newArray(int size){
			return new Item[size];
		}
	};
	
	public Item() {
		super();
	}

	/**
	 * The cast selects the Item(ItemShort) overload instead of recursing into this constructor;
	 * that overload fills the inherited fields and this body adds the rest. Lists are assigned by
	 * reference, so a change made to a list through one object shows in the other.
	 */
	public Item(Item model){
		this((ItemShort)model); //Attention ! call constructor of superclass through this() only !!!
		//Item fields
		lastModified = model.lastModified;
		sellable = model.sellable;
		cyvevoDRMprotected = model.cyvevoDRMprotected;
		sample = model.sample;
		pictureBigUrl = model.pictureBigUrl;
		description = model.description;
		isbn = model.isbn;
		publisher = model.publisher;
		publicationYear = model.publicationYear;
		publicationDate = model.publicationDate;
		number = model.number;
		label = model.label;
		pagesNumber = model.pagesNumber;
		duration = model.duration;
		bitrate = model.bitrate;
		languages = model.languages;
		languagesSubtitles = model.languagesSubtitles;
		languagesFrom = model.languagesFrom;
		languagesTo = model.languagesTo;
		categories = model.categories;
		platforms = model.platforms;
		creationDate = model.creationDate;
		isSample = model.isSample;
	}
	
	/**
	 * Copies only the inherited fields from any ItemShort, reading them through getters. The
	 * Item-specific fields keep their defaults (0, false, null), and the implicit super() runs the
	 * empty ItemShort constructor first.
	 */
	public Item(ItemShort model){
		id = model.getId();
		title = model.getTitle();
		price = model.getPrice();
		contributorsList = model.getContributorsList();
		pictureUrl = model.getPictureUrl();
		aquired = model.isAquired();
		files = model.getFiles();
		listPictureSize = model.getListPictureSize();		
	}
	
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public void setCyvevoDRMprotected(boolean cyvevoDRMprotected) {
		this.cyvevoDRMprotected = cyvevoDRMprotected;
	}
	/**
	 * @return url to sample file, or null if one doesn't exist
	 */
	public String getSample(){
		return sample;
	}
	/**
	 * @param sample url to sample file
	 */
	public void setSample(String sample){
		this.sample = sample;
	}
	/**
	 * @return true if it is flagged as sample
	 */
	public boolean isSample(){
		return isSample;
	}
	/**
	 * @param isSample flag this item with passed value
	 */
	public void setSample(boolean isSample){
		// Only the boolean overload reaches this flag; setSample(String) changes the sample URL
		// instead.
		this.isSample = isSample;
	}
	/**
	 * @return url to big picture, or null if no such
	 */
	public String getPictureBigUrl() {
		return pictureBigUrl;
	}

	public void setPictureBigUrl(String pictureBigUrl) {
		this.pictureBigUrl = pictureBigUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getPublicationYear() {
		return publicationYear;
	}

	public void setPublicationYear(int publicationYear) {
		this.publicationYear = publicationYear;
	}

	public void setPublicationDate(long publicationDate){
		this.publicationDate = publicationDate;
	}

	public int getPagesNumber() {
		return pagesNumber;
	}

	public void setPagesNumber(int pagesNumber) {
		this.pagesNumber = pagesNumber;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public List<Language> getLanguages() {
		return languages;
	}

	public void setLanguages(List<Language> languages) {
		this.languages = languages;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
	

	/**
	 * Layout is the ItemShort fields via writeParcel, then the Item fields, with booleans stored
	 * as the ints 1 or 0. The private Parcel constructor reads in this exact order, so adding or
	 * moving a field here needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		writeParcel(dest);
		dest.writeLong(lastModified);
		dest.writeInt(sellable ? 1 : 0);
		dest.writeInt(cyvevoDRMprotected ? 1 : 0);
		dest.writeString(sample);
		dest.writeInt(isSample ? 1 : 0);
		dest.writeString(pictureBigUrl);
		dest.writeString(description);
		dest.writeString(isbn);
		dest.writeString(publisher);
		dest.writeInt(publicationYear);
		dest.writeLong(publicationDate);
		dest.writeString(number);
		dest.writeString(label);
		dest.writeInt(pagesNumber);
		dest.writeInt(duration);
		dest.writeInt(bitrate);
		// The list order here is languages, subtitles, from, to, categories, platforms, which
		// differs from declaration order; the reader follows this same order.
		dest.writeList(languages);
		dest.writeList(languagesSubtitles);
		dest.writeList(languagesFrom);
		dest.writeList(languagesTo);
		dest.writeList(categories);

		dest.writeList(platforms);

		dest.writeString(creationDate);
	}

	/**
	 * super(source) must run first because the superclass part sits at the front of the parcel.
	 */
	private Item(Parcel source){
		super(source);
		lastModified = source.readLong();
		// Any int other than 1 decodes as false; writeToParcel only ever writes 1 or 0.
		sellable = source.readInt() == 1;
		cyvevoDRMprotected = source.readInt() == 1;
		sample = source.readString();
		isSample = source.readInt() == 1;
		pictureBigUrl = source.readString();
		description = source.readString();
		isbn = source.readString();
		publisher = source.readString();
		publicationYear = source.readInt();
		publicationDate = source.readLong();
		number = source.readString();
		label = source.readString();
		pagesNumber = source.readInt();
		duration = source.readInt();
		bitrate = source.readInt();

		// The list fields are still null when this constructor runs, so each one is created here
		// before readList appends the parcel's elements to it.
		if (languages == null){
			languages = new ArrayList<Language>();
		}
		source.readList(languages, Language.class.getClassLoader());
		if (languagesSubtitles == null){
			languagesSubtitles = new ArrayList<Language>();
		}
		source.readList(languagesSubtitles, Language.class.getClassLoader());
		if (languagesFrom == null){
			languagesFrom = new ArrayList<Language>();
		}
		source.readList(languagesFrom, Language.class.getClassLoader());
		if (languagesTo == null){
			languagesTo = new ArrayList<Language>();
		}
		source.readList(languagesTo, Language.class.getClassLoader());
		if (categories == null){
			categories = new ArrayList<Category>();
		}
		source.readList(categories, Category.class.getClassLoader());

		if (platforms == null){
			platforms = new ArrayList<String>();
		}
		// platforms holds strings, so the String class loader is enough for readList.
		source.readList(platforms, String.class.getClassLoader());

		creationDate = source.readString();
	}
}
