/*
 * Hosts a tabbed ViewPager for the category of the hosting CategoriesActivity, with a sliding tab
 * strip bound to it. The pager adapter is built in onActivityCreated, after the views exist and
 * the activity can be cast, and a fresh start opens on page 1. Selecting a page also changes how
 * the activity's sliding menu answers touches.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.mvc.controller.activity.CategoriesActivity;
import com.cyvevo.bookland.mvc.controller.adapter.CategoriesPagerAdapter;
import com.cyvevo.widget.PagerSlidingTabStrip;

public class CategoriesFragment extends Fragment {

    private ViewPager viewPagerVVP;
    private PagerSlidingTabStrip viewPagerTabsViewExtLib;
    private CategoriesPagerAdapter fragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        viewPagerVVP = (ViewPager) v.findViewById(R.id.view_pager);
        viewPagerTabsViewExtLib = (PagerSlidingTabStrip) v.findViewById(R.id.view_pager_tabs);
        viewPagerTabsViewExtLib.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
        // Converts the dimension to whole pixels by rounding to nearest, for example 13.6 plus 0.5
        // truncates to 14.
        int textSize = (int) (getResources().getDimension(R.dimen.text_size_pager_sliding_tab) + 0.5f);
        viewPagerTabsViewExtLib.setTextSize(textSize);
        viewPagerTabsViewExtLib.setOnPageChangeListener(onPageChangeListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjustViewPager();

        // Only a fresh creation selects page 1; after recreation the pager keeps its restored
        // page.
        if(savedInstanceState == null){
            viewPagerVVP.setCurrentItem(1);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Page 0 lets the sliding menu open by a swipe anywhere on screen, while any other page
        // allows it only from the margin, so swipes elsewhere reach the pager.
        @Override
        public void onPageSelected(int currentItem) {
            // touch mode of the sliding menu above the content depends on the selected page
            int touchMode = (currentItem == 0) ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN;
            ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setTouchModeAbove(touchMode);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Requires the host to be a CategoriesActivity; the child fragment manager is used because the
     * pages are nested inside this fragment, and the tab strip is bound after the adapter is set.
     */
    private void adjustViewPager(){
        Category category = ((CategoriesActivity) getActivity()).getCategory();
        fragmentAdapter = new CategoriesPagerAdapter(getChildFragmentManager(), category);
        viewPagerVVP.setAdapter(fragmentAdapter);
        viewPagerTabsViewExtLib.setViewPager(viewPagerVVP);
    }
}
