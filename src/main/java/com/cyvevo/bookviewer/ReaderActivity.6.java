package com.cyvevo.bookviewer;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.TTSState;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.reader.core.utils.DisplayUtils;
import java.net.URISyntaxException;
import java.util.Objects;
import net.lanlelin.ui.theme.control.AppsEventListener;

/**
 * Activity that answers the "bookviewer.*" app properties (describe, get and set) on top of
 * StateActivity; unhandled names fall through to the superclass.
 */
public class ReaderActivity extends StateActivity implements AppsEventListener {
    // Values for appsProps
    private float prf_display_backlight_value = 0;
    private boolean prf_gui_readrate_show = false;
    /**
     * The scale fields stay 0 until describeAppsProperty("bookviewer.scale") fills them; 0 or NaN
     * in the current factor means no scale has been set yet.
     */
    private float tmp_initial_scale_factor;
    private float tmp_current_scale_factor;
    private float tmp_min_scale_factor;
    private float tmp_max_scale_factor;
    private boolean draw_page_margins;
    private int draw_page_margins_points;

    public final ReaderActivityHandler handler = new ReaderActivityHandler(this);
    public boolean isSyncAction = true;
    public boolean isTranslationAction = false;
    public boolean isNeedToShowTranslationModeMessage = true;
    public boolean isTranslateDialogNeedToShow = true;

    /**
     * Sections that are not PAGINATED cannot be zoomed, so the request becomes a display-mode
     * switch instead: BOOK zoom goes to BOOK mode, anything else to PAGE mode. Nothing happens
     * while page transitions are running.
     */
    void showDisplayScale(ReaderFrame.Zoom zoom) {
    	if (frame != null && !frame.hasPageTransions()) {
    		ReaderView reader = frame.getPrimaryReader();
	    	ScrCoords crd = null;
    		
			if (reader != null) {
				long sec = reader.getDrawnSection();
				crd = reader.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), false);
				// The section under the screen centre wins over the drawn section whenever the
				// coordinate conversion succeeds.
				sec = (crd != null) ? crd.getSectNo() : sec;
				if (reader.smgr.getLayoutForSection(sec) != DisplayPagination.PAGINATED) {
		    		if (zoom == ReaderFrame.Zoom.BOOK)
		    			showDisplayMode(DisplayMode.BOOK);
		    		else
		    			showDisplayMode(DisplayMode.PAGE);
		    		return;
				}
			}

	    	// A null zoom toggles auto zoom around the centre coordinates; a concrete zoom fits to
	    	// it.
	    	if (zoom == null) {
	    		frame.toggleAutoZoom(reader, crd);
	    	} else {
	    		frame.zoomToFit(zoom);
	    	}
	    	
	        // postpone UI update
	        handler.resendMessageDelayed(9, null, 50);
    	}
    }

    /**
     * Rebuilds the primary reader view in the given mode. It returns early when there is no frame,
     * when the mode is already active, or when the native side has been released.
     */
    void showDisplayMode(DisplayMode dmode) {
    	if (frame == null)
    		return;
		ScrView view = frame.getPrimaryReader();
    	if (view != null && (dmode == view.smgr.dmode || view.smgr.isNativeReleased()))
    		return;

		DisplayParams disp = new DisplayParams();
		final DisplayRole drole = disp.displayRole = DisplayRole.PRIMARY;
    	disp.displayMode = dmode;
    	// The default start point is the last read position; scale and font size are carried over
    	// from the current view.
    	disp.init_location = frame.jdev.getPropertyValue("doc.last_read_position");
		
		if (view != null) {
			disp.page_scale = view.smgr.getScalePage();
			disp.font_size = view.smgr.getFontSize();
			
			ScrCoords crd = null;
			// When the primary view leaves SCROLL mode on a fixed-layout screen, the view restarts
			// at the page under the screen centre rather than at the saved position.
			if (view.smgr.drole == drole && view.smgr.dmode == DisplayMode.SCROLL) {
				crd = view.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), true);
				ScrManager.ScrnView scrnView = view.smgr.getScrnView(crd);
				if (scrnView != null && scrnView.fixed_layout) {
					ScrPos pos = new ScrPos(view.smgr, 0L, -1.0F, crd.getSectNo(), crd.getScreNo(), 0, 0);
					int pnum = (int) pos.resolvePage();
					if (pnum >= 0) {
						// For example, page 4 on screen 1 gives "pbr:/visual?page=4&horz=-0.5",
						// and on screen 0 it gives "pbr:/page?page=4". A negative resolved page
						// keeps the last read position.
						disp.init_location = crd.getScreNo() > 0 ? ("pbr:/visual?page=" + pnum + "&horz=-0.5") : ("pbr:/page?page=" + pnum); 
					}
				}
			}
		}
		
		// The parameters are saved into the document properties before the view is created.
		disp.saveIntoDocProps(frame.jdev, true);
		frame.createReaderView(disp);
    }

	public void showHelpOnce(int helpCode) {
		HelpOnceInfo helpInfo = HelpOnceInfo.getHelpInfo(helpCode);
		if(helpInfo != null && !helpInfo.isShown()) {
			// Help code 1 is skipped when dialogs are disabled; other codes are shown once, posted
			// 100 ms later.
			if( ! (helpCode == 1 && !dmgr.USE_DIALOGS))
				handler.resendMessageDelayed(17, helpInfo, 100);
		}
	}
	
    public void showTranslation(String msg) {
    	// Marks the next action as a translation rather than a sync.
    	isSyncAction = false;
        isTranslationAction = true;
    	String translationPackage = frame.jdev.getPropertyValue("prf.gui.translate.intent");
		Intent translationIntent = null;
		try {
			// A URI that fails to parse leaves the intent null.
			translationIntent = Intent.parseUri(translationPackage, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {}
		
		// With no configured intent, the default translator is used only if it resolves to an
		// activity.
		if (TextUtils.isEmpty(translationPackage)){
			Intent defaultIntent = new Intent()
			.setAction(Intent.ACTION_PROCESS_TEXT)
			.setPackage("com.google.android.apps.translate")
			.setType("text/plain");
			
			//use the default translator only if it can be started
			if (defaultIntent.resolveActivity(getPackageManager()) != null)
				translationIntent = defaultIntent;
		}
		String translationActivity = translationIntent.getPackage();
		if (translationIntent.getComponent() != null) translationActivity = translationIntent.getComponent().getPackageName();
		// The action decides how the text is passed: the goldendict extras, EXTRA_PROCESS_TEXT as
		// read-only, EXTRA_TEXT for SEND, or "query" for SEARCH. Any other action, or an app that
		// is not available, opens the translation selection menu.
		if ("goldendict.intent.action.SEARCH".equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)) {//check translationActivity is available to start
			translationIntent.putExtra("EXTRA_QUERY", msg);
			translationIntent.putExtra("EXTRA_FULLSCREEN", true);
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("translation", e, "Cannot open translation activity");
			}
        } else if (Intent.ACTION_PROCESS_TEXT.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)){//check translationActivity is available to start
			translationIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, msg)
                    .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
                    .setType( "text/plain");
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEND)");
			}
		} else if (Intent.ACTION_SEND.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)){//check translationActivity is available to start
			translationIntent.putExtra(Intent.EXTRA_TEXT, msg).setType( "text/plain");
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEND)");
			}
		} else if (Intent.ACTION_SEARCH.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)) {
			translationIntent.putExtra("query", msg);
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEARCH)");
			}
		} else {
			//show selection menu
			translationIntent = OptionsActivity.getIntentForTranslationsMenu(this);
			startActivity(translationIntent);
		}
	}

	/**
	 * Confirm pins translation mode and allows the dialog to show again. Cancel stops this message
	 * from being offered again. Dismiss only reports the event.
	 */
	private void showMessageForTurnOnTranslationMode(){
		Reporter.sendEvent(new Events.DialogTranslation.Show());
		ConfirmDialogFragment.showDialog(
				ReaderActivity.this,
				0,
				null,
				getString(R.string.turn_on_translation_mode),
				getString(android.R.string.ok),
				getString(android.R.string.cancel),
				null,
				new ConfirmDialogFragment.ConfirmDialogListener() {
					@Override
					public void onConfirmDialogConfirm(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Confirm());
						ReaderActivity.this.onAction(Cmd.DlgPinTranslateMode);
						isTranslateDialogNeedToShow = true;
					}

					@Override
					public void onConfirmDialogCancel(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Cancel());
						isNeedToShowTranslationModeMessage = false;
					}

					@Override
					public void onConfirmDialogDismiss(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Dismiss());
					}
				});
	}

	/**
	 * The min and max are read once, while no current scale is set. It returns "{}" when the frame
	 * has no usable scale factor.
	 */
	@Override
	public String describeAppsProperty(String name) {
		if (Objects.equals(name, "bookviewer.scale")) {
			if (Float.isNaN(tmp_current_scale_factor) || tmp_current_scale_factor == 0) {
				tmp_initial_scale_factor = frame.getCurrScaleFactor();
				if (Float.isNaN(tmp_initial_scale_factor) || tmp_initial_scale_factor == 0)  {
					return "{}";
				}
				tmp_min_scale_factor = frame.getMinScaleFactor();
				tmp_max_scale_factor = frame.getMaxScaleFactor();
			}
			return "{ \"min\":\"" + tmp_min_scale_factor + "\", \"max\":\"" + tmp_max_scale_factor + "\", \"log\":\"3\" }";
		}
		return super.describeAppsProperty(name);
	}

	@Override
	public String getAppsPropertyValue(String name) {
		if(name.equals("bookviewer.pageno")) {
			// last_drawn_vpage is zero-based, so 0 is reported as "1".
			int page_no = ReaderContext.last_drawn_vpage + 1;
			return Integer.toString(page_no);
		} else if(name.equals("bookviewer.docpages")) {
			Document doc = ReaderContext.getDocument();
			if (doc == null)
				return "?";
			return Integer.toString(doc.getPageCount());
		} else if(name.equals("bookviewer.progress")) {
			int page_no = ReaderContext.last_drawn_vpage + 1;
			Document doc = ReaderContext.getDocument();
			if (doc == null)
				return "?";
			int page_count = doc.getPageCount();
			// The percentage is truncated: page 3 of 8 gives 100*3/8 = 37.5, reported as "37".
			return Integer.toString((int)((double)(100.0f * page_no / page_count)));
		} else if(name.equals("bookviewer.pageback") || name.equals("bookviewer.pageback?")) {
			float page_no = ReaderContext.getNavBackPage();
			if (Float.isNaN(page_no) || page_no < 1)
				return "?";
			else if (name.endsWith("?"))
				return "";
			return Integer.toString((int)page_no);
		} else if(name.equals("bookviewer.pageforw") || name.equals("bookviewer.pageforw?")) {
			float page_no = ReaderContext.getNavForwPage();
			if (Float.isNaN(page_no) || page_no < 1)
				return "?";
			else if (name.endsWith("?"))
				return "";
			return Integer.toString((int)page_no);
		} else if(name.equals("bookviewer.pageoddeven")) {
			int page_no = ReaderContext.last_drawn_vpage + 1;
			// Parity is taken on the one-based number, so vpage 0 counts as odd.
			if ((page_no & 1) == 0) {
				return getString(R.string.txt_interlaced_even);
			}
			return getString(R.string.txt_interlaced_odd);
		} else if(name.equals("bookviewer.cropmode")) {
			// The crop kind is read only in CROP_EDITOR mode. Otherwise it stays null and the
			// generic "all" text is returned.
			String kind = null;
			if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
				kind = ReaderContext.crop_dlg_mode;
			if ("interlaced".equals(kind))
				return getString(R.string.txt_crop_kind_interlaced);
			if ("curr".equals(kind))
				return getString(R.string.txt_crop_kind_curr);
			if ("auto".equals(kind))
				return getString(R.string.txt_crop_kind_auto);
			if ("reset".equals(kind))
				return getString(R.string.txt_crop_kind_reset);
			if ("none".equals(kind))
				return getString(R.string.txt_crop_kind_none);
			return getString(R.string.txt_crop_kind_all);
		} else if(name.equals("bookviewer.cropdescr")) {
			String kind = null;
			if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
				kind = ReaderContext.crop_dlg_mode;
			if ("reset".equals(kind))
				return getString(R.string.msg_crop_kind_reset);
			if ("auto".equals(kind))
				return getString(R.string.msg_crop_kind_auto);
			if ("none".equals(kind))
				return getString(R.string.txt_crop_kind_none);
			return "";
		} else if(name.equals("bookviewer.has.cover")) {
			return String.valueOf(CoverMonitor.isAccessible());
		} else if(name.equals("bookviewer.has.flex")) {
			return String.valueOf(ReaderFlex.isAccessible());
		} else if(name.equals("bookviewer.has.selection")) {
			return String.valueOf(ReaderContext.ctx_dlg_ssel != null);
		} else if(name.equals("bookviewer.pagination.mode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader != null) {
				ScrCoords crd = null;
				long sec = reader.getDrawnSection();
				if (crd == null)
					crd = reader.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), false);
				sec = (crd != null) ? crd.getSectNo() : sec;
				switch (reader.smgr.getLayoutForSection(sec)) {
				case PAGINATED:
					return "page";
				case FLOW:
					return "flow";
				case SCREENED:
					return "scrn";
				default:
					break;
				}
			}
			return "";
		} else if(name.equals("bookviewer.dmode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader != null) {
				switch (reader.smgr.dmode) {
				case SCROLL:
					return "scroll";
				case BOOK:
					return "book";
				default:
					break;
				}
			}
			// No reader, or any mode other than SCROLL and BOOK, is reported as "screen".
			return "screen";
		} else if(name.equals("bookviewer.readrate.show")) {
			return String.valueOf(prf_gui_readrate_show);
		} else if(name.equals("bookviewer.orientation.portrait")) {
			return String.valueOf(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
		} else if(name.equals("bookviewer.orientation.landscape")) {
			return String.valueOf(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		} else if(name.equals("bookviewer.book.title")) {
			return ReaderContext.getJniWrapper().getPropertyValue("doc.book-title");
		} else if(name.equals("bookviewer.book.authors")) {
			if (ReaderContext.getDocument() == null) {
				return "";
			}
			return ReaderContext.getDocument().getAllAuthorsString(", ");
		} else if(name.equals("bookviewer.tts.playing")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null || !tts.isInitialized()) {
				return TTSState.Down.name();
			}
			if (tts.isStarted()) {
				if (tts.isPaused()) {
					return TTSState.Paused.name();
				}
				else {
					return TTSState.Playing.name();
				}
			}
			else {
				return TTSState.Ready.name();
			}
		} else if(name.equals("bookviewer.tts.can_play")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			return String.valueOf(tts != null && tts.isInitialized() && !tts.isStarted() && tts.speaker.currentVoice() != null);
		} else if(name.equals("bookviewer.tts.can_play_to")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			return String.valueOf(tts != null && tts.isInitialized() && !tts.isStarted() && tts.speaker.currentVoice() != null && ReaderContext.ctx_dlg_ssel != null);
		} else if(name.equals("bookviewer.tts.speed")) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.tts.speech_rate");
		} else if(name.equals("bookviewer.tts.pitch")) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.tts.pitch");
		} else if(name.equals("bookviewer.tts.timer")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null || !tts.isInitialized() || tts.getElapsedTime() <= 0) {
				return getString(R.string.cmd_inputOff);
			}
			// The elapsed time is shown as minutes:seconds with a trailing space, for example 125
			// gives "2:05 ".
			return String.format("%d:%02d ", tts.getElapsedTime()/60, tts.getElapsedTime()%60);
		} else if(name.equals("bookviewer.css.margins")) {
			// An explicit margin set through this property takes precedence over the CSS
			// left-margin preference.
			if (draw_page_margins) {
				return Integer.toString(draw_page_margins_points);
			}
			int margin = DisplayUtils.INSTANCE.getScreenMargin(ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_left"));
			margin = margin < 0 ? 0 : margin;
			// The value is kept within 0..250, the same range the setter applies.
			margin = margin > 250 ? 250 : margin;
			return Integer.toString(margin);
		} else if (name.equals("prf.display.backlight-manual") && !Settings.System.canWrite(this)) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.display.backlight-manual");
		} else if(name.equals("bookviewer.scale")) {
			// The requested scale is reported once one is set, otherwise the initial scale.
			if (!Float.isNaN(tmp_current_scale_factor) && tmp_current_scale_factor != 0) {
				return Float.toString(tmp_current_scale_factor);
			} else {
				return Float.toString(tmp_initial_scale_factor);
			}
		}
		return super.getAppsPropertyValue(name);
	}

	@Override
	public boolean setAppsPropertyValue(String name, Object value) {
		if(Objects.equals(name, "bookviewer.dmode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader == null)
				return false;
			try {
				// An unknown mode string or a non-String value throws, and the exception is logged
				// with false returned.
				DisplayMode dmode = DisplayMode.valueOfString((String) value);
				showDisplayMode(dmode);
		        // The UI update is postponed, as in showDisplayScale.
		        handler.resendMessageDelayed(9, null, 50);
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting display mode '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.tts.speed")) {
			// The preference is stored before the TTS check, so it persists even when false is
			// returned.
			ReaderContext.getJniWrapper().setAppsPropertyValue("prf.tts.speech_rate", value);
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null)
				return false;
			try {
				// Only Number and String values are accepted; an unparsable string is caught and
				// yields false.
				if (value instanceof Number) {
					tts.speaker.setSpeechRate(((Number) value).floatValue());
				}
				else if (value instanceof String) {
					tts.speaker.setSpeechRate(Float.parseFloat((String) value));
				}
				else {
					return false;
				}
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting tts speech rate '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.tts.pitch")) {
			ReaderContext.getJniWrapper().setAppsPropertyValue("prf.tts.pitch", value);
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null)
				return false;
			try {
				if (value instanceof Number) {
					tts.speaker.setPitch(((Number) value).floatValue());
				}
				else if (value instanceof String) {
					tts.speaker.setPitch(Float.parseFloat((String) value));
				}
				else {
					return false;
				}
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting tts speech pitch '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.css.margins")) {
			try {
				int margin = 0;
				if (value instanceof Number) {
					margin = ((Number) value).intValue();
				}
				else if (value instanceof String) {
					margin = Integer.parseInt((String) value);
				}
				else {
					return false;
				}
				// Out-of-range margins are clamped, not rejected: -5 gives 0 and 300 gives 250.
				margin = margin < 0 ? 0 : margin;
				margin = margin > 250 ? 250 : margin;
				setDrawingPageMargins(true, margin);
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting css margins '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "prf.display.backlight-manual")) {
			try {
				if (value instanceof Boolean) {
					// The current stored backlight value is passed along with the new manual flag.
					setBacklightManual((Boolean) value, prf_display_backlight_value);
				}
				else if (value instanceof String) {
					setBacklightManual(Boolean.valueOf((String) value), prf_display_backlight_value);
				}
				else {
					return false;
				}
				// The settings are saved, then screen properties are re-checked and the UI
				// refreshed. This runs only after a valid value.
				ReaderContext.getJniWrapper().saveSettings("prf");
				checkScreenProps();
				dmgr.updateAll();
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting backlight manual '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.scale")) {
			try {
				float new_scale_factor = 0;
				// This only works after describeAppsProperty has captured an initial scale; before
				// that, false is returned.
				if (!Float.isNaN(tmp_initial_scale_factor) && tmp_initial_scale_factor != 0) {
					if (value instanceof Number) {
						new_scale_factor = ((Number) value).floatValue();
					}
					else if (value instanceof String) {
						new_scale_factor = Float.parseFloat((String) value);
					}
					else {
						return false;
					}
					tmp_current_scale_factor = new_scale_factor;
					// onScale takes a ratio to the initial scale: with initial 2.0 and requested
					// 3.0 it receives 1.5. The absolute value is kept in tmp_current_scale_factor.
					new_scale_factor = new_scale_factor/tmp_initial_scale_factor;
					frame.onScale(null, new_scale_factor, 0, 0, 0);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting bookviewer.scale '%s'", value);
				return false;
			}
		}
		return super.setAppsPropertyValue(name, value);
	}
}// !class ReaderActivity
