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
import com.pelrira.resources.ui.theme.data.styles.Paddings;
import com.pelrira.resources.ui.theme.data.styles.Setup;
import com.pelrira.resources.ui.theme.data.styles.Styles;
import com.pelrira.resources.ui.theme.styles.StylesKt;

/**
 * A single shared accessor for theme values. Every getter takes a Composer, so it only works
 * during composition. It returns whatever the nearest enclosing provider supplies.
 */
public final class UI {
    public static final int $stable = 0;
    public static final UI INSTANCE = new UI();

    private UI() {
    }

    /**
     * Each getter pairs traceEventStart with traceEventEnd under the same isTraceInProgress check,
     * so a trace section never stays open. The key and $changed go only to tracing.
     */
    public final ColorScheme getMaterialColors(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1502017827, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-MaterialColors> (UI.kt:18)");
        }
        ColorScheme colorScheme = MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colorScheme;
    }

    public final CustomColors getCustomColors(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(362940764, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-CustomColors> (UI.kt:20)");
        }
        // If no provider sets LocalCustomColors above this point, the result is that local's
        // default.
        CustomColors customColors = (CustomColors) $composer.consume(CustomColorKt.getLocalCustomColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return customColors;
    }

    public final Styles getStyles(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1727684381, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Styles> (UI.kt:22)");
        }
        Styles styles = (Styles) $composer.consume(StylesKt.getLocalStyles());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return styles;
    }

    public final Paddings getPaddings(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-135901187, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Paddings> (UI.kt:24)");
        }
        // Paddings, CornerShape and Setup are each read freshly from LocalStyles on every call, so
        // they follow an overriding provider and are not cached.
        Paddings paddings = ((Styles) $composer.consume(StylesKt.getLocalStyles())).getPaddings();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return paddings;
    }

    public final CornerShape getCornerShape(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2073964989, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-CornerShape> (UI.kt:26)");
        }
        CornerShape cornerShape = ((Styles) $composer.consume(StylesKt.getLocalStyles())).getCornerShape();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return cornerShape;
    }

    public final Typography getTypography(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-117227894, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Typography> (UI.kt:28)");
        }
        Typography typography = MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return typography;
    }

    public final Setup getSetup(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1543029936, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-Setup> (UI.kt:30)");
        }
        Setup setup = ((Styles) $composer.consume(StylesKt.getLocalStyles())).getSetup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return setup;
    }

    /**
     * Returns the value of LocalInspectionMode, which is true while the UI renders in a preview or
     * inspection tool.
     */
    public final boolean isPreview(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(689664509, $changed, -1, "com.pelrira.resources.ui.theme.UI.<get-isPreview> (UI.kt:33)");
        }
        boolean booleanValue = ((Boolean) $composer.consume(InspectionModeKt.getLocalInspectionMode())).booleanValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return booleanValue;
    }
}
