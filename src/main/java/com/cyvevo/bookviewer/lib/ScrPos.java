package com.cyvevo.bookviewer.lib;

/**
 * A position of one screen manager, as the library reported it (r_id is the id of the request
 * that asked for it, negative when the library moved by itself) or as the reader asks for it.
 */
public class ScrPos extends ScrCoords {
	public final ScrManager smgr;
	public final long r_id;
	public final float zoom;

	public ScrPos(ScrManager smgr, long r_id, float zoom, long sectno, long screno, int xoffs, int yoffs) {
		super(sectno, screno, xoffs, yoffs);
		this.smgr = smgr;
		this.r_id = r_id;
		this.zoom = zoom;
	}

	public long getRequestId() { return r_id; }

	/** The page number (from 0) of this position, asked from the library the first time; -1 if it can't tell. */
	public int resolvePage() {
		if (!isResolved() && smgr != null && !smgr.isNativeReleased())
			pageno = resolvePage0(smgr.getObjPtr(), sectno, screno, xoffs, yoffs);
		return pageno;
	}

	/** The page number for the screen manager's position, -1 if the library can't tell. */
	private static native int resolvePage0(long smgr_ptr, long sectno, long screno, int xoffs, int yoffs);

	@Override
	public String toString() {
		return "ScrPos[id=" + r_id + "; " + super.toString() + "]";
	}
}
