/*
 * Shows the about screen inside the sliding-menu shell. onCreate sets up a tinted toolbar and, on
 * a fresh start only, places a FirstFragment in the content frame. That fragment displays the
 * app's version name and passes taps on its license and manual views back to the activity, which
 * opens a web page or a PDF viewer. The manual is copied from the app assets to the external books
 * directory the first time it is asked for, then shared through a FileProvider URI with read
 * permission granted. LicenseFragment renders a raw text resource as HTML.
 */
package com.cyvevo.bookutils.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends BaseSlidingActivity {
    private FragmentManager mFragmentManager;
    private FirstFragment mFirstFragment;
    private LicenseFragment mLicenseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSlidingMenuItem(SlidingMenuItem.ABOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_item_about);

        toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        // SRC_IN keeps the icon's shape and replaces only its colour, so the toggle icon matches
        // the title text colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);

        mFragmentManager = getSupportFragmentManager();

        if (mLicenseFragment == null)
            mLicenseFragment = new LicenseFragment();

        // After recreation the fragment manager restores the fragment it already had, so replacing
        // it again would swap it for a new instance; in that case mFirstFragment stays null.
        if (savedInstanceState == null) {
            mFirstFragment = new FirstFragment();
            mFragmentManager.beginTransaction().replace(R.id.content_frame, mFirstFragment).commit();
        }
    }

    /**
     * Opens the license page in whichever app handles ACTION_VIEW for the URL; if no app handles
     * it, startActivity throws ActivityNotFoundException.
     */
    void clickLicense() {
        final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/en-ch/eula"));
        startActivity(myIntent);
    }

    void clickManual() {
        File bd;
        // Any exception while building the path or copying the asset shows a toast and returns
        // before an intent is built, so a failed copy never reaches the viewer.
        try {
            bd = new File(GlobalUtils.getExternalBooksDir() + "/PBReader_manual.pdf");
            if (!bd.exists()) {
                // copy the bundled manual out of the assets on first use
                GlobalUtils.copyResource(getApplication().getAssets(), "predinstall_books/" + "PBReader_manual.pdf", GlobalUtils.getExternalBooksDir() + "/" + "PBReader_manual.pdf");
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Can't find manual file", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority string must match a FileProvider declared for the app; the content URI
        // plus FLAG_GRANT_READ_URI_PERMISSION lets the external viewer read a file it has no
        // direct access to.
        Uri data = FileProvider.getUriForFile(this, "com.cyvevo.reader.file", bd);
        intent.setDataAndType(data, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public static class LicenseFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.about_license, null);
            TextView view = (TextView) v.findViewById(R.id.about_lic_tv_id);
            try {
                // readLicense never returns null; an IOException while reading leaves the text
                // view without text.
                StringBuilder sb = readLicense();
                view.setText(sb != null ? Html.fromHtml(sb.toString()) : null);
            } catch (Exception ignored) {
            }

            return v;
        }

        /**
         * Appends "<br>" after every line because Html.fromHtml would otherwise collapse line ends
         * into spaces; for example, "a\nb" becomes "a<br>b<br>".
         */
        private StringBuilder readLicense() throws IOException {
            StringBuilder sb = new StringBuilder();

            InputStream inputStream = getResources().openRawResource(R.raw.license);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("<br>");
            }
            reader.close();
            return sb;
        }
    }

    public static class FirstFragment extends Fragment implements View.OnClickListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.about_book_utils, null);
            v.findViewById(R.id.about_lic_id).setOnClickListener(this);
            v.findViewById(R.id.about_manual).setOnClickListener(this);

            TextView version = (TextView) v.findViewById(R.id.about_version_name_id);
            version.setText(getVersionName());
            return v;
        }

        /**
         * Looks up this app's own PackageInfo and returns its versionName, or "unknown" if the
         * package lookup throws NameNotFoundException.
         */
        private String getVersionName() {
            String versionName;
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                versionName = "unknown";
            }
            return versionName;
        }

        /**
         * The host is cast to AboutActivity, so this fragment only works when that activity hosts
         * it.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.about_lic_id)
                ((AboutActivity) getActivity()).clickLicense();
            if (v.getId() == R.id.about_manual)
                ((AboutActivity) getActivity()).clickManual();
        }
    }
}
