/*
 * Static helpers that theme activities and style views from GUIObject configs and user
 * preferences. setupDayNightTheme sets the global AppCompat night mode. setActivityTheme applies a
 * size style and a color style to an activity and returns a signature string, which
 * checkActivityTheme rebuilds in the same format to decide whether to recreate the activity. The
 * drawable, text view, dimension and color helpers resolve names through ProxyResources only when
 * the context's Resources is that type, and otherwise return null, a default or a platform-parsed
 * value. bestLayoutMode matches an item's layout modes against its parent's presentation modes.
 */
package net.lanlelin.ui.theme.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.R;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.groups.LegacyConfigs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.cyvevo.widget.IconButton;
import net.lanlelin.ui.theme.android.view.Seeker;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.LayoutMode;

import org.koin.java.KoinJavaComponent;

/**
 * Holds no instance state; every member is static and the constructor is private.
 */
public final class Utils {
    private Utils() {
        // disallow creation
    }

    /**
     * With no GUI parent, bestLayoutMode uses this empty list as the allowed set, so such an item
     * always gets AUTO.
     */
    public static final List<LayoutMode> ALLOWED_NONE_MODES = Collections.emptyList();
    public static final List<LayoutMode> ALLOWED_ICON_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.ICON));
    public static final List<LayoutMode> ALLOWED_HORZ_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.HORZ, LayoutMode.ICON));
    public static final List<LayoutMode> ALLOWED_VERT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.VERT, LayoutMode.ICON));
    /**
     * List order counts wherever a list is scanned in order, as bestLayoutMode scans the parent's
     * list: earlier entries win, so DISK is preferred over AUTO here.
     */
    public static final List<LayoutMode> ALLOWED_RECT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.DISK, LayoutMode.RECT, LayoutMode.HORZ, LayoutMode.VERT, LayoutMode.ICON, LayoutMode.AUTO));

    /**
     * Reads the "gui_night" preference and maps "Auto", "Light" and "Dark" to AppCompat modes.
     */
    public static void setupDayNightTheme() {
        if (!KoinJavaComponent.<Configs>get(Configs.class).ui.isSupportedNightTheme()) {
            // Night theme not supported: always day mode, ignoring the user preference.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            // Set day/night mode according to the user preference.
            String raw = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");
            if ("Auto".equals(raw)) {
                // On API 28+ follow the system setting, otherwise use the time-based mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
                }
            } else if ("Light".equals(raw)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if ("Dark".equals(raw)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                // Any stored value other than the three names falls back to the "gui_book_bg_dark"
                // flag, which defaults to false and so to day mode.
                boolean active = GlobalUtils.getUserSharedPreference().getBoolean("gui_book_bg_dark", false);
                AppCompatDelegate.setDefaultNightMode(active ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }

    /**
     * Applies the size style first and the color style second, both with force true, so color
     * attributes override size attributes that share a name. Returns "lang-night-Auto-color", for
     * example "en-Dark-Auto-CTheme2".
     */
    public static String setActivityTheme(Activity a) {
        String lang = GlobalUtils.getUserSharedPreference().getString("gui_language", "");
        String night = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");
        String color = GlobalUtils.getUserSharedPreference().getString("gui_theme", defaultColorTheme(a));
        // Fall back to the default color theme when color themes are unsupported or black-white mode is forced.
        if (!a.getResources().getBoolean(R.bool.support_color_themes)
                || LegacyConfigs.isForcedBlackWhiteColorMode() && !defaultColorTheme(a).equals(color)) {
            // && binds tighter than ||, so the fallback runs when color themes are unsupported, or
            // when black-white mode is forced and the stored color is not the default.
            color = defaultColorTheme(a);
            // Writing the fallback back to the preference lets later reads, including
            // checkActivityTheme, see the same color.
            GlobalUtils.getUserSharedPreference().edit().putString("gui_theme", color).apply();
        }
        // Uses the application's display metrics rather than the activity's.
        DisplayMetrics metrics = GlobalUtils.getApplication().getResources().getDisplayMetrics();
        float density = metrics.density;
        // Converts pixels to dp, and the smaller side decides the tier. For example, 1080x2340 px
        // at density 3.0 gives 360x780 dp, which is above 300 but below 480 on one side, so Normal
        // is applied.
        int height = (int) (metrics.heightPixels / density);
        int width = (int) (metrics.widthPixels / density);
        // Tiers: either side at or below 240 dp gives XSmall, at or below 300 gives Small, below
        // 480 gives Normal, and otherwise Large.
        if (height > 240 && width > 240) {
            if (height > 300 && width > 300) {
                if (height >= 480 && width >= 480) {
                    a.getTheme().applyStyle(R.style.Large, true);
                } else {
                    a.getTheme().applyStyle(R.style.Normal, true);
                }
            } else {
                a.getTheme().applyStyle(R.style.Small, true);
            }
        } else {
            a.getTheme().applyStyle(R.style.XSmall, true);
        }

        // Unknown or renamed color names fall through to CTheme0.
        if ("CTheme0".equals(color))
            a.getTheme().applyStyle(R.style.CTheme0, true);
        else if ("CTheme1".equals(color))
            a.getTheme().applyStyle(R.style.CTheme1, true);
        else if ("CTheme2".equals(color))
            a.getTheme().applyStyle(R.style.CTheme2, true);
        else if ("CTheme3".equals(color))
            a.getTheme().applyStyle(R.style.CTheme3, true);
        else if ("CTheme4".equals(color))
            a.getTheme().applyStyle(R.style.CTheme4, true);
        else if ("CTheme5".equals(color))
            a.getTheme().applyStyle(R.style.CTheme5, true);
        else if ("CTheme6".equals(color))
            a.getTheme().applyStyle(R.style.CTheme6, true);
        else
            a.getTheme().applyStyle(R.style.CTheme0, true);

        // The format must stay identical to the one built in checkActivityTheme, or every check
        // will recreate the activity.
        return lang + '-' + night + "-Auto-" + color;
    }

    /**
     * Pass the string returned by setActivityTheme as current. Any difference in language, night
     * setting or effective color triggers recreate.
     */
    public static void checkActivityTheme(Activity a, String current) {
        String lang = GlobalUtils.getUserSharedPreference().getString("gui_language", "");
        String night = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");
        String color = GlobalUtils.getUserSharedPreference().getString("gui_theme", defaultColorTheme(a));
        boolean blackAndWhite = LegacyConfigs.isForcedBlackWhiteColorMode();
        // Mirrors setActivityTheme's black-white fallback, but does not write the preference or
        // test support_color_themes.
        if (blackAndWhite && !defaultColorTheme(a).equals(color)) {
            color = defaultColorTheme(a);
        }
        // TextUtils.equals treats a null current as different from this non-null string, so a null
        // current always recreates.
        String actual = lang + '-' + night + "-Auto-" + color;
        // Recreate the activity when the theme preferences changed since it was styled.
        if (!TextUtils.equals(current, actual)) {
            a.recreate();
        }
    }

    /**
     * Also serves as the default for the "gui_theme" preference in both theme methods.
     */
    public static String defaultColorTheme(Context context) {
        return context.getString(LegacyConfigs.isForcedBlackWhiteColorMode()
                ? R.string.default_black_white_color_theme
                : R.string.default_color_theme);
    }

    /**
     * Replaces any long-click listener already on the view. The toast text is read from the view's
     * content description at click time, not when the listener is set.
     */
    public static void showDescriptionOnLongClick(final View view) {
        if (view == null)
            return;

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (view.getContentDescription() != null) {
                    // 48 dp in pixels, used as the spacing unit. At density 2.0 this is 96 px.
                    int tabH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, view.getResources().getDisplayMetrics());
                    int[] location = {0, 0};
                    view.getLocationOnScreen(location);

                    Toast toast = Toast.makeText(view.getContext(), view.getContentDescription(), Toast.LENGTH_SHORT);
                    toast.setMargin(0, 0);
                    // Places the toast three units above the view, or four units below it if that
                    // would go past the top. With the view at y=200 and a unit of 96, 200-288 is
                    // negative, so y becomes 200+384=584.
                    int y = location[1] - (tabH * 3);
                    if (y < 0) {
                        y = location[1] + tabH * 4;
                    }
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], y);
                    toast.show();
                }
                // Returns true even when there is no description, so the long click is always
                // consumed.
                return true;
            }
        });
    }

    /**
     * Tries the config's own layoutMode first, if both the parent allows it and the item supports
     * it. Next it takes the first mode in the parent's order that the item supports, and otherwise
     * AUTO.
     */
    public static LayoutMode bestLayoutMode(final IAndroidUiWidget item) {
        List<LayoutMode> childModes = item.getLayoutModes();
        List<LayoutMode> allowed = ALLOWED_NONE_MODES;
        if (item.getGuiParent() != null) {
            allowed = item.getGuiParent().getPresentationModes();
        }
        // Iterates a one-element or empty collection, so this loop runs at most once.
        for (LayoutMode mode : item.getConfig().layoutMode != null
                ? Collections.singleton(item.getConfig().layoutMode) : ALLOWED_NONE_MODES) {
            if (allowed.contains(mode) && childModes.contains(mode))
                return mode;
        }
        for (LayoutMode mode : allowed) {
            if (childModes.contains(mode))
                return mode;
        }
        return LayoutMode.AUTO;
    }

    @SuppressLint("NewApi")
    public static void enable(final View view, final boolean active) {
        if (view == null)
            return;
        view.setEnabled(true);
        view.setFocusable(true);
        view.setClickable(true);
        view.setActivated(active);
    }

    @SuppressLint("NewApi")
    public static void disable(final View view) {
        if (view == null)
            return;
        view.setEnabled(false);
        view.setFocusable(false);
        view.setClickable(false);
        view.setActivated(false);
    }

    @SuppressLint("NewApi")
    public static void activate(final View view, int id, final boolean active) {
        if (view != null) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setActivated(active);
            }
        }
    }

    /**
     * item.getGuiParent() is dereferenced without a check, so the item must have a parent. A
     * parent with background-override clears the background unless this config also overrides. The
     * value "keep" leaves the current background untouched.
     */
    public static void setBackground(final View view, final IAndroidUiItem item, final GUIObject config) {
        GUIObject orig = item.getGuiParent().getConfig();
        if (!config.getBoolean("background-override", false) && orig.getBoolean("background-override", false)) {
            view.setBackgroundDrawable(null);
        } else if (!"keep".equals(config.getString("background", ""))) {
            view.setBackgroundDrawable(getBackground(view.getContext(), config));
        }
    }

    /**
     * A non-empty new description replaces the old one. An empty new one keeps the old
     * description, and the long-click toast is installed only if some description exists.
     */
    public static void setDescription(final View view, final GUIObject config) {
        CharSequence oldDescr = view.getContentDescription();
        CharSequence newDescr = getDescriptionString(view.getContext(), config);
        if (newDescr != null && newDescr.length() != 0) {
            view.setContentDescription(newDescr);
            Utils.showDescriptionOnLongClick(view);
        } else if (oldDescr != null && oldDescr.length() != 0) {
            Utils.showDescriptionOnLongClick(view);
        }
    }

    /**
     * Returns null unless the context's Resources is a ProxyResources. Exceptions from the lookup
     * are printed and also give null.
     */
    public static Drawable makeDrawable(final Context context, final String name, final String[] flags) {
        try {
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                return ((ProxyResources) resources).getDrawable(name, flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The capitalized config type builds the default and keyword resource names. Type "button"
     * gives "backgroundButtonDefault", and "transparent" becomes "backgroundButtonTransparent".
     */
    public static Drawable getBackground(final Context context, final GUIObject config) {
        String itemType = config.type;
        if (itemType == null)
            itemType = "";
        if (itemType.length() > 0)
            itemType = Character.toUpperCase(itemType.charAt(0)) + itemType.substring(1);

        String background = config.getString("background", "background" + itemType + "Default");

        // Both the bare word and the @-prefixed form mean no background.
        if ("null".equals(background) || "@null".equals(background)) {
            return null;
        }

        if (background.charAt(0) == '#') {
            // Color.parseColor throws on malformed input, and nothing here catches it, so the
            // exception reaches the caller.
            return new ColorDrawable(Color.parseColor(background));
        }

        if ("transparent".equals(background)) {
            background = "background" + itemType + "Transparent";
        } else if ("translucent".equals(background)) {
            background = "background" + itemType + "Translucent";
        } else if ("opaque".equals(background)) {
            background = "background" + itemType + "Opaque";
        }

        return makeDrawable(context, background, null);
    }

    /**
     * Resolves the "icon" name with the "icon-flags" flags. Returns null for plain Resources, for
     * a missing drawable or on an exception.
     */
    public static Drawable getIcon(final Context context, final GUIObject config) {
        Resources resources = context.getResources();

        try {
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                Drawable drawable = res.getDrawable(config.getString("icon", ""), config.getStringArray("icon-flags"));
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Drawable getIconForSettingsScreen(final Context context, final GUIObject config) {
        // Prefers the settings-screen icon, falling back to the regular icon.
        Resources resources = context.getResources();

        try {
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                Drawable drawable = res.getDrawable(config.getString("icon-settings-screen", ""), config.getStringArray("icon-flags"));
                if (drawable == null) {
                    drawable = res.getDrawable(config.getString("icon", ""), config.getStringArray("icon-flags"));
                }
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Icons go only to IconButton or Seeker views. Unlike setBackground, the override check reads
     * item's own config rather than its parent's, and a null item skips that check.
     */
    public static void styleButton(final IAndroidUiItem item, final View view, final GUIObject config) {
        if (view == null || config == null)
            return;
        try {
            Drawable drawable = Utils.getIcon(view.getContext(), config);
            if (drawable != null) {
                if (view instanceof IconButton) {
                    ((IconButton) view).setImageDrawable(drawable);
                } else if (view instanceof Seeker) {
                    ((Seeker) view).setThumbDrawable(drawable);
                }
            }

            // Cleared when the override clears the background, so the background step below is
            // skipped.
            boolean ok = true;
            if (item != null && item.getConfig().getBoolean("background-override", false) && !config.getBoolean("background-override", false)) {
                view.setBackgroundDrawable(null);
                ok = false;
            }
            if (ok && !"keep".equals(config.getString("background", ""))) {
                view.setBackgroundDrawable(Utils.getBackground(view.getContext(), config));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null; a plain TextView is the fallback. A missing attribute becomes
     * "textviewNormal", and a value like "Title" becomes "textviewTitle".
     */
    public static View makeTextView(final Context context, final GUIObject config, final String nameAttr) {
        try {
            String token = config.getString(nameAttr, null);
            if (token == null) {
                token = "Normal";
            }
            if (!token.startsWith("textview")) {
                token = "textview" + token;
            }
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                View view = res.makeTextView(token, config.getStringArray("textview-flags"));
                if (view != null) {
                    return view;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TextView(context);
    }


    /**
     * Leaves the view unchanged when the token resolves to null, when Resources is not a
     * ProxyResources, or on an exception.
     */
    public static void styleTextView(final Context context, final GUIObject config, final String nameAttr, final String defValue, final TextView view) {
        if (view == null)
            return;
        try {
            String token = config.getString(nameAttr, defValue);
            if (token == null)
                return;
            if (!token.startsWith("textview")) {
                token = "textview" + token;
            }
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                res.styleTextView(token, config.getStringArray("textview-flags"), view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    public static String getLabelString(final Context context, final GUIObject config) {
        String label = config.getString("text", null);
        if (label == null || label.length() == 0)
            return label;
        if (label.charAt(0) == '@') {
            try {
                Resources resources = context.getResources();
                if (resources instanceof ProxyResources) {
                    ProxyResources res = (ProxyResources) resources;
                    String fromRes = res.getTranslationForName(label.substring(1));
                    if (fromRes != null) {
                        return fromRes;
                    }
                }
                // getIdentifier returns 0 when no string resource has that name, which falls
                // through to the translation lookup.
                int resId = resources.getIdentifier(label.substring(1), "string", context.getPackageName());
                if (resId != 0)
                    return context.getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return GlobalUtils.getTranslation(label);
    }

    /**
     * Same resolution as getLabelString but reads "descr", and lookup exceptions are dropped
     * without printing.
     */
    public static String getDescriptionString(final Context context, final GUIObject config) {
        String label = config.getString("descr", null);
        if (label == null || label.length() == 0)
            return label;
        if (label.charAt(0) == '@') {
            try {
                Resources resources = context.getResources();
                if (resources instanceof ProxyResources) {
                    ProxyResources res = (ProxyResources) resources;
                    String fromRes = res.getTranslationForName(label.substring(1));
                    if (fromRes != null) {
                        return fromRes;
                    }
                }
                int resId = resources.getIdentifier(label.substring(1), "string", context.getPackageName());
                if (resId != 0)
                    return context.getString(resId);
            } catch (Exception e) {
            }
        }
        return GlobalUtils.getTranslation(label);
    }

    /**
     * Returns 0 for an empty name, for non-proxy Resources or on an exception.
     */
    public static float getDimension(final Context context, final String name) {
        if (name == null || name.length() == 0)
            return 0;
        try {
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                return res.stringToDimension(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A ProxyResources result is returned as is. Otherwise the name is parsed as a platform color
     * string such as "#FF0000", and def is the last fallback.
     */
    public static int getColor(final Context context, final String name, final int def) {
        if (name == null || name.length() == 0)
            return def;
        try {
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                return res.stringToColor(name, def);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the proxy path returns def at once, without trying Color.parseColor.
            return def;
        }
        try {
            return Color.parseColor(name);
        } catch (Exception e) {
            // fall back to the default color
        }
        return def;
    }

    /**
     * Returns null unless ProxyResources can convert the name.
     */
    public static ColorStateList getColorStateList(final Context context, final String name) {
        if (name == null || name.length() == 0)
            return null;
        try {
            Resources resources = context.getResources();
            if (resources instanceof ProxyResources) {
                ProxyResources res = (ProxyResources) resources;
                return res.stringToColorStateList(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
