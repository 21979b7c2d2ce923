/*
 * Shows a dialog fragment after removing any fragment with the same tag, so at most one dialog per
 * tag is shown. Failures in the lookup or in show, such as an IllegalStateException when the
 * activity has already saved its state, are logged instead of thrown.
 */
package com.cyvevo.bookland.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void showDialogSafely(FragmentActivity activity, DialogFragment dialogFragment, String tag) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // One transaction is opened before the lookup so that removing the old dialog and adding
        // the new one happen in a single commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        try {
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                // committed together with the new dialog by show()
                ft.remove(prev);
            }
        } catch (Exception e) {
            OSTLogger.e("can't close dialog" + tag, e);
        }

        try {
            dialogFragment.show(ft, tag);
        } catch (Exception e) {
            OSTLogger.e("can't show dialog with tag: " + tag, e);
        }

    }

}
