/*
 * Shows a swipeable what's-new tour in which each page pairs an asset image with an HTML title and
 * text, and the page count comes from SCREEN_DRAWABLE_PATHS. onCreate connects a
 * FragmentPagerAdapter that builds HelperFragment pages, and the activity itself listens for page
 * changes. Reaching the last page schedules run() after three seconds, which saves the current
 * version code in shared preferences as the shown version. Leaving that page before then cancels
 * the write. Each fragment reloads its image at full size when it becomes visible and at half
 * resolution otherwise.
 */
package com.cyvevo.bookutils.activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookstall.R;

import java.io.InputStream;

public class WhatsNewActivity extends LocaleAppCompatActivity implements ViewPager.OnPageChangeListener, Runnable {
    /**
     * Asset file names, one per page. The whats_new_titles and whats_new_texts arrays are indexed
     * by the same positions, so each needs at least this many entries.
     */
    private static final String[] SCREEN_DRAWABLE_PATHS = {"sa_whats_new_1.jpeg","sa_whats_new_2.jpeg"};
    private String[] mTitles;
    private String[] mTexts;
    private ViewPager mViewPager;
    private HelperPagerAdapter mPagerAdapter;
    /**
     * Created on the thread that constructs the activity, so the delayed run() executes on the
     * main thread.
     */
    final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_whats_new);
        final Resources resources = getResources();
        mTitles = resources.getStringArray(R.array.whats_new_titles);
        mTexts = resources.getStringArray(R.array.whats_new_texts);
        mViewPager = findViewById(R.id.pager);
        mPagerAdapter = new HelperPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }
    @Override
    public void run() {
        SharedPreferences shPrf = GlobalUtils.getAppSharedPreference();
        // Writes only when the stored value differs; 0 is the value read when nothing has been
        // stored yet.
        if (shPrf.getInt("whats_new_shown_version", 0) != GlobalUtils.getVersionCode())
            shPrf.edit().putInt("whats_new_shown_version", GlobalUtils.getVersionCode()).apply();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Any pending write is cancelled first, so the three-second timer runs only while the last
        // page stays selected. With two paths, that page is position 1.
        handler.removeCallbacks(this);
        if (position == SCREEN_DRAWABLE_PATHS.length - 1)
            handler.postDelayed(this, 3000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
    private class HelperPagerAdapter extends FragmentPagerAdapter {
        HelperPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return SCREEN_DRAWABLE_PATHS.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Html.fromHtml lets the string resources carry markup, and the resulting spanned text
            // travels through the fragment's argument Bundle.
            return HelperFragment.getInstance(position, Html.fromHtml(mTitles[position]), Html.fromHtml(mTexts[position]));
        }
    }

    public static class HelperFragment extends Fragment {
        /**
         * Last visibility hint seen. It starts false, so a page whose view is created before it is
         * shown decodes at half resolution.
         */
        boolean isVisible;
        /**
         * Position, title and text are kept as arguments, so the framework can rebuild the
         * fragment with the same content.
         */
        static Fragment getInstance(int position, CharSequence title, CharSequence text){
            Fragment f= new HelperFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putCharSequence("title", title);
            args.putCharSequence("text", text);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.sa_whats_new_page, container, false);
            loadBitmap(v);
            ((TextView)v.findViewById(R.id.tv_title)).setText(getArguments().getCharSequence("title", ""));
            ((TextView)v.findViewById(R.id.tv_text)).setText(getArguments().getCharSequence("text", ""));
            return v;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Reloads only when the hint actually changes. If the view does not exist yet,
            // getView() returns null and loadBitmap's catch absorbs the failure.
            if (isVisible != isVisibleToUser){
                isVisible = isVisibleToUser;
                loadBitmap(getView());
            }
        }

        private void loadBitmap(View v) {
            InputStream is = null;
            try {
                ImageView image = v.findViewById(R.id.iv_image);
                int position = getArguments().getInt("position", 0);
                is = getActivity().getAssets().open(SCREEN_DRAWABLE_PATHS[position]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (!isVisible) {
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels, for pages that are off screen.
                    options.inSampleSize = 2;
                }
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                Drawable d = image.getDrawable();
                // The bitmap already shown is recycled before the new one replaces it, so its
                // memory is freed without waiting for collection.
                if (d instanceof BitmapDrawable)
                    ((BitmapDrawable) d).getBitmap().recycle();
                image.setImageBitmap(bitmap);
            } catch (Exception ignore){
            } finally {
                // Closed in finally, so the asset stream is released whether decoding succeeded or
                // threw.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }
}
