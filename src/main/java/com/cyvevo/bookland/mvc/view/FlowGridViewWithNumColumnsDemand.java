/*
 * A multi-column list that picks its column count from the physical screen diagonal and the
 * orientation, falling back to the library's own setup when no count can be worked out.
 */
package com.cyvevo.bookland.mvc.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huewu.pla.lib.MultiColumnListView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.OSTLogger;

public class FlowGridViewWithNumColumnsDemand extends MultiColumnListView {

	public FlowGridViewWithNumColumnsDemand(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		OSTLogger.d("constructor without style called");
	}

	public FlowGridViewWithNumColumnsDemand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		OSTLogger.d("constructor with style called");
	}


    @Override
    protected void setupNumColumns() {
        int numColumns = getOrderedColumnsNum(getContext());

        if (numColumns > 0) {
            setupNumColumns(numColumns, true);
        } else {
            super.setupNumColumns();
        }

    }

	/**
	 * The pixel diagonal is divided by the smaller of `densityDpi` and `xdpi` to get inches. For
	 * example, 1080x1920 gives a diagonal of about 2203 px, and at 480 dpi that is about 4.59
	 * inches, so portrait gets 2 columns and landscape gets 3. The display comes from the
	 * application context. The `context` argument is used only for the orientation resource.
	 */
	public int getOrderedColumnsNum(Context context) {
		int columnsNum = 0;
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();

			Display display = ((WindowManager) ApplicationContainer.getContext()
			        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			display.getMetrics(displayMetrics);

			Point size = new Point();

			display.getSize(size);

			int width = size.x;
			int height = size.y;

			if (displayMetrics.densityDpi == 0 || width == 0 || height == 0) {
				return columnsNum;
			}
			
			double sumSquared = ((double) width * width) + ((double) height * height);

			double screenDiagonalSize = Math.sqrt(sumSquared);

			float densityDpi = displayMetrics.densityDpi < displayMetrics.xdpi ? displayMetrics.densityDpi
					: displayMetrics.xdpi;

			screenDiagonalSize = screenDiagonalSize / (double) densityDpi;
			
			boolean landscape = context.getResources().getBoolean(R.bool.is_screen_orientation_land);

			OSTLogger.d("screen diagonal: " + screenDiagonalSize + ", landscape: " + landscape);

			columnsNum = getTableColNum(screenDiagonalSize, landscape);

		} catch (Exception e) {
			OSTLogger.e("Could not get colums count", e);
		}
		
		return columnsNum;

	}


	// columns count for the given screen diagonal (inches) and orientation
	private int getTableColNum(double diagonal, boolean landscape) {
		if (diagonal <= 3.5) {
				return landscape ? 4 : 3;
		} else if (diagonal <= 4.7) {
				return landscape ? 3 : 2;
		} else if (diagonal < 5) {
				return landscape ? 4 : 3;
		} else if (diagonal <= 6) {
				return landscape ? 3 : 2;
		} else if (diagonal < 7.65) {
				return landscape ? 5 : 3;
		} else if (diagonal < 9) {
				return (landscape) ? 5 : 4;
		}  else if (diagonal >= 9) {
				return (landscape) ? 6 : 4;
		}
		return 0;
	}
}
