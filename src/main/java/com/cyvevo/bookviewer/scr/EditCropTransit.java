package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrPos;

/** The page of the crop editor, shown whole and still while the crop frame is moved over it. */
public final class EditCropTransit extends PageNoTransit {
	public EditCropTransit(ScrPos spos) {
		super(spos);
	}
}
