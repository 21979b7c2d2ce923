/*
 * Switches a sync menu item between a tinted idle icon and an animated progress icon in the theme
 * accent colour. When syncing ends, it also dismisses the sync progress dialog.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.SyncProgressDialog;
import com.cyvevo.util.Utils;

public class SimpleUtils {

	private static int getThemeAccentColor(Context context) {
		int colorAttr;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			colorAttr = android.R.attr.colorAccent;
		} else {
			// Before Lollipop, the accent is looked up as an attr named colorAccent in the app's
			// own package, because android.R.attr.colorAccent only exists from API 21.
			colorAttr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
		}
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(colorAttr, outValue, true);
		return outValue.data;
	}

	static void updateSyncItem(boolean isSync, MenuItem syncItem, Context context, FragmentManager fm) {
		// Acts only while the item's enabled state still shows the old status. The item is
		// disabled during sync, so calling again with the same isSync changes nothing.
		if (syncItem != null && isSync == syncItem.isEnabled()) {
			syncItem.setEnabled(!isSync);
			if (!isSync) {
				Drawable wrappedDrawable = Utils.getBitmapDrawableFromResourceId(context.getResources(), R.drawable.sa_ic_menu_sync_off);
				wrappedDrawable.setColorFilter(context.getResources().getColor(R.color.icon_color_dark_light), PorterDuff.Mode.SRC_IN);
				syncItem.setIcon(wrappedDrawable);
				handleSyncProgressDialog(fm);
			} else {
				AnimationDrawable syncIcon = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sa_ic_menu_sync_progress);
				syncIcon.setColorFilter(getThemeAccentColor(context), PorterDuff.Mode.SRC_IN);
				syncItem.setIcon(syncIcon);
				syncIcon.start();
			}
		}
	}

	static void handleSyncProgressDialog(FragmentManager fm) {
		// A null manager is ignored. The dialog is found by its tag and dismissed with state loss
		// allowed, which also works after state has been saved.
		if (fm == null)
			return;
		SyncProgressDialog dialog = (SyncProgressDialog) fm.findFragmentByTag("sync_progress_dialog");
		if (dialog != null)
			dialog.dismissAllowingStateLoss();
	}
}
