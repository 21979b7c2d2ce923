/*
 * Drives the reader's crop editor through this dialog. On start it saves the primary view's
 * settings and posts an update that picks a page and a starting crop rectangle, switches the frame
 * to a crop-editor screen view, and shows or hides a companion message dialog. On a confirmed
 * done, the dragged rectangle in sheet pixels becomes edge fractions stored on the document as a
 * single-page, odd/even interlaced or whole-book crop, or crops are removed. Cancel, abort and a
 * confirmed done all end in applayAndClose, which clears the shared crop fields in ReaderContext,
 * rebuilds the normal reader view and closes.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;

import com.cyvevo.books.Log;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderFrame;
import com.cyvevo.bookviewer.ReaderMode;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrView;

import net.lanlelin.ui.theme.android.IAndroidUiDialog;
import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import net.lanlelin.ui.theme.control.Event;
import net.lanlelin.ui.theme.model.DropDirection;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IDialogCfg;

public class CropEditorDialog extends AndroidDialog {

	/**
	 * Wraps updateCropMode as a Runnable so it can be posted, and posted again, on the activity's
	 * handler.
	 */
	private class CropModeUpdater implements Runnable {
		@Override
		public void run() {
			updateCropMode();
		}
	}
	
	public CropEditorDialog() {
		super(0);
	}
	
	/**
	 * Clears the screen context only while in crop-editor mode, then releases every screen manager
	 * whose role is CROP_EDITOR and repaints for each.
	 */
	private void releaseScrMgr(ReaderFrame frame) {
		if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
			ReaderContext.cleanScrContext();
		}
		for (ScrView scrview : frame.jdev.getAllScrViews()) {
			ScrManager smgr = scrview.smgr;
			if (smgr.drole == DisplayRole.CROP_EDITOR) {
				smgr.release();
				frame.requestRepaint(true);
			}
		}
	}
	
	@Override
	public void onStop() {
		ReaderActivity ract = (ReaderActivity) getActivity();
		super.onStop();
		releaseScrMgr(ract.frame);
	}
	
	@Override
	public void close() {
		// The activity can be null once the dialog is detached; then no screen managers are
		// released.
		ReaderActivity ract = (ReaderActivity) getActivity();
		if (ract != null) {
			releaseScrMgr(ract.frame);
		}
		if (getConfig().hasOther("message")) {
			getDlgMgr().closeDialog(getDlgMgr().getDialogConfig(getConfig().getString("message", "")));		
		}
		super.close();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or outside cancel still runs applayAndClose, so shared crop state is reset and the
		// normal reader view rebuilt.
		applayAndClose();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		ReaderActivity ract = (ReaderActivity) getActivity();
		
		// An existing CROP_EDITOR view means the editor is already up, so the saving and re-entry
		// below are skipped.
		boolean crop_manager_exist = false;
		for (ScrView scrview : ract.frame.jdev.getAllScrViews()) {
			ScrManager smgr = scrview.smgr;
			if (smgr.drole == DisplayRole.CROP_EDITOR) {
				crop_manager_exist = true;
				break;
			}
		}
		if (!crop_manager_exist) {
			ScrView sv = ract.frame.getPrimaryReader();
			if (sv != null) {
				// Saves the current view's settings so applayAndClose can restore them with
				// loadFromDocProps.
				sv.smgr.saveIntoDocProps();
			}
			// Posted rather than called, and updateCropMode reposts itself every 50 ms until the
			// frame has a nonzero size.
			ract.handler.post(new CropModeUpdater());
		}
	}

	/**
	 * Turns a stored crop (edge margins as fractions) into a rectangle in page fractions, changing
	 * the given object. Margins 0.1, 0.05, 0.2, 0.1 give left 0.1, top 0.05, right 0.8, bottom
	 * 0.9; an all-zero rect gives the full page 0,0,1,1.
	 */
	private RectF makeCropRect(RectF rct) {
		if (rct == null) {
			return null;
		}
		rct.left = clamp(rct.left + 0, 0.0f, 0.8f);
		// Left is at most 0.8, so right always keeps at least 0.2 of width; top and bottom follow
		// the same rule.
		rct.right = clamp(1.0f - rct.right, rct.left + 0.2f, 1);

		rct.top = clamp(rct.top + 0, 0.0f, 0.8f);
		rct.bottom = clamp(1.0f - rct.bottom, rct.top + 0.2f, 1);

		return rct;
	}
	
	private void updateCropMode() {
		ReaderActivity ract = (ReaderActivity) getActivity();

		if (ract.frame.getWidth() == 0 || ract.frame.getHeight() == 0) {
			// frame is not laid out yet, try again later
			ract.handler.postDelayed(new CropModeUpdater(), 50);
			return;
		}
		
		Document doc = ReaderContext.getDocument();
		if (doc == null) {
			close();
			return;
		}

		// Page order: the page the dialog was opened for, else the last drawn page, else page 0.
		int pgno = -1;
		if (ReaderContext.crop_dlg_pgno >= 0) {
			pgno = ReaderContext.crop_dlg_pgno;
		} else if (ReaderContext.last_drawn_vpage >= 0) {
			pgno = ReaderContext.last_drawn_vpage;
		} else {
			pgno = 0;
		}

		ScrView sv = ract.frame.getPrimaryReader();
		if (sv == null || sv.smgr.drole != DisplayRole.CROP_EDITOR) {
			DisplayParams display_params = new DisplayParams();
			display_params.displayRole = DisplayRole.CROP_EDITOR;
			display_params.init_location = "pbr:/page?page=" + pgno;
			sv = ract.frame.createReaderView(display_params);
		}


		// page crop ids: -1 (pages 0, 2, ...) and -2 (pages 1, 3, ...) are the interlaced crops, -3 is the crop for the whole book
		RectF crop_rect;
		String cr_mode = ReaderContext.crop_dlg_mode;
		// With no mode chosen, the narrowest stored crop wins: the page's own, then the interlaced
		// one matching its parity, then whole-book, else the full page in "all" mode. Page 5 is
		// odd, so it checks crop -2.
		if (cr_mode == null) {
			if (doc.hasPageCrop(pgno)) {
				crop_rect = makeCropRect(doc.getPageCrop(pgno));
				cr_mode = "curr";
			} else if ((pgno & 1) == 1 && doc.hasPageCrop(-2)) {
				crop_rect = makeCropRect(doc.getPageCrop(-2));
				cr_mode = "interlaced";
			} else if ((pgno & 1) == 0 && doc.hasPageCrop(-1)) {
				crop_rect = makeCropRect(doc.getPageCrop(-1));
				cr_mode = "interlaced";
			} else {
				if (doc.hasPageCrop(-3)) {
					crop_rect = makeCropRect(doc.getPageCrop(-3));
				} else {
					crop_rect = makeCropRect(new RectF(0, 0, 0, 0));
				}
				cr_mode = "all";
			}
		} else if ("auto".equals(cr_mode) || "reset".equals(cr_mode) || "none".equals(cr_mode)) {
			crop_rect = null;
		} else if ("curr".equals(cr_mode)) {
			// A non-empty orig_crop_rect from an earlier pass is reused; only an empty one falls
			// back to the stored crop.
			crop_rect = ReaderContext.orig_crop_rect;
			if (crop_rect.isEmpty()) {
				crop_rect = makeCropRect(doc.getPageCrop(pgno));
			}
		} else if ("interlaced".equals(cr_mode)) {
			crop_rect = ReaderContext.orig_crop_rect;
			if (crop_rect.isEmpty()) {
				if ((pgno & 1) == 1) {
					crop_rect = makeCropRect(doc.getPageCrop(-2));
				} else {
					crop_rect = makeCropRect(doc.getPageCrop(-1));
				}
			}
		} else {
			// Any other mode is treated as "all".
			crop_rect = ReaderContext.orig_crop_rect;
			if (crop_rect.isEmpty()) {
				crop_rect = makeCropRect(doc.getPageCrop(-3));
			}
			cr_mode = "all";
		}

		if (crop_rect == null) {
			crop_rect = makeCropRect(new RectF(0, 0, 0, 0));
		}
		cr_mode = cr_mode.intern();
		
		// start crop edit
		if (ReaderContext.getMode() != ReaderMode.CROP_EDITOR || !ReaderContext.orig_crop_rect.equals(crop_rect)) {
			// Re-enters the editor only when not already in it or when the rectangle changed, so
			// repeated updates with the same rect don't restart editing.
			ract.toCropEditor(sv.smgr, crop_rect, cr_mode, pgno);
			ReaderContext.setCurrControl(null, 0, 0, false);
		}
		ract.frame.requestRepaint(false);

		DialogManager dmgr = (DialogManager) getDlgMgr();
		final GUIObject dlg_conf = getConfig();
		// The message dialog is shown only for modes without a rectangle to drag, and closed
		// otherwise.
		if (dlg_conf.hasOther("message")) {
			IDialogCfg dlgcfg = dmgr.getDialogConfig(dlg_conf.getString("message", ""));

			IAndroidUiDialog dlg = (IAndroidUiDialog) dmgr.getUiItemOf(dlgcfg);
			if ("auto".equals(cr_mode) || "reset".equals(cr_mode) || "none".equals(cr_mode)) {
				if (dlg == null || !dlg.isVisible()) {
					dlg = dmgr.makeDialog(dlgcfg);
					// Anchored below this dialog's content when its location is "top" or unset.
					if ("top".equals(dlgcfg.getString("location", "top")))
						dlg.setAnchor(DropDirection.DROP_TO_DOWN, getContentView());
					dmgr.showDialog(dlgcfg);
				}
			} else if (dlg != null && dlg.isVisible()) {
				dmgr.closeDialog(dlg);
			}
		}
	}

	@Override
	public void onAppsEvent(Event event) {
		if (event.cancelled) {
			return;
		}
		if (Cmd.DialogDone.name().equals(event.action.getActionCommand())) {
			ReaderActivity ract = (ReaderActivity) getActivity();
			if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
				Document doc = ReaderContext.getDocument();
				ReaderContext.DragControls drag_ctx = ReaderContext.getDragControls();
				ScrManager smgr = drag_ctx == null ? null : ReaderContext.findScrManager(drag_ctx.smgr_id);
				boolean applyCrop = false;
				boolean borderCrop = false;
				float newcrop_left = 0, newcrop_top = 0, newcrop_right = 0, newcrop_bottom = 0;
				// Converts the dragged rectangle from sheet pixels back to edge margins. With
				// width 1000, left 100 and right 900, both margins are 0.1.
				if (ReaderContext.book_crop_rect != null && drag_ctx != null && smgr != null) {
					int sheet_width = smgr.getSheetWidth();
					int sheet_height = smgr.getSheetHeight();
					// Widths or heights of 0 or 1 skip the conversion, leaving applyCrop false and
					// no crop stored.
					if (sheet_width > 1 && sheet_height > 1) {
						newcrop_left = ReaderContext.book_crop_rect.left / (float) sheet_width;
						newcrop_right = 1f - ReaderContext.book_crop_rect.right / (float) sheet_width;
						newcrop_top = ReaderContext.book_crop_rect.top / (float) sheet_height;
						newcrop_bottom = 1f - ReaderContext.book_crop_rect.bottom / (float) sheet_height;
						applyCrop = true;
					}
				}
				// Crops are stored for the last drawn page, not for crop_dlg_pgno.
				int pgno = ReaderContext.last_drawn_vpage;
				String new_crop_mode = ReaderContext.crop_dlg_mode;
				if ("none".equals(new_crop_mode)) {
					// do nothing
				} else if ("reset".equals(new_crop_mode)) {
					// Reset removes the three shared crops and every per-page crop.
					doc.delPageCrop(-1);
					doc.delPageCrop(-2);
					doc.delPageCrop(-3);
					int page_count = doc.getPageCount();
					for (int i = 0; i < page_count; i++) {
						if (doc.hasPageCrop(i)) {
							doc.delPageCrop(i);
						}
					}
				} else if ("auto".equals(new_crop_mode)) {
					// remove interlaced and whole book crops
					doc.delPageCrop(-1);
					doc.delPageCrop(-2);
					doc.delPageCrop(-3);
					// Auto keeps per-page crops and only turns border cropping on.
					borderCrop = true;
				} else {
					if (applyCrop) {
						if ("curr".equals(new_crop_mode)) {
							if (pgno >= 0) {
								doc.setPageCrop(ReaderContext.last_drawn_vpage, newcrop_left, newcrop_top, newcrop_right, newcrop_bottom);
							}
						} else if ("interlaced".equals(new_crop_mode)) {
							if (pgno >= 0) {
								// The page's own crop is dropped because updateCropMode checks it
								// before the interlaced one.
								doc.delPageCrop(pgno);
								if ((pgno & 1) == 0) {
									doc.setPageCrop(-1, newcrop_left, newcrop_top, newcrop_right, newcrop_bottom);
								} else {
									doc.setPageCrop(-2, newcrop_left, newcrop_top, newcrop_right, newcrop_bottom);
								}
							}
						} else {
							// remove single and interlaced crop and set crop for whole book
							if (pgno >= 0) {
								doc.delPageCrop(pgno);
							}
							doc.delPageCrop(-1);
							doc.delPageCrop(-2);
							doc.setPageCrop(-3, newcrop_left, newcrop_top, newcrop_right, newcrop_bottom);
						}
					}
					// Border cropping is turned on even when no rectangle could be converted.
					borderCrop = true;
				}
				// Document settings are saved in every mode, "none" included.
				ract.frame.jdev.saveSettings("doc");
				ract.setBorderCropMode(borderCrop);

				event.processed = true;
				applayAndClose();
			}
		} else if (Cmd.DialogAbort.name().equals(event.action.getActionCommand())) {
			applayAndClose();
			event.processed = true;
		}
	}

	private void applayAndClose() {
		try {
			// Shared crop fields are reset before the manager check, so they are cleared even on
			// the early return.
			ReaderContext.orig_crop_rect.setEmpty();
			ReaderContext.crop_dlg_mode = null;
			ReaderContext.crop_dlg_pgno = -1;
			DialogManager dmgr = (DialogManager) getDlgMgr();
			if (dmgr == null) {
				return;
			}
			if (SyncManager.isSyncEnabled() || SyncManager.isBackupEnabled()) {
				SyncManager.startAutoSync(9);
			}
			ReaderFrame frame = dmgr.ract.frame;
			DisplayParams display_params = new DisplayParams();
			// Rebuilds the reader from the settings saved in onStart, replacing the crop-editor
			// view.
			display_params.loadFromDocProps();
			frame.createReaderView(display_params);
			close();
		} catch (Exception e) {
			// Any failure is only logged; the dialog may then stay open.
			Log.e("crop", e, "applayAndHide fails");
		}
	}

	/**
	 * Limits val to a..b; when a exceeds b the result is b, since the upper check runs last.
	 */
	private float clamp(float val, float a, float b) {
		if (val < a) {
			val = a;
		}
		if (val > b) {
			val = b;
		}
		return val;
	}

}
