/*
 * Book contributor model that Gson fills from the JSON keys name, role and role_onix. It passes
 * through a parcel as three strings in a fixed order.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A person who made a book, with the role as text and as its ONIX code.
 */
public class Contributor implements Parcelable {
	@SerializedName("name")
	private String name;
	@SerializedName("role")
	private String role;
	/**
	 * Gson maps the JSON key role_onix onto this differently named field.
	 */
	@SerializedName("role_onix")
	private String roleOnix;

	public static final Parcelable.Creator<Contributor> CREATOR = new Parcelable.Creator<Contributor>() {
		@Override
		public Contributor createFromParcel(Parcel source) {
			Contributor c = new Contributor();
			// Reads the name, role and ONIX role in the order writeToParcel writes them.
			c.name = source.readString();
			c.role = source.readString();
			c.roleOnix = source.readString();
			return c;
		}

		@Override
		public Contributor[] newArray(int size) {
			return new Contributor[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoleOnix() {
		return roleOnix;
	}

	public void setRoleOnix(String roleOnix) {
		this.roleOnix = roleOnix;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(role);
		dest.writeString(roleOnix);
	}
}
