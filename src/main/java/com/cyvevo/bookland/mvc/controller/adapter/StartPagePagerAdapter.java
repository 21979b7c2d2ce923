/*
 * Supplies pager pages: position 0 is a categories list, and each later position is a book list
 * fragment indexed one lower into the start page's book lists. The page count comes from the
 * StartPage model, and titles are read from the array by raw position, so the array needs at least
 * as many entries as getCount returns.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.mvc.controller.fragment.BookListFragment;
import com.cyvevo.bookland.mvc.controller.fragment.CategoriesListFragment;

public class StartPagePagerAdapter extends FragmentStatePagerAdapter {

    private StartPage startPage;
    private String[] pagerTitles;

    public StartPagePagerAdapter(FragmentManager fm, StartPage startPage, String[] pagerTitles) {
        super(fm);
        this.startPage = startPage;
        this.pagerTitles = pagerTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to categories; position 1 maps to book list index 0, position 2 to index
        // 1, and so on.
        if (position == 0) { // first page is CategoriesList
            return CategoriesListFragment.newInstance();
        }
        // all other pages is StartPageBookList
        return BookListFragment.newInstance(position - 1);
    }

    @Override
    public int getCount() {
        // For example, three start-page book lists give four pages in total.
        return startPage.getStartPagesBookList().size() + 1; // + 1 for first page #0: CategoriesList
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerTitles[position];
    }

    /**
     * Only swaps the stored references; no data-set-changed notification is sent from here.
     */
    public void setAdapterData(StartPage startPage, String[] pagerTitles) {
        this.startPage = startPage;
        this.pagerTitles = pagerTitles;
    }
}
