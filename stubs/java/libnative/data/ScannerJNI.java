package libnative.data;

/**
 * Stand-in for the native library's book scanner (implemented by stubs/native): walks the given
 * folders and adds the book files it finds, by extension (null: every supported format), to the
 * book database at dbFile, leaving out the folders of skipDirs (null: none) and those below them.
 * Returns the ids of the books found, or null when the database can't be opened.
 */
public final class ScannerJNI {
    private ScannerJNI() {
    }

    public static long[] scanFolders0(String dbFile, String[] dirs, String[] extensions) {
        return scanFolders0(dbFile, dirs, extensions, null);
    }

    public static native long[] scanFolders0(String dbFile, String[] dirs, String[] extensions, String[] skipDirs);
}
