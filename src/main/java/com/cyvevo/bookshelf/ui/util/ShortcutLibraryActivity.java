package com.cyvevo.bookshelf.ui.util;

import com.cyvevo.bookshelf.ui.library.LibraryActivity;

/**
 * The library as the launcher's create-shortcut request opens it (StartActivity waits for its
 * result, the picked book's shortcut).
 */
public class ShortcutLibraryActivity extends LibraryActivity {
}
