/*
 * Loads ProxyResources from the bundled resources asset over the Robolectric application's own
 * Resources and checks lookups by name. It covers a colour state list, a state-list drawable that
 * switches with its state, a shape drawable added later with only a width, and the dark colour
 * given for a light name. Each test loads its own ProxyResources.
 */
package net.lanlelin.ui.theme.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.test.core.app.ApplicationProvider;

import net.lanlelin.ui.theme.android.drawable.ProxyStateListDrawable;
import net.lanlelin.ui.theme.model.DrawableInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The theme's resources load into ProxyResources, and colours and state lists resolve by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProxyResourcesTest {

    private static ProxyResources load() {
        // GlobalUtils.initGlobals loads the native library (the theme reads app properties from it).
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
        Context context = ApplicationProvider.getApplicationContext();
        return new ProxyResources("bookviewer/material-resources.msg", null, null, null,
                context, context.getResources(), context.getPackageName());
    }

    @Test
    public void colourAndStateListResolveByName() {
        ProxyResources res = load();
        ColorStateList text = res.stringToColorStateList("ifaceText");
        // An empty state set gets the colour of the entry flagged not-enabled, 0x61000000; a set
        // with state_enabled gets 0xDE000000.
        assertEquals(0x61000000, text.getColorForState(new int[] {}, 0));
        assertEquals(0xDE000000, text.getColorForState(new int[] {android.R.attr.state_enabled}, 0));

        // No extra names are passed with the lookup.
        Drawable button = res.getDrawable("ifaceButton", (String[]) null);
        assertTrue(button instanceof ProxyStateListDrawable);
        button.setState(new int[] {android.R.attr.state_pressed});
        // getCurrent is the child chosen for the current state; pressed picks the 0x1F000000 fill,
        // drawn as a ColorDrawable.
        assertEquals(0x1F000000, ((ColorDrawable) button.getCurrent()).getColor());
    }

    @Test
    public void shapeWithOnlyAWidthIsBuilt() {
        ProxyResources res = load();
        DrawableInfo line = new DrawableInfo();
        line.setName("testLine");
        line.shapeWidth = "10px";
        line.varnts.add(new DrawableInfo.Variant());
        ProxyThemeInfo extra = new ProxyThemeInfo();
        extra.drawables.add(line);
        // The drawable is appended after loading, so the lookup below must see drawables added
        // later; a width of 10px gives an intrinsic width of 10.
        res.themeInfo.append(extra, null, res, ApplicationProvider.getApplicationContext().getPackageName());

        assertEquals(10, res.getDrawable("testLine", (String[]) null).getIntrinsicWidth());
    }

    @Test
    public void darkThemeTakesTheDarkColourOfALightName() {
        ProxyResources res = load();
        // The light name gives the light colour until dark mode is set; after that, both the
        // _light name and the plain name give the dark colour.
        assertEquals(0xFF1E88E5, res.stringToColor("ifaceAccent_light"));
        res.setThemeDark(true);
        assertEquals(0xFF90CAF9, res.stringToColor("ifaceAccent_light"));
        assertEquals(0xFF90CAF9, res.stringToColor("ifaceAccent"));
    }
}
