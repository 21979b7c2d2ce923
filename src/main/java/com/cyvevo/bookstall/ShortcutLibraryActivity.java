package com.cyvevo.bookstall;

/**
 * The library opened by the launcher to pick a book for a home-screen shortcut: tapping a book
 * makes its shortcut instead of opening it, and the book info panel is not offered.
 */
public class ShortcutLibraryActivity extends LibraryActivity {
}
