/*
 * Feeds a fixed two-page ViewPager. Page 0 is the categories start page. Page 1 lists every book
 * of the category passed to the constructor. Both page titles are read from string resources.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.content.res.Resources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.mvc.controller.fragment.CategoriesStartPageFragment;
import com.cyvevo.bookland.mvc.controller.fragment.CategoryBooksFragment;
import com.cyvevo.bookland.util.ApplicationContainer;

/**
 * Implementation of adapter for ViewPager with two pages: categories start
 * page and all books of the category
 * 
 */
public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {
	private Category category;

	public CategoriesPagerAdapter(FragmentManager fm, Category category) {
		super(fm);
		this.category = category;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 yields the category books page, built from the category's path
		// at the moment the pager requests the fragment.
		if (position == 0) {
			return CategoriesStartPageFragment.newInstance();
		} else {
			return CategoryBooksFragment.newInstance(category.getPath());
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles use the application-wide context from ApplicationContainer, because this adapter
		// keeps no Context of its own.
		Resources resources = ApplicationContainer.getContext().getResources();
		if (position == 0) {
			return resources.getString(R.string.categories_title_name);
		} else {
			return resources.getString(R.string.all_books_title_name);
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

}
