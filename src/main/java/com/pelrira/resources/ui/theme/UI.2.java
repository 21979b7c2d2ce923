package com.pelrira.resources.ui.theme;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.InspectionModeKt;

import com.pelrira.resources.ui.theme.colors.CustomColorKt;
import com.pelrira.resources.ui.theme.data.colors.CustomColors;
import com.pelrira.resources.ui.theme.data.styles.CornerShape;
import com.pelrira.resources.ui.theme.data.styles.CustomStyles;
import com.pelrira.resources.ui.theme.data.styles.Paddings;
import com.pelrira.resources.ui.theme.data.styles.Styles;
import com.pelrira.resources.ui.theme.styles.StylesKt;

/**
 * Single entry point for theme values inside composables; every getter must be called during
 * composition because it reads from the Composer passed in.
 */
public final class UI {
    public static final int $stable = 0;
    public static final UI INSTANCE = new UI();

    private UI() {
    }

    /**
     * Comes from MaterialTheme, so it reflects whatever color scheme the nearest enclosing
     * MaterialTheme provides.
     */
    public final ColorScheme getMaterialColors(Composer composer, int $changed) {
        // The trace start and end calls must stay paired; an early return between them would leave
        // the trace section unclosed.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1502017827, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-MaterialColors> (UI.kt:18)");
        }
        ColorScheme colorScheme = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colorScheme;
    }

    public final CustomColors getCustomColors(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(362940764, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-CustomColors> (UI.kt:20)");
        }
        // Reads the nearest provided CustomColors; with no provider above, this yields the light
        // default set up in CustomColorKt.
        CustomColors customColors = (CustomColors) composer.consume(CustomColorKt.getLocalCustomColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return customColors;
    }

    public final Styles getStyles(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1727684381, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Styles> (UI.kt:22)");
        }
        // Same composition local is read by getPaddings, getCornerShape and getCustomStyles, so
        // all four always agree within one scope.
        Styles styles = (Styles) composer.consume(StylesKt.getLocalStyles());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return styles;
    }

    public final Paddings getPaddings(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-135901187, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Paddings> (UI.kt:24)");
        }
        // Paddings are not a separate composition local; overriding them means providing a whole
        // new Styles.
        Paddings paddings = ((Styles) composer.consume(StylesKt.getLocalStyles())).getPaddings();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return paddings;
    }

    public final CornerShape getCornerShape(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2073964989, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-CornerShape> (UI.kt:26)");
        }
        CornerShape cornerShape = ((Styles) composer.consume(StylesKt.getLocalStyles())).getCornerShape();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return cornerShape;
    }

    /**
     * Typography is taken from MaterialTheme, not from Styles, so changing Styles does not affect
     * text styles returned here.
     */
    public final Typography getTypography(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-117227894, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Typography> (UI.kt:28)");
        }
        Typography typography = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return typography;
    }

    public final CustomStyles getCustomStyles(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2029867890, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-CustomStyles> (UI.kt:30)");
        }
        CustomStyles custom = ((Styles) composer.consume(StylesKt.getLocalStyles())).getCustom();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return custom;
    }

    /**
     * True when the composable is rendered by tooling in inspection mode rather than at runtime;
     * use it to skip work that needs a real device.
     */
    public final boolean isPreview(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(689664509, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-isPreview> (UI.kt:33)");
        }
        boolean booleanValue = ((Boolean) composer.consume(InspectionModeKt.getLocalInspectionMode())).booleanValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return booleanValue;
    }
}
