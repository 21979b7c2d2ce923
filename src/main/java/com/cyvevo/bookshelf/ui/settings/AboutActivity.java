/*
 * Hosts the about screen. The activity sets up an edge-to-edge toolbar with an up button and adds
 * FirstFragment only on first creation. FirstFragment handles clicks and long presses on its own
 * views: it opens the terms and privacy links in a viewer app and shows the version name. Repeated
 * gestures act as hidden triggers, counted in plain fields that start again from zero whenever the
 * activity or fragment is recreated. Toolbar long presses open a Compose UI library dialog when
 * the config allows it. Developer-label gestures raise a Java or native test crash, and
 * product-name long presses open experimental settings.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.JniBookThumbnail;
import com.cyvevo.bookshelf.lib.ThumbKind;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.features.common.constants.Links;
import com.pelrira.features.navigation.interfaces.IComposeUILibraryFragmentDialog;
import com.pelrira.features.node_settings.experemental.ExperimentalSettingsFragment;

import org.koin.java.KoinJavaComponent;

public class AboutActivity extends LocaleAppCompatActivity {
    /**
     * Resolved from Koin when the activity object is constructed, before onCreate runs.
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);
    /**
     * Trace: the first long press moves 0 to 1, the second moves 1 to 2, and the third sees 2,
     * resets to 0 and shows the dialog, so every third press opens it.
     */
    private int titleLongClickCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        EdgeToEdgeUtils.configureForActivity(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the existing FirstFragment, so a new
        // instance is added only when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FirstFragment()).commit();
        }

        // The long-press listener is attached only when config allows the library screen from
        // here; otherwise the toolbar has no long-press handler.
        if (configs.other.composeUILibrary.isAvailableFromAbout()) {
            findViewById(R.id.toolbar).setOnLongClickListener(view -> {
                if (titleLongClickCounter < 2) {
                    titleLongClickCounter++;
                } else {
                    titleLongClickCounter = 0;
                    ((IComposeUILibraryFragmentDialog) KoinJavaComponent.get(IComposeUILibraryFragmentDialog.class)).show(getSupportFragmentManager());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (android.R.id.home == menuItem.getItemId()) {
            // Up is routed through the back dispatcher, so it behaves the same as the back button.
            getOnBackPressedDispatcher().onBackPressed();
        }
        // Returns true for every item, including ones that are not home, so no item reaches the
        // superclass handler.
        return true;
    }

    /**
     * Content fragment registered as the listener for its views; its three counters only ever
     * grow, so once a threshold is reached every later gesture fires again.
     */
    public static class FirstFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

        private int prodNameLongClickCounter = 0;
        private int devLongClickCounter = 0;
        private int devClickCounter = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A null parent here means root layout_* attributes are ignored.
            View view = inflater.inflate(R.layout.about_book_utils, null);
            view.findViewById(R.id.tvProductName).setOnLongClickListener(this);
            view.findViewById(R.id.about_lic_id).setOnClickListener(this);
            view.findViewById(R.id.about_policy_id).setOnClickListener(this);

            view.findViewById(R.id.tvDeveloper).setOnClickListener(this);
            view.findViewById(R.id.tvDeveloper).setOnLongClickListener(this);

            TextView textView = view.findViewById(R.id.about_version_name_id);
            textView.setText(GlobalUtils.getVersionName());
            // Tapping the version label shows a fixed build string in a long toast.
            textView.setOnClickListener(v -> Toast.makeText(requireContext(), "HEAD\n3fcb12d", Toast.LENGTH_LONG).show());
            return view;
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.about_lic_id) {
                Intent allowIntent = new Intent(Intent.ACTION_VIEW,
                        (Uri.parse(Links.App.TermsOfUse(requireContext())))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(allowIntent);
            }

            if (v.getId() == R.id.about_policy_id) {
                // If no app can open the policy link, the exception is caught and the tap does
                // nothing.
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Links.App.PrivacyPolicy(requireContext()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                }
            }
            if (v.getId() == R.id.tvDeveloper) {
                // Pre-increment means the fifth tap and every later one fire; the toast is queued,
                // then the throw leaves the click handler uncaught, which crashes the app on the
                // main thread.
                if (++devClickCounter >= 5) {
                    try {
                        Toast.makeText(requireContext(), "Test Crash", Toast.LENGTH_LONG).show();
                        // The checked exception is wrapped in a RuntimeException so it can escape
                        // onClick, which declares no checked exceptions.
                        throw new Exception("Test Crash");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.tvDeveloper) {
                // The third long press and every later one call the native crash hook with 0L.
                if (++devLongClickCounter >= 3) {
                    Toast.makeText(requireContext(), "Test NDK Crash", Toast.LENGTH_LONG).show();
                    JniBookThumbnail.getBookThumbnail(ThumbKind.THUMB_INFO_ITEM).testCrash0(0L);
                }
            }
            if (v.getId() == R.id.tvProductName) {
                // From the third long press on, each press shows another experimental settings
                // dialog.
                if (++prodNameLongClickCounter >= 3) {
                    new ExperimentalSettingsFragment()
                            .show(requireActivity().getSupportFragmentManager(), ExperimentalSettingsFragment.class.getSimpleName());
                }
            }
            // Returning false leaves the long press unconsumed, so the view still performs its
            // click on release; for tvDeveloper each long press also advances devClickCounter.
            return false;
        }
    }
}
