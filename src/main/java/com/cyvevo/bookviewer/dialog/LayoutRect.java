/*
 * Holds one widget's placement in cells: a layout mode, position, size and five placement flags.
 * It can be copied field by field or passed through a Parcel. writeToParcel and CREATOR must stay
 * in step: the mode ordinal, x, y, w and h are written as ints in that order, followed by one int
 * that packs the flags.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvevo.widget.CellLayout;

public class LayoutRect implements Parcelable {
	
	public CellLayout.Mode mode;
	public int x, y, w, h; // cell edges and size, in (h - cols, v - rows)
	public boolean anchor_right; // force to extend right and bottom
	public boolean anchor_bottom;
	public boolean do_not_expand;
	public boolean is_background;
	public boolean add_no_margin;
	
	public LayoutRect(
		CellLayout.Mode mode, int x, int y, int w, int h,
		boolean anchor_right, boolean anchor_bottom, boolean do_not_expand, boolean is_background,
		boolean add_no_margin)
	{
		this.mode = mode;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.anchor_right = anchor_right;
		this.anchor_bottom = anchor_bottom;
		this.do_not_expand = do_not_expand;
		this.is_background = is_background;
		this.add_no_margin = add_no_margin;
	}
	
	/**
	 * Copies every field, giving a rectangle that can be changed without touching rc.
	 */
	public LayoutRect(LayoutRect rc) {
		this.mode = rc.mode;
		this.x = rc.x;
		this.y = rc.y;
		this.w = rc.w;
		this.h = rc.h;
		this.anchor_right = rc.anchor_right;
		this.anchor_bottom = rc.anchor_bottom;
		this.do_not_expand = rc.do_not_expand;
		this.is_background = rc.is_background;
		this.add_no_margin = rc.add_no_margin;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<LayoutRect> CREATOR = new Parcelable.Creator<LayoutRect>() {
		public LayoutRect createFromParcel(Parcel in) {
			// The stored ordinal is used directly as an index, so writer and reader need the same
			// order of Mode constants.
			CellLayout.Mode mode = CellLayout.Mode.VALUES[in.readInt()];
			int x = in.readInt(), y = in.readInt(), w = in.readInt(), h = in.readInt();
			int bputs = in.readInt();
			boolean anchor_right = (bputs&1) != 0;
			boolean anchor_bottom = (bputs&2) != 0;
			boolean do_not_expand = (bputs&4) != 0;
			boolean is_background = (bputs&8) != 0;
			boolean add_no_margin = (bputs&16) != 0;
			return new LayoutRect(mode, x, y, w, h, anchor_right, anchor_bottom, do_not_expand, is_background, add_no_margin);
		}
		public LayoutRect[] newArray(int size) {
			return new LayoutRect[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mode.ordinal());
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(w);
		dest.writeInt(h);
		// Flag bits are anchor_right 1, anchor_bottom 2, do_not_expand 4, is_background 8 and
		// add_no_margin 16. For example, anchor_right with is_background gives 9, which
		// createFromParcel splits back with the same masks.
		int bputs = 0;
		if (anchor_right) bputs |= 1;
		if (anchor_bottom) bputs |= 2;
		if (do_not_expand) bputs |= 4;
		if (is_background) bputs |= 8;
		if (add_no_margin) bputs |= 16;
		dest.writeInt(bputs);
	}
}
