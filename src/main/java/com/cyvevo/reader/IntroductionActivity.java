/*
 * On first run, measures how the device turns: forcing landscape and then portrait, or the
 * reverse, recreates the activity, and each new onCreate reads the display rotation and screen
 * width for the orientation it asked for. Progress lives in static fields, saved to and restored
 * from the instance state across each recreation. When both orientations are checked, exitSetup
 * stores the results as app properties, restores the requested orientation, starts StartActivity
 * with any incoming data and finishes. Once the app is marked initialized, launches finish at
 * once.
 */
package com.cyvevo.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

/**
 * An activity executing the introduction for the main activity.
 * 
 */
public class IntroductionActivity extends Activity {

	private static int initial_orientation;
	private static boolean reverse_landscape_orientation;
	private static boolean reverse_portrait_orientation;
	/**
	 * The orientation requested before the current recreation, so the next onCreate knows which
	 * one it is measuring; UNSPECIFIED means none.
	 */
	private static int checking_orientation;
	private static boolean landscape_checked;
	private static boolean portrait_checked;
	private static int landscape_screen_width;
	private static int portrait_screen_width;

	@SuppressLint("NewApi")
	private int getDisplayRotation() {
		// Before Froyo the same rotation value comes from getOrientation.
		final boolean hasFroyo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
		if (!hasFroyo) {
			return getWindowManager().getDefaultDisplay().getOrientation();
		} else
			return getWindowManager().getDefaultDisplay().getRotation();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView();

		final boolean initialized = Boolean.valueOf(GlobalUtils.getAppPropertyValue("app.gui.initialized"));
		if (initialized) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			int rotation = getDisplayRotation();

			if (savedInstanceState != null) {
				initial_orientation = savedInstanceState.getInt("initial_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				checking_orientation = savedInstanceState.getInt("checking_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				landscape_checked = savedInstanceState.getBoolean("landscape_checked", false);
				portrait_checked = savedInstanceState.getBoolean("portrait_checked", false);
				landscape_screen_width = savedInstanceState.getInt("landscape_screen_width", 0);
				portrait_screen_width = savedInstanceState.getInt("portrait_screen_width", 0);
				reverse_landscape_orientation = savedInstanceState.getBoolean("reverse_landscape_orientation", false);
				reverse_portrait_orientation = savedInstanceState.getBoolean("reverse_portrait_orientation", false);
			} else {
				// A fresh start remembers the requested orientation so exitSetup can put it back.
				initial_orientation = getRequestedOrientation();
				checking_orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}

			final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (landscape_checked && portrait_checked) {
				exitSetup();
			} else {
				// Records what the last request produced; UNSPECIFIED, on the first pass, records
				// nothing.
				switch (checking_orientation) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					switch (rotation) {
					// Landscape counts as reversed at rotation 180 or 270, not at 0 or 90.
					case Surface.ROTATION_0:
						reverse_landscape_orientation = false;
						break;
					case Surface.ROTATION_90:
						reverse_landscape_orientation = false;

						break;
					case Surface.ROTATION_180:
						reverse_landscape_orientation = true;

						break;
					case Surface.ROTATION_270:
						reverse_landscape_orientation = true;

						break;
					}
					landscape_screen_width = getResources().getDisplayMetrics().widthPixels;
					landscape_checked = true;

					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					switch (rotation) {
					// Portrait counts as reversed at rotation 90 or 180, not at 0 or 270.
					case Surface.ROTATION_0:
						reverse_portrait_orientation = false;
						break;
					case Surface.ROTATION_90:
						reverse_portrait_orientation = true;

						break;
					case Surface.ROTATION_180:
						reverse_portrait_orientation = true;

						break;
					case Surface.ROTATION_270:
						reverse_portrait_orientation = false;

						break;
					}
					portrait_screen_width = getResources().getDisplayMetrics().widthPixels;
					portrait_checked = true;
					break;
				case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
					break;
				}

				// Trace from portrait: pass one asks for landscape; pass two, now landscape,
				// measures it and asks for portrait; pass three measures portrait and, with both
				// checked, reaches exitSetup. Each request returns at once, as the rotation
				// recreates the activity.
				if (portrait && !landscape_checked) {
					checking_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					setRequestedOrientation(checking_orientation);
					return;
				}
				if (!portrait && !portrait_checked) {
					checking_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					setRequestedOrientation(checking_orientation);
					return;
				}

				checking_orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

				exitSetup();
			}

		}

	}

	private void exitSetup() {
		setResult(Activity.RESULT_OK);
		// Stored as strings; saveAppSettings below persists them with the initialized flag, so
		// later launches skip setup.
		GlobalUtils.setAppPropertyValue("app.gui.initialized", "true");
		GlobalUtils.setAppPropertyValue("app.gui.reverse_portrait", Boolean.toString(reverse_portrait_orientation));
		GlobalUtils.setAppPropertyValue("app.gui.reverse_landscape", Boolean.toString(reverse_landscape_orientation));
		Log.i("IntroductionActivity", "landscape_screen_width=" + landscape_screen_width);
		Log.i("IntroductionActivity", "portrait_screen_width=" + portrait_screen_width);

		GlobalUtils.setAppPropertyValue("app.gui.scr_width_landscape", Integer.toString(landscape_screen_width));
		GlobalUtils.setAppPropertyValue("app.gui.scr_width_portrait", Integer.toString(portrait_screen_width));
		GlobalUtils.saveAppSettings();

		// Puts back the orientation requested before setup.
		setRequestedOrientation(initial_orientation);

		Intent intent = new Intent(GlobalUtils.getApplication(), StartActivity.class);
		// Incoming data is passed on with ACTION_VIEW; without it StartActivity gets ACTION_MAIN.
		Uri intial_uri = getIntent().getData();
		if (intial_uri != null) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(intial_uri);
		} else
			intent.setAction(Intent.ACTION_MAIN);

		startActivity(intent);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves every static field so a recreation after the process was dropped can still
		// continue the check.
		outState.putInt("initial_orientation", initial_orientation);
		outState.putInt("checking_orientation", checking_orientation);
		outState.putBoolean("landscape_checked", landscape_checked);
		outState.putBoolean("portrait_checked", portrait_checked);
		outState.putInt("landscape_screen_width", landscape_screen_width);
		outState.putInt("portrait_screen_width", portrait_screen_width);
		outState.putBoolean("reverse_landscape_orientation", reverse_landscape_orientation);
		outState.putBoolean("reverse_portrait_orientation", reverse_portrait_orientation);
	}
}
