package com.cyvevo.bookshelf.lib;

import android.content.Context;

import com.cyvevo.bookshelf.R;

import org.koin.java.KoinJavaComponent;

/** A book's read status: its database value, label and icon. */
public enum ReadStatus {
	NONE("", R.string.read_status_none, 0),
	Reading("reading", R.string.reading_now, R.drawable.ic_status_reading_now),
	WillRead("willread", R.string.to_read, R.drawable.ic_status_to_read),
	HaveRead("haveread", R.string.have_read, R.drawable.ic_status_have_read),
	ReReading("rereading", R.string.re_reading, R.drawable.ic_status_reading_now);

	public final String db_name;
	public final int res_id;
	public final int icon_id;

	ReadStatus(String db_name, int res_id, int icon_id) {
		this.db_name = db_name;
		this.res_id = res_id;
		this.icon_id = icon_id;
	}

	/** The status that the database value names; NONE for an empty or unknown value. */
	public static ReadStatus fromDbName(String db_name) {
		for (ReadStatus s : values()) {
			if (s.db_name.equals(db_name)) {
				return s;
			}
		}
		return NONE;
	}

	/** The label in the app's language; empty for NONE. */
	public String toLocalizedString() {
		return res_id == 0 ? "" : KoinJavaComponent.<Context>get(Context.class).getString(res_id);
	}
}
