/*
 * Picks placeholder cover drawables for items and computes the cover width for grids. A numeric
 * item id is reduced to one of 24 hue steps. The drawable for that step, named h<step> or
 * h<step>_x, is found by reflection on R.drawable. When the id cannot be parsed, is zero or has no
 * matching drawable, h0 or h0_x is returned.
 */
package com.cyvevo.bookland.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.cyvevo.bookland.R;

import java.lang.reflect.Field;

public class ItemCoverUtils {

    /**
     * Picks one of the hue cover backgrounds by item id, h0 if the id can't be used.
     */
    public static int getDefaultCoverBackground(String id) {
        // A null or non-numeric id makes parseLong throw, so itemId stays 0 and the default below
        // is returned.
        long itemId = 0;
        try {
            itemId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            OSTLogger.e("could not parse item id: " + id, e);
        }
        int res = R.drawable.h0;
        if (itemId == 0) {
            return res;
        }
        // id % 24 is 0–23, times 15 gives 0–345 in steps of 15. For example, id 50 gives 2 × 15 =
        // 30, which is "h30". A negative id gives a negative step such as "h-30"; no field has
        // that name, so h0 is kept.
        int number = (int) ((itemId % 24) * 15);
        String resourceName = "h" + number;
        Field resourceField = null;
        try {
            resourceField = R.drawable.class.getField(resourceName);
            // The resource ids are static fields, so no instance is passed.
            res = resourceField.getInt(null);
        } catch (Exception e) {
            OSTLogger.e("Can not get value for field: " + resourceName, e);
        }
        return res;

    }

    public static int getErrorBackground(String id) {
        long itemId = 0;
        try {
            itemId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            OSTLogger.e("could not parse item id: " + id, e);
        }
        int res = R.drawable.h0_x;
        if (itemId == 0) {
            return res;
        }
        // Same hue step as getDefaultCoverBackground, with the "_x" variant of the name.
        int number = (int) ((itemId % 24) * 15);
        String resourceName = "h" + number + "_x";
        Field resourceField = null;
        try {
            resourceField = R.drawable.class.getField(resourceName);
            res = resourceField.getInt(null);
        } catch (Exception e) {
            OSTLogger.e("Can not get value for field: " + resourceName, e);
        }
        return res;

    }

    public static int getGridItemsCoversWidth(Context context) {
        Resources resources = context.getResources();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Integer division of the screen width by the column count: 1080 px over 3 columns gives
        // 360.
        int cellWidth = size.x / resources.getInteger(R.integer.grid_columns_number);
        // Continuing the example above, 360 × 1.5 gives 540.
        return (int)(cellWidth * 1.5f);
    }

}
