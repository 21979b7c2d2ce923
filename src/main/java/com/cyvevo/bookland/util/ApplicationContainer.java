package com.cyvevo.bookland.util;

import android.content.Context;
import android.os.Handler;

import com.cyvevo.books.GlobalUtils;

public class ApplicationContainer {
    /**
     * This field is stored by setContext but never read here. getContext always returns the
     * application instead.
     */
    private static Context context;
    private static Handler handler;

    /**
     * Special handler attached to the main thread, used by models to inform ui
     * that data is ready (used by listeners).
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Must be called on the main thread so that posted callbacks run on the UI thread.
     */
    public static void setHandler(Handler handler) {
        ApplicationContainer.handler = handler;
    }

    /**
     * Should only be used for access to application level resources.
     */
    public static Context getContext() {
        return GlobalUtils.getApplication();
    }

    public static void setContext(Context context) {
        ApplicationContainer.context = context;
    }

}
