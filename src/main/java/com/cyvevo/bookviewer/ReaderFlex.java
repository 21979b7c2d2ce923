/*
 * Tracks whether the external reader package named in the code is installed and, if so, opens a
 * file in it. The constructor registers the instance for package added and removed broadcasts
 * before checking the current install state, and onReceive keeps the static flag current
 * afterwards; shutdown unregisters it. openBook does nothing while the flag is false.
 */
package com.cyvevo.bookviewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.cyvevo.books.GlobalUtils;
import com.pelrira.core.tools.utils.SDKUtils;

public class ReaderFlex extends android.content.BroadcastReceiver {
    /**
     * Static, so isAccessible answers without an instance; the latest update from any instance
     * wins.
     */
    private static boolean mAccessible = false;

    ReaderFlex() {
        IntentFilter flexPackageFilter = new IntentFilter();
        flexPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        flexPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so the filter needs this data scheme to match
        // them.
        flexPackageFilter.addDataScheme("package");
        SDKUtils.registerReceiver(GlobalUtils.getApplication(), this, flexPackageFilter);
        try {
            GlobalUtils.getApplication().getPackageManager().getApplicationInfo("com.pelrira.cadreader", 0);
            mAccessible = true;
        } catch (PackageManager.NameNotFoundException e) {
            mAccessible = false;
        }
    }
    public void shutdown() {
        GlobalUtils.getApplication().unregisterReceiver(this);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        android.net.Uri uri = intent.getData();
        if (null == uri || null == action) return;
        // The scheme-specific part of a package: URI is the package name; broadcasts about other
        // packages are ignored.
        if ("com.pelrira.cadreader".equals(uri.getSchemeSpecificPart())) {
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                mAccessible = true;
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                mAccessible = false;
            }
        }
    }
    public static boolean isAccessible() {
        return mAccessible;
    }
    public void openBook(String filename, String location) {
        if (!isAccessible()) return;

        Intent intent = new Intent("com.pelrira.cadreader.openbook");
        intent.setPackage("com.pelrira.cadreader");
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TASK clears the target task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("file", filename);
        if (null != location) {
            intent.putExtra("position", location);
        }
        // A failed launch is only logged.
        try {
            GlobalUtils.getApplication().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
