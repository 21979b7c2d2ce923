/*
 * Orders files with directories before plain files, then by name ignoring case. For example,
 * folder "zeta" sorts ahead of file "Alpha", and "alpha" against "ALPHA" compares as 0.
 */
package com.cyvevo.bookstall.simpleandroid;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
	@Override
	public int compare(File lhs, File rhs) {
		int result = compareFolderFile(lhs, rhs);
		if (result == 0) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			return compareNames(name1, name2);
		}
		return result;
	}

	private int compareFolderFile(File f1, File f2) {
		if (f1.isDirectory()) {
			return f2.isDirectory() ? 0 : -1;
		} else {
			return f2.isDirectory() ? 1 : 0;
		}
	}

	private int compareNames(String name1, String name2) {
		return name1.compareToIgnoreCase(name2);
	}
}
