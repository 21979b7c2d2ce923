package com.pelrira.features.bookshelves.views.topbar;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.Icons$AutoMirrored$Filled;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material.icons.filled.MenuKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.pelrira.features.bookshelves.R$string;
import com.pelrira.resources.ui.theme.UI;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$TopBarButtonKt {
    public static final ComposableSingletons$TopBarButtonKt INSTANCE = new ComposableSingletons$TopBarButtonKt();

    private static Function2 backIconLambda = null;

    private static Function2 menuIconLambda = null;

    static {
        // Both lambdas are created once per class load and reused, so recomposition sees the same
        // instance and can skip unchanged content.
        backIconLambda = ComposableLambdaKt.composableLambdaInstance(-1629990674, false, new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ComposableSingletons$TopBarButtonKt.backIconContent((Composer) obj, ((Integer) obj2).intValue());
            }
        });
        menuIconLambda = ComposableLambdaKt.composableLambdaInstance(412470033, false, new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ComposableSingletons$TopBarButtonKt.menuIconContent((Composer) obj, ((Integer) obj2).intValue());
            }
        });
    }

    private static final Unit backIconContent(Composer composer, int i) {
        // Skips the body when the composer reports no changed parameters and a skip is allowed;
        // the else branch must then call skipToGroupEnd to keep the group structure balanced.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // The key passed here matches the one given to composableLambdaInstance, so traces
                // line up with this lambda.
                ComposerKt.traceEventStart(-1629990674, i, -1, "com.pelrira.features.bookshelves.views.topbar.ComposableSingletons$TopBarButtonKt.lambda$-1629990674.<anonymous> (TopBarButton.kt:57)");
            }
            // The back icon takes a localized content description; the trailing default mask
            // leaves modifier and tint at their defaults.
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons$AutoMirrored$Filled.INSTANCE), StringResources_androidKt.stringResource(R$string.button_back, composer, 0), null, 0L, composer, 0, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit menuIconContent(Composer composer, int i) {
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(412470033, i, -1, "com.pelrira.features.bookshelves.views.topbar.ComposableSingletons$TopBarButtonKt.lambda$412470033.<anonymous> (TopBarButton.kt:74)");
            }
            // Icon size comes from the theme's top bar style, so it follows theme changes rather
            // than a fixed size.
            Modifier modifierSize = SizeKt.size_3ABfNKs(Modifier.Companion_2, UI.INSTANCE.getStyles(composer, UI.$stable).getTopbar().getIconSize_D9Ej5fM());
            ImageVector menu = MenuKt.getMenu(Icons.INSTANCE.getDefault());
            String menuTitle = StringResources_androidKt.stringResource(R$string.menu_title, composer, 0);
            UI ui = UI.INSTANCE;
            int stable = UI.$stable;
            // Tint is read from the current theme's onSurface colour, unlike the back icon, which
            // keeps the default tint.
            IconKt.Icon_ww6aTOc(menu, menuTitle, modifierSize, ui.getMaterialColors(composer, stable).getOnSurface_0d7_KjU(), composer, 0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The getter names carry the lambda keys, with the minus sign spelled as an underscore.
     */
    public final Function2 getLambda$_1629990674$bookshelves_release() {
        return backIconLambda;
    }

    public final Function2 getLambda$412470033$bookshelves_release() {
        return menuIconLambda;
    }
}
