package com.cyvevo.bookviewer;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.WindowManager;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.pelrira.reader.core.utils.DisplayUtils;
import java.util.Locale;
import java.util.Objects;
import net.lanlelin.ui.theme.control.AppsEventListener;
import net.lanlelin.ui.theme.control.Event;

public class ReaderActivity extends StateActivity implements AppsEventListener {
    public final ReaderActivityHandler handler = new ReaderActivityHandler(this);
    public int prf_color_background;
    public boolean prf_display_sbar_show;
    public boolean prf_display_sbar_bottom;
    public String prf_input_back_key_action;
    public boolean prf_gui_anim_align;
    public String prf_gui_anim_type;

    private boolean prf_display_immersive;
    private boolean prf_display_immersive_statusbar;
    private boolean prf_display_immersive_navigation;
    private boolean prf_display_orientation_lock;
    private boolean prf_display_backlight_lock;
    private boolean prf_display_backlight_manual;
    private boolean prf_display_backlight_system;
    private float prf_display_backlight_value;
    private float prf_display_backlight_min_timeout;
    private float prf_display_backlight_max_timeout;
    private boolean prf_input_skip_volume_keys;

    private boolean prf_input_swap_volume_keys;
    private boolean draw_page_margins;
    private int draw_page_margins_points;

    private boolean prf_gui_readrate_show;

    /**
     * Sets new color scheme preset.
     *
     * @param name new color scheme name
     */
    public void setColorTheme(String name) {
        // The old preset is read before any write, because it is needed again below to decide
        // whether the dark/light mode flipped.
        String currentPreset = frame.jdev.getPropertyValue("prf.css.color_preset");

        // Toast and property write happen only when the preset really changes. An unknown name is
        // stored as "day".
        if (!currentPreset.equals(name)) {
            if ("newspaper".equals(name)) {
                name = "newspaper";
                dmgr.showToast(getString(R.string.msg_color_preset_paper));
            } else if ("user_setup".equals(name)) {
                name = "user_setup";
                dmgr.showToast(getString(R.string.msg_color_preset_user));
            } else if ("night".equals(name)) {
                name = "night";
                dmgr.showToast(getString(R.string.msg_color_preset_night));
            } else if ("gray_invert".equals(name)) {
                name = "gray_invert";
                dmgr.showToast(getString(R.string.msg_color_preset_invert));
            } else if ("gray_theme".equals(name)) {
                name = "gray_theme";
                dmgr.showToast(getString(R.string.msg_color_preset_gray));
            } else {
                name = "day";
                dmgr.showToast(getString(R.string.msg_color_preset_day));
            }
            frame.jdev.setPropertyValue("prf.css.color_preset", name, true);
        }

        // These steps run even when the preset did not change, so the background and the shared
        // "gui_book_bg_dark" flag are refreshed on every call.
        updateBackgroundColor(name);
        boolean isDark = isDarkTheme(name, prf_color_background);
        GlobalUtils.getUserSharedPreference().edit().putBoolean("gui_book_bg_dark", isDark).apply();
        sendBroadcast(new Intent("com.cyvevo.reader.intent.action.ACTION_UPDATE_APP_SETTINGS").setPackage(getPackageName()));
        // When the night mode follows the book ("Book"), switching between a dark and a light
        // preset recreates the activity. The early return skips the delayed message, because
        // recreation redraws everything anyway.
        if ("Book".equals(GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto"))) {
            boolean currentIsDark = isDarkTheme(currentPreset, prf_color_background);
            if (!currentPreset.equals(name) && currentIsDark != isDark) {
                recreate();
                return;
            }
        }
        handler.resendMessageDelayed(9, null, 50);
    }

    /**
     * Sets new font style preset for document (serif, sans, etc).
     *
     * @param name font style preset name
     */
    public void setFontStyle(String name) {
        // "next-style" cycles unset -> serif -> sans -> mono -> unset. Any other stored value,
        // such as mono, goes back to unset.
        if (Objects.equals(name, "next-style")) {
            String property = frame.jdev.getPropertyValue("prf.css.font_style");
            if (property.equals("unset")) {
                name = "serif";
            } else if (property.equals("serif")) {
                name = "sans";
            } else if (property.equals("sans")) {
                name = "mono";
            } else {
                name = "unset";
            }
        }
        // "next-serif" cycles unset -> serif -> sans -> unset and never picks mono. The result of
        // the block above can never be "next-serif", so the two cycles never both run.
        if (Objects.equals(name, "next-serif")) {
            String property = frame.jdev.getPropertyValue("prf.css.font_style");
            if (property.equals("unset")) {
                name = "serif";
            } else if (property.equals("serif")) {
                name = "sans";
            } else if (property.equals("sans")) {
                name = "unset";
            } else {
                name = "unset";
            }
        }
        frame.jdev.setPropertyValue("prf.css.font_style", name, true);
        handler.resendMessageDelayed(9, null, 50);
        // Only the four known names get a toast. Any other name is still stored, just without a
        // message.
        if ("unset".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_unset));
        if ("serif".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_serif));
        if ("sans".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_sans));
        if ("mono".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_mono));
    }

    public void setBorderCropMode(boolean mode) {
        // Returns early when the flag already matches, so no toast, UI update or repaint happens
        // for a no-op.
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.cropping_enable", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.cropping_enable", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_crop_margins_on));
        else dmgr.showToast(getString(R.string.msg_crop_margins_off));
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setCutInTwineMode(boolean mode) {
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.cut_in_two_enable", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.cut_in_two_enable", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_cut_in_twine_on));
        else dmgr.showToast(getString(R.string.msg_cut_in_twine_off));
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setReflowMode(boolean mode) {
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.pdf_reflow", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.pdf_reflow", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_pdf_reflow_on));
        else dmgr.showToast(getString(R.string.msg_pdf_reflow_off));
        // make sure it uses the BOOK mode
        DisplayParams pp = new DisplayParams();
        pp.loadFromDocProps();
        // Reflow only changes the display mode when the document is still in DEFAULT mode. An
        // explicit mode chosen by the user is kept.
        if (pp.displayMode == DisplayMode.DEFAULT) {
            pp.displayMode = DisplayMode.BOOK;
            pp.displayScale = DisplayScale.DEFAULT;
            pp.saveIntoDocProps(ReaderContext.getJniWrapper(), true);
        }
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setIgnoreDocument(boolean mode) {
        // Only the file flag is checked here, but the file and font flags are always written
        // together with the same value.
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.css_ignore_file", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.css_ignore_file", Boolean.toString(mode), true);
        ReaderContext.getJniWrapper().setPropertyValue("doc.css_ignore_fonts", Boolean.toString(mode), true);
        // The display params are loaded and saved back unchanged after the CSS flags change.
        DisplayParams pp = new DisplayParams();
        pp.loadFromDocProps();
        pp.saveIntoDocProps(ReaderContext.getJniWrapper(), true);
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }


    public void setOrientationLocked(boolean isOrientationElocked) {
        prf_display_orientation_lock = isOrientationElocked;
        // The property must be written before checkScreenProps(), because that method reads the
        // lock back from the property and overwrites the field.
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.orientation-lock", Boolean.toString(isOrientationElocked), true);
        checkScreenProps();

        if (isOrientationElocked)
            dmgr.showToast(getString(R.string.msg_orientation_locked));
        else
            dmgr.showToast(getString(R.string.msg_orientation_unlocked));
    }

    public void setBacklightLocked(boolean isBacklightLocked) {
        prf_display_backlight_lock = isBacklightLocked;
        // The property is written first for the same reason: checkScreenProps() reloads the lock
        // from it.
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.backlight-lock", Boolean.toString(isBacklightLocked), true);
        checkScreenProps();

        if (isBacklightLocked)
            dmgr.showToast(getString(R.string.msg_backlight_locked, prf_display_backlight_max_timeout));
        else
            dmgr.showToast(getString(R.string.msg_backlight_unlocked, prf_display_backlight_min_timeout));
    }

    public boolean isBacklightManual() {
        return prf_display_backlight_manual;
    }

    public float getBacklightValue() {
        if (prf_display_backlight_system && DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
            // System brightness is divided by 100 and then bounded. For example, 50 becomes 0.5
            // and 0 becomes 0.02.
            prf_display_backlight_value = applyBacklightBounds(DisplayUtils.INSTANCE.getSystemBrightness(this) / 100f);
        }
        return prf_display_backlight_value;
    }


    public void updateBacklightFromMenu(float val) {
        prf_display_backlight_value = applyBacklightBounds(val);
        final JniWrapper props = ReaderContext.getJniWrapper();
        // Moving the menu slider always switches to manual mode.
        props.setPropertyValue("prf.display.backlight-manual", Boolean.toString(true), true);
        // Formatting with Locale.ENGLISH keeps '.' as the decimal separator on every device
        // locale. For example, 0.456 is stored as "0.46".
        props.setPropertyValue("prf.display.backlight-value", String.format(Locale.ENGLISH, "%.2f", prf_display_backlight_value), true);
        if (prf_display_backlight_system)
            DisplayUtils.INSTANCE.writeSystemBrightness(this, prf_display_backlight_value);
        checkScreenProps();
        frame.requestRepaint(true);
    }

    public void setBacklightManual(boolean usePropertyValue, float val) {
        boolean modeChanged = prf_display_backlight_manual != usePropertyValue;
        // The raw argument is compared with the stored, already bounded value, so an out-of-range
        // val counts as a change.
        boolean valueChanged = prf_display_backlight_value != val;
        if (modeChanged || valueChanged) {
            prf_display_backlight_manual = usePropertyValue;
            prf_display_backlight_value = applyBacklightBounds(val);

            if (prf_display_backlight_system) {
                if (DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
                    DisplayUtils.INSTANCE.writeSystemBrightness(this, prf_display_backlight_value);
                } else {
                    // Without the write-settings grant, the system settings page is opened
                    // instead. The value is still stored in the properties below.
                    openAndroidPermissionsMenu();
                }
            }

            final JniWrapper props = ReaderContext.getJniWrapper();
            props.setPropertyValue("prf.display.backlight-manual", Boolean.toString(prf_display_backlight_manual), false);
            props.setPropertyValue("prf.display.backlight-value", String.format(Locale.ENGLISH, "%.2f", prf_display_backlight_value), false);
            checkScreenProps();
            dmgr.updateAll();
            // Very dim values (<= 0.1) force a full repaint.
            if (prf_display_backlight_value <= 0.1f) {
                frame.requestRepaint(true);
            }
        }
    }

    public void setBacklightManualFromMenu(boolean usePropertyValue) {
        // Only the property is written here. checkScreenProps() then reloads the manual flag and
        // the other fields from it.
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.backlight-manual", Boolean.toString(usePropertyValue), false);
        checkScreenProps();
    }


    /**
     * The result is always in [0.02, 1]. NaN and negative values give 0.02, and 1.7 gives 1.0.
     */
    private float applyBacklightBounds(float val) {
        if (Float.isNaN(val))
            val = 0.0F;
        if (val < 0.0F)
            val = 0.0F;
        else if (val > 1.0F)
            val = 1.0F;
        if (val < 0.02F)
            return 0.02F;
        return val;
    }

    private void openAndroidPermissionsMenu() {
        // Opens the system "modify system settings" page for this package, in a new task that
        // stays out of history and recents.
        final Intent i = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        i.setData(Uri.parse("package:" + this.getPackageName()));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    public boolean isDrawingPageMargins() {
        return draw_page_margins;
    }

    public int getDrawingPageMarginsPoints() {
        return draw_page_margins_points;
    }
    public void setDrawingPageMargins( boolean mode, int points) {
        this.draw_page_margins = mode;
        this.draw_page_margins_points = points;
        frame.requestRepaint(true);
    }
    // Rotationlock

    private int getDisplayRotation() { // returns Surface.ROTATION_*
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    private void disableRotation() {
        if (Log.V)
            Log.v("PBRD ACT", "Set rotation OFF");
        // Apply requested orientation mode
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        final String orientationMode = ReaderContext.getJniWrapper().getPropertyValue("prf.display.orientation-mode");
        if ("port".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // locked portrait
        } else if ("revport".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; // locked reverse portrait
        } else if ("land".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // locked landscape
        } else if ("revland".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; // locked reverse landscape
        } else { // Follow current screen rotation
            orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED; // locked in the current rotation
        }
        setRequestedOrientation(orientation);
    }

    private void enableRotation() {
        if (Log.V)
            Log.v("PBRD ACT", "Set rotation ON");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void notifyUserActivity() {
        if (frame != null)
            frame.setKeepScreenOn(true);
        // Timeouts are minutes converted to ms. For example, min 10 gives 600000 ms, and the
        // locked max 60 gives 3600000 ms.
        long event_delay = prf_display_backlight_lock ? (long) (60000.0f * prf_display_backlight_max_timeout) : (long) (60000.0f * prf_display_backlight_min_timeout);
        // Each user action reschedules message 15, so it fires only after a full timeout without
        // activity.
        handler.resendMessageDelayed(15, null, event_delay);
    }

    void checkScreenProps() {
        final JniWrapper props = ReaderContext.getJniWrapper();

        prf_display_immersive = props.getPropertyBool("prf.gui.immersive", false);
        prf_display_immersive_statusbar = props.getPropertyBool("prf.gui.immersive-statusbar", false);
        prf_display_immersive_navigation = props.getPropertyBool("prf.gui.immersive-navigation", false);

        prf_display_sbar_show = props.getPropertyBool("prf.display.sbar.show", false);
        prf_display_sbar_bottom = props.getPropertyBool("prf.display.sbar.bottom", false);

        prf_input_swap_volume_keys = props.getPropertyBool("prf.gui.input.swap_volume_keys", false);

        // Read-rate display is always off here, whatever the properties say.
        prf_gui_readrate_show = false;

        prf_gui_anim_align = props.getPropertyBool("prf.gui.anim.align", true);
        // Strings are interned, so equal values share one instance.
        prf_gui_anim_type = props.getPropertyValue("prf.gui.anim.type").intern();

        updateBackgroundColor(null);

        String volumekeyactions = props.getPropertyValue("prf.gui.input.volume_keys");
        // "bypass" skips the volume keys and "useswap" swaps them. Any other value leaves both
        // off.
        prf_input_skip_volume_keys = "bypass".equals(volumekeyactions);
        prf_input_swap_volume_keys = "useswap".equals(volumekeyactions);

        prf_input_back_key_action = props.getPropertyValue("prf.gui.input.back_key").intern();

        prf_display_orientation_lock = props.getPropertyBool("prf.display.orientation-lock", false);

        loadAudioBookProps();
        // The lock is read just above, so the rotation mode always follows the current property.
        if (prf_display_orientation_lock)
            disableRotation();
        else
            enableRotation();

        prf_display_backlight_lock = props.getPropertyBool("prf.display.backlight-lock", false);
        prf_display_backlight_manual = props.getPropertyBool("prf.display.backlight-manual", false);
        prf_display_backlight_system = props.getPropertyBool("prf.display.backlight-scrn-system", false);

        // Defaults are 10 minutes (unlocked) and 60 minutes (locked).
        prf_display_backlight_min_timeout = props.getPropertyFloat("prf.display.backlight-min-timeout", 10.0f);
        prf_display_backlight_max_timeout = props.getPropertyFloat("prf.display.backlight-max-timeout", 60.0f);

        if (prf_display_backlight_system && DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
            prf_display_backlight_value = DisplayUtils.INSTANCE.getSystemBrightness(this);
        } else {
            prf_display_backlight_value = props.getPropertyFloat("prf.display.backlight-value", 0.5f);
        }

        // Must come last: it uses the backlight fields loaded above and restarts the activity
        // timer.
        updateWindowBacklight();
    }

    private void updateWindowBacklight() {
        notifyUserActivity();

        // Update window brightness settings from properties
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (prf_display_backlight_system) {
            // In system mode the window never overrides brightness. This change takes effect only
            // through the final setAttributes call below.
            attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // system brightness
        } else {
            float backlight = prf_display_backlight_value;
            if (prf_display_backlight_manual) {
                // A manual backlight is kept within [0.1, 1] for the window, even though stored
                // values may go down to 0.02.
                if (backlight < 0.1f)
                    backlight = 0.1f;
                if (backlight > 1.0f)
                    backlight = 1.0f;
            } else {
                // no window override
                backlight = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            }

            if (backlight != attrs.screenBrightness) {
                attrs.screenBrightness = backlight;
                getWindow().setAttributes(attrs);

                if (Log.D)
                    Log.d("PBRD ACT", "Set brightness value %.2f (for requested %.2f)", backlight, prf_display_backlight_value);
            }
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Runs the command whose name matches the event's action command,
     * unless the event was already cancelled or processed.
     */
    @Override
    public void onAppsEvent(Event ev) {
        // Events already cancelled or processed by another listener are ignored.
        if (ev.cancelled || ev.processed)
            return;

        String name = ev.action.getActionCommand();
        if (name.length() == 0)
            return;
        // convert event name to command
        Cmd cmd = null;
        // The match is exact and case-sensitive against the enum constant names. Unknown commands
        // are silently ignored.
        for (Cmd test : Cmd.VALUES) {
            if (test.name().equals(name)) {
                cmd = test;
                break;
            }
        }
        if (cmd != null) {
            onAction(null, cmd);
        }
    }

    public void onAction(String name) {
        if (name == null)
            return;
        for (Cmd cmd : Cmd.VALUES) {
            if (cmd.name().equals(name)) {
                onAction(null, cmd);
                return;
            }
        }

        // An unknown name runs no command and only asks for a non-forced repaint, if a frame
        // exists.
        if (frame != null)
            frame.requestRepaint(false);
    }

    /**
     * Convenience overload for no argument cmd.
     */
    public void onAction(Cmd cmd) { onAction(null, cmd); }
}
