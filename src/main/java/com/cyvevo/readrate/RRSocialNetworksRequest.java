/*
 * Builds a GET request for social networks that asks for icons matching the device screen. The
 * constructor reads the display's density, maps it through RRIconSize to a pixel size, and adds
 * that size and the lower-cased theme name as base parameters.
 */
package com.cyvevo.readrate;

import android.util.DisplayMetrics;
import android.view.Display;

public class RRSocialNetworksRequest extends RRBaseAccessTokenRequest {

    private static final RRIconTheme DEFAULT_ICON_THEME = RRIconTheme.COLOR;

    public RRSocialNetworksRequest(String accessToken, Display display, RRIconTheme iconTheme) {
        super(accessToken, "social-networks", RRMethod.GET);
        // A null theme falls back to COLOR, so icon_theme is sent as "color" or "monochrome".
        if (iconTheme == null ) {
            iconTheme = DEFAULT_ICON_THEME;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Every table entry maps to 58, so any density gives "58"; an unlisted density such as 213
        // falls back to SIZE_HDPI.
        addBaseParam("icon_size", "" + RRIconSize.valOf(metrics.densityDpi).sizeInPx);
        addBaseParam("icon_theme", iconTheme.name().toLowerCase());
    }

    public enum RRIconTheme {
        COLOR,
        MONOCHROME
    }

    public enum RRIconSize {
        SIZE_LDPI(120, 58),
        SIZE_MDPI(160, 58),
        SIZE_HDPI(240, 58),
        SIZE_XDPI(320, 58),
        SIZE_XXDPI(480, 58),
        SIZE_XXXDPI(640, 58);

        final int dpi;
        final int sizeInPx;

        RRIconSize(int dpi, int sizeInPx) {
            this.dpi = dpi;
            this.sizeInPx = sizeInPx;
        }

        /**
         * Only an exact dpi match counts; there is no rounding to the nearest density.
         */
        static public RRIconSize valOf(int dpi) {
            for (RRIconSize value : values()) {
                if(value.dpi == dpi) return value;
            }
            return SIZE_HDPI;
        }
    }
}
