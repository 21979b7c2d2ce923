package com.cyvevo.bookviewer.lib;

import java.util.Locale;

/**
 * A place in the laid-out book: section, screen within the section, and pixel offsets on that
 * screen, with the page number (from 0) once the library has given it (-1 until then).
 */
public class ScrCoords {
	protected long sectno;
	protected long screno;
	protected int xoffs;
	protected int yoffs;
	protected int pageno = -1;

	public ScrCoords(long sectno, long screno, int xoffs, int yoffs) {
		this.sectno = sectno;
		this.screno = screno;
		this.xoffs = xoffs;
		this.yoffs = yoffs;
	}

	public long getSectNo() { return sectno; }
	public long getScreNo() { return screno; }
	public int getXoffs() { return xoffs; }
	public int getYoffs() { return yoffs; }
	public int getPageNo() { return pageno; }
	public boolean isResolved() { return pageno >= 0; }

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "sect=%d; scrn=%d; offs=%d:%d; page=%s", sectno, screno, xoffs, yoffs, pageno);
	}
}
