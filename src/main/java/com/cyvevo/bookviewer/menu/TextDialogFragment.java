/*
 * Shows the reader's text and page settings as a full-screen bottom dialog and turns each control
 * into property writes on the native wrapper or commands on the reader activity. Setup runs in
 * initTextSettingsLogic when the view is created and again on each update(), choosing panels from
 * the first document file's extension and from the pagination mode. In page mode only the crop and
 * cut controls are wired; otherwise initFonts loads the current font, alignment, hyphenation,
 * margin, scale and line spacing into the widgets, and initClickListeners then attaches handlers
 * that write changes back. The text-size seeker works on the natural log of the frame's scale
 * factor, and book_font holds the font state shared by selectFont, the bold and italic toggles and
 * the font adapter.
 */
package com.cyvevo.bookviewer.menu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.books.Log;
import com.cyvevo.books.fonts.FontFamilyInfo;
import com.cyvevo.books.fonts.FontManagerAndroid;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderFrame;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.menu.adapters.TextFontsAdapter;
import com.pelrira.reader.core.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Locale;

import net.lanlelin.ui.theme.android.IMenuUISettings;
import net.lanlelin.ui.theme.android.view.Seeker;

public class TextDialogFragment extends DialogFragment implements IMenuUISettings {

    /**
     * Activity that receives reader commands and margin previews; it is null after the no-arg
     * constructor until onViewCreated fills it from ReaderContext.
     */
    private ReaderActivity ract;
    /**
     * Last margin seeker value, in seeker units; saveMarginParameter divides it by ten to get the
     * stored vw string.
     */
    private float marginParameter = 0;
    /**
     * Line spacing as a percentage of single spacing; the stop handler snaps it to one of 50, 100,
     * 150, 200, 300 or 400.
     */
    private float lineSpacingParameter = 100;
    private ReaderFrame frame;
    /**
     * Last rounded percentage recorded by reportScaleProgress; -1 means none yet, so the next
     * progress value is always recorded.
     */
    private int reported_scale = -1;
    /**
     * Frame scale captured when a text-size drag starts or ends; the seeker's absolute scale is
     * divided by it to get the factor passed to frame.onScale.
     */
    private float initial_scale;
    private float max_scale;
    private float min_scale;
    private boolean is_reflow;
    private String book_format;
    /**
     * True for the "adapter-epub" and "webkit-epub" formats; it picks whether forced fonts are
     * written under the "doc." or the "prf." property key.
     */
    private boolean book_is_epub;
    private String book_align;
    private String book_hyphenation;
    /**
     * Forced font name currently in effect: empty for the default, a family or file name from the
     * list, or "serif-bold" or "cursive" for the bold and italic toggles.
     */
    private String book_font;

    /**
     * Bold and italic are kept mutually exclusive by their click handlers, because each one is
     * applied by forcing a single font name.
     */
    private boolean isBold;
    private boolean isItalic;

    private LinearLayout llNotReflow, llReflow;
    private RelativeLayout rlTextReflow, rlIgnoreStyle;
    private View viewReflow;

    private RecyclerView rvFonts;
    private ImageView ivAlignStart, ivAlignFull, ivAlignCenter, ivAlignEnd,
            ivBold, ivItalic;
    private SwitchCompat switchHyphenation, switchOriginalLayout, swIgnoreStyle, swReflow;
    private Seeker seekerTextSize, seekerLineSpacing, seekerMargins;
    /**
     * Raw list of FontFamilyInfo entries; index 0 is always the default entry added by initFonts,
     * so position 0 means no forced font.
     */
    private ArrayList fonts;

    private TextFontsAdapter adapter;

    private RelativeLayout rlAutoCrop, rlCutTwine, rlManual;
    private ImageView ivAutocrop, ivCutLandscape, ivManual;
    private TextView tvResetMarginCrop;

    /**
     * True only while auto-crop or cut-in-two is on; the reset label acts only in that state.
     */
    private boolean isResetEnabled;
    private boolean isCropOn;
    private boolean isCutInTwineOn;
    private boolean isManualCrop;

    private JniWrapper jdev;

    /**
     * Public no-arg constructor the fragment framework needs to recreate the dialog; ract then
     * stays null until onViewCreated.
     */
    public TextDialogFragment() {
    }

    public TextDialogFragment(ReaderActivity ract) {
        this.ract = ract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.DialogThemeFull;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        // Sizes the window to the full screen, pins it to the bottom and makes its background
        // transparent so only the inflated layout is visible, with the keyboard kept hidden.
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        params.y = 0;
        getDialog().getWindow().setAttributes(params);
        // The wrapper is fetched again on every start; the rest of the class calls
        // ReaderContext.getJniWrapper() directly.
        jdev = ReaderContext.getJniWrapper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the window size comes from the layout params set in onStart
        // rather than from a container.
        return inflater.inflate(R.layout.text_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before any lookups so the edge-to-edge insets apply to the whole root view.
        EdgeToEdgeUtils.configureView(view);

        RelativeLayout rlClose = view.findViewById(R.id.rl_close);

        llNotReflow = view.findViewById(R.id.ll_not_reflow);
        llReflow = view.findViewById(R.id.ll_reflow);
        rlTextReflow = view.findViewById(R.id.rl_text_reflow);
        viewReflow = view.findViewById(R.id.view_reflow);
        swReflow = view.findViewById(R.id.switch_text_reflow);
        rvFonts = view.findViewById(R.id.rv_fonts);
        ivAlignStart = view.findViewById(R.id.iv_align_start);
        ivAlignFull = view.findViewById(R.id.iv_align_full);
        ivAlignCenter = view.findViewById(R.id.iv_align_center);
        ivAlignEnd = view.findViewById(R.id.iv_align_end);
        ivBold = view.findViewById(R.id.iv_style_bold);
        ivItalic = view.findViewById(R.id.iv_style_italic);
        switchHyphenation = view.findViewById(R.id.switch_hyphenations);
        switchOriginalLayout = view.findViewById(R.id.switch_original_layout);
        seekerTextSize = view.findViewById(R.id.seeker_text_size);
        seekerLineSpacing = view.findViewById(R.id.seeker_line_spacing);
        seekerMargins = view.findViewById(R.id.seeker_space);
        rlAutoCrop = view.findViewById(R.id.rl_auto_crop);
        rlCutTwine = view.findViewById(R.id.rl_cut_landscape);
        rlManual = view.findViewById(R.id.rl_manual_crop);
        tvResetMarginCrop = view.findViewById(R.id.tv_reset);
        ivAutocrop = view.findViewById(R.id.iv_auto_crop);
        ivCutLandscape = view.findViewById(R.id.iv_cut_landscape);
        ivManual = view.findViewById(R.id.iv_manual);
        rlIgnoreStyle = view.findViewById(R.id.rl_ignore_text_style);
        swIgnoreStyle = view.findViewById(R.id.switch_ignore_text_style);

        rlClose.setOnClickListener(v -> {
            dismiss();
        });

        // Covers the no-arg constructor path, where no activity was passed in;
        // initTextSettingsLogic and the handlers need ract.
        if (ract == null) {
            ract = ReaderContext.getReaderActivity();
        }

        initTextSettingsLogic();
    }

    @Override
    public void update() {
        initTextSettingsLogic();
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private void initTextSettingsLogic() {
        // An empty value or "page" selects the crop panel below; any other mode selects the text
        // panel.
        String view_mode = ract.getAppsPropertyValue("bookviewer.pagination.mode");
        String txtFile = ReaderContext.getDocument().getAllDocFiles()[0];
        // Fixed-layout formats (pdf, djvu, cbz, cbr) get the reflow switch, epub gets the
        // ignore-style switch, and other files get neither.
        if (txtFile.endsWith(".pdf") || txtFile.endsWith(".djvu") || txtFile.endsWith(".cbz") || txtFile.endsWith(".cbr")) {
            rlTextReflow.setVisibility(View.VISIBLE);
            viewReflow.setVisibility(View.VISIBLE);
            rlIgnoreStyle.setVisibility(View.GONE);

            boolean isReflow = ReaderContext.getJniWrapper().getPropertyBool("doc.pdf_reflow", false);
            // The stored state is applied before this listener is attached, so the new listener
            // does not react to the restore itself.
            swReflow.setChecked(isReflow);
            swReflow.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    ract.onAction(Cmd.PDFReflowOn);
                } else {
                    ract.onAction(Cmd.PDFReflowOff);
                }
                // The dialog closes after a reflow change, because reflow switches which panel and
                // controls apply.
                dismiss();
            });
        } else if (txtFile.endsWith(".epub")) {
            rlIgnoreStyle.setVisibility(View.VISIBLE);

            // Restores whether the book's own stylesheet is ignored; toggling sends the on or off
            // command and the dialog stays open.
            boolean isIgnore = ReaderContext.getJniWrapper().getPropertyBool("doc.css_ignore_file", false);
            swIgnoreStyle.setChecked(isIgnore);
            swIgnoreStyle.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    ract.onAction(Cmd.TurnOnIgnoreDocumentStyle);
                } else {
                    ract.onAction(Cmd.TurnOffIgnoreDocumentStyle);
                }
            });
            rlTextReflow.setVisibility(View.GONE);
            viewReflow.setVisibility(View.GONE);
        } else {
            rlTextReflow.setVisibility(View.GONE);
            rlIgnoreStyle.setVisibility(View.GONE);
            viewReflow.setVisibility(View.GONE);
        }

        if (view_mode.isEmpty() || view_mode.equals("page")) {
            // Page mode reads the crop flags straight from the wrapper; isManualCrop is not
            // restored and keeps its in-memory value.
            isCropOn = ReaderContext.getJniWrapper().getPropertyBool("doc.cropping_enable", false);
            isCutInTwineOn = ReaderContext.getJniWrapper().getPropertyBool("doc.cut_in_two_enable", false);

            llReflow.setVisibility(View.VISIBLE);
            llNotReflow.setVisibility(View.GONE);
            checkMarginsView();

            // Each toggle flips its flag first and sends the matching command, then
            // checkMarginsView redraws the icons and the reset label from the new flags.
            rlAutoCrop.setOnClickListener(view -> {
                isCropOn = !isCropOn;

                if (isCropOn) {
                    ract.onAction(Cmd.BorderCropOn);
                } else {
                    ract.onAction(Cmd.BorderCropOff);
                }
                checkMarginsView();
            });

            rlCutTwine.setOnClickListener(view -> {
                isCutInTwineOn = !isCutInTwineOn;

                if (isCutInTwineOn) {
                    ract.onAction(Cmd.CutInTwineOn);
                } else {
                    ract.onAction(Cmd.CutInTwineOff);
                }
                checkMarginsView();
            });

            rlManual.setOnClickListener(view -> {
                // Opening the crop editor also closes this dialog, so the toggled flag only
                // matters if the dialog is shown again.
                isManualCrop = !isManualCrop;
                checkMarginsView();
                ract.onAction(Cmd.ShowCropEditor);
                dismiss();
            });
        } else {
            llReflow.setVisibility(View.GONE);
            llNotReflow.setVisibility(View.VISIBLE);

            // The alignment icons are cleared first so that initFonts highlights only the button
            // for the stored alignment.
            clearChosenViews();
            initFonts();
            initClickListeners();

            rvFonts.setAdapter(adapter);
            // Runs after initFonts because it reads book_align, isBold and isItalic, which
            // initFonts loads.
            checkOriginLayout();
        }
    }

    /**
     * Syncs the crop icons and the reset label with isCropOn, isCutInTwineOn and isManualCrop,
     * then re-attaches the reset handler.
     */
    private void checkMarginsView() {
        // Reset is available when either automatic mode is on; manual crop alone does not enable
        // it.
        if (isCropOn || isCutInTwineOn) {
            isResetEnabled = true;
        } else {
            isResetEnabled = false;
        }

        if (isResetEnabled) {
            tvResetMarginCrop.setTextColor(ract.getResources().getColor(R.color.reader_primary_color));
        } else {
            tvResetMarginCrop.setTextColor(ract.getResources().getColor(R.color.text_reader_color_black_white));
        }

        if (isCropOn) {
            ivAutocrop.setBackgroundResource(R.drawable.ic_mode_background_active);
            ivAutocrop.setImageResource(R.drawable.ic_autocrop_active);
        } else {
            ivAutocrop.setBackgroundResource(R.drawable.ic_mode_background);
            ivAutocrop.setImageResource(R.drawable.ic_autocrop);
        }

        if (isCutInTwineOn) {
            ivCutLandscape.setBackgroundResource(R.drawable.ic_mode_background_active);
            ivCutLandscape.setImageResource(R.drawable.ic_cut_landscape_active);
        } else {
            ivCutLandscape.setBackgroundResource(R.drawable.ic_mode_background);
            ivCutLandscape.setImageResource(R.drawable.ic_cut_landscape);
        }

        if (isManualCrop) {
            ivManual.setBackgroundResource(R.drawable.ic_mode_background_active);
            ivManual.setImageResource(R.drawable.ic_manual_crop_active);
        } else {
            ivManual.setBackgroundResource(R.drawable.ic_mode_background);
            ivManual.setImageResource(R.drawable.ic_manual_crop);
        }


        // Reset turns off both auto-crop and cut-in-two through commands and updates the icons and
        // flags directly; it does nothing while reset is disabled and leaves the manual crop icon
        // unchanged.
        tvResetMarginCrop.setOnClickListener(view -> {
            if (isResetEnabled) {
                isResetEnabled = false;
                tvResetMarginCrop.setTextColor(ract.getResources().getColor(R.color.text_reader_color_black_white));
                ract.onAction(Cmd.BorderCropOff);
                ract.onAction(Cmd.CutInTwineOff);

                ivAutocrop.setBackgroundResource(R.drawable.ic_mode_background);
                ivAutocrop.setImageResource(R.drawable.ic_autocrop);

                ivCutLandscape.setBackgroundResource(R.drawable.ic_mode_background);
                ivCutLandscape.setImageResource(R.drawable.ic_cut_landscape);

                isCropOn = false;
                isCutInTwineOn = false;
            }
        });
    }

    private void checkOriginLayout() {
        // The switch is on only when the alignment is "unset", "normal" or "start" and neither
        // isBold nor isItalic is set; any other state turns it off.
        boolean isOn = (book_align.equals("unset") || book_align.equals("normal") ||
                book_align.equals("start")) && !isBold && !isItalic;

        switchOriginalLayout.setChecked(isOn);
        // Only switching on has an effect: it resets alignment to "start" and the font to the
        // default entry; switching off sends nothing.
        switchOriginalLayout.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                setTextAlign("start");
                selectFont(0);
            }
        });
    }

    private void initClickListeners() {
//        click align listeners
        ivAlignStart.setOnClickListener(view -> {
            clearChosenViews();
            setTextAlign("start");
            ivAlignStart.setBackgroundResource(R.drawable.background_item_active);
            ivAlignStart.setImageResource(R.drawable.ic_alignment_start_active);
        });

        ivAlignFull.setOnClickListener(view -> {
            clearChosenViews();
            setTextAlign("justify");
            ivAlignFull.setBackgroundResource(R.drawable.background_item_active);
            ivAlignFull.setImageResource(R.drawable.ic_alignment_full_active);
        });

        ivAlignCenter.setOnClickListener(view -> {
            clearChosenViews();
            setTextAlign("center");
            ivAlignCenter.setBackgroundResource(R.drawable.background_item_active);
            ivAlignCenter.setImageResource(R.drawable.ic_alignment_center_active);
        });

        ivAlignEnd.setOnClickListener(view -> {
            clearChosenViews();
            setTextAlign("right");
            ivAlignEnd.setBackgroundResource(R.drawable.background_item_active);
            ivAlignEnd.setImageResource(R.drawable.ic_alignment_end_active);
        });

//        click bold and italic listeners
        ivBold.setOnClickListener(view -> {
            // Turning bold on clears italic and forces the bold font; turning it off returns to
            // the default font at position 0 instead of the font chosen before.
            isBold = !isBold;

            if (isBold) {
                isItalic = false;
                ivItalic.setBackgroundResource(R.drawable.background_item_not_active);
                setBoldFont();
                ivBold.setBackgroundResource(R.drawable.background_item_active);
            } else {
                selectFont(0);
                ivBold.setBackgroundResource(R.drawable.background_item_not_active);
            }
        });

        ivItalic.setOnClickListener(view -> {
            isItalic = !isItalic;

            if (isItalic) {
                isBold = false;
                ivBold.setBackgroundResource(R.drawable.background_item_not_active);
                setItalicFont();
                ivItalic.setBackgroundResource(R.drawable.background_item_active);
            } else {
                selectFont(0);
                ivItalic.setBackgroundResource(R.drawable.background_item_not_active);
            }
        });

//        click switchHyphenation listeners
        switchHyphenation.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                turnOnHyphenation();
            } else {
                turnOffHyphenation();
            }
        });

//        seekBar listeners
        seekerMargins.setOnWheelChangeListener(new Seeker.OnWheelChangeListener() {
            @Override
            public void onProgressChanged(View seeker, float progress, boolean isFromUser) {
                // Drags preview the margin live through the activity; the value is stored only
                // when the drag ends, in saveMarginParameter.
                marginParameter = progress;
                if (isFromUser)
                    ract.setDrawingPageMargins(true, (int) progress);
            }

            @Override
            public void onStartTrackingTouch(View seeker) {

            }

            @Override
            public void onStopTrackingTouch(View seeker) {
                saveMarginParameter();
            }

            @Override
            public void onCheckedChanged(View seeker, boolean isChecked) {

            }
        });

        seekerTextSize.setOnWheelChangeListener(new Seeker.OnWheelChangeListener() {
            @Override
            public void onProgressChanged(View seeker, float progress, boolean isFromUser) {
                if (Log.V) {
                    Log.v("scale", "Scale progress progress=" + progress + ", from user=" + isFromUser + ", while is scaling=" + frame.isScalingNow());
                }
                // User drags are ignored unless onStartTrackingTouch began a scaling session;
                // programmatic setProgress calls go on but never call onScale.
                if (isFromUser && !frame.isScalingNow()) {
                    return;
                }
                // Progress is ln(scale), so exp gives the absolute scale and dividing by the start
                // scale gives the factor to apply: with initial_scale 2.0 and progress ln(3) ≈
                // 1.0986, new_scale is 1.5.
                float new_scale = (float) (Math.exp(progress) / initial_scale);
                if (Float.isNaN(new_scale))
                    return;

                if (isFromUser)
                    frame.onScale(null, new_scale, 0, 0, 0);
                reportScaleProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(View seeker) {
                // A scaling session is begun only when the frame reports a stable state; otherwise
                // the drag is ignored by the progress handler above.
                if (frame.hasStableTransion())
                    frame.onScaleBegin(null, 0, 0, frame.getWidth(), frame.getHeight());
                reported_scale = -1;
                initial_scale = frame.getCurrScaleFactor();
            }

            @Override
            public void onStopTrackingTouch(View seeker) {
                // With no active session the seeker is snapped back to ln of the frame's current
                // scale, undoing the ignored drag.
                if (!frame.isScalingNow()) {
                    if (Log.V) {
                        Log.v("scale", "Ignore scaling stop");
                    }
                    reported_scale = -1;
                    initial_scale = frame.getCurrScaleFactor();
                    float value = (float) Math.log(initial_scale);
                    ((Seeker) seeker).setProgress(value);
                    return;
                }
                if (Log.V) {
                    Log.v("scale", "Stop scaling");
                }

                // Ends the session, then captures the resulting scale as the baseline for the next
                // drag.
                frame.onScaleEnd(null, false);

                reported_scale = -1;
                initial_scale = frame.getCurrScaleFactor();
            }

            @Override
            public void onCheckedChanged(View seeker, boolean isFollow) {

            }
        });

        seekerLineSpacing.setOnWheelChangeListener(new Seeker.OnWheelChangeListener() {
            @Override
            public void onProgressChanged(View seeker, float progress, boolean isFromUser) {
                lineSpacingParameter = progress;
            }

            @Override
            public void onStartTrackingTouch(View seeker) {

            }

            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onStopTrackingTouch(View seeker) {
                // Snaps up to the next preset: 120 becomes 150 ("one_and_half"), 250 becomes 300
                // ("triple"), and anything above 300 becomes 400 ("quadruple").
                if (lineSpacingParameter <= 50) {
                    lineSpacingParameter = 50;
                    lineSpacingString = "half";
                } else if (lineSpacingParameter <= 100) {
                    lineSpacingParameter = 100;
                    lineSpacingString = "single";
                } else if (lineSpacingParameter <= 150) {
                    lineSpacingParameter = 150;
                    lineSpacingString = "one_and_half";
                } else if (lineSpacingParameter <= 200) {
                    lineSpacingParameter = 200;
                    lineSpacingString = "double";
                } else if (lineSpacingParameter <= 300) {
                    lineSpacingParameter = 300;
                    lineSpacingString = "triple";
                } else {
                    lineSpacingParameter = 400;
                    lineSpacingString = "quadruple";
                }

                // Moves the seeker to the snapped value so it shows the preset that is then
                // stored.
                seekerLineSpacing.setProgress(lineSpacingParameter);

                ReaderContext.getJniWrapper().setPropertyValue("prf.css.line_spacing_preset", lineSpacingString, true);
            }

            @Override
            public void onCheckedChanged(View seeker, boolean isChecked) {

            }
        });
    }

    /**
     * Name of the last line spacing preset written by the stop handler; its initial value is not
     * read by getLineSpace.
     */
    private String lineSpacingString = "unset";

    /**
     * Maps the stored preset back to a percentage for the seeker; "single", "unset" and any
     * unknown string give 100.
     */
    private float getLineSpace() {
        String str = ReaderContext.getJniWrapper().getPropertyValue("prf.css.line_spacing_preset");
        switch (str) {
            case "half":
                return 50;
            case "one_and_half":
                return 150;
            case "double":
                return 200;
            case "triple":
                return 300;
            case "quadruple":
                return 400;
            default:
                return 100;
        }
    }

    /**
     * Records the scale as a whole percentage only when it differs from the last recorded one; a
     * NaN progress is ignored.
     */
    private void reportScaleProgress(float progress) {
        if (Float.isNaN(progress)) {
            return;
        }
        // Converts log progress back to a percentage: progress ln(1.5) ≈ 0.405 gives round(150.0)
        // = 150.
        int new_scale = (int) Math.round(100 * Math.exp(progress));
        if (reported_scale != new_scale) {
            String sscale = Integer.toString(new_scale = (int) Math.round(100 * Math.exp(progress)));
            reported_scale = new_scale;
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private int getMarginParameter() {
        // Only the left margin is read; saveMarginParameter writes the same value to all four
        // sides, so it stands for all of them.
        String str = ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_left");
        return DisplayUtils.INSTANCE.getScreenMargin(str);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private void saveMarginParameter() {
        // Ends the live margin preview with the final value before the properties are written.
        ract.setDrawingPageMargins(false, (int) marginParameter);
        // Ten seeker units make one viewport-width unit, so a seeker value of 25 is stored as
        // "2.5vw"; Locale.ENGLISH keeps the decimal point a dot.
        String str = String.format(Locale.ENGLISH, "%.1fvw", marginParameter * 0.1);
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_left", str, true);
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_right", str, true);
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_top", str, true);
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_bottom", str, true);
        // Marks the margins as custom so the four explicit values are used rather than a named
        // preset.
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_preset", "custom", true);
    }

    private void clearChosenViews() {
        ivAlignStart.setBackgroundResource(R.drawable.background_item_not_active);
        ivAlignStart.setImageResource(R.drawable.ic_alignment_start);
        ivAlignFull.setBackgroundResource(R.drawable.background_item_not_active);
        ivAlignFull.setImageResource(R.drawable.ic_alignment_full);
        ivAlignCenter.setBackgroundResource(R.drawable.background_item_not_active);
        ivAlignCenter.setImageResource(R.drawable.ic_alignment_center);
        ivAlignEnd.setBackgroundResource(R.drawable.background_item_not_active);
        ivAlignEnd.setImageResource(R.drawable.ic_alignment_end);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private void initFonts() {
        // Loads the current text settings from the wrapper into the text panel's widgets and
        // builds the font adapter; the click listeners are attached afterwards in
        // initClickListeners.
        FontManagerAndroid fontManagerAndroid = new FontManagerAndroid();

        JniWrapper jniWrapper = ReaderContext.getJniWrapper();
        // The frame is cached here for the scale listeners, so they rely on initFonts having run
        // first.
        frame = ract.frame;
        JniWrapper jw = frame.jdev;
        is_reflow = jw.getPropertyBool("doc.pdf_reflow", false);
        book_format = jniWrapper.getPropertyValue("doc.format");
        book_align = jniWrapper.getPropertyValue("prf.css.para.align");
        book_hyphenation = jniWrapper.getPropertyValue("prf.hyphenation");
        // Only the two epub format names select the "doc.css_force_font" key; every other format
        // uses "prf.css_force_font".
        book_is_epub = book_format.equals("adobe-epub") || book_format.equals("webkit-epub");
        if (book_is_epub) {
            book_font = jniWrapper.getPropertyValue("doc.css_force_font");
        } else {
            book_font = jniWrapper.getPropertyValue("prf.css_force_font");
        }

        // Initializes the font manager before its families are listed below.
        fontManagerAndroid.initialize(false);

        fonts = new ArrayList<>();
        // The default entry has no family, so selecting it through selectFont writes an empty font
        // name.
        fonts.add(new FontFamilyInfo(null, getString(R.string.txt_font_default)));
        for(FontFamilyInfo fi : fontManagerAndroid.getFontFamilies()) {
            // Keeps enabled families that are not aliases or are weighted aliases, and that have a
            // family name or are named fonts that are neither fallback nor system fonts.
            if(!fi.disabled && (TextUtils.isEmpty(fi.alias_to) || !TextUtils.isEmpty(fi.alias_weight)) &&
                    (!TextUtils.isEmpty(fi.family) || (!fi.fallback && !fi.system && !TextUtils.isEmpty(fi.name))))
                fonts.add(fi);
        }

        // The first entry whose family or name equals book_font is highlighted; when none matches
        // the highlight stays on the default entry at 0.
        int current_font_position = 0;

        for (int i = 0; i < fonts.size(); i++) {
            if (book_font.equals(((FontFamilyInfo)fonts.get(i)).family) ||
                    book_font.equals(((FontFamilyInfo)fonts.get(i)).name)) {
                current_font_position = i;
                break;
            }
        }

        adapter = new TextFontsAdapter(fonts, this);
        adapter.setCurrentPosition(current_font_position);

        if (ract == null)
            ract = ReaderContext.getReaderActivity();

        // The bold and italic toggles are restored from the forced font name they write, so
        // selecting any other font leaves both off when the dialog is rebuilt.
        if (book_font.equals("serif-bold")) {
            isBold = true;
            ivBold.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
        }

        if (book_font.equals("cursive")) {
            isItalic = true;
            ivItalic.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
        }

        // Only the background and icon of the matching button change; an unlisted value such as
        // "unset" leaves all four cleared.
        switch (book_align) {
            case "justify":
                ivAlignFull.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
                ivAlignFull.setImageResource(R.drawable.ic_alignment_full_active);
                break;
            case "center":
                ivAlignCenter.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
                ivAlignCenter.setImageResource(R.drawable.ic_alignment_center_active);
                break;
            case "left":
            case "start":
                ivAlignStart.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
                ivAlignStart.setImageResource(R.drawable.ic_alignment_start_active);
                break;
            case "right":
            case "end":
                ivAlignEnd.setBackground(ract.getResources().getDrawable(R.drawable.background_item_active));
                ivAlignEnd.setImageResource(R.drawable.ic_alignment_end_active);
                break;
        }

        switchHyphenation.setChecked(!book_hyphenation.equals("none"));

        // The seeker takes the stored left margin converted by DisplayUtils into seeker units.
        marginParameter = getMarginParameter();
        seekerMargins.setProgress(marginParameter);

        reported_scale = -1;
        initial_scale = frame.getCurrScaleFactor();
        max_scale = frame.getMaxScaleFactor();
        min_scale = frame.getMinScaleFactor();

        // The text-size seeker's range and position are natural logs of the frame's scale factors,
        // so equal drags change the scale by equal ratios.
        if (seekerTextSize != null) {
            seekerTextSize.setMin((float) Math.log(min_scale));
            seekerTextSize.setMax((float) Math.log(max_scale));

            // A NaN start scale leaves the seeker where it is, and nothing is recorded.
            if (!Float.isNaN(initial_scale)) {
                float progress = (float) Math.log(initial_scale);
                seekerTextSize.setProgress(progress);
                reportScaleProgress(progress);
            }
        }

        // The line spacing seeker starts at the percentage for the stored preset.
        seekerLineSpacing.setProgress(getLineSpace());
    }

    public void selectFont(int position) {
        // Position 0 clears the forced font; otherwise the family name is preferred, then the file
        // name, and an entry with neither also clears it.
        FontFamilyInfo font = (FontFamilyInfo)fonts.get(position);
        if(position == 0)
            book_font = "";
        else if(!TextUtils.isEmpty(font.family))
            book_font = font.family;
        else if(!TextUtils.isEmpty(font.name))
            book_font = font.name;
        else
            book_font = "";
        // Writes under the key chosen by book_is_epub, then moves the adapter highlight to the
        // chosen row.
        ReaderContext.getJniWrapper().setPropertyValue(book_is_epub? "doc.css_force_font" : "prf.css_force_font", book_font, true);
        adapter.setCurrentPosition(position);
    }

    void setBoldFont() {
        // Bold is applied by forcing this one font name, which replaces any chosen family, and the
        // list highlight returns to the default row.
        book_font = "serif-bold";
        ReaderContext.getJniWrapper().setPropertyValue(book_is_epub? "doc.css_force_font" : "prf.css_force_font", book_font, true);
        adapter.setCurrentPosition(0);
    }

    void setItalicFont() {
        // Italic works like setBoldFont, forcing "cursive" in place of any chosen family.
        book_font = "cursive";
        ReaderContext.getJniWrapper().setPropertyValue(book_is_epub? "doc.css_force_font" : "prf.css_force_font", book_font, true);
        adapter.setCurrentPosition(0);
    }

    void setTextAlign(String val) {
        // Alignment values written here are "start", "justify", "center" and "right".
        ReaderContext.getJniWrapper().setPropertyValue("prf.css.para.align", val, true);
    }

    private void turnOnHyphenation() {
        ReaderContext.getJniWrapper().setPropertyValue("prf.hyphenation", "normal", true);
    }

    private void turnOffHyphenation() {
        ReaderContext.getJniWrapper().setPropertyValue("prf.hyphenation", "none", true);
    }
}
