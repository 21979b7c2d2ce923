package com.cyvevo.books.scanpreference;

import com.pelrira.core.system.scanner.ScanType;
import java.io.File;

/** Told of every change of the scan list: the folder, and its new scan type (null once removed). */
public interface IScanDirectoryPreferenceChangeListener {
	void onScanDirectoryPreferenceChanged(File dir, ScanType type);
}
