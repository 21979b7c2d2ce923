/*
 * Shows the reader's view settings as a full-width bottom dialog and turns each tap into either a
 * reader command or an engine property write. onViewCreated binds the views, marks the current
 * render mode and hides any rows that the app configuration turns off. onResume then reads the
 * theme, colors, brightness, night light and switch states from the engine through the JniWrapper
 * and attaches their listeners. Theme, reading-mode and zoom choices go to the ReaderActivity
 * through onAction with a Cmd value. Brightness, status bar, animation and quick access write
 * engine properties directly. Every handler uses the shared ReaderActivity reference and
 * JniWrapper, so both must be set before any of them runs.
 */
package com.cyvevo.bookviewer.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.reader.core.utils.DisplayUtils;

import net.lanlelin.ui.theme.android.view.Seeker;

import org.koin.java.KoinJavaComponent;

/**
 * Dialog of reading-view options; each control shows the current engine state and applies its
 * change at once, with no confirm step.
 */
public class ViewSettingsDialogFragment extends DialogFragment {
    private LinearLayout root;

    private RelativeLayout rlWhite;
    private RelativeLayout rlPaper;
    private RelativeLayout rlGrey;
    private RelativeLayout rlBlack;
    private RelativeLayout rlCustom;
    /**
     * Row of color swatches that is only visible while the custom theme is the chosen one.
     */
    private LinearLayout llCustomPanel;
    private LinearLayout llCustomTextPanel;
    private LinearLayout llCustomBackgroundPanel;
    private ImageView ivTextColor;
    private ImageView ivBackgroundColor;

    private SwitchCompat switchQuickAccess;
    private SwitchCompat switchNightLight;
    private SwitchCompat switchAutoBrightness;
    private Seeker seekBarBrightness;

    private SwitchCompat switchAnimation;
    private SwitchCompat switchReadingProgress;

    private RelativeLayout rlOnePage;
    private RelativeLayout rlTwoPage;
    private RelativeLayout rlScroll;

    private TextView tvZoom;
    private LinearLayout llZoom;

    private ImageView ivOnePage;
    private ImageView ivTwoPage;
    private ImageView ivScroll;

    private TextView tvOnePage;
    private TextView tvTwoPage;
    private TextView tvScroll;

    private SwitchCompat switchScrolling;

    private RelativeLayout rlFitToPage;
    private RelativeLayout rlFitToScreen;
    private RelativeLayout rlFitToWidth;
    private RelativeLayout rlFitToHeight;

    private ImageView ivFitToPage;
    private ImageView ivFitToScreen;
    private ImageView ivFitToWidth;
    private ImageView ivFitToHeight;

    private TextView tvFitToPage;
    private TextView tvFitToScreen;
    private TextView tvFitToWidth;
    private TextView tvFitToHeight;

    /**
     * Engine handle read by the brightness, night-light and zoom checks; initReadingMode sets it
     * during onViewCreated, before onStart fetches it again.
     */
    private JniWrapper jdev;

    /**
     * Which black-theme variant is active: 0 means neither, 1 means night and 2 means inverted
     * gray. The black button uses it to alternate between the two variants.
     */
    private int nightThemeId = 0;
    /**
     * Reader activity that receives every command; it may be null when the no-argument constructor
     * was used, and onViewCreated then takes it from ReaderContext.
     */
    private ReaderActivity ract;

    private final Configs configs = KoinJavaComponent.get(Configs.class);

    /**
     * Public no-argument constructor, which the fragment framework needs when it re-creates the
     * dialog; ract is resolved later in onViewCreated.
     */
    public ViewSettingsDialogFragment() {}

    public ViewSettingsDialogFragment(ReaderActivity ract) {
        this.ract = ract;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen dialog style without a title bar; the window size and position are then set
        // in onStart.
        setStyle(STYLE_NO_TITLE, R.style.DialogThemeFull);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are changed here rather than in onCreate because the dialog window
        // only exists once the dialog has been created. The panel fills the screen, sits at the
        // bottom and has a transparent backdrop, and the soft keyboard is kept hidden.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                          ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.y = 0;
        getDialog().getWindow().setAttributes(layoutParams);

        jdev = ReaderContext.getJniWrapper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window supplies the layout parameters of the
        // root view.
        return inflater.inflate(R.layout.view_settings_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view.findViewById(R.id.ll_bottom);
        rlWhite = view.findViewById(R.id.rl_white_theme);
        rlPaper = view.findViewById(R.id.rl_paper_theme);
        rlGrey = view.findViewById(R.id.rl_grey_theme);
        rlBlack = view.findViewById(R.id.rl_black_theme);
        rlCustom = view.findViewById(R.id.rl_custom_theme);
        llCustomPanel = view.findViewById(R.id.custom_panel);
        llCustomTextPanel = view.findViewById(R.id.custom_panel_text);
        llCustomBackgroundPanel = view.findViewById(R.id.custom_panel_background);
        ivTextColor = view.findViewById(R.id.iv_custom_panel_text);
        ivBackgroundColor = view.findViewById(R.id.iv_custom_panel_background);

        switchQuickAccess = view.findViewById(R.id.switch_quick_access);
        switchNightLight = view.findViewById(R.id.switch_night_shift);
        switchAutoBrightness = view.findViewById(R.id.switch_auto_brightness);
        seekBarBrightness = view.findViewById(R.id.seeker_brightness);

        switchAnimation = view.findViewById(R.id.switch_animation);
        switchReadingProgress = view.findViewById(R.id.switch_reading_progress);

        rlOnePage = view.findViewById(R.id.rl_single);
        rlTwoPage = view.findViewById(R.id.rl_2_pages);
        rlScroll = view.findViewById(R.id.rl_scroll);
        ivOnePage = view.findViewById(R.id.iv_single);
        ivTwoPage = view.findViewById(R.id.iv_2_pages);
        ivScroll = view.findViewById(R.id.iv_scroll);
        tvOnePage = view.findViewById(R.id.tv_single);
        tvTwoPage = view.findViewById(R.id.tv_2_pages);
        tvScroll = view.findViewById(R.id.tv_scroll);
        switchScrolling = view.findViewById(R.id.switch_vertical_scrolling);
        tvZoom = view.findViewById(R.id.tv_zoom);
        llZoom = view.findViewById(R.id.ll_zoom);

        rlFitToPage = view.findViewById(R.id.rl_fit_to_page);
        rlFitToScreen = view.findViewById(R.id.rl_fit_to_screen);
        rlFitToWidth = view.findViewById(R.id.rl_fit_to_width);
        rlFitToHeight = view.findViewById(R.id.rl_fit_to_height);
        ivFitToPage = view.findViewById(R.id.iv_fit_to_page);
        ivFitToScreen = view.findViewById(R.id.iv_fit_to_screen);
        ivFitToWidth = view.findViewById(R.id.iv_fit_to_width);
        ivFitToHeight = view.findViewById(R.id.iv_fit_to_height);
        tvFitToPage = view.findViewById(R.id.tv_fit_to_page);
        tvFitToScreen = view.findViewById(R.id.tv_fit_to_screen);
        tvFitToWidth = view.findViewById(R.id.tv_fit_to_width);
        tvFitToHeight = view.findViewById(R.id.tv_fit_to_height);
        // ract has to be resolved before initReadingMode, because initReadingMode and every click
        // handler call through it.
        if (ract == null)
            ract = ReaderContext.getReaderActivity();
        // Resets all theme buttons and hides the custom color panel; checkTheme in onResume then
        // marks the active theme.
        clearThemeButtons();
        initReadingMode();

        ract.frame.jdev.getPropertyValue("prf.css.color_font");
        ract.frame.jdev.getPropertyValue("prf.css.color_background");

        // Each preset button clears the others, marks itself and sends its color preset command;
        // onResume re-reads the engine theme later.
        rlWhite.setOnClickListener(v -> {
            clearThemeButtons();
            rlWhite.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
            ract.onAction(Cmd.ColorPresetDay);
        });

        rlPaper.setOnClickListener(v -> {
            clearThemeButtons();
            rlPaper.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
            ract.onAction(Cmd.ColorPresetPaper);
        });

        rlGrey.setOnClickListener(v -> {
            clearThemeButtons();
            rlGrey.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
            ract.onAction(Cmd.ColorPresetGray);
        });

        // Repeated taps alternate between the two dark presets. Tracing from id 0: the first tap
        // sends night and sets id 1, the second sends invert and sets id 2, and a third sends
        // night again. On a black-and-white display the invert preset is always sent.
        rlBlack.setOnClickListener(v -> {
            clearThemeButtons();
            rlBlack.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
            if (nightThemeId == 1 || ModelConfigs.isBlackWhiteDisplay()) {
                nightThemeId = 2;
                ract.onAction(Cmd.ColorPresetInvert);
            } else {
                nightThemeId = 1;
                ract.onAction(Cmd.ColorPresetNight);
            }
        });

        // Choosing the custom theme also reveals the text and background swatches, which
        // clearThemeButtons hides again.
        rlCustom.setOnClickListener(v -> {
            clearThemeButtons();
            rlCustom.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
            ract.onAction(Cmd.ColorPresetUser);
            llCustomPanel.setVisibility(View.VISIBLE);
        });

        // The text swatch and the background swatch both open the same color options screen; the
        // new colors show up when onResume redraws the swatches.
        llCustomTextPanel.setOnClickListener(v -> {
            final Intent intentForColors = OptionsActivity.getIntentForColors(ract);

            startActivity(intentForColors);
        });

        llCustomBackgroundPanel.setOnClickListener(v -> {
            final Intent intentForColors = OptionsActivity.getIntentForColors(ract);

            startActivity(intentForColors);
        });

        view.findViewById(R.id.fl_close).setOnClickListener(v -> dismiss());
        // Rows turned off in the app configuration are removed with GONE, together with their
        // separators, so they leave no gap in the panel.
        if (!configs.reader.options.getViewBrightnessVisible()) {
            view.findViewById(R.id.vBrightnessAccessSeparator).setVisibility(View.GONE);
            view.findViewById(R.id.rlBrightnessAccess).setVisibility(View.GONE);

            view.findViewById(R.id.vAutoBrightnessSeparator).setVisibility(View.GONE);
            view.findViewById(R.id.rlAutoBrightness).setVisibility(View.GONE);

            view.findViewById(R.id.rlBrightnessSeeker).setVisibility(View.GONE);
        }
        if (!configs.reader.options.getAnimationVisible()) {
            view.findViewById(R.id.vTurnPageAnimationSeparator).setVisibility(View.GONE);
            view.findViewById(R.id.rlTurnPageAnimation).setVisibility(View.GONE);
        }
        if (!configs.reader.options.getViewThemeVisible()) {
            view.findViewById(R.id.ll_theme).setVisibility(View.GONE);
        } else {
            // A black-and-white display only offers the white and black themes.
            if (ModelConfigs.isBlackWhiteDisplay()) {
                rlPaper.setVisibility(View.GONE);
                rlGrey.setVisibility(View.GONE);
                rlCustom.setVisibility(View.GONE);
            }
        }
        if (!configs.reader.options.getAutoScrollVisible()) {
            view.findViewById(R.id.layout_vertical_scroll).setVisibility(View.GONE);
        }
    }

    /**
     * Every return to the dialog, including coming back from the color options screen, reloads the
     * theme, swatches and switches from the engine.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkTheme();
        checkCustomColors();
        showQuickBrightnessAccess();

        checkNightLight();
        checkBrightness();

        getSwitchesInfo();

    }

    /**
     * Marks exactly one theme button from the engine's theme name and resets nightThemeId to
     * match. Any unknown name, or null, falls through to the white theme. "night" sets id 1 and
     * "gray_invert" sets id 2, so the next tap on the black button switches to the other variant.
     */
    private void checkTheme() {
        nightThemeId = 0;
        rlWhite.setBackground(null);
        rlPaper.setBackground(null);
        rlGrey.setBackground(null);
        rlBlack.setBackground(null);
        rlCustom.setBackground(null);
        String mode = ract.getColorTheme();
        if ("newspaper".equals(mode)) {
            rlPaper.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        } else if ("user_setup".equals(mode)) {
            rlCustom.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        } else if ("gray_invert".equals(mode)) {
            nightThemeId = 2;
            rlBlack.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        } else if ("night".equals(mode)) {
            nightThemeId = 1;
            rlBlack.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        } else if ("gray_theme".equals(mode)) {
            rlGrey.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        } else {
            rlWhite.setBackground(ract.getResources().getDrawable(R.drawable.theme_chosen_background));
        }
    }

    /**
     * Draws round color swatches from the engine's font and background color strings. Each color
     * fills a 100x100 bitmap, which then serves as a shader for a circle of radius 100 / 2 = 50
     * centered at (50, 50). This leaves the corners transparent. Color.parseColor throws if a
     * stored string is not a color it can parse.
     */
    private void checkCustomColors() {
        String colorFont = ract.frame.jdev.getPropertyValue("prf.css.color_font");
        String colorBackground = ract.frame.jdev.getPropertyValue("prf.css.color_background");

        Bitmap bgSourceRound = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvasBackgroundSource = new Canvas(bgSourceRound);
        Paint paintBackgroundSource = new Paint();
        paintBackgroundSource.setColor(Color.parseColor(colorBackground));
        canvasBackgroundSource.drawPaint(paintBackgroundSource);

        Bitmap bgBitmap = Bitmap.createBitmap(bgSourceRound.getWidth(), bgSourceRound.getHeight(),
                                              Bitmap.Config.ARGB_8888);

        BitmapShader bgShader = new BitmapShader(bgSourceRound, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint bgPaint = new Paint();
        bgPaint.setShader(bgShader);
        bgPaint.setAntiAlias(true);

        Canvas c = new Canvas(bgBitmap);
        c.drawCircle(bgSourceRound.getWidth() / 2, bgSourceRound.getHeight() / 2,
                     bgSourceRound.getWidth() / 2, bgPaint);

        ivBackgroundColor.setImageBitmap(bgBitmap);

        Bitmap txtSourceRound = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvasTxtSourceRound = new Canvas(txtSourceRound);
        Paint paintTxtSource = new Paint();
        paintTxtSource.setColor(Color.parseColor(colorFont));
        canvasTxtSourceRound.drawPaint(paintTxtSource);

        Bitmap txtBitmap = Bitmap.createBitmap(txtSourceRound.getWidth(), txtSourceRound.getHeight(),
                                               Bitmap.Config.ARGB_8888);

        BitmapShader txtShader = new BitmapShader(txtSourceRound, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint txtPaint = new Paint();
        txtPaint.setShader(txtShader);
        txtPaint.setAntiAlias(true);

        c = new Canvas(txtBitmap);
        c.drawCircle(txtSourceRound.getWidth() / 2, txtSourceRound.getHeight() / 2,
                     txtSourceRound.getWidth() / 2, txtPaint);

        ivTextColor.setImageBitmap(txtBitmap);

    }

    /**
     * The saved value is applied before this call adds its listener, so on the first pass showing
     * the state does not turn the reading mode on or off again.
     */
    private void checkNightLight() {
        boolean readingMode = jdev.getPropertyBool("prf.display.reading_mode", false);

        switchNightLight.setChecked(readingMode);

        switchNightLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ract.frame.turnOnDisplayReadingMode();
            } else {
                ract.frame.turnOffDisplayReadingMode();
            }

        });
    }

    /**
     * Mirrors the quick brightness access property in the switch and writes it back as the text
     * "true" or "false" on every toggle.
     */
    private void showQuickBrightnessAccess() {
        boolean backlightScrn = jdev.getPropertyBool("prf.display.backlight-scrn-zone", false);
        switchQuickAccess.setChecked(backlightScrn);
        switchQuickAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                jdev.setPropertyValue("prf.display.backlight-scrn-zone", "true", true);
            } else {
                jdev.setPropertyValue("prf.display.backlight-scrn-zone", "false", true);
            }
        });

    }

    /**
     * The seeker works in the range 0 to 100, while the engine stores a backlight fraction from 0
     * to 1. The default of 0.5 shows as 50, and a user value of 73 is sent back as 73 / 100 =
     * 0.73.
     */
    private void checkBrightness() {
        float backlightValue = jdev.getPropertyFloat("prf.display.backlight-value", .5f);
        boolean backlightManual = jdev.getPropertyBool("prf.display.backlight-manual", false);
        int value;
        // The system brightness is used only when the setting asks for it and access is granted
        if (jdev.getPropertyBool("prf.display.backlight-scrn-system", false)
                && DisplayUtils.INSTANCE.isSystemBrightnessGranted(getContext())) {
            value = DisplayUtils.INSTANCE.getSystemBrightness(getContext());
        } else {
            // The cast truncates, so a stored fraction of 0.456 shows as 45.
            value = (int) (backlightValue * 100);
        }
        seekBarBrightness.setMax(100f);
        seekBarBrightness.setProgress(value);
        // This listener is attached after setProgress, so on the first pass setting the start
        // value does not send a backlight update.
        seekBarBrightness.setOnWheelChangeListener(new Seeker.OnWheelChangeListener() {
            @Override
            public void onProgressChanged(View view, float progress, boolean fromUser) {
                // Dragging the seeker turns the auto switch off; its listener then tells the
                // activity that brightness is manual.
                switchAutoBrightness.setChecked(false);
                ract.updateBacklightFromMenu(progress/100);
            }

            @Override
            public void onStartTrackingTouch(View view) {
            }

            @Override
            public void onStopTrackingTouch(View view) {
            }

            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
            }
        });
        // The auto switch is the inverse of the engine's manual flag: manual false shows the
        // switch as on.
        switchAutoBrightness.setChecked(!backlightManual);
        switchAutoBrightness.setOnCheckedChangeListener((buttonView, isChecked) -> ract.setBacklightManualFromMenu(!isChecked));
    }

    private void clearThemeButtons() {
        rlWhite.setBackground(null);
        rlPaper.setBackground(null);
        rlGrey.setBackground(null);
        rlBlack.setBackground(null);
        rlCustom.setBackground(null);
        llCustomPanel.setVisibility(View.GONE);

    }

    /**
     * Shows the status bar and page-turn animation states from the engine and wires their
     * switches. Both changes end with a display refresh so that the reader redraws.
     */
    private void getSwitchesInfo() {
        final JniWrapper jdev = ReaderContext.getJniWrapper();

        final boolean isStatusbarEnabled = jdev.getPropertyBool("prf.display.sbar.show", false);
        final String animationType = jdev.getPropertyValue("prf.gui.anim.type");

        switchReadingProgress.setChecked(isStatusbarEnabled);
        // Animation counts as on for any type other than "none"; a null type would throw here.
        switchAnimation.setChecked(!animationType.equals("none"));

        // Turning animation off keeps the current type in the "reader" preferences, and turning it
        // on restores that type. For example, with the property at "3d-slide", switching off
        // stores "3d-slide" and writes "none". Switching on then reads "none", falls back to the
        // stored "3d-slide" and writes it. If nothing was ever stored, "3d-slide" is the default.
        switchAnimation.setOnCheckedChangeListener((compoundButton, val) -> {
            String propAnimationType = jdev.getPropertyValue("prf.gui.anim.type");
            String newAnimationType = "none";

            if (propAnimationType.equals("none")) {
                SharedPreferences sp = ract.getSharedPreferences("reader", ReaderActivity.MODE_PRIVATE);
                propAnimationType = sp.getString("current_active_anim_type", "3d-slide");
            }

            if (!val) {
                SharedPreferences sp = ract.getSharedPreferences("reader", ReaderActivity.MODE_PRIVATE);
                sp.edit().putString("current_active_anim_type", propAnimationType).apply();
            } else {
                newAnimationType = propAnimationType;
            }

            jdev.setPropertyValue("prf.gui.anim.type", newAnimationType, true);

            ReaderContext.updateReaderActivityDisplay(2);
        });


        switchReadingProgress.setOnCheckedChangeListener((compoundButton, val) -> {

            ReaderContext.getJniWrapper().setPropertyValue("prf.display.sbar.show",
                                                           ((val) ? "true" : "false"), true);

            ReaderContext.updateReaderActivityDisplay(2);
        });
    }

    /**
     * Highlights the current render mode and wires the mode, scrolling and zoom controls. "book"
     * maps to two pages; "screen", "scroll" and "page" map to one page; any other value maps to
     * the scroll button.
     */
    private void initReadingMode() {
        clearViews();
        clearZoomViews();

        jdev = ReaderContext.getJniWrapper();
        String mode = jdev.getPropertyValue("prf.gui.render_mode");

        switch (mode) {
            case "book":
                ivTwoPage.setImageResource(R.drawable.ic_mode_two_page_active);
                ivTwoPage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
                tvTwoPage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
                break;
            case "screen":
            case "scroll":
            case "page":
                ivOnePage.setImageResource(R.drawable.ic_mode_one_page_active);
                ivOnePage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
                tvOnePage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
                break;
            default:
                ivScroll.setImageResource(R.drawable.ic_display_mode_scroll_reader_active);
                ivScroll.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
                tvScroll.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
                break;
        }

        // The switch is checked before its listener is attached below, so showing the current
        // state sends no mode command.
        if (mode.equals("scroll")) {
            switchScrolling.setChecked(true);
        }

        checkZoomVisibility();

        // Unchecking the scrolling switch runs its listener when it was on, which also highlights
        // one page and sends the screen mode command.
        rlOnePage.setOnClickListener(view -> {
            switchScrolling.setChecked(false);

            clearViews();
            ivOnePage.setImageResource(R.drawable.ic_mode_one_page_active);
            ivOnePage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
            tvOnePage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));

            ract.onAction(Cmd.DmodeScreen);
            checkZoomVisibility();
        });

        rlTwoPage.setOnClickListener(view -> {
            switchScrolling.setChecked(false);

            clearViews();
            ivTwoPage.setImageResource(R.drawable.ic_mode_two_page_active);
            ivTwoPage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
            tvTwoPage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));

            // The two-page command is posted 200 ms later, so it runs after any screen command
            // sent when the scrolling switch was unchecked. The zoom row is checked again once the
            // command has run.
            new Handler().postDelayed(() -> {
                ract.onAction(Cmd.DmodeBook);
                checkZoomVisibility();
            }, 200);

            SharedPreferences sp = ract.getSharedPreferences("reader", ReaderActivity.MODE_PRIVATE);

            // The hint is shown only once. The preference default is the inverse of the
            // configuration flag, so when the configuration turns the hint off, it counts as
            // already seen.
            boolean alreadyOpened = sp.getBoolean("first_open_book_mode", !configs.reader.legacy.getShowFirstTwoPageHint());
            int orientation = ract.getResources().getConfiguration().orientation;

            // The zoom row reads the render mode again. For two-page mode it may still show the
            // old mode here, so it is checked once more after the delayed command has run.
            checkZoomVisibility();

            // The first two-page choice made in portrait forces landscape, closes the dialog,
            // shows a rotate hint and records that the hint was shown. With orientation lock on,
            // portrait is requested again 2 seconds later.
            if (!alreadyOpened && orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ract.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewSettingsDialogFragment.this.dismiss();
                Toast.makeText(ract, "Rotate device to use this mode", Toast.LENGTH_LONG).show();
                sp.edit().putBoolean("first_open_book_mode", true).apply();

                boolean isOrinetationLock = ReaderContext.getJniWrapper()
                        .getPropertyBool("prf.display.orientation-lock", false);

                if (isOrinetationLock) {
                    new Handler().postDelayed(() -> ract.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), 2000);
                }
            }
        });

        // Either switch position highlights the one-page button; on sends the scroll mode and off
        // sends the screen mode.
        switchScrolling.setOnCheckedChangeListener((compoundButton, val) -> {
            clearViews();
            ivOnePage.setImageResource(R.drawable.ic_mode_one_page_active);
            ivOnePage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background_active));
            tvOnePage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));

            if (val) {
                ract.onAction(Cmd.DmodeScroll);
            } else {
                ract.onAction(Cmd.DmodeScreen);
            }

        });

        // Each zoom button clears the other three and sends its own scale command; the fit-to-page
        // row sends the cover-screen scale.
        rlFitToPage.setOnClickListener(view -> {
            clearZoomViews();
            ivFitToPage.setImageResource(R.drawable.ic_fit_to_page_active);
            ivFitToPage.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
            tvFitToPage.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
            ract.onAction(Cmd.DscaleCoverScreen);
        });

        rlFitToScreen.setOnClickListener(view -> {
            clearZoomViews();
            ivFitToScreen.setImageResource(R.drawable.ic_fit_to_screen_active);
            ivFitToScreen.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
            tvFitToScreen.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
            ract.onAction(Cmd.DscaleFitScreen);
        });

        rlFitToWidth.setOnClickListener(view -> {
            clearZoomViews();
            ivFitToWidth.setImageResource(R.drawable.ic_fit_to_width_active);
            ivFitToWidth.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
            tvFitToWidth.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
            ract.onAction(Cmd.DscaleFitWidth);
        });

        rlFitToHeight.setOnClickListener(view -> {
            clearZoomViews();
            ivFitToHeight.setImageResource(R.drawable.ic_fit_to_height_active);
            ivFitToHeight.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
            tvFitToHeight.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
            ract.onAction(Cmd.DscaleFitHeight);
        });
    }

    /**
     * Puts all three mode buttons into their inactive icon, background and text color before one
     * of them is marked.
     */
    private void clearViews() {
        ivOnePage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background));
        ivTwoPage.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background));
        ivScroll.setBackground(ract.getResources().getDrawable(R.drawable.ic_mode_background));

        ivOnePage.setImageResource(R.drawable.ic_mode_one_page);
        ivTwoPage.setImageResource(R.drawable.ic_mode_two_page);
        ivScroll.setImageResource(R.drawable.ic_display_mode_scroll_reader);

        tvOnePage.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
        tvTwoPage.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
        tvScroll.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
    }

    /**
     * Puts all four zoom buttons into their inactive state before one of them is marked.
     */
    private void clearZoomViews() {
        ivFitToPage.setBackground(ract.getResources().getDrawable(R.drawable.background_item_not_active));
        ivFitToScreen.setBackground(ract.getResources().getDrawable(R.drawable.background_item_not_active));
        ivFitToWidth.setBackground(ract.getResources().getDrawable(R.drawable.background_item_not_active));
        ivFitToHeight.setBackground(ract.getResources().getDrawable(R.drawable.background_item_not_active));

        ivFitToPage.setImageResource(R.drawable.ic_fit_to_page);
        ivFitToScreen.setImageResource(R.drawable.ic_fit_to_screen);
        ivFitToWidth.setImageResource(R.drawable.ic_fit_to_width);
        ivFitToHeight.setImageResource(R.drawable.ic_fit_to_height);

        tvFitToPage.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
        tvFitToScreen.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
        tvFitToWidth.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));
        tvFitToHeight.setTextColor(ract.getResources().getColor(R.color.text_color_black_white));

    }

    /**
     * The zoom row is shown only in "page" render mode, and only when the document's first file
     * ends in .pdf, .djvu, .cbz or .cbr. For example, "page" with "a.djvu" shows it, while
     * "screen" hides it. The suffix test is case-sensitive, so "A.PDF" hides it as well.
     */
    private void checkZoomVisibility() {
        String mode = jdev.getPropertyValue("prf.gui.render_mode");
        String filename = ReaderContext.getDocument().getAllDocFiles()[0];

        if (mode.equals("page")
                && (filename.endsWith(".pdf") || filename.endsWith(".djvu")
                || filename.endsWith(".cbz") || filename.endsWith(".cbr"))) {
            tvZoom.setVisibility(View.VISIBLE);
            llZoom.setVisibility(View.VISIBLE);
        } else {
            tvZoom.setVisibility(View.GONE);
            llZoom.setVisibility(View.GONE);
        }
    }

}
