/*
 * Page of short items returned by a listing request, together with the sort key, limit, offset and
 * total count that describe the page. Gson fills it from JSON, and it can be parceled. The trim
 * methods shorten each item's contributors or files list in place.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemsList implements Parcelable{
	@SerializedName("sort")
	private String sort;
	@SerializedName("limit")
	private int limit;
	@SerializedName("total_count")
	private int totalCount;
	@SerializedName("offset")
	private int offset;
	@SerializedName("items")
	private List<ItemShort> items;

	public static final Parcelable.Creator<ItemsList> CREATOR = new Parcelable.Creator<ItemsList>(){
		@Override
		public ItemsList createFromParcel(Parcel source){
			return new ItemsList(source);
		}
		@Override
		public ItemsList[] newArray(int size){
			return new ItemsList[size];
		}
	};

	public ItemsList(){
	}

	public void setSort(String sort){
		this.sort = sort;
	}

	public void setLimit(int limit){
		this.limit = limit;
	}

	public int getTotalCount(){
		return totalCount;
	}

	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}

	public void setOffset(int offset){
		this.offset = offset;
	}

	public List<ItemShort> getItems(){
		return items;
	}

	public void setItems(List<ItemShort> items){
		this.items = items;
	}

	/**
	 * Trim list of items contributors to size
	 * @param size size for trimming 
	 */
	public void trimContributorsToSize( final int size){
		// A null or empty items list leaves nothing to trim.
		if (items == null || items.size() == 0){
			return;
		}
		
		for (ItemShort item : items){
			// Clamps the count to the list length so subList never goes out of range. With size 2,
			// a list of 5 keeps 2 entries and a list of 1 keeps 1. Each item's contributors list
			// must be non-null here.
			final int listSize = size > item.getContributorsList().size() ? item.getContributorsList().size() : size;
			// subList returns a view backed by the old list, and that view is stored as the item's
			// new contributors list.
			item.setContributorsList(item.getContributorsList().subList(0, listSize));
		}
	}
	
	public void trimFilesToSize(final int size){
		if (items == null || items.size() == 0){
			return;
		}
		
		for (ItemShort item : items){
			// Same clamping as for contributors: the smaller of size and the file count.
			final int listSize = size > item.getFiles().size() ? item.getFiles().size() : size;
			item.setFiles(item.getFiles().subList(0, listSize));
		}
	}
	
	@Override
	public int describeContents(){
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(sort);
		dest.writeInt(limit);
		dest.writeInt(totalCount);
		dest.writeInt(offset);
		dest.writeList(items);
	}

	private ItemsList(Parcel source){
		sort = source.readString();
		limit = source.readInt();
		totalCount = source.readInt();
		offset = source.readInt();
		// items is null at this point, so a new list is made for readList to fill; the reads
		// follow the order used in writeToParcel.
		if (items == null){
			items = new ArrayList<ItemShort>();
		}
		source.readList(items, ItemShort.class.getClassLoader());
	}

	@Override
	public String toString(){
		return "ItemsList [sort=" + sort + ", limit=" + limit + ", totalCount=" + totalCount + ", offset=" + offset + ", items=" + items + "]";
	}
}
