package com.cyvevo.bookshelf.lib;

/** A text with its markup kind. */
public class Text {

	public final TextType type;
	public final String text;

	public Text(TextType type, String text) {
		this.type = type;
		this.text = text;
	}
}
