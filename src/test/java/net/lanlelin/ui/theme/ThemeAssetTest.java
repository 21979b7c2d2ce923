/*
 * Reads the bundled theme asset, then the resources asset that the theme names, through the
 * generated protostuff schemas, and asserts a few known entries of each. The second asset's base
 * name comes from the theme's resources field, so the theme must be read first. The colour is
 * looked up in the static ColorInfo.knownColors and not in res, so the test relies on the
 * resources read having filled that map.
 */
package net.lanlelin.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import io.protostuff.CodedInput;
import io.protostuff.Schema;

import java.io.InputStream;
import java.util.Collections;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.DrawableInfo;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.ITopObjectCfg;
import net.lanlelin.ui.theme.model.ResourcesInfo;
import net.lanlelin.ui.theme.model.StateListInfo;
import net.lanlelin.ui.theme.model.ThemeInfo;
import net.lanlelin.ui.theme.scheme.SupportFilterInput;
import net.lanlelin.ui.theme.scheme.gen.ResourcesInfoSchema;
import net.lanlelin.ui.theme.scheme.gen.ThemeInfoSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shipped theme asset reads through the theme schemas the way the reader loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeAssetTest {

    /**
     * Merges the asset into the given message and returns that same message. The true flag of
     * CodedInput makes nested messages decode as groups, and SupportFilterInput wraps it for the
     * schemas.
     */
    private static <T> T read(String asset, Schema<T> schema, T message) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Try-with-resources closes the asset stream even when mergeFrom throws.
        try (InputStream in = context.getAssets().open(asset)) {
            schema.mergeFrom(new SupportFilterInput(new CodedInput(in, true)), message);
        }
        return message;
    }

    @Test
    public void themeNamesDialogsAndItsResourcesResolveColourAndStateList() throws Exception {
        ThemeInfo theme = read("bookviewer/material-theme.msg", ThemeInfoSchema.getSchema(), new ThemeInfo());
        ITopObjectCfg activity = theme.objects.get(0);
        assertEquals("book_reader_activity", activity.name);
        // The activity's first object is cast to IDialogCfg, so a theme that lists another kind
        // first fails here with ClassCastException rather than with an assertion.
        IDialogCfg context = (IDialogCfg) activity.objects.get(0);
        assertEquals("context_dialog", context.name);
        assertEquals("com.cyvevo.bookviewer.dialog.ContextDialog", context.clazz);

        ResourcesInfo res = read("bookviewer/" + theme.resources + ".msg",
                ResourcesInfoSchema.getSchema(), new ResourcesInfo());
        ColorInfo text = ColorInfo.knownColors.get("ifaceText");
        // 0xDE000000 is black at alpha 0xDE (222 of 255); the colour's first state carries the
        // single flag not-enabled.
        assertEquals(0xDE000000, text.argb);
        assertEquals(Collections.singletonList("not-enabled"), text.states.get(0).flags);

        StateListInfo button = null;
        // Keeps the last drawable named ifaceButton; if none matches, button stays null and the
        // getVariants call below throws NullPointerException.
        for (IDrawable d : res.drawables)
            if ("ifaceButton".equals(d.name))
                button = (StateListInfo) d;
        StateListInfo.StateInfo pressed = button.getVariants().get(0).states.get(0);
        assertEquals(Collections.singletonList("pressed"), pressed.flags);
        assertEquals(0x1F000000, ((DrawableInfo.Variant) pressed.drawable.getVariants().get(0)).fillColor.argb);
        // The second state of the same variant has no flags at all: null, not an empty list.
        assertNull(button.getVariants().get(0).states.get(1).flags);
    }
}
