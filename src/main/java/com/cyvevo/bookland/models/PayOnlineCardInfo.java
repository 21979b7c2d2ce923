/*
 * Saved payment card with a server id and a display label, filled by Gson and parcelable. equals
 * and hashCode both use id and label together.
 */
package com.cyvevo.bookland.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayOnlineCardInfo implements Parcelable{
	
	@SerializedName("id")
	private long id;
	@SerializedName("label")
	private String label;
	
	public static final Parcelable.Creator<PayOnlineCardInfo> CREATOR = new Parcelable.Creator<PayOnlineCardInfo>(){
		@Override
		public PayOnlineCardInfo createFromParcel(Parcel source){
			return new PayOnlineCardInfo(source);
		}
		@Override
		public PayOnlineCardInfo[] newArray(int size){
			return new PayOnlineCardInfo[size];
		}
	};
	
	public PayOnlineCardInfo(){
		
	}
	
	/**
	 * @return card id, received from server
	 */
	public void setId(long id){
		this.id = id;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public long getId(){
		return id;
	}
	
	/**
	 * @return a card label
	 */
	public String getLabel(){
		return label;
	}
	
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves, then mixes in the
		// label's hash using the factor 31.
		result = prime * result + (int)(id ^ (id >>> 32));
		result = prime * result + ((label == null) ? 0 : label.hashCode());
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
		// This is an exact class comparison, so an instance of a subclass never compares equal to
		// an instance of this class.
		if (getClass() != obj.getClass()){
			return false;
		}
		PayOnlineCardInfo other = (PayOnlineCardInfo)obj;
		if (id != other.id){
			return false;
		}
		if (label == null){
			if (other.label != null){
				return false;
			}
		} else if (!label.equals(other.label)){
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
		// The field order must match the private Parcel constructor, which reads id and then
		// label.
		dest.writeLong(id);
		dest.writeString(label);
	}
	
	private PayOnlineCardInfo(Parcel source){
		id = source.readLong();
		label = source.readString();
	}
	
	@Override
	public String toString(){
		return "PayOnlineCardInfo [id=" + id + ", label=" + label + "]";
	}
	
}
