package com.cyvevo.bookshelf.ui.home;

/** The shelf of the books added last (newest first, from its location's source). */
public class LastAddedFragment extends HomeFragment {
}
