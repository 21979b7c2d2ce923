package com.cyvevo.books;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The table of book file extensions and their MIME types (read from res/xml/mimetypes.xml). */
public class MimeTypes {
	private final Map<String, List<String>> mTypesByExtension = new HashMap<>();
	private final Map<String, String> mExtensionsByType = new HashMap<>();

	/** The first type given for an extension is its main one; the first extension given for a type is its own. */
	public void put(String extension, String mimeType) {
		String ext = normalize(extension);
		String type = mimeType.toLowerCase(Locale.ROOT);
		List<String> types = mTypesByExtension.get(ext);
		if (types == null) {
			types = new ArrayList<>();
			mTypesByExtension.put(ext, types);
		}
		if (!types.contains(type))
			types.add(type);
		if (!mExtensionsByType.containsKey(type))
			mExtensionsByType.put(type, ext);
	}

	/** The main MIME type of a file name or bare extension, or null when it is unknown. */
	public String getMimeType(String filename) {
		List<String> types = mTypesByExtension.get(normalize(filename));
		return types == null ? null : types.get(0);
	}

	public List<String> getAllMimeTypes(String filename) {
		List<String> types = mTypesByExtension.get(normalize(filename));
		return types == null ? Collections.<String>emptyList() : new ArrayList<>(types);
	}

	/** The extension (with its dot, as callers join it to a name) of a MIME type, or "" when it is unknown. */
	public String getExtension(String mimeType) {
		if (mimeType == null)
			return "";
		String ext = mExtensionsByType.get(mimeType.toLowerCase(Locale.ROOT));
		return ext == null ? "" : "." + ext;
	}

	private static String normalize(String name) {
		if (name == null)
			return "";
		int dot = name.lastIndexOf('.');
		return (dot >= 0 ? name.substring(dot + 1) : name).toLowerCase(Locale.ROOT);
	}
}
