/*
 * Holds a width and a height, which Gson fills from the "width" and "height" JSON keys or callers
 * set through the setters.
 */
package com.cyvevo.bookland.models;

import com.google.gson.annotations.SerializedName;

/**
 * The size of a cover picture in dp.
 */
public class PictureSize {
	@SerializedName("width")
	private int width;
	@SerializedName("height")
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
