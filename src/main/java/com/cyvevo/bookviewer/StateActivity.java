/*
 * Hosts the reader's frame and a dialog manager, and starts or stops transient reader states (drag
 * area, scaling, page animation, TOC drawer, audiobook panel) as fragments added to the frame
 * under fixed tags. Each start method looks up its tag first and refuses a second copy, then
 * commits and flushes pending transactions so the state exists at once. Mode-entry methods for the
 * context dialog, crop editor and screenshot write their inputs into static ReaderContext fields
 * instead of returning them. Static pin flags keep at most one of the bookmark and translate-mode
 * dialogs pinned; the TOC drawer hides the pinned one on start and closing either drawer shows it
 * again. Registered GuiPropertyInfo entries answer property lookups and descriptions.
 */
package com.cyvevo.bookviewer;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvevo.audiobooks.AudioBooksFragment;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.dialog.BaseDrawerState;
import com.cyvevo.bookviewer.dialog.DialogManager;
import com.cyvevo.bookviewer.dialog.DragAreaState;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.dialog.ScalingState;
import com.cyvevo.bookviewer.dialog.StateFragment;
import com.cyvevo.bookviewer.dialog.TOCDrawerState;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrSelection;

import java.util.HashMap;
import java.util.List;

import net.lanlelin.ui.theme.android.IAndroidUiActivity;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.PropertyType;

public class StateActivity extends LocaleAppCompatActivity implements IAndroidUiActivity, IPropertyProvider {
	/**
	 * Describes one GUI property by key; the value is not stored but read live from the current
	 * ReaderActivity through ReaderContext, so getValue yields an empty string when no reader
	 * activity exists.
	 */
	public static class GuiPropertyInfo implements IPropertyInfo {
		public GuiPropertyInfo(String key) {
			this.key = key.intern();
			this.type = PropertyType.Str;
			// "{}" is the same description describeAppsProperty returns for unknown keys.
			this.descr = "{}";
		}
		public GuiPropertyInfo(String key, PropertyType type, String descr) {
			this.key = key.intern();
			this.type = type;
			this.descr = descr;
		}
		private final String key;
		private final PropertyType type;
		private final String descr;

		@Override
		public String getKey() { return key; }

		@Override
		public IPropertyProvider getProvider() { return ReaderContext.getReaderActivity(); }

		@Override
		public PropertyType getType() { return type; }

		@Override
		public String getValue() {
			ReaderActivity activity = ReaderContext.getReaderActivity();
			if(activity == null) return "";
			return activity.getAppsPropertyValue(key);
		}
	}

	/**
	 * Static, so these flags are shared by every instance of the activity and outlive a recreated
	 * activity in the same process.
	 */
	protected static boolean hide_pinned_dialog;
	protected static boolean pinned_bookmark_dialog;
	protected static boolean pinned_translate_mode_dialog;
	protected boolean isAudiobook;

	private IActivityCfg config;

	/**
	 * Keyed by the interned property key; registering a second info with an equal key replaces the
	 * first.
	 */
	private final HashMap guiPropsMap = new HashMap();
	protected final void registerGuiPropertyInfo(GuiPropertyInfo pi) { guiPropsMap.put(pi.getKey(), pi); }

	public ReaderFrame frame;
	public DialogManager dmgr;

	@Override
	public IActivityCfg getConfig() { return config; }

	@Override
	public IDialogManager getDlgMgr() { return dmgr; }

	/**
	 * Every fragment goes into the frame's container, whatever fragment asks.
	 */
	@Override
	public int getContainerId(IAndroidUiFragment fg) { return frame.getId(); }

	@Override
	public void onCreate(Bundle state) {
		// The config, dialog manager and frame are created before super.onCreate, so getConfig,
		// getDlgMgr and getContainerId already return values while the base class runs its own
		// creation steps.
		config = ReaderContext.getActivityCfg("book_reader_activity");
		dmgr = new DialogManager(this);
		frame = new ReaderFrame(this);

		super.onCreate(state);
		setContentView(frame);
		EdgeToEdgeUtils.configureForActivity(this);

		// A missing config still lets the content view be set before the activity finishes.
		if(null == config) finish();
	}

	@Override
	protected void onStart() {
		// The flag is updated before the dialog manager is notified, so a call to
		// isStoppingActivity from inside that callback already sees the new state.
		stopping_activity = false;
		dmgr.onActivityStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopping_activity = true;
		dmgr.onActivityStop();
		super.onStop();
	}

	private boolean stopping_activity;

	public boolean isStoppingActivity() { return stopping_activity; }

	/**
	 * Any exception from the fragment manager is swallowed and reported as null, the same as an
	 * unknown tag.
	 */
	public Fragment getFragment(String name) {
		try {
			return getSupportFragmentManager().findFragmentByTag(name);
		} catch (Exception e) { /* NOOP */ }
		return null;
	}

	public boolean isFragmentStarted(String tag) {
		try {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			return null != fragment;
		} catch (Exception e) { /* NOOP */ }
		return false;
	}

	/**
	 * True as soon as any fragment derived from BaseDrawerState is found, whatever its tag.
	 */
	public boolean isDrawerFragmentStarted() {
		try {
			List<Fragment> flist = getSupportFragmentManager().getFragments();
			if(null != flist) {
				for(Fragment fragment : flist) {
					if(fragment instanceof BaseDrawerState)
						return true;
				}
			}
		} catch (Exception e) { /* NOOP */ }
		return false;
	}

	/**
	 * Pinning one dialog unpins the other; unpinning leaves the other flag alone. Example: with
	 * bookmark pinned, setTranslationModePinned(true) leaves only translate mode pinned.
	 */
	public void setBookmarkPinned(boolean b) {
		pinned_bookmark_dialog = b;
		if(pinned_bookmark_dialog && pinned_translate_mode_dialog)
			pinned_translate_mode_dialog = false;
	}
	public boolean isBookmarkPinned() { return pinned_bookmark_dialog; }

	public void setTranslationModePinned(boolean b) {
		pinned_translate_mode_dialog = b;
		if(pinned_translate_mode_dialog && pinned_bookmark_dialog)
			pinned_bookmark_dialog = false;
	}
	public boolean isTranslationModePinned() { return pinned_translate_mode_dialog; }

	/**
	 * Only one dialog is toggled: the bookmark dialog when it is pinned, otherwise the
	 * translate-mode dialog; with neither pinned only the flag is stored.
	 */
	public void setPinnedHidden(boolean b) {
		hide_pinned_dialog = b;

		if(pinned_bookmark_dialog) {
			AndroidDialog dlg = (AndroidDialog) getFragment("edit_bookmark_dialog");
			if(null != dlg) {
				if (hide_pinned_dialog)
					dlg.hideDialog();
				else
					dlg.showDialog();
			}
		}
		else if(pinned_translate_mode_dialog) {
			AndroidDialog dlg = (AndroidDialog) getFragment("translate_mode_dialog");
			if(null != dlg) {
				if (hide_pinned_dialog)
					dlg.hideDialog();
				else
					dlg.showDialog();
			}
		}
	}

	/**
	 * Records a context-dialog request in ReaderContext and does nothing outside READER mode.
	 * Links taken from the screen manager at (x, y) win over those carried by link: a jump link
	 * fills in only a missing link, a play link and then an image link only a missing image.
	 */
	public void toContextDialog(int x, int y, String state_key, ScrManager smgr, int smgr_flags, ScrSelection sel, ScrLink link) {
		if(ReaderContext.reader_mode != ReaderMode.READER) return;

		// With no screen manager the id becomes 0 and the link and image fields keep whatever
		// values they held before.
		ReaderContext.ctx_dlg_smgr_id = smgr == null ? 0 : smgr.reader.view_id;
		ReaderContext.setSelection(sel);
		ReaderContext.ctx_dlg_x = x;
		ReaderContext.ctx_dlg_y = y;
		ReaderContext.ctx_dlg_cmd = state_key;

		if (smgr != null) {
			ReaderContext.ctx_dlg_link = smgr.takeLinkAt(x, y, smgr_flags);
			if (ReaderContext.ctx_dlg_link == null && link != null && link.getJumpLink() != null)
				ReaderContext.ctx_dlg_link = link.getJumpLink();

			ReaderContext.ctx_dlg_image = smgr.takeImageAt(x, y);
			if (ReaderContext.ctx_dlg_image == null && link != null && link.getPlayLink() != null)
				ReaderContext.ctx_dlg_image = link.getPlayLink();

			if (ReaderContext.ctx_dlg_image == null && link != null && link.getImageLink() != null)
				ReaderContext.ctx_dlg_image = link.getImageLink();
		}
		// Set only after every other context-dialog field has been filled in.
		ReaderContext.ctx_dlg = true;
	}

	/**
	 * The selection is cleared only when crop mode is entered, so repeated calls keep the current
	 * selection. smgr is dereferenced only when state_key is not one of the three handle-free
	 * modes.
	 */
	public void toCropEditor(ScrManager smgr, RectF initrect, String state_key, int pg_no) {
		if(ReaderContext.getMode() != ReaderMode.CROP_EDITOR) {
			ReaderContext.setSelection(null);
			ReaderContext.reader_mode = ReaderMode.CROP_EDITOR;
		}

		ReaderContext.crop_dlg_pgno = pg_no;
		ReaderContext.crop_dlg_mode = state_key;

		ReaderContext.setCropRect(initrect);
		// "auto", "reset" and "none" get no drag handles; any other key builds nine handle
		// controls bound to the screen manager.
		if ("auto".equals(state_key) || "reset".equals(state_key) || "none".equals(state_key))
			ReaderContext.drag_controls = null;
		else
			ReaderContext.drag_controls = new ReaderContext.DragControls(
					this,
					smgr.smgr_id,
					new ScrControl(smgr.smgr_id, 32),
					new ScrControl(smgr.smgr_id, 2),
					new ScrControl(smgr.smgr_id, 4),
					new ScrControl(smgr.smgr_id, 8),
					new ScrControl(smgr.smgr_id, 16),
					new ScrControl(smgr.smgr_id, 6),
					new ScrControl(smgr.smgr_id, 18),
					new ScrControl(smgr.smgr_id, 12),
					new ScrControl(smgr.smgr_id, 24)
			);
	}

	/**
	 * Does nothing for a null selection or when the screenshot editor is already active, so a
	 * repeat call keeps the current rectangle.
	 */
	public void toScreenshot(ScrSelection sel, int xcenter, int ycenter, int sprv) {
		if(null == sel) return;
		if(ReaderContext.getMode() != ReaderMode.SHOT_EDITOR) {
			ReaderContext.reader_mode = ReaderMode.SHOT_EDITOR;
			ReaderContext.ctx_dlg_smgr_id = sel.smgr_id;
			ReaderContext.setSelection(sel);

			// A square of side 2*sprv around the centre; xcenter 100, ycenter 200, sprv 50 gives
			// left 50, top 150, right 150, bottom 250.
			ReaderContext.orig_shot_rect.set(
					xcenter - sprv,
					ycenter - sprv,
					xcenter + sprv,
					ycenter + sprv
			);
			// The control rectangle starts as a copy of the original shot rectangle.
			ReaderContext.scrn_ctrl_rect.set(ReaderContext.orig_shot_rect);

			ReaderContext.drag_controls = new ReaderContext.DragControls(
					this,
					sel.smgr_id,
					new ScrControl(sel.smgr_id, 32),
					new ScrControl(sel.smgr_id, 2),
					new ScrControl(sel.smgr_id, 4),
					new ScrControl(sel.smgr_id, 8),
					new ScrControl(sel.smgr_id, 16),
					new ScrControl(sel.smgr_id, 6),
					new ScrControl(sel.smgr_id, 18),
					new ScrControl(sel.smgr_id, 12),
					new ScrControl(sel.smgr_id, 24)
			);

			// The first handle is anchored at the centre and made current, so dragging begins from
			// that point.
			ReaderContext.drag_controls.sctrls[0].anchor.set(xcenter, ycenter);
			ReaderContext.setCurrControl(ReaderContext.drag_controls.sctrls[0], xcenter, ycenter, false);
		}
	}

	/**
	 * Returns false while a drag-area fragment is already marked as added, so only one runs at a
	 * time.
	 */
	public synchronized boolean startDragCommand(boolean horiz, String title, int num_pages, int sel_page, float xoff_to_spine) {
		StateFragment df = (DragAreaState) getFragment("drag_area_fragment");
		if(null != df && df.isUiAdded())
			return false;
		if(Log.I) Log.i("STATE ACT", "startDragCommand: %s", title);
		StateFragment fragment = DragAreaState.makeInstance(horiz, title, num_pages, sel_page, xoff_to_spine);
		getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "drag_area_fragment").commitAllowingStateLoss();
		// Marked right after the commit: commitAllowingStateLoss is asynchronous and
		// execPendingTransactions returns without flushing while a flush is already running, so
		// the flag is what stops a second start.
		fragment.setUiAdded(true);
		execPendingTransactions();
		return true;
	}
	public synchronized boolean startScalingCommand(float cscale, float xscale, float yscale) {
		StateFragment sf = (ScalingState) getFragment("scaling_state_fragment");
		if(null != sf && sf.isUiAdded())
			return false;
		// Scaling is refused until the frame reports a stable transition.
		if(!frame.hasStableTransion())
			return false;
		if(Log.I) Log.i("STATE ACT", "startScalingCommand: %.3f (%.3f : %.3f)", cscale, xscale, yscale);
		StateFragment fragment = ScalingState.makeInstance(cscale, xscale, yscale);
		getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "scaling_state_fragment").commitAllowingStateLoss();
		fragment.setUiAdded(true);
		execPendingTransactions();

		// A dialog playing video is closed once scaling starts; getCurrentMedia must be non-null
		// whenever the media dialog exists.
		if (dmgr != null)
			if((dmgr.getMediaControlDialog()!= null) && ((dmgr.getMediaControlDialog().getCurrentMedia().isVideo()))){
				dmgr.getMediaControlDialog().closeMedia();
				dmgr.getMediaControlDialog().close();
			}
		return true;
	}
	/**
	 * Casts this to ReaderActivity, so it only works when the activity is one.
	 */
	public synchronized boolean startInteractivePageAnimation(ScrPos pos, int width, int height, boolean capture_img, int defmsec, boolean forward) {
		if(null == pos) return false;
		StateFragment df = (PageAnimationState) getFragment("page_animation_fragment");
		if(null != df && df.isUiAdded())
			return false;
		if(!frame.hasStableTransion())
			return false;
		if(Log.I) Log.i("STATE ACT", "startInteractivePageAnimation");
		StateFragment fragment = PageAnimationState.makeInteractiveInstance(
				(ReaderActivity) this, pos, width, height, capture_img, defmsec, forward);
		getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "page_animation_fragment").commitAllowingStateLoss();
		fragment.setUiAdded(true);
		execPendingTransactions();

		if (dmgr != null)
			if((dmgr.getMediaControlDialog() != null) && ((dmgr.getMediaControlDialog().getCurrentMedia().isVideo()))){
				dmgr.getMediaControlDialog().closeMedia();
				dmgr.getMediaControlDialog().close();
			}
		return true;
	}
	public synchronized boolean startAutonomousPageAnimation(ScrPos pos, boolean capture_img, int defmsec, boolean forward) {

		if(null == pos) return false;
		StateFragment df = (PageAnimationState) getFragment("page_animation_fragment");
		if(null != df && df.isUiAdded())
			return false;
		// Unlike the interactive variant, a repaint is requested before refusing; the caller has
		// to try again.
		if(!frame.hasStableTransion()) {
			frame.requestRepaint(true);
			return false;
		}
		if(Log.I) Log.i("STATE ACT", "startAutonomousPageAnimation");
		StateFragment fragment = PageAnimationState.makeAutonomousInstance(
				(ReaderActivity)this, pos, capture_img, defmsec, forward);

		if (dmgr != null)
			if((dmgr.getMediaControlDialog()!=null) && ((dmgr.getMediaControlDialog().getCurrentMedia().isVideo()))) {
				dmgr.getMediaControlDialog().closeMedia();
				dmgr.getMediaControlDialog().close();
			}

		// With the cover display the animation runs without adding the fragment, so no tag is
		// registered and the guard above cannot see it.
		if(ReaderContext.useCoverDisplay)
		{
			((PageAnimationState)fragment).startAnimation(this);
		}
		else {
			getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "page_animation_fragment").commitAllowingStateLoss();
			fragment.setUiAdded(true);
			execPendingTransactions();
		}
		return true;
	}
	/**
	 * The stable-transition check is skipped for audiobooks.
	 */
	public synchronized boolean startTOCAnimation(int cpage, int id, int index, boolean title, boolean fast) {
		StateFragment df = (TOCDrawerState) getFragment("toc_drawer_fragment");
		if(null != df && df.isUiAdded())
			return false;
		if(!frame.hasStableTransion() && !isAudiobook)
			return false;

		// Pinned dialogs are hidden and open dialogs closed before the drawer appears;
		// stopFragment shows the pinned dialog again on close.
		setPinnedHidden(true);
		dmgr.closeAllActionEnd();

		if(Log.I) Log.i("STATE ACT", "startTOCAnimation");
		StateFragment fragment = TOCDrawerState.makeInstance(this, id, index, title, fast);
		// The start page is set after the instance is made and before the fragment is committed.
		TOCDrawerState.setInitialPage(cpage);
		getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "toc_drawer_fragment").commitAllowingStateLoss();
		fragment.setUiAdded(true);
		execPendingTransactions();
		return true;
	}

	/**
	 * Adds the audiobook fragment only once; the plain commit throws if state was already saved,
	 * unlike the other start methods.
	 */
	protected void startAudioBookFragment() {
		AudioBooksFragment abfg = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
		if(null == abfg) {
			abfg = new AudioBooksFragment();
			getSupportFragmentManager().beginTransaction().add(frame.getId(), abfg, "AudioBooksFragmentTag").commit();
		}
		execPendingTransactions();
	}

	protected void stopAudioBookFragment() {
		AudioBooksFragment abfg = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
		if(null != abfg) {
			// The fragment's service is stopped before removal, and commitNow removes it
			// synchronously.
			abfg.StopServiceEnable();
			getSupportFragmentManager().beginTransaction().remove(abfg).commitNow();
		}
		execPendingTransactions();
	}

	public boolean stopAllDrawers() {
		// The non-short-circuit | stops both drawers even when the first was found; the result is
		// true if either was removed.
		return stopFragment("menu_drawer_fragment", true) | stopFragment("toc_drawer_fragment", true);
	}

	public boolean stopDragCommand() {
		return stopFragment("drag_area_fragment", true);
	}
	public boolean stopScalingCommand() {
		// The zoom is reset to FREE even when no scaling fragment is running.
		frame.currZoom = ReaderFrame.Zoom.FREE;
		return stopFragment("scaling_state_fragment", true);
	}
	public boolean stopPageAnimation() {
		return stopFragment("page_animation_fragment", true);
	}
	/**
	 * Uses the fragment's config name as its tag and ignores fragments not currently added.
	 */
	public boolean stopStateFragment(StateFragment fragment) {
		if(null == fragment || false == fragment.isAdded())
			return false;
		return stopFragment(fragment.getConfig().name, true);
	}

	/**
	 * Stops at the first dialog found, in this order, so only that one keeps its state.
	 */
	public boolean keepBookmarking() {
		if(keepStateOnStop("edit_bookmark_dialog"))
			return true;

		if(keepStateOnStop("edit_bookmark_color_dialog"))
			return true;
		if(keepStateOnStop("edit_bookmark_icon_dialog"))
			return true;
		if(keepStateOnStop("edit_bookmark_note_dialog"))
			return true;
		if(keepStateOnStop("edit_bookmark_draw_dialog"))
			return true;
		if(keepStateOnStop("edit_bookmark_all_dialog"))
			return true;
		if(keepStateOnStop("screenshot_dialog"))
			return true;

		if(keepStateOnStop("translate_mode_dialog"))
			return true;
		return false;
	}

	public boolean keepContextMenu() {
		if(keepStateOnStop("context_dialog"))
			return true;
		return false;
	}
	/**
	 * Both are called and their results dropped.
	 */
	public void keepOnTextSelection() {
		keepBookmarking();
		keepContextMenu();
	}

	/**
	 * Every tag is tried, and removals are committed without being flushed.
	 */
	public boolean stopBookmarkingFragments() {
		return  stopFragment("edit_bookmark_dialog", false)					 // main bookmark dlg
				| stopFragment("translate_mode_dialog", false)
				| stopFragment("edit_bookmark_color_dialog", false)
				| stopFragment("edit_bookmark_icon_dialog", false)
				| stopFragment("edit_bookmark_note_dialog", false)
				| stopFragment("edit_bookmark_draw_dialog", false)
				| stopFragment("edit_bookmark_all_dialog", false);  // subdialogs
	}

	/**
	 * True only when the tagged fragment exists and is an AndroidDialog.
	 */
	public boolean keepStateOnStop(String stag) {
		if(!isFragmentStarted(stag))
			return false;
		Fragment frg = getFragment(stag);
		if(frg instanceof AndroidDialog) {
			((AndroidDialog)frg).keepStateOnStop();
			return true;
		}
		return false;
	}

	private synchronized boolean stopFragment(String tag, boolean exec_pending) {
		Fragment fragment = getFragment(tag);
		if(null == fragment) return false;

		// Flushing happens only on the main thread, as FragmentManager.executePendingTransactions
		// requires; elsewhere the removal stays queued.
		exec_pending = exec_pending && Looper.myLooper() == Looper.getMainLooper();
		if(Log.I) Log.i("STATE ACT", "stopFragment %s (exec pending=%b)", tag, exec_pending);
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		if(exec_pending)
			execPendingTransactions();
		// Closing either drawer resets the shared drawer state and shows the pinned dialog again.
		if("toc_drawer_fragment".equals(tag) || "menu_drawer_fragment".equals(tag)) {
			BaseDrawerState.setClosed();
			setPinnedHidden(false);
		}
		return true;
	}

	@Override
	public IPropertyInfo getAppsPropertyInfo(String key) {
		IPropertyInfo pi = (IPropertyInfo) guiPropsMap.get(key);
		if(null != pi) return pi;
		return null;
	}

	@Override
	public String describeAppsProperty(String key) {
		// Unknown keys get "{}", the same default GuiPropertyInfo uses.
		GuiPropertyInfo pi = (GuiPropertyInfo) guiPropsMap.get(key);
		if(null != pi) return pi.descr;
		return "{}";
	}

	/**
	 * Here values read as empty and every change request is refused.
	 */
	@Override
	public String getAppsPropertyValue(String key) { return ""; }

	@Override
	public boolean setAppsPropertyValue(String key, Object value) { return false; }

	@Override
	public boolean resetAppsProperty(String key) { return false; }

	@Override
	public boolean commitAppsProperty(String key) { return false; }

	@Override
	public FragmentActivity asActivity() { return this; }

	private boolean executing_pending_transactions;

	/**
	 * A reentrancy guard makes nested calls return at once; the finally block clears it even when
	 * executePendingTransactions throws, and that exception is swallowed.
	 */
	public final void execPendingTransactions () {
		if (executing_pending_transactions)
			return;
		executing_pending_transactions = true;

		try {
			getSupportFragmentManager().executePendingTransactions();

		} catch (Exception e) {
			/* NOOP */
		} finally {
			executing_pending_transactions = false;
		}
	}

	@Override
	public boolean saveAppProperties() {
		// Saving is delegated to the native wrapper held by ReaderContext.
		return ReaderContext.getJniWrapper().saveAppProperties();
	}

	@Override
	public boolean showAppsProperty(String k) { return false; }

	@Override
	public boolean hideAppsProperty(String k) { return false; }

	@Override
	public boolean editAppsProperty(String k) { return false; }

	/**
	 * Only a media dialog currently showing video is affected.
	 */
	public void setVideoWindowVisibility(boolean visibility) {
		if (dmgr != null)
			if((dmgr.getMediaControlDialog() != null) && ((dmgr.getMediaControlDialog().getCurrentMedia().isVideo()))){
				dmgr.getMediaControlDialog().setVideoWindowVisibility(visibility);
			}
	}
}
