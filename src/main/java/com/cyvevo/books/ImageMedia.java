package com.cyvevo.books;

/** An image kept with a book item (a bookmark's picture, a screenshot): its MIME type and bytes. */
public class ImageMedia {
	private final String name;
	private final String mimeType;
	private final byte[] data;

	public ImageMedia(String name, String mimeType, byte[] data) {
		this.name = name;
		this.mimeType = mimeType;
		this.data = data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getByteArray() {
		return data;
	}
}
