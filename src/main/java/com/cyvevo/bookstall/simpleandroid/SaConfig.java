/*
 * A single instance, created when the class is initialised, computes grid column sizes for
 * portrait and landscape. It works them out from the screen size and from the margin, spacing and
 * column-count resources. It also computes thumbnail and icon pixel sizes. Callers pick a value by
 * orientation, and the values stay fixed for the life of the process.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;

public class SaConfig {
	private static final SaConfig instance = new SaConfig();

	public static SaConfig getInstance() {
		return instance;
	}

	private final int mColumnWidthPort;
	private final int mColumnHeightPort;
	private final int mColumnWidthLand;
	private final int mColumnHeightLand;

	private int mNumColumnsPortrait;
	private int mNumColumnsLandscape;

	public final int thumbSize;
	public final int iconsSize;

	private SaConfig() {
		Context ctx = GlobalUtils.getApplication();

		mNumColumnsPortrait = ctx.getResources().getInteger(R.integer.sa_grid_num_columns_portrait);
		mNumColumnsLandscape = ctx.getResources().getInteger(R.integer.sa_grid_num_columns_landscape);

		// Both widths come from one display reading. The current orientation's width is x and the
		// other orientation's width is y, the height.
		final int screenWidthPort = getDefaultWidth(true);
		final int screenWidthLand = getDefaultWidth(false);

		final int margin = ctx.getResources().getDimensionPixelSize(R.dimen.sa_grid_marginHorizontal);
		final int spacing = ctx.getResources().getDimensionPixelSize(R.dimen.sa_grid_spacing);

		mColumnWidthPort = getColumnWidth(screenWidthPort, mNumColumnsPortrait, margin, spacing);
		mColumnWidthLand = getColumnWidth(screenWidthLand, mNumColumnsLandscape, margin, spacing);
		// Column height keeps a 3:4 width-to-height ratio; for example, width 300 gives 400.
		mColumnHeightPort = mColumnWidthPort * 4 / 3;
		mColumnHeightLand = mColumnWidthLand * 4 / 3;

		// The thumbnail base is the wider of the two column widths minus padding on both sides,
		// clamped to 64..300, then scaled by 4/3. For example, column 400 with padding 20 gives
		// 360, which is clamped to 300, so thumbSize is 400.
		int tsize = (int) ((Math.max(mColumnWidthPort, mColumnWidthLand) -
				ctx.getResources().getDimensionPixelSize(R.dimen.sa_grid_item_padding) * 2) * 1.0d);
		tsize = tsize < 64 ? 64 : tsize > 300 ? 300 : tsize;
		thumbSize = tsize * 4 / 3;

		// Icon size is 120dp converted to pixels and capped at 400; at density 3.0 that is 360.
		int isize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, ctx.getResources().getDisplayMetrics());
		iconsSize = isize > 400 ? 400 : isize;
	}

	public int getColumnWidth(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return mColumnWidthPort;
		else
			return mColumnWidthLand;
	}

	public int getColumnHeight(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return mColumnHeightPort;
		else
			return mColumnHeightLand;
	}

	private int getDefaultWidth(boolean isPort) {
		Context ctx = GlobalUtils.getApplication();
		boolean isPortraitModeDefault = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// From API 17 the real size, including system bars, is used. Earlier versions get only the
		// size available to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point p = new Point();
			display.getRealSize(p);
			return isPortraitModeDefault == isPort ? p.x : p.y;
		} else {
			Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			return isPortraitModeDefault == isPort ? p.x : p.y;
		}
	}

	private int getColumnWidth(int screenWidth, int numColumn, int margin, int spacing) {
		// For example, screen 1080, margin 16, spacing 8 and 3 columns give (1080-32-16)/3 = 344.
		// Integer division drops any remainder.
		return (screenWidth - 2 * margin - spacing * (numColumn - 1)) / numColumn;
	}

	public int getNumColumns(Context context) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return mNumColumnsLandscape;
		} else {
			return mNumColumnsPortrait;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" +
				"numColumnsPortrait=" + mNumColumnsPortrait +
				",numColumnsLandscape=" + mNumColumnsLandscape +
				",isize=" + iconsSize + "]";
	}
}
