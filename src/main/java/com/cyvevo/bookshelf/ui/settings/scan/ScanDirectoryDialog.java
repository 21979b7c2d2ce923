/*
 * A dialog fragment with two tabbed pages, a folder page and a marked-list page, for editing
 * scan-directory preferences. The current page index is written into the arguments bundle, so a
 * recreated dialog opens on the same tab. The window is sized as a percentage of the screen on
 * resume and on every configuration change. button2 saves the preference manager's state and
 * force-relaunches the book scanner service, button1 only dismisses, and the help button opens an
 * information dialog. Whenever a page is selected, its fragment is asked to refresh.
 */
package com.cyvevo.bookshelf.ui.settings.scan;

import com.cyvevo.bookstall.simpleandroid.scan.ScanListFragment;
import com.cyvevo.bookstall.simpleandroid.scan.ScanDirectoryPreferenceManager;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.R;

public class ScanDirectoryDialog extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Arguments key holding the page index the pager opens on.
     */
    private static final String EXTRA_CURR_PAGE = "extra.curent.page";

    private ScanDirectoryPreferenceManager mIScanDirectoryPreferenceManager;

    private ViewPager mPager;
    private ScanPrefsPageAdapter mAdapter;

    public static ScanDirectoryDialog newInstance(int page) {
        // Clamps the page into 0 to 2, so -1 becomes 0 and 5 becomes 2.
        if (page < 0)
            page = 0;
        else if (page > 2)
            page = 2;

        final Bundle arg = new Bundle();
        arg.putInt(EXTRA_CURR_PAGE, page);
        return newInstance(arg);
    }

    /**
     * onCreateView and onPageSelected both read the arguments, so arg must not be null. A bundle
     * without the key opens page 0, because getInt defaults to 0.
     */
    public static ScanDirectoryDialog newInstance(Bundle arg) {
        final ScanDirectoryDialog fragment = new ScanDirectoryDialog();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mIScanDirectoryPreferenceManager = ScanDirectoryPreferenceManager.instance();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme while dropping the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View dlg = inflater.inflate(R.layout.sa_dlg_scan_directory, null);

        mPager = (ViewPager) dlg.findViewById(R.id.pager);
        // The child fragment manager makes the page fragments belong to this dialog rather than to
        // the activity.
        mAdapter = new ScanPrefsPageAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // The page is set before the listener is attached, so opening on the saved page does not
        // trigger onPageSelected.
        mPager.setCurrentItem(getArguments().getInt(EXTRA_CURR_PAGE));
        mPager.setOnPageChangeListener(this);

        final TabLayout tabLayout = (TabLayout) dlg.findViewById(R.id.pager_tabs);
        tabLayout.setupWithViewPager(mPager);

        dlg.findViewById(android.R.id.button1).setOnClickListener(this);
        dlg.findViewById(android.R.id.button2).setOnClickListener(this);
        dlg.findViewById(R.id.imageButtonHelp).setOnClickListener(this);

        return dlg;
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

    private void setWindowLayoutParams() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The resource integers are percentages, and integer division truncates: 90 on a
        // 1080-pixel width gives 972.
        final int w = metrics.widthPixels * getResources().getInteger(R.integer.sa_scan_dialog_width) / 100;
        final int h = metrics.heightPixels * getResources().getInteger(R.integer.sa_scan_dialog_height) / 100;

        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width and height change.
        params.copyFrom(window.getAttributes());
        params.width = w;
        params.height = h;
        window.setAttributes(params);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (android.R.id.button1 == id) {
            // Dismisses without saving. dismissAllowingStateLoss avoids the exception a normal
            // dismiss throws once state has been saved.
            dismissAllowingStateLoss();
        } else if (android.R.id.button2 == id) {
            ScanDirectoryPreferenceManager.instance().saveSharedPreferences();
            GlobalUtils.relaunchBookscannerServiceForce(GlobalUtils.getApplication());
            dismissAllowingStateLoss();
        } else if (R.id.imageButtonHelp == id) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final View view = getLayoutInflater().inflate(R.layout.sa_dlg_scan_directory_help, null);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }

    @Override
    public void onPageSelected(int page) {
        // Kept in the arguments bundle so it survives recreation along with the fragment.
        getArguments().putInt(EXTRA_CURR_PAGE, page);
        if (null == mAdapter) return;
        // getItem returns the cached fragment in mFrags, which instantiateItem has already pointed
        // at the instance actually shown.
        Fragment fragment = mAdapter.getItem(page);
        if (null == fragment) return;

        if (fragment instanceof ScanFolderFragment)
            ((ScanFolderFragment) fragment).notifyDataSetChanged();
        else if (fragment instanceof ScanListFragment)
            ((ScanListFragment) fragment).notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Caches one fragment per page in mFrags. Its length, taken from the two titles, is the page
     * count.
     */
    private class ScanPrefsPageAdapter extends FragmentPagerAdapter {
        private int[] mTitleRes = {R.string.dlg_scandir_folders, R.string.dlg_scandir_marked};
        private Fragment[] mFrags = new Fragment[mTitleRes.length];

        public ScanPrefsPageAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 build a fragment; any other position stays null.
            if (null == mFrags[position]) {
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
            // When the FragmentManager already holds a restored fragment, super returns it without
            // calling getItem. Storing it here keeps mFrags pointing at the displayed instance
            // rather than at a fresh, unattached one.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFrags[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return mFrags.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getText(mTitleRes[position]);
        }
    }
}
