package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A store category: name, path (its key in the store's tree), address, the sub-categories and
 * the first books of the category. The parent link is not parcelled: a category read back from a
 * parcel is a root, while its sub-categories link back to it again.
 */
public class Category implements Parcelable {
	private String name;
	private String path;
	private String url;
	private Category parent;
	private List<Category> subCategories;
	private ItemsList items;

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			Category c = new Category();
			c.name = source.readString();
			c.path = source.readString();
			c.url = source.readString();
			if (source.readInt() == 1) {
				c.subCategories = new ArrayList<Category>();
				source.readTypedList(c.subCategories, CREATOR);
				for (Category sub : c.subCategories) sub.parent = c;
			}
			c.items = source.readParcelable(ItemsList.class.getClassLoader());
			return c;
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Category getParent() {
		return parent;
	}

	public void setParent(Category parent) {
		this.parent = parent;
	}

	public List<Category> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(List<Category> subCategories) {
		this.subCategories = subCategories;
	}

	public ItemsList getItems() {
		return items;
	}

	public void setItems(ItemsList items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(url);
		dest.writeInt(subCategories != null ? 1 : 0);
		if (subCategories != null) dest.writeTypedList(subCategories);
		dest.writeParcelable(items, flags);
	}

	@Override
	public String toString() {
		return name;
	}
}
