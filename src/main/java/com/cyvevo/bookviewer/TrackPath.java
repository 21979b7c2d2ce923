package com.cyvevo.bookviewer;

import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.ArrayList;

/** A stroke drawn by one finger: its points, colour, gauge, start time and whether it was erased. */
public class TrackPath {
	public final ArrayList<TrackPoint> points;
	public BookmarkColor color;
	public int gauge;
	public long startTime;
	public boolean erased;

	public TrackPath() {
		points = new ArrayList<>();
	}

	/** A stroke over a copy of the given points. */
	public TrackPath(ArrayList<TrackPoint> points) {
		this.points = new ArrayList<>(points);
	}
}
