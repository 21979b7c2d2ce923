/*
 * Holds one bookshelf grouping configuration: the grouping, the attribute list type, the
 * items-or-group state and an ordered list of filter settings. It can be passed through a Parcel,
 * cloned, compared and written out as JSON. The public constructor fills in defaults through
 * buildDefaultState, and the private Parcel constructor rebuilds the exact written state. Parcel
 * order is grouping name, then attribute type name or the literal "null", then items state name,
 * then the filter array, and reading and writing must keep that order.
 */
package com.cyvevo.bookshelf.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupingConfigState implements Parcelable, Cloneable {

	public static interface OnGroupingConfigStateChangeListener {

		public void onGroupingChange(GroupingConfigState groupingConfigState);
	}

	public static enum ItemsGroupState {

		IN_GROUP_STATE,
		IN_ITEMS_STATE
	}

	public static final Creator<GroupingConfigState> CREATOR =
		new Creator<GroupingConfigState>() {
			@Override
			public GroupingConfigState createFromParcel(Parcel in) {
				return new GroupingConfigState(in);
			}

			@Override
			public GroupingConfigState[] newArray(int size) {
				return new GroupingConfigState[size];
			}
		};
	protected Grouping mGrouping;
	private AttrsListType mAttrsListType;
	private ItemsGroupState mItemsGroupState = ItemsGroupState.IN_GROUP_STATE;

	private List<FilterSetting> mFilterSettings = new ArrayList<FilterSetting>();

	/**
	 * Fields are read in the same order writeToParcel writes them; an unknown enum name makes
	 * valueOf throw IllegalArgumentException.
	 */
	private GroupingConfigState(Parcel parcel) {
		mGrouping = Grouping.valueOf(parcel.readString());

		String tmpAttrsListTypeString = parcel.readString();
		// The literal "null" is the marker for a missing attribute list type, so in that case the
		// field stays null.
		if (!"null".equals(tmpAttrsListTypeString)) {
			mAttrsListType = AttrsListType.valueOf(tmpAttrsListTypeString);
		}

		mItemsGroupState = ItemsGroupState.valueOf(parcel.readString());

		// Each element is cast back to FilterSetting, which holds because writeToParcel writes
		// only FilterSetting objects.
		Parcelable[] parcelables = parcel.readParcelableArray(getClass().getClassLoader());
		int size = parcelables.length;
		for (int i = 0; i < size; i++) {
			mFilterSettings.add((FilterSetting) parcelables[i]);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mGrouping.name());
		// A null type is written as the text "null" because valueOf cannot read a null name back.
		out.writeString(mAttrsListType != null ? mAttrsListType.name() : "null");
		out.writeString(mItemsGroupState.name());
		// The list is copied into an array because writeParcelableArray takes an array, not a
		// List.
		FilterSetting[] tmp = new FilterSetting[mFilterSettings.size()];
		for (int i = 0; i < mFilterSettings.size(); i++) {
			tmp[i] = mFilterSettings.get(i);
		}
		out.writeParcelableArray(tmp, 0);
	}

	public GroupingConfigState(Grouping grouping) {
		this.mGrouping = grouping;
		buildDefaultState();
	}

	@Override
	protected GroupingConfigState clone() {
		// Starts from the defaults for the same grouping, then copies the attribute type, so
		// mItemsGroupState keeps the IN_GROUP_STATE value set by buildDefaultState. The new list
		// holds the same FilterSetting objects, not copies of them.
		GroupingConfigState res = new GroupingConfigState(mGrouping);
		res.mAttrsListType = mAttrsListType;
		for (FilterSetting temp : mFilterSettings) {
			res.mFilterSettings.add(temp);
		}
		return res;
	}

	/**
	 * FOLDER and AUTHOR both map to the AUTHOR attribute list, and GENRE maps to GENRE. NONE
	 * leaves the type as it was, which is null for a freshly constructed state. Any other grouping
	 * throws IllegalStateException.
	 */
	protected void buildDefaultState() {
		mItemsGroupState = ItemsGroupState.IN_GROUP_STATE;
		switch (mGrouping) {
			case FOLDER:
			case AUTHOR:
				mAttrsListType = AttrsListType.AUTHOR;
				break;
			case GENRE:
				mAttrsListType = AttrsListType.GENRE;
				break;
			case NONE:
				break;
			default:
				throw new IllegalStateException("Grouping in eink may be FOLDER, AUTHOR, GENRE or NONE states");
		}
	}

	/**
	 * Two states are equal only when they have the same class, all three enum fields match, and
	 * the filter lists hold equal settings in the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		GroupingConfigState toCompare = (GroupingConfigState) obj;
		if (mGrouping != toCompare.mGrouping) {
			return false;
		}
		if (mAttrsListType != toCompare.mAttrsListType) {
			return false;
		}
		if (mItemsGroupState != toCompare.mItemsGroupState) {
			return false;
		}
		if (!mFilterSettings.equals(toCompare.mFilterSettings)) {
			return false;
		}
		return true;
	}

	public String toJsonString() {
		JSONObject res = new JSONObject();

		try {
			// The grouping itself is not written here; only the items state and the attribute type
			// go into the JSON.
			res.put("items_grouping_state", mItemsGroupState.name());
			// A null attrs list type leaves the key out of the result.
			res.put("attrs_list_type", mAttrsListType != null ? mAttrsListType.name() : null);
			JSONArray filters = new JSONArray();
			for (FilterSetting filterSetting : mFilterSettings) {
				JSONObject filter = new JSONObject();
				filter.put("filter_op", filterSetting.getFilterOp().name());
				filter.put("filter_type", filterSetting.getFilterTag());
				// A null filter value becomes an empty string, so every filter object gets a
				// "value" key.
				String value = filterSetting.getValue();
				if (value == null) {
					value = "";
				}
				filter.put("value", value);
				filters.put(filter);
			}
		} catch (Exception e) {
			// Any failure while building the JSON returns "{}" instead of a partial object.
			e.printStackTrace();
			return "{}";
		}

		return res.toString();
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
