/*
 * Shows a two-tab dialog for editing which directories the book scanner covers, backed by the
 * shared ScanDirectoryPreferenceManager singleton. newInstance stores the starting tab in the
 * arguments bundle, and onCreateView builds a ViewPager with a tab strip over a ScanFolderFragment
 * page and a ScanListFragment page. It also routes the two buttons and the help icon to onClick.
 * Each page change is written back into the arguments and tells the newly shown page to refresh.
 * The window is sized as a percentage of the screen on every resume and configuration change.
 * button2 saves the list and force-relaunches the scanner service before dismissing, while button1
 * only dismisses.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;

public class ScanDirectoryDialog extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mPager;
    private ScanPrefsPageAdapter mAdapter;

    private ScanDirectoryPreferenceManager mIScanDirectoryPreferenceManager;

    /**
     * Clamps the requested tab into 0..2 before storing it under the key that onCreateView and
     * onPageSelected share; for example -1 becomes 0 and 5 becomes 2.
     */
    public static ScanDirectoryDialog newInstance(int curentTab) {
        if (curentTab < 0) {
            curentTab = 0;
        } else if (curentTab > 2) {
            curentTab = 2;
        }
        Bundle args = new Bundle();
        args.putInt("extra.curent.page", curentTab);
        return newInstance(args);
    }

    public static ScanDirectoryDialog newInstance(Bundle arg) {
        ScanDirectoryDialog f = new ScanDirectoryDialog();
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Takes the process-wide singleton, so the pages and the save in onClick all work on the
        // one shared ScanDirectoryPreference held there.
        mIScanDirectoryPreferenceManager = ScanDirectoryPreferenceManager.instance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sa_dlg_scan_directory, null);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new ScanPrefsPageAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // Reads the tab kept current by onPageSelected, so a recreated dialog reopens on the tab
        // last shown, since fragment arguments survive recreation.
        mPager.setCurrentItem(getArguments().getInt("extra.curent.page"));
        // The listener is registered after setCurrentItem, so the initial tab does not trigger
        // onPageSelected or its refresh.
        mPager.setOnPageChangeListener(this);
        TabLayout pager_tabs = (TabLayout) view.findViewById(R.id.pager_tabs);
        pager_tabs.setupWithViewPager(mPager);
        view.findViewById(android.R.id.button1).setOnClickListener(this);
        view.findViewById(android.R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.imageButtonHelp).setOnClickListener(this);
        // With the window background transparent, only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWindowLayoutParams();
    }

    /**
     * Sizes the dialog from integer percentage resources: on a 1080x1920 screen with values 90 and
     * 80, width is 1080*90/100 = 972 and height is 1920*80/100 = 1536. Multiplying before dividing
     * keeps integer precision. It runs again on configuration change so rotation resizes the
     * dialog.
     */
    private void setWindowLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dialog_w = dm.widthPixels * getResources().getInteger(R.integer.sa_scan_dialog_width) / 100;
        int dialog_h = dm.heightPixels * getResources().getInteger(R.integer.sa_scan_dialog_height) / 100;

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps gravity, flags and the other window settings,
        // so only width and height change.
        params.copyFrom(window.getAttributes());

        params.width = dialog_w;
        params.height = dialog_h;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (android.R.id.button1 == id) {
            dismissAllowingStateLoss();
        } else if (android.R.id.button2 == id) {
            mIScanDirectoryPreferenceManager.getScanDirectoryPreference();
            ScanDirectoryPreferenceManager.instance().saveSharedPreferences();
            // scanner service restart
            GlobalUtils.relaunchBookscannerServiceForce(GlobalUtils.getApplication());
            dismissAllowingStateLoss();
        } else if (R.id.imageButtonHelp == id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(getLayoutInflater().inflate(R.layout.sa_dlg_scan_directory_help, null));
            builder.setPositiveButton(android.R.string.ok, null).create().show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int curPage) {
        getArguments().putInt("extra.curent.page", curPage);
        if (null != mAdapter) {
            // getItem returns the adapter's cached instance. The pager shows that same instance,
            // because instantiateItem records the fragment the pager actually attached.
            Fragment f = mAdapter.getItem(curPage);
            if (null != f) {
                if (f instanceof ScanFolderFragment) {
                    ((ScanFolderFragment) f).notifyDataSetChanged();
                } else if (f instanceof ScanListFragment) {
                    ((ScanListFragment) f).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private class ScanPrefsPageAdapter extends FragmentPagerAdapter {
        /**
         * The titles array sets the page count: the fragment cache takes its length, getCount
         * returns it, and positions are 0 and 1.
         */
        private int[] mTitleRes = new int[]{R.string.dlg_scandir_folders, R.string.dlg_scandir_marked};
        private Fragment[] mFrags = new Fragment[mTitleRes.length];

        public ScanPrefsPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // Each page is created lazily, once per position. A position without a case would
            // leave the slot null and return null.
            if (mFrags[position] == null) {
                switch (position) {
                    case 0:
                        mFrags[position] = ScanFolderFragment.newInstance();
                        break;
                    case 1:
                        mFrags[position] = ScanListFragment.newInstance();
                        break;
                }
            }

            return mFrags[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // Overwrites the cache with what the base class returned. After recreation, that is
            // the fragment restored from the child FragmentManager, not the one getItem built.
            mFrags[position] = f;
            return f;
        }

        @Override
        public int getCount() {
            return mFrags.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ScanDirectoryDialog.this.getText(mTitleRes[position]);
        }
    }
}
