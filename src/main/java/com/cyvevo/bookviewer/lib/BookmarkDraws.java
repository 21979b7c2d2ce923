package com.cyvevo.bookviewer.lib;

import com.cyvevo.bookviewer.TrackPath;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.Locale;

/** Hand-drawn strokes of a bookmark and what they are fixed to: a word, the page or the screen. */
public final class BookmarkDraws {
	public enum Anchor { word, page, screen }

	public final Anchor anchor;
	public final TrackPath[] tracks;

	public BookmarkDraws(Anchor anchor, TrackPath[] tracks) {
		this.anchor = anchor;
		this.tracks = tracks;
	}

	/**
	 * The strokes as SVG, one path a stroke, with points relative to the origin (tx, ty) and
	 * multiplied by scale when it is positive. The screen size, origin and scale factor are kept
	 * as attributes so the strokes can be placed again.
	 */
	public String toSVG(int tx, int ty, int scrw, int scrh, float scale, float sf) {
		float k = scale > 0 ? scale : 1f;
		StringBuilder b = new StringBuilder();
		b.append(String.format(Locale.ROOT,
				"<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\" data-anchor=\"%s\" data-origin=\"%d %d\" data-scale=\"%s\" data-sf=\"%s\">",
				scrw, scrh, anchor != null ? anchor.name() : Anchor.screen.name(), tx, ty, scale, sf));
		if (tracks != null)
			for (TrackPath t : tracks) {
				if (t == null || t.erased || t.points.isEmpty())
					continue;
				BookmarkColor c = t.color != null ? t.color : BookmarkColor.NONE;
				b.append(String.format(Locale.ROOT, "<path stroke=\"#%06x\" data-color=\"%s\" data-gauge=\"%d\" fill=\"none\" d=\"",
						c.trackpath_color() & 0xFFFFFF, c.native_name(), t.gauge));
				char cmd = 'M';
				for (TrackPoint p : t.points) {
					b.append(String.format(Locale.ROOT, "%c%.2f %.2f ", cmd, p.getX() * k, p.getY() * k));
					cmd = 'L';
				}
				b.setLength(b.length() - 1);
				b.append("\"/>");
			}
		return b.append("</svg>").toString();
	}
}
