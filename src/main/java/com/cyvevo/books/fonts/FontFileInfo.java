/*
 * Describes one font face. The file, together with the face's index and variation axis, identifies
 * it, while name, weight and style describe it. disabled and fallbackFor can still change after
 * construction.
 */
package com.cyvevo.books.fonts;

/** One font file (or one face of a collection file, by index and variation axis) of a family. */
public class FontFileInfo {
	public final String file;
	public final int file_index;
	public final String file_axis;
	public final String name;
	public final FontWeight weight;
	public final FontStyle style;
	public boolean disabled;
	public String fallbackFor;

	public FontFileInfo(String file, int file_index, String file_axis, String name, FontWeight weight, FontStyle style) {
		this.file = file;
		this.file_index = file_index;
		this.file_axis = file_axis;
		this.name = name;
		this.weight = weight;
		this.style = style;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is file, file_index and file_axis only, so entries for the same face with
		// different names, weights or flags are equal.
		if (!(o instanceof FontFileInfo))
			return false;
		FontFileInfo f = (FontFileInfo) o;
		return file_index == f.file_index && java.util.Objects.equals(file, f.file)
				&& java.util.Objects.equals(file_axis, f.file_axis);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, which keeps sets and maps consistent.
		return java.util.Objects.hash(file, file_index, file_axis);
	}

	@Override
	public String toString() {
		return name != null ? name : file;
	}
}
