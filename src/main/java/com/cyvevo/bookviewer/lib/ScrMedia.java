package com.cyvevo.bookviewer.lib;

import android.graphics.Rect;

import java.util.Objects;

/** Audio or video of the book that plays on a screen, from its link; the drawing tells where it is shown. */
public final class ScrMedia {
	/** Where the media is on its screen, its URI, and the parts it is made of (for instance one per source). */
	public static final class Region {
		public final String uri;
		public final DisplayLink kind;
		public final Rect rect;
		public final Region[] subregions;

		public Region(String uri, DisplayLink kind, Rect rect, Region[] subregions) {
			this.uri = uri;
			this.kind = kind;
			this.rect = rect;
			this.subregions = subregions;
		}

		/** The rectangle the video plays in: its own, or that of its first part that has one. */
		public Rect extractVideoRect() {
			if (rect != null && !rect.isEmpty() || subregions == null)
				return rect != null ? rect : new Rect();
			for (Region r : subregions) {
				Rect v = r.extractVideoRect();
				if (!v.isEmpty())
					return v;
			}
			return new Rect();
		}
	}

	public final long smgr_id;
	public final long link_sect, link_scrn;
	public final Region region;
	public boolean is_visible;
	private final Rect drawn_rect = new Rect();

	public ScrMedia(ScrManager smgr, long sect, long scrn, ScrLink link) {
		this.smgr_id = smgr.smgr_id;
		this.link_sect = sect;
		this.link_scrn = scrn;
		ScrLink play = link == null ? null : link.getPlayLink();
		if (play == null) {
			region = null;
		} else {
			int[] c = play.coords;
			region = new Region(play.uri, play.dlink, new Rect(c[0], c[1], c[0] + c[2], c[1] + c[3]), null);
		}
	}

	public boolean isVideo() { return region != null && region.kind == DisplayLink.VIDEO_URL; }

	/** Where the video is shown on the screen now. */
	public void setDrawnRect(int left, int top, int right, int bottom) { drawn_rect.set(left, top, right, bottom); }
	public Rect getDrawnRect() { return drawn_rect; }

	/** The same media: the same screen manager, screen and URI. */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ScrMedia)) return false;
		ScrMedia m = (ScrMedia) o;
		return smgr_id == m.smgr_id && link_sect == m.link_sect && link_scrn == m.link_scrn
				&& Objects.equals(region == null ? null : region.uri, m.region == null ? null : m.region.uri);
	}

	@Override
	public int hashCode() { return Objects.hash(smgr_id, link_sect, link_scrn, region == null ? null : region.uri); }
}
