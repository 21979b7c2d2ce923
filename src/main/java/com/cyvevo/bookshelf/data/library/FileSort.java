package com.cyvevo.bookshelf.data.library;

/** Order of a folder's files: by name, by size, by extension (folders always by name, first). */
public enum FileSort {
    FILE_SORT_NAME,
    FILE_SORT_SIZE,
    FILE_SORT_EXT
}
