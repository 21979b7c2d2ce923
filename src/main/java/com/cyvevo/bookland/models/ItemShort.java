/*
 * Short item model used in lists, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. Two items are equal exactly when their ids
 * are equal, with two null ids counting as equal. hashCode uses only the id, so it stays
 * consistent with equals. writeParcel is the shared writer that Item calls before writing its own
 * fields, and the protected Parcel constructor is the matching reader that Item reaches through
 * super(source).
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemShort implements Parcelable {
	@SerializedName("id")
	protected String id;
	@SerializedName("title")
	protected String title;
	@SerializedName("price")
	protected Money price;
	@SerializedName("contributors")
	protected List<Contributor> contributorsList;
	@SerializedName("files")
	protected List<FileModel> files;
	@SerializedName("picture_list")
	protected String pictureUrl;
	/**
	 * Serialized under the key acquired; the field and its accessors keep the spelling aquired.
	 */
	@SerializedName("acquired")
	protected boolean aquired;
	@SerializedName("picture_list_size")
	protected PictureSize listPictureSize;

	public static final Parcelable.Creator<ItemShort> CREATOR = new Parcelable.Creator<ItemShort>(){
		@Override
		public ItemShort createFromParcel(Parcel source){
			return new ItemShort(source);
		}
		@Override
		public ItemShort[] newArray(int size){
			return new ItemShort[size];
		}
	};

	public ItemShort() {
	}

	/**
	 * @return item id from server
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Money getPrice(){
		return price;
	}

	public void setPrice(final Money price){
		this.price = price;
	}

	public List<Contributor> getContributorsList() {
		return contributorsList;
	}

	public void setContributorsList(List<Contributor> contributorsList) {
		this.contributorsList = contributorsList;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public boolean isAquired() {
		return aquired;
	}

	public void setAquired(boolean aquired) {
		this.aquired = aquired;
	}

	public List<FileModel> getFiles(){
		return files;
	}

	public void setFiles(final List<FileModel> files){
		this.files = files;
	}

	public PictureSize getListPictureSize() {
		return listPictureSize;
	}

	public boolean isFree(){
		// An item is free when a price is present and its amount is 0; a null price counts as not
		// free.
		return (price != null) ? price.getAmount() == 0 : false;
	}

	public boolean isFreeForDownload(){
		// This also needs a first file with a non-empty direct download URL. The null and size
		// checks come first, so files.get(0) is never reached on a null or empty list.
		return isFree() && files != null && files.size() != 0 && !StringUtils.isEmpty(files.get(0).getDirectDownloadUrl());
	}

	@Override
	public String toString(){
		return "ItemShort [id=" + id + ", title=" + title + ", price=" + price + ", contributorsList=" + contributorsList + ", files=" + files + ", pictureUrl=" + pictureUrl + ", aquired="
				+ aquired + ", listPictureSize=" + listPictureSize + "]";
	}

	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash: a null id gives 31 * 1 + 0 = 31, and any other id gives 31 +
		// id.hashCode().
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj){
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		// This is an exact class match, so an ItemShort never equals an Item with the same id.
		if (getClass() != obj.getClass()){
			return false;
		}
		ItemShort other = (ItemShort)obj;
		if (id == null){
			if (other.id != null){
				return false;
			}
		} else if (!id.equals(other.id)){
			return false;
		}
		return true;
	}

	@Override
	public int describeContents(){
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags){
		writeParcel(dest);
	}

	/**
	 * Returns dest so calls can be chained. Item.writeToParcel calls this first, and the write
	 * order here must match the protected Parcel constructor.
	 */
	protected Parcel writeParcel(Parcel dest){
		dest.writeString(id);
		dest.writeString(title);
		dest.writeParcelable(price, 1);
		dest.writeList(contributorsList);
		dest.writeList(files);
		dest.writeString(pictureUrl);
		// The boolean is stored as 1 or 0 and read back as readInt() == 1.
		dest.writeInt(aquired ? 1 : 0);
		return dest;
	}

	protected ItemShort(Parcel source){
		id = source.readString();
		title = source.readString();
		price = source.readParcelable(Money.class.getClassLoader());
		// The lists are null during construction, so new ArrayLists are made for readList to fill.
		if (contributorsList == null){
			contributorsList = new ArrayList<Contributor>();
		}
		source.readList(contributorsList, Contributor.class.getClassLoader());
		if (files == null){
			files = new ArrayList<FileModel>();
		}
		source.readList(files, FileModel.class.getClassLoader());
		pictureUrl = source.readString();
		aquired = source.readInt() == 1;
	}
}
