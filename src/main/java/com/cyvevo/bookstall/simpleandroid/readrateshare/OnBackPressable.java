package com.cyvevo.bookstall.simpleandroid.readrateshare;

import androidx.fragment.app.FragmentManager;

public interface OnBackPressable {
	/**
	 * Returning true for pass onBackPressed action to shild fragments
	 */
	public boolean onBackPressed(FragmentManager fragmentManager);
}
