/*
 * Manages the reader activity's dialogs and menu fragments. Dialogs reported through onDialogStart
 * and onDialogStop are kept in a queue that every bulk close, lookup and edit-mode reset iterates.
 * A counter of focusable dialogs triggers a reader repaint when the first one opens and when the
 * last one closes. closeAll shuts dialogs by a bitmask mode, with per-name rules and exceptions,
 * and fireAction maps action settings onto it. onTouch turns touch sequences into dialog dragging
 * and drag-shadow drops, and the constructor turns the display size into cell-grid limits.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderFrame;
import com.cyvevo.bookviewer.ReaderMode;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.StateActivity;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.menu.AutoScrollSpeedDialogFragment;
import com.cyvevo.bookviewer.menu.MainMenuDialogFragment;
import com.cyvevo.bookviewer.menu.OrganizeItemsDialogFragment;
import com.cyvevo.bookviewer.menu.TextDialogFragment;
import com.cyvevo.bookviewer.menu.ViewSettingsDialogFragment;
import com.pelrira.core.common.configs.Configs;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import net.lanlelin.ui.theme.android.ActivityDialogManager;
import net.lanlelin.ui.theme.android.IAndroidUiDialog;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.control.Event;
import net.lanlelin.ui.theme.control.ShowDialogAction;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IWidget;

import org.koin.java.KoinJavaComponent;

public final class DialogManager extends ActivityDialogManager {
	public final ReaderActivity ract;
	private final boolean prp_gui_editable;
	/**
	 * Holds dialogs between onDialogStart and onDialogStop. It is bounded at 16, so an add beyond
	 * that throws IllegalStateException. Its iterators are weakly consistent, so loops that close
	 * dialogs while iterating do not fail.
	 */
	private final Collection active_dialogs;
	public final int STATUS_BAR_HEIGHT;
	public final int DISPLAY_WIDTH;
	public final int DISPLAY_HEIGHT;
	/**
	 * Grid limits in CELL_SIZE units. MAX uses the whole usable area. CUT also removes 4.5 cells
	 * of margin, but only along the longer side. CENTER takes the smaller of the horizontal and
	 * vertical values.
	 */
	public final int HORZ_MAX_CELLS;
	public final int VERT_MAX_CELLS;
	public final int HORZ_CUT_CELLS;
	public final int VERT_CUT_CELLS;
	public final int CENTER_MAX_CELLS;
	public final int CENTER_CUT_CELLS;
	/**
	 * Drag-shadow and insert-target state for edit mode. closeAll, closeDialog, stopEditMode and
	 * clearDragShadowDialog reset it.
	 */
	private DragShadowDialog drag_shadow_dialog;
	private IAndroidUiDialog insert_target_dialog;
	private IWidget insert_target_widget;
	private int insert_target_x;
	private int insert_target_y;
	private boolean drag_shadow_active;
	/**
	 * Only logs the DragEvent action and reports it handled. ACTION_UP in onTouch calls it with
	 * ACTION_DROP and ACTION_DRAG_ENDED.
	 */
	boolean handleDragEvent(final int action) {
		if (Log.I) Log.i("drad & drop", "d&d action " + action);
		return true;
	}

	//### common properties ###////////////////////////////////////////////////////////////////////

	final Rect temp_rect = new Rect();

	/**
	 * Scratch buffer for insideDialog. After a true result, temp_rect holds that dialog's screen
	 * bounds, and ACTION_UP reads them to compute insert offsets.
	 */
	int[] view_loc = new int[2];

	//### constructors ###/////////////////////////////////////////////////////////////////////////

	public DialogManager(final StateActivity activity) {
		super(activity);
		ract = (ReaderActivity) activity;
		prp_gui_editable = false;

		Resources resources = activity.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		active_dialogs = new ArrayBlockingQueue(16);

		// In fullscreen no status bar is taken from the usable height. Otherwise the system dimen
		// is used, or 25dp when it is missing; for example, density 2.0 gives 50px.
		if (ract.isFullscreenMode())
			STATUS_BAR_HEIGHT = 0;
		else {
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
			} else {
				STATUS_BAR_HEIGHT = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()));
			}
		}

		Display d = activity.getWindowManager().getDefaultDisplay();
		int app_width = d.getWidth();
		DISPLAY_WIDTH = app_width;
		int app_height = d.getHeight();
		DISPLAY_HEIGHT = app_height;

		// When the default display reports less height than the metrics, the difference is taken
		// from both metric dimensions. Example: metrics 1080x1920 and display height 1800 give
		// delta 120 and an app area of 960x1800.
		if (DISPLAY_HEIGHT < dm.heightPixels) {
			int delta_height = dm.heightPixels - DISPLAY_HEIGHT;
			app_width = dm.widthPixels - delta_height;
			app_height = dm.heightPixels - delta_height;
		}

		app_height -= STATUS_BAR_HEIGHT;

		final int cell_size = CELL_SIZE;
		final int dialog_margins_size = (int) (4.5f * cell_size);

		HORZ_MAX_CELLS = app_width / cell_size;
		VERT_MAX_CELLS = app_height / cell_size;
		// Example with CELL_SIZE 100 and an app area of 960x1740: MAX is 9 horizontal and 17
		// vertical. The area is portrait, so HORZ_CUT is 9 and VERT_CUT is (1740-450)/100 = 12.
		// CENTER_MAX and CENTER_CUT are both 9.
		if (app_width > app_height) {
			HORZ_CUT_CELLS = (app_width - dialog_margins_size) / cell_size;
			VERT_CUT_CELLS = VERT_MAX_CELLS;
		} else {
			HORZ_CUT_CELLS = HORZ_MAX_CELLS;
			VERT_CUT_CELLS = (app_height - dialog_margins_size) / cell_size;
		}
		CENTER_MAX_CELLS = Math.min(HORZ_MAX_CELLS, VERT_MAX_CELLS);
		CENTER_CUT_CELLS = Math.min(HORZ_CUT_CELLS, VERT_CUT_CELLS);

		{
			// The slop is squared so ACTION_MOVE can compare squared distances without a square
			// root. The long-press delay is 2000 ms.
			final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
			DRAG_SLOP_SQUARE = touchSlop * touchSlop;
			LONG_PRESS_TIMEOUT = 2000;
		}

	}

	public boolean hasActiveDialogs() {
		return !active_dialogs.isEmpty();
	}

	/**
	 * Matches by config identity and reports the visibility of the first matching active dialog.
	 * An unknown name gives false.
	 */
	public boolean hasActiveDialog(final String min_name) {
		final IDialogCfg dialog_cfg = getDialogConfig(min_name);
		if (dialog_cfg == null)
			return false;
		for (Object o : active_dialogs) {
			IAndroidUiDialog dlg = (IAndroidUiDialog)o;
			if (dlg.getConfig() == dialog_cfg)
				return dlg.asFragment().isVisible();
		}
		return false;
	}

	//### events ###///////////////////////////////////////////////////////////////////////////////

	public ReaderView getPrimaryReader() {
		final ReaderFrame frame = ract.frame;
		return frame == null ? null : frame.getPrimaryReader();
	}

	public void requestRepaint(final boolean toForeground) {
		final ReaderFrame frame = ract.frame;
		if (frame == null) return;
		frame.requestRepaint(toForeground);
	}

	/**
	 * Incremented in onDialogStart and decremented in onDialogStop, but only for dialogs that
	 * report isFocusable.
	 */
	private int focusable_dialogs_count;

	public boolean hasFocusableDialogs() {
		return focusable_dialogs_count > 0;
	}

	/**
	 * Searches the fragment manager rather than active_dialogs, so it also finds dialogs that are
	 * attached but not started. Configs are compared by reference.
	 */
	public IAndroidUiDialog getDialog(final String min_name) {
		final IDialogCfg dialog_cfg = getDialogConfig(min_name);
		if (dialog_cfg == null)
			return null;

		final List list = ract.getSupportFragmentManager().getFragments();
		if (list != null)
			for (Object object : list) {
				if (object instanceof IAndroidUiDialog) {
					IAndroidUiDialog dialog_proxy = (IAndroidUiDialog)object;
					if (dialog_proxy.getConfig() == dialog_cfg)
						return dialog_proxy;
				}
			}
		return null;
	}

	@Override
	public void onDialogStart(final IAndroidUiDialog dialog) {
		// Repaints only on the 0 to 1 transition; further focusable dialogs change just the count.
		if (dialog.isFocusable() && ++focusable_dialogs_count == 1)
			requestRepaint(true);

		active_dialogs.add(dialog);

		// Some dialog names trigger a one-time help hint; each name has its own hint number.
		if ("center_diskbar_font_size".equals(dialog.getConfig().name))
			ract.showHelpOnce(4);

		if ("center_diskbar_page_zoom".equals(dialog.getConfig().name))
			ract.showHelpOnce(3);

		if ("center_diskbar_bookmark_menu".equals(dialog.getConfig().name))
			ract.showHelpOnce(5);
	}

	@Override
	public void onDialogStop(final IAndroidUiDialog dialog) {
		// Dragging is stopped before removal, so dragging_dialog never points at a stopped dialog.
		if (dragging_dialog == dialog)
			stopDraggingDialog();

		active_dialogs.remove(dialog);

		if (dialog.isFocusable() && --focusable_dialogs_count == 0)
			requestRepaint(true);

		if ("jump_back_dialog".equals(dialog.getConfig().name))
			ract.showHelpOnce(2);
	}

	//### dialog management ###////////////////////////////////////////////////////////////////////

	/**
	 * Shows the named dialog.
	 * @param min_name dialog name.
	 * @return The shown dialog, or null if no dialog config has that name.
	 */
	public IAndroidUiDialog showDialog(final String min_name) {
		// Reuses the config of an existing fragment when one is found, else looks the config up by
		// name. Both paths end in the inherited showDialog(IDialogCfg).
		IAndroidUiDialog dialog = getDialog(min_name);
		if (dialog != null)
			return showDialog(dialog.getConfig());
		else {
			IDialogCfg dlg_cfg = getDialogConfig(min_name);
			if (dlg_cfg != null)
				return showDialog(dlg_cfg);
			return null;
		}
	}

	public IAndroidUiDialog updateDialog(final String min_name) {
		final IAndroidUiDialog dialog = getDialog(min_name);
		if (dialog != null)
			dialog.update();
		return dialog;
	}

	/**
	 * Besides closing the dialog, clears every manager field that points to it, so later touch
	 * handling does not act on a closed dialog.
	 */
	public void closeDialog(final IAndroidUiDialog dialog) {
		if (dialog != null) {
			dialog.close();
			if (dragging_dialog == dialog)
				stopDraggingDialog();

			if (dialog == drag_shadow_dialog) {
				drag_shadow_dialog = null;
				drag_shadow_active = false;
			}
			if (dialog == edit_dialog)
				edit_dialog = null;
		}
	}
	private MainMenuDialogFragment mainMenuDialog;
	private ViewSettingsDialogFragment viewDialog;
	private TextDialogFragment textDialog;
	private AutoScrollSpeedDialogFragment autoScrollDialog;
	private OrganizeItemsDialogFragment organizeDialog;


	/**
	 * Prefers the cached menu fragment, else looks one up by the "main_menu" tag. Any exception
	 * from the lookup, cast or dismiss is ignored.
	 */
	public void closeMainDialog() {
		final DialogFragment dialogFragment = this.mainMenuDialog;
		if (dialogFragment != null)
			dialogFragment.dismiss();
		else {
			try {
				final DialogFragment fragment = (MainMenuDialogFragment)ract.getSupportFragmentManager().findFragmentByTag("main_menu");
				if (fragment != null)
					fragment.dismiss();
			} catch (Exception ignored) {}
		}
	}

	public void closeDialog(final String min_name) {
		final IAndroidUiDialog dialog = getDialog(min_name);
		closeDialog(dialog);
	}

	/**
	 * Closes each active DelBookmarkConfirmation other than dlg. Passing null closes all of them.
	 */
	public void closeOthersConfirmations(final IAndroidUiDialog dlg) {
		for (IAndroidUiDialog d : (Collection<IAndroidUiDialog>)active_dialogs)
			if (d != dlg && d instanceof DelBookmarkConfirmation)
				d.close();
	}

	/**
	 * Mode bits used by closeAll: 1 weak (tap outside), 2 go back, 4 action end, 8 show text, 16
	 * menu/context menu.
	 */
	public boolean closeAllGotoBack() {
		return closeAll(2, null, true);
	}

	public boolean closeAllActionEnd() {
		return closeAll(4, null, true);
	}

	public boolean closeAllToShowText() {
		return closeAll(8, null, true);
	}

	public boolean closeAllToShowContextMenu() {
		return closeAll(16, null, true);
	}

	/**
	 * In edit mode a tap outside only ends edit mode. Otherwise confirmations close, then a weak
	 * closeAll runs; in the crop and screenshot editors only menus close.
	 */
	public boolean onTapOutside() {
		if (edit_dialog != null) {
			stopEditMode();
			return true;
		}
		closeOthersConfirmations(null);
		if (ReaderContext.getMode() != ReaderMode.CROP_EDITOR && ReaderContext.getMode() != ReaderMode.SHOT_EDITOR)
			return closeAll(1, null, true);
		return closeMenu();
	}


	/**
	 * Clears drag, edit and insert state first, then walks active dialogs. Dialogs are skipped
	 * when found in exceptions by instance or by config name. closeMainDialog runs once for each
	 * non-excepted dialog. Example: mode 1 keeps the note, search_more, tts and media dialogs,
	 * while mode 2 closes tts and pauses or closes media.
	 */
	public boolean closeAll(final int mode, final Set exceptions, final boolean run_pending) {
		stopDraggingDialog();
		edit_dialog = null;
		drag_shadow_dialog = null;
		drag_shadow_active = false;
		insert_target_dialog = null;
		insert_target_widget = null;
		if (orig_widget != null) {
			orig_widget = null;
		}
		if (active_dialogs.isEmpty())
			return false;
		boolean needUpdate = false;
		for (Object o : active_dialogs) {
			IAndroidUiDialog dlg = (IAndroidUiDialog)o;
			if (exceptions != null && (exceptions.contains(dlg) || exceptions.contains(dlg.getConfig().name)))
				continue;
			closeMainDialog();
			final String name = dlg.getConfig().name;
			if ("jump_back_dialog".equals(name)) {
				dlg.close();
				continue;
			} else if ("edit_bookmark_dialog".equals(name)) {
				if (ract.isBookmarkPinned()) continue;
				if (ReaderContext.bookmarkEditInfo != null && ReaderContext.bookmarkEditInfo.stick_mode) {
					// True only for mode 0 or 1, so a stuck bookmark dialog survives weak closes
					// but not stronger ones.
					if ((mode & ~1) == 0) {
						continue;
					}
				}
			} else if ("translate_mode_dialog".equals(name)) {
				if (ract.isTranslationModePinned()) continue;
				if (ReaderContext.bookmarkEditInfo != null && ReaderContext.bookmarkEditInfo.stick_mode) {
					if ((mode & ~1) == 0) {
						continue;
					}
				}
			} else if ("edit_bookmark_color_dialog".equals(name)) {
				if (ReaderContext.bookmarkEditInfo != null && ReaderContext.bookmarkEditInfo.stick_mode) {
					((AndroidDialog)dlg).keepStateOnStop();
					dlg.close();
					continue;
				}
			} else if ("edit_bookmark_note_dialog".equals(name) &&
				(mode & ~1) == 0 ||
				"search_more_dialog".equals(name) &&
					(mode & ~1) == 0 ||
				"tts_control_dialog".equals(name) &&
					(mode & 2) == 0) {
				continue;
			} else if ("media_control_dialog".equals(name)) {
				if ((mode & 2) == 0) {
					continue;
				} else {
					// With the go-back bit, fullscreen media leaves fullscreen and playing media
					// pauses; the dialog stays open in both cases. Non-playing media is closed
					// without setting needUpdate here.
					if (((MediaControlDialog)dlg).isFullScreen()) {
						((MediaControlDialog)dlg).exitFullScreen();
					} else {
						if (!((MediaControlDialog)dlg).isPlaying()) {
							((MediaControlDialog)dlg).closeMedia();
							continue;
						} else {
							((MediaControlDialog)dlg).pauseMedia();
						}
					}
					// the media dialog itself stays open
					needUpdate = true;
					continue;
				}
			}
			// Cancelable DialogFragments are cancelled before close so their cancel handling runs.
			// Errors are logged and the dialog still counts as an update.
			try {
				final Fragment fr = dlg.asFragment();
				if (fr instanceof DialogFragment) {
					if (((DialogFragment)fr).isCancelable()) {
						final Dialog dialog = ((DialogFragment) fr).getDialog();
						if (dialog != null) {
							dialog.cancel();
						}
					}
				}
				dlg.close();
			} catch (Exception ex) {
				Log.e("dialog close", ex, "Cancel/hide error:");
			}
			needUpdate = true;
		}
		// Runs pending fragment transactions so removals take effect before the caller continues.
		if (run_pending)
			ract.execPendingTransactions();
		return needUpdate;
	}

	/**
	 * Closes only dialogs whose config type is "menu" and reports whether any were closed.
	 */
	public boolean closeMenu() {
		if (active_dialogs.isEmpty())
			return false;
		boolean needUpdate = false;
		for (Object o : active_dialogs) {
			IAndroidUiDialog dlg = (IAndroidUiDialog)o;
			if ("menu".equals(dlg.getConfig().type)) {
				dlg.close();
				needUpdate = true;
			}
		}
		return needUpdate;
	}

	/**
	 * Fallback is 24dp rounded up; for example, density 2.75 gives 66. The constructor instead
	 * rounds 25dp.
	 */
	public static int getStatusBarHeight(final Context context) {
		final Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		} else {
			return (int)Math.ceil(24 * resources.getDisplayMetrics().density);
		}
	}

	private final Configs configs = KoinJavaComponent.get(Configs.class);
	/**
	 * @param cx center x
	 * @param cy center y
	 * @return the context dialog
	 */
	public ContextDialog showContextDialog(int cx, int cy) {
		// When the legacy config flag is set in fullscreen, the anchor is moved up by the status
		// bar height.
		if (configs.reader.legacy.getCorrectContextPositionForFullScreenMode()
				&& ract.isFullscreenMode()) {
			cy -= DialogManager.getStatusBarHeight(ract);
		}
		IDialogCfg dlg_cfg = getDialogConfig("context_dialog");
		final ContextDialog dialog = (ContextDialog)makeDialog(dlg_cfg);
		// The dialog is 4x4 cells. It sits up-left of the point when more than 5 cells lie above,
		// else 2 cells below. Example with CELL_SIZE 50 and point (400, 200): 200 is not above
		// 250, so the position is (200, 300).
		int w = CELL_SIZE * 4;
		int h = CELL_SIZE * 4;
		if (cy > CELL_SIZE * 5) {
			dialog.moveToPosition(cx - w, cy - h);
		} else {
			dialog.moveToPosition(cx - w, cy + CELL_SIZE * 2);
		}
		showDialog(dlg_cfg);
		return dialog;
	}

	/**
	 * Creates the menu only when neither a cached instance nor a tagged fragment exists. It shows
	 * the menu synchronously and only if no tagged fragment is present and the cached one is not
	 * added.
	 */
	public void showToolbars() {
		Fragment fragment = ract.getSupportFragmentManager().findFragmentByTag("main_menu");
		if (mainMenuDialog == null && fragment == null)
			mainMenuDialog = new MainMenuDialogFragment(ract);
		if (fragment == null && !mainMenuDialog.isAdded()) {
			mainMenuDialog.showNow(ract.getSupportFragmentManager(), "main_menu");
		}
	}

	/**
	 * Reuses one cached instance and shows it through the asynchronous show() commit.
	 */
	public void showToneDialog() {
		if (viewDialog == null)
			viewDialog = new ViewSettingsDialogFragment(ract);
		viewDialog.show(ract.getSupportFragmentManager(), "tone");
	}

	public void showTextDialog() {
		if (textDialog == null)
			textDialog = new TextDialogFragment(ract);
		if (!textDialog.isAdded())
			textDialog.showNow(ract.getSupportFragmentManager(), "text");
	}

	public void showAutoScrollDialog() {
		if (autoScrollDialog == null)
			autoScrollDialog = new AutoScrollSpeedDialogFragment(ract);
		autoScrollDialog.show(ract.getSupportFragmentManager(), "auto_scroll");
	}


	public void hideAutoScrollDialog() {
		if (autoScrollDialog != null) {
			autoScrollDialog.dismiss();
		}
	}

	public void showOrganizeDialog() {
		if (organizeDialog == null)
			organizeDialog = new OrganizeItemsDialogFragment(ract);

		organizeDialog.show(ract.getSupportFragmentManager(), "organize");
	}

	public void showDashbar() {
		showDialog("center_dashbar");
	}

	public void showDiskbar() {
		showDialog("center_diskbar");
	}

	public void showCropEditor() {
		showDialog("crop_editor");
	}

	public void showScreenshotEditor() {
		showDialog("screenshot_dialog");
	}

	/**
	 * The menu is dismissed and search_more closed before the search dialog opens. Text, when
	 * given, is set without the flag set in setSearchText.
	 */
	public SearchDialog showSearchDialog(final String text) {
		if (mainMenuDialog != null)
			mainMenuDialog.dismiss();
		closeDialog("search_more_dialog");
		final SearchDialog dialog = (SearchDialog)showDialog("search_dialog");
		if (dialog != null && text != null) {
			dialog.setSearchText(text, false);
		}
		return dialog;
	}

	public boolean isMainMenuVisible() {
		final Fragment dialogFragment = this.mainMenuDialog;
		if (dialogFragment != null) {
			return dialogFragment.isVisible();
		}
		return false;
	}

	/**
	 * The search and search-more dialogs are kept exclusive by closing the other one first.
	 */
	public SearchMoreDialog showSearchMoreDialog() {
		closeDialog("search_dialog");
		return (SearchMoreDialog)showDialog("search_more_dialog");
	}

	/**
	 * Each of these settings dialogs opens only while a primary reader exists.
	 */
	public void showDisplayModesDialog() {
		if (getPrimaryReader() == null) {
			return;
		}
		showDialog("display_mode_dialog");
	}

	public void showSelectFontDialog() {
		if (getPrimaryReader() == null) {
			return;
		}
		showDialog("select_font_dialog");
	}

	public void showLineDistanceDialog() {
		if (getPrimaryReader() == null) {
			return;
		}
		showDialog("show_line_distance");
	}

	/**
	 * The bookmark and translate dialogs below open only when a document is open, and return null
	 * otherwise.
	 */
	public IAndroidUiDialog showEditBookmarkDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("edit_bookmark_dialog");
		}
		return null;
	}
	public IAndroidUiDialog showTranslateModeDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("translate_mode_dialog");
		}
		return null;
	}

	public IAndroidUiDialog showEditBookmarkNoteDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("edit_bookmark_note_dialog");
		}
		return null;
	}

	public IAndroidUiDialog showEditBookmarkColorDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("edit_bookmark_color_dialog");
		}
		return null;
	}

	public IAndroidUiDialog showEditBookmarkIconDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("edit_bookmark_icon_dialog");
		}
		return null;
	}

	public IAndroidUiDialog showEditBookmarkDrawDialog() {
		final Document doc = ReaderContext.getDocument();
		if (doc != null && doc.isOpen()) {
			return showDialog("edit_bookmark_draw_dialog");
		}
		return null;
	}

	public MediaControlDialog showMediaControlDialog() {
		return (MediaControlDialog)showDialog("media_control_dialog");
	}

	public MediaControlDialog getMediaControlDialog() {
		return (MediaControlDialog)getDialog("media_control_dialog");
	}

	//### edit/drag/drop ###///////////////////////////////////////////////////////////////////////

	/** check click on dialog bounds */
	private boolean insideDialog(final IAndroidUiDialog dialog, final int x, final int y) {
		if (dialog == null)
			return false;
		final View view = dialog.getContentView();
		if (view == null)
			return false;
		view.getLocationOnScreen(view_loc);
		temp_rect.set(view_loc[0], view_loc[1], view_loc[0] + view.getWidth(), view_loc[1] + view.getHeight());
		return temp_rect.contains(x, y);
	}

	private EditUIDialog edit_dialog;
	private float down_loc_x;
	private float down_loc_y;

	@Override
	public Event fireAction(final Action action, final IAndroidUiItem source) {
		final Event event = super.fireAction(action, source);
		if (event == null || event.cancelled || event.processed)
			return event;
		IAndroidUiFragment src = source.getGuiFragment();
		if (event.action.closeSelf && src != null) {
			src.close();
			src = null;
		}
		if (event.action.closeOthers != null) {
			Set except = new HashSet();
			if (event.action.keepOthers != null) {
				except.addAll(event.action.keepOthers);
			}
			if (event.action instanceof ShowDialogAction) {
				String dlg = ((ShowDialogAction)(event.action)).dialog;
				if (dlg != null && dlg.length() > 0) {
					except.add(dlg);
				}
			}
			if (src != null) {
				except.add(src);
			}
			// An empty set becomes null, so closeAll skips its exception checks.
			if (except.size() == 0) except = null;
			boolean all = event.action.closeExecutePending;
			if ("weak".equals(event.action.closeOthers)) {
				closeAll(1, except, all);
			} else if ("menu".equals(event.action.closeOthers)) {
				closeAll(16, except, all);
			} else {
				closeAll(4, except, all);
			}
		}
		if (!activity.isFinishing()) {
			updateAll();
		}
		return event;
	}

	@Override
	public IPropertyInfo resolveAppsProperty(String name, IAndroidUiItem src) {
		IPropertyInfo property = super.resolveAppsProperty(name, src);
		if (property != null) return property;
		// Names the inherited resolver cannot resolve fall back to the JNI wrapper.
		return ReaderContext.getJniWrapper().getAppsPropertyInfo(name);
	}

	@Override
	public boolean onKey(final int keyCode, final KeyEvent event) {
		return ract.onKey(keyCode, event);
	}

	// tap/drag dialogs
	private IWidget orig_widget;

	/**
	 * down_raw_* is the press point in screen coordinates, and drag_edt_* is the position already
	 * applied to a moving dialog.
	 */
	private float down_raw_x;
	private float down_raw_y;
	private float drag_edt_x;
	private float drag_edt_y;
	private boolean is_dragging_dialog;
	private boolean can_start_dragging_dialog;
	private final int DRAG_SLOP_SQUARE;
	private final int LONG_PRESS_TIMEOUT;
	private boolean long_click_pending;
	private IAndroidUiDialog dragging_dialog;

	/** touch/tap handle for all active dialogs  */
	@Override
	public boolean onTouch(final IAndroidUiDialog dialog, final MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				ract.notifyUserActivity();
				down_raw_x = event.getRawX();
				down_raw_y = event.getRawY();
				drag_edt_x = down_raw_x;
				drag_edt_y = down_raw_y;

				down_loc_x = event.getX();
				down_loc_y = event.getY();

				stopDraggingDialog();
				drag_shadow_active = false;

				// In edit mode, a touch outside the edit dialog's parent view marks the event
				// handled. A touch inside the drag shadow activates it and moves it under the
				// finger instead.
				if (edit_dialog != null) {
					View dlg_view = dialog.getContentView();
					if (dlg_view == edit_dialog.getContentView().getParent()) {
						int x = (int)event.getX();
						int y = (int)event.getY();
						if (x < 0 || x >= dlg_view.getWidth() || y < 0 || y >= dlg_view.getHeight())
							result = true;
					}
					if (!result && insideDialog(drag_shadow_dialog, (int)down_raw_x, (int)down_raw_y)) {
						drag_shadow_active = true;
						drag_shadow_dialog.moveto(down_raw_x, down_raw_y);
						return result;
					}
				}

				closeDialog(drag_shadow_dialog);
				drag_shadow_dialog = null;
				closeOthersConfirmations(dialog);

				// Records the touched widget. A movable dialog that is draggable at the point
				// becomes the drag candidate; an EditUIDialog touched on empty space starts
				// dragging at once.
				IWidget widget = orig_widget = dialog.getWidgetAt((int)down_loc_x, (int)down_loc_y);
				if (dialog.isMovable() && dialog.isDraggableAt((int)down_loc_x, (int)down_loc_y)) {
					dragging_dialog = dialog;
					if (widget == null && dialog instanceof EditUIDialog) {
						startDraggingDialog();
						dialog.update();
					}
				}
				if (edit_dialog != null) {
					edit_dialog.update();
					return result;
				}
				if (prp_gui_editable) {
					long_click_pending = true;
					ract.handler.resendMessageDelayed(8, null, LONG_PRESS_TIMEOUT);
				}
			}
			break;

			case MotionEvent.ACTION_UP:
				down_raw_x = event.getRawX();
				down_raw_y = event.getRawY();
				longClickCancel();
				stopDraggingDialog();
				// On release an active shadow is tested against the insert target. Offsets are
				// taken relative to temp_rect, which insideDialog just filled.
				if (drag_shadow_dialog != null && drag_shadow_active) {
					drag_shadow_active = false;
					if (Log.I) Log.i("drad & drop", "d&d motion up");
					int x = drag_shadow_dialog.getX();
					int y = drag_shadow_dialog.getY();
					if (insert_target_dialog != null && insideDialog(insert_target_dialog, x, y)) {
						insert_target_x = x - temp_rect.left;
						insert_target_y = y - temp_rect.top;
						handleDragEvent(DragEvent.ACTION_DROP);
					}
					handleDragEvent(DragEvent.ACTION_DRAG_ENDED);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (Log.I) Log.i("drad & drop", "d&d motion cancel");
				stopDraggingDialog();
				drag_shadow_active = false;
				longClickCancel();
				return false;

			case MotionEvent.ACTION_MOVE:
				// Dragging starts only on the second move beyond the slop. The first such move
				// sets can_start_dragging_dialog; the second starts and rewrites the event as a
				// cancel. Example: slop 8 gives 64, and a move of (6, 6) gives 72 > 64.
				if (long_click_pending || !is_dragging_dialog && dragging_dialog != null && dragging_dialog.isMovable()) {
					float dfx = down_raw_x - event.getRawX();
					float dfy = down_raw_y - event.getRawY();
					if (dfx * dfx + dfy * dfy > DRAG_SLOP_SQUARE) {
						longClickCancel();
						if (!is_dragging_dialog && dragging_dialog != null && dragging_dialog.isMovable()) {
							if (can_start_dragging_dialog) {
								startDraggingDialog();
								event.setAction(MotionEvent.ACTION_CANCEL);
								return result;
							}
							can_start_dragging_dialog = true;
						}
					}
				}
				if (is_dragging_dialog) {
					if (dragging_dialog == null || !dragging_dialog.isMovable()) {
						is_dragging_dialog = false;
						return true;
					}
					// Deltas are truncated to int, and drag_edt_* advances only by the applied
					// amount, so fractions carry over. Example: from 100.0 a raw value of 103.7
					// moves 3 and stores 103.0; a raw value of 104.5 then moves 1.
					int dx = ((int)(event.getRawX() - drag_edt_x));
					int dy = ((int)(event.getRawY() - drag_edt_y));
					drag_edt_x += dx;
					drag_edt_y += dy;
					dragging_dialog.moveByOffset(dx, dy);
					return true;
				}
				break;

			default:
				return false;
		}

		return result;
	}

	/**
	 * Message 8 is the long-press message that onTouch schedules.
	 */
	public void longClickCancel() {
		long_click_pending = false;
		ract.handler.removeMessages(8);
	}

	@Override
	public boolean isDraggingDialog(final IAndroidUiDialog dialog) {
		return is_dragging_dialog && dragging_dialog == dialog;
	}

	/**
	 * Requires dragging_dialog to be set; onTouch and the EditUIDialog path only call it after
	 * assigning it.
	 */
	void startDraggingDialog() {
		is_dragging_dialog = true;
		can_start_dragging_dialog = true;
		dragging_dialog.onStartDragging();
	}

	@Override
	public void stopDraggingDialog() {
		is_dragging_dialog = false;
		can_start_dragging_dialog = false;
		if (dragging_dialog != null)
			dragging_dialog.onStopDragging();
		dragging_dialog = null;
	}

	/**
	 * Turns off edit mode on every active dialog, closes the shadow and edit dialogs, and clears
	 * all drag and insert state.
	 */
	void stopEditMode() {
		ract.handler.removeMessages(8);
		for (Object o : active_dialogs) {
			IAndroidUiDialog dlg = (IAndroidUiDialog)o;
			dlg.setEditMode(false);
		}
		closeDialog(drag_shadow_dialog);
		closeDialog(edit_dialog);
		stopDraggingDialog();
		drag_shadow_dialog = null;
		drag_shadow_active = false;
		insert_target_dialog = null;
		insert_target_widget = null;
		orig_widget = null;
	}

	/**
	 * Clears the shadow only when it is the given dialog, leaving a newer shadow untouched.
	 */
	void clearDragShadowDialog(final DragShadowDialog dlg) {
		if (dragging_dialog == dlg) {
			stopDraggingDialog();
		}
		if (drag_shadow_dialog == dlg) {
			drag_shadow_dialog = null;
			drag_shadow_active = false;
		}
	}

	/**
	 * Builds the drawable only when the activity's resources are ProxyResources. Otherwise, or on
	 * an exception (whose stack trace is printed), it returns null.
	 */
	public Drawable makeDrawable(final String drawableText, final String[] data) {
		try {
			Resources res = ract.getResources();
			if (res instanceof ProxyResources) {
				Drawable drawable = ((ProxyResources)res).getDrawable(drawableText, data);
				if (drawable != null)
					return drawable;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
