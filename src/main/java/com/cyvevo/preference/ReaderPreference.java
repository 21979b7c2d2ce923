package com.cyvevo.preference;

import com.cyvevo.bookviewer.lib.ReaderProperty;

/** A preference that shows one reader-library property (on the reader's options screen). */
public interface ReaderPreference {
	ReaderProperty getReaderProperty();

	/** Reads the property's current value into the preference. */
	void updateValue();

	void notifyChanged();
}
