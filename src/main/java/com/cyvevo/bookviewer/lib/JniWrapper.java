/*
 * Bridges the reader UI to a native reading library that is reached through the handle rlib_ptr,
 * which every native call receives. Private methods that Java code never calls, such as the busy,
 * screen-image, selection, link, position, TTS, state, object and error handlers, look up the
 * matching ScrManager among the registered ScrViews by its native pointer. Where later UI work is
 * needed, they post a message to the Handler, which carries it out on its own thread. Screen views
 * are kept in one list that is guarded by the instance lock. Property access is keyed by string,
 * and a name's prefix (app, prf, lib or doc) picks which settings group gets saved.
 */
package com.cyvevo.bookviewer.lib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderContextEvents;
import com.cyvevo.bookviewer.ReaderMode;
import com.pelrira.core.common.configs.AppConfigs;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.reporting.Warning;
import com.pelrira.core.system.storage.AppDirs;
import com.pelrira.reader.core.interfaces.IJniWrapper;
import com.pelrira.reader.core.interfaces.ITTSPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import kotlin.Lazy;

import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;

import org.koin.java.KoinJavaComponent;

/**
 * Suppresses the lint warning for the anonymous Handler subclass below, which holds an implicit
 * reference to this wrapper.
 */
@SuppressLint("HandlerLeak")
public final class JniWrapper implements IJniWrapper, IPropertyProvider {
	private static final String TAG = "PBRD JNI";

	/**
	 * Native library handle, where 0 means no library is open. closeReaderLib sets it to 0, and
	 * makeReaderLib then initializes it again. It is read outside the lock by the handler and by
	 * callbacks.
	 */
	private volatile long rlib_ptr;
	private Document the_doc;
	private ScrTTS the_tts;
	/**
	 * List of registered views. A PRIMARY view is inserted at index 0, so it comes first.
	 */
	private final ArrayList<ScrView> allScrViewList = new ArrayList<>();
	/**
	 * Buffer that getAllScrViews reuses for toArray. Every method that changes the list's size
	 * also replaces it, so its length follows the list.
	 */
	private ScrView[] allScrViewArr = new ScrView[0];
	private int color_depth;
	private boolean is_opengl;

	/**
	 * Message codes posted to the handler. Each one matches a case in handleMessage.
	 */
	private static final int
			MSG_PROCESS = 1,
			MSG_TOC_UPDATE = 2,
			MSG_SEL_UPDATE = 3,
			MSG_SECTION_UPDATED = 4,
			MSG_ALL_VIS_DRAWN = 5,
			MSG_NOTIFY_ERROR = 6,
			MSG_SRCH_UPDATE = 7;

	/**
	 * Set by openDocument and used up by SC_DOCUMENT_LOADED to measure load time. 0 means no
	 * measurement is pending.
	 */
	private long loading_start_time;
	/**
	 * Resolved lazily through Koin and used only to find the external resources directory during
	 * init.
	 */
	private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

	/**
	 * Bound to the looper of the thread that constructs the wrapper. Callbacks post here so that
	 * the work runs on that thread, not on the caller's.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROCESS:
				// Runs native processing queued by processMsgCallback.
				process0(rlib_ptr);
				break;
			case MSG_TOC_UPDATE:
				if (the_doc != null)
					the_doc.updateTOC();
				// Listeners are told the TOC changed even when no document is open.
				ReaderContext.notifyStateChange(StateChange.SC_TOC_CHANGED);
				break;
			case MSG_SEL_UPDATE:
				ScrSelection scrsel = (ScrSelection) msg.obj;
				if (scrsel != null) {
					scrsel.update();
					// Only when this selection is the one shown by the context dialog does the
					// owning manager's reader get message 9.
					if (ReaderContext.ctx_dlg_ssel == scrsel) {
						ScrManager scrmgr = findScrManager(scrsel.smgr_id);
						if (scrmgr != null)
							scrmgr.reader.getMessageHandler().sendEmptyMessage(9);
					}
					ReaderContext.notifyPageChange();
				}
				break;
			case MSG_SECTION_UPDATED:
				if (msg.obj != null)
					((ScrManager)msg.obj).onSectionUpdated(msg.arg1);
				break;
			case MSG_ALL_VIS_DRAWN:
				// Clears the stored launch file path once a manager reports that all of its
				// visible content has been drawn.
				GlobalUtils.getDataHolderConnector().removeString("launch.filePath");
				if (msg.obj != null)
					((ScrManager)msg.obj).onAllVisDrawn();
				break;
			case MSG_NOTIFY_ERROR:
				// Level and source travel as ints in arg1 and arg2 and are turned back into enums
				// here.
				ReaderContext.notifyError(ErrLevel.valueOf(msg.arg1), ErrSource.valueOf(msg.arg2), (String)msg.obj);
				break;
			case MSG_SRCH_UPDATE:
				ScrSearch search = (ScrSearch)msg.obj;
				// notifyObjectChange posts only non-null searches, so msg.obj is not null-checked
				// here.
				search.update();
				ReaderActivity ra = ReaderContext.getReaderActivity();
				if (ra != null) {
					// A finished search sends message 11 to the reader activity after 50 ms, and
					// an unfinished one sends message 10.
					if (search.isFinished())
						ra.handler.resendMessageDelayed(11, null, 50);
					else
						ra.handler.resendMessageDelayed(10, null, 50);
				}
				break;
			}
		}
	};

	/**
	 * Private, so instances come only from makeReaderLib.
	 */
	private JniWrapper() {
		init_rlib_ptr();
	}

	/**
	 * Builds a new wrapper until ReaderContext reports JNI as initialized. After that it returns
	 * the shared wrapper and reopens its native library if closeReaderLib zeroed the handle.
	 */
	public static JniWrapper makeReaderLib() {
		if (!ReaderContext.isJniInitialized())
			return new JniWrapper();
		else {
			JniWrapper jni_wrap = ReaderContext.getJniWrapper();
			if (jni_wrap.rlib_ptr == 0)
				jni_wrap.init_rlib_ptr();
			return jni_wrap;
		}
	}

	/**
	 * Resource directories are passed in this order: the user resources directory (only if not
	 * null), the profile directory, the external resources directory, then the bundled resources
	 * directory. The current handle is also passed in, which is 0 on the first call.
	 */
	private void init_rlib_ptr() {
		ArrayList<String> res_dirs = new ArrayList<>();
		String s = GlobalUtils.getUserResourcesDir();
		if (s != null)
			res_dirs.add(s);
		res_dirs.add(GlobalUtils.getProfileDir());
		res_dirs.add(appDirs.getValue().getExternalResourcesDir());
		res_dirs.add(GlobalUtils.getResourcesDir());
		String[] res_dirs_arr = res_dirs.toArray(new String[res_dirs.size()]);
		if (Log.D) Log.d(TAG, "JniWrapper init: rlib ptr: " + rlib_ptr + "; res dirs:" + res_dirs);
		rlib_ptr = initReaderLib0(rlib_ptr, GlobalUtils.getProfileDir(), AppConfigs.secureDir, res_dirs_arr);
		if (Log.D) Log.d(TAG, "JniWrapper init returned rlib ptr: " + rlib_ptr);
	}

	public long getRLibPtr() {
		return rlib_ptr;
	}

	public Document getDocument() {
		return the_doc;
	}

	public ScrTTS getTTS() {
		return the_tts;
	}

	@Override
	public ITTSPlayer getTTSPlayer() {
		return the_tts;
	}

	public void initScreens(int display_id, int dpi, int display_width, int display_height,
							int orientation, int color_depth, boolean is_opengl) {
		if (Log.I)
			Log.i(TAG, "JniWrapper init screens, display id: " + display_id + "; dpi: " + dpi +
					"; color depth: " + color_depth + "; opengl: " + is_opengl);
		// The color depth and GL flag are stored even when the handle is 0, so the getters still
		// report them, but then the native side is not told.
		this.color_depth = color_depth;
		this.is_opengl = is_opengl;
		if (rlib_ptr != 0)
			initScreens0(rlib_ptr, display_id, dpi, display_width, display_height,
					orientation, color_depth, is_opengl);
	}

	public int getDisplayFormat() {
		return color_depth;
	}

	public boolean isDisplayOpenGL() {
		return is_opengl;
	}

	/**
	 * Returns the same array instance until the list size changes, so callers share it. toArray
	 * fills it in place because its length equals the list size.
	 */
	public synchronized ScrView[] getAllScrViews() {
		if (allScrViewArr.length != allScrViewList.size())
			allScrViewArr = new ScrView[allScrViewList.size()];
		return allScrViewList.toArray(allScrViewArr);
	}

	/**
	 * Opens a native screen manager for the view. If the native call returns 0, the result is null
	 * and the view is not registered. On success the view is added to the list, with PRIMARY views
	 * at the front.
	 */
	synchronized ScrManager provideScrMgr(ScrView scr_view, int scr_owner_id, DisplayParams dps) {
		long smgr_ptr = openScrManager0(rlib_ptr, scr_owner_id,
				dps.displayMode.ordinal(), dps.displayScale.ordinal(), dps.page_scale,
				dps.font_size, dps.screen_width, dps.screen_height, dps.column_width, dps.init_location,
				dps.displayRole == DisplayRole.PRIMARY,
				dps.displayRole == DisplayRole.CROP_EDITOR);
		if (smgr_ptr == 0)
			return null;
		ScrManager scr_mgr = new ScrManager(smgr_ptr, this, dps.displayRole, scr_view);
		if (scr_mgr.drole == DisplayRole.PRIMARY)
			allScrViewList.add(0, scr_view);
		else
			allScrViewList.add(scr_view);
		allScrViewArr = new ScrView[allScrViewList.size()];
		return scr_mgr;
	}

	/**
	 * Linear scan comparing each view's view_id. Returns null if none matches.
	 */
	public synchronized ScrView findScrView(long view_id) {
		for (int i = 0; i < allScrViewList.size(); i++) {
			ScrView sv = allScrViewList.get(i);
			if (sv.view_id == view_id)
				return sv;
		}
		return null;
	}

	/**
	 * Native callbacks identify managers by their native pointer, so this compares
	 * smgr.getObjPtr() against the id.
	 */
	public synchronized ScrManager findScrManager(long smgr_id) {
		for (int i = 0; i < allScrViewList.size(); i++) {
			ScrView sv = allScrViewList.get(i);
			if (sv.smgr.getObjPtr() == smgr_id)
				return sv.smgr;
		}
		return null;
	}	

	/**
	 * Always works on the last entry. Null entries are removed here, while non-null ones are only
	 * released. The loop ends only once the list is empty, so each release must take its view out
	 * of the list. Native reset runs afterwards.
	 */
	public synchronized void resetScreen() {
		while (!allScrViewList.isEmpty()) {
			ScrView sv = allScrViewList.get(allScrViewList.size() - 1);
			if (sv == null)
				allScrViewList.remove(allScrViewList.size() - 1);
			else
				sv.smgr.release();
		}
		allScrViewList.clear();
		reset0(rlib_ptr);
	}

	synchronized void removeScrManager(ScrManager scr_mgr) {
		// Precondition: the manager must already be exiting. Otherwise this throws
		// IllegalArgumentException.
		if (scr_mgr == null || !scr_mgr.isExitingNow())
			throw new IllegalArgumentException();
		for (int i = allScrViewList.size() - 1; i >= 0; i--) {
			ScrView sv = allScrViewList.get(i);
			if (sv != null && sv.smgr == scr_mgr) {
				allScrViewList.remove(i);
				// The array is resized along with the list. TTS bound to this manager is detached,
				// and the reader gets message 16. Only the first match, scanning from the end, is
				// removed.
				allScrViewArr = new ScrView[allScrViewList.size()];
				if (the_tts != null && the_tts.getScrManagerId() == scr_mgr.getObjPtr())
					the_tts.setScrManager(null);
				if (scr_mgr.reader != null && scr_mgr.reader.getMessageHandler() != null)
					scr_mgr.reader.getMessageHandler().sendEmptyMessage(16);
				break;
			}
		}
	}
	
	/**
	 * busy_task indexes DisplayTask.VALUES directly, so an out-of-range task throws. Progress is
	 * reset only when the status becomes idle. ReaderContext is notified even if the level did not
	 * change.
	 */
	private void setBusyStatusCallback(int busy_task, int busy_status) {
		if (Log.D) Log.d(TAG, "busy callback: task " + busy_task + " status " + busy_status);
		DisplayTask dti = DisplayTask.VALUES[busy_task];
		if (dti.busy_level != busy_status) {
			// 2 = busy in foreground, 1 = busy in background, 0 = idle
			if (dti.busy_level == 2 &&
					busy_status == 1 && Log.D)
				Log.d(TAG, "busy callback: task " + busy_task + " Fg => Bg");
			dti.busy_level = busy_status;
			if (busy_status == 0)
				dti.progress = 0;
		}
		ReaderContext.busyStatusChanged();
	}

	/**
	 * The add callbacks drop ids of unknown or exiting managers with a warning, so late native
	 * calls after a manager is removed are ignored.
	 */
	private void addScrImageCallback(long smgr_id, long simg_id) {
		ScrManager scr_mgr = findScrManager(smgr_id);
		if (scr_mgr == null || scr_mgr.isExitingNow()) {
			if (Log.W) Log.w(TAG, "addScrImageCallback with no screen manager");
			return;
		}
		ScrImage scr_img = new ScrImage(simg_id, scr_mgr);
		scr_mgr.addScrImage(scr_img);
		if (Log.V) Log.v(TAG, "addScrImageCallback allocated for section " + scr_img.secno + ", screen " + scr_img.scrno);
		ReaderContext.notifyPageChange();
	}

	private void addSelectionCallback(long smgr_id, long sel_id) {
		ScrManager scr_mgr = findScrManager(smgr_id);
		if (scr_mgr == null || scr_mgr.isExitingNow()) {
			if (Log.W) Log.w(TAG, "addSelectionCallback with no screen manager");
			return;
		}
		ScrSelection scr_sel = new ScrSelection(sel_id, scr_mgr);
		scr_mgr.addSelection(scr_sel);
		// A new bookmark selection becomes the current selection only in READER mode, only for the
		// manager the context dialog uses, and only if its index equals the id of a bookmark being
		// edited.
		if (scr_sel.type == SelectionType.BOOKMARK && ReaderContext.getMode() == ReaderMode.READER && ReaderContext.ctx_dlg_smgr_id == smgr_id) {		
			BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
			if (bei != null)
				for (BookmarkItem it: bei.bookmarks)
					if (it.id == scr_sel.getIndex())
						ReaderContext.setSelection(scr_sel);
		}
		ReaderContext.notifyPageChange();
	}

	private void addScrLinksCallback(long smgr_id, long sctl_id, long link_count) {
		ScrManager scr_mgr = findScrManager(smgr_id);
		if (scr_mgr == null || scr_mgr.isExitingNow()) {
			if (Log.W) Log.w(TAG, "addScrLinkCallback with no screen manager");
			return;
		}
		scr_mgr.addScrLinks(sctl_id, link_count);
	}

	private void requestScrPosCallback(long smgr_id, long r_id, float scr_zoom,
			long scr_sect, long scr_page, int scr_offx, int scr_offy) {
		if (Log.D) Log.d(TAG, "requestScrPosCallback: smgr:" + smgr_id + "; ScrPos[id=" + r_id +
				"; sect=" + scr_sect + "; scrn=" + scr_page + "; offs=" + scr_offx + ":" + scr_offy + "]");
		ScrManager scr_mgr = findScrManager(smgr_id);
		if (scr_mgr == null || scr_mgr.isExitingNow()) {
			if (Log.W) Log.w(TAG, "requestScrPosCallback with no screen manager");
			return;
		}
		ScrPos spos = new ScrPos(scr_mgr, r_id, scr_zoom, scr_sect, scr_page, scr_offx, scr_offy);
		// Set once, as a 1-based page number, while it is not positive. For example, getPageNo()
		// returning 0 stores 1.
		if (ReaderContext.request_progress_pageno <= 0)
			ReaderContext.request_progress_pageno = spos.getPageNo() + 1;
		// Only a negative request id is treated as a position request. The refresh mode is updated
		// for every position.
		if (spos.r_id < 0)
			scr_mgr.reader.onRequestScrPos(spos);
		scr_mgr.reader.onUpdateDisplayRefreshMode(spos);
	}

	private boolean processScrTTSCommand(long tts_id, int tts_cmd, String tts_cmd_text) {
		if (Log.D) Log.d(TAG, "processScrTTSCommand: tts:" + tts_id +
				"; cmd:" + tts_cmd + "; text:'" + tts_cmd_text + "'");
		// Commands are accepted only if tts_id matches the current TTS's native pointer. Otherwise
		// the result is false, meaning not handled.
		if (the_tts == null || the_tts.getObjPtr() != tts_id) {
			if (Log.W) Log.w(TAG, "processScrTTSCommand with no or wrong ScrTTS");
			return false;
		}
		return the_tts.processCommands(tts_cmd, tts_cmd_text);
	}

	private boolean processScrTTSText(long tts_id, String tts_text, long tts_link, String tts_xpath) {
		if (Log.D) Log.d(TAG, "processScrTTSText: tts:" + tts_id +
				"; id:" + tts_link + "; text:'" + tts_text + "'; location:" + tts_xpath);
		if (the_tts == null || the_tts.getObjPtr() != tts_id) {
			if (Log.W) Log.w(TAG, "processScrTTSText with no or wrong ScrTTS");
			return false;
		}
		return the_tts.processText(tts_text, tts_link, tts_xpath);
	}
	
	/**
	 * Queues MSG_PROCESS so that process0 runs on the handler's thread, not inside this callback.
	 */
	private void processMsgCallback() {
		handler.sendEmptyMessage(MSG_PROCESS);
	}

	private void notifyStateChange(int state_change, long ptr, int sect_or_page, int off_in_sect) {
		if (Log.D) Log.d(TAG, "notifyStateChange: " + state_change);
		// state_change indexes StateChange.VALUES directly. The switch runs under the instance
		// lock because it reads the view list and document state.
		StateChange sc = StateChange.VALUES[state_change];
		synchronized (this) {
			switch (sc) {
				// Section updates and the all-visible-drawn state return early after posting, so
				// they are not forwarded to testsListener or ReaderContext.
				case SC_LAYOUT_SECTION_UPDATED:
					ScrManager scr_mgr = findScrManager(ptr);
					if (scr_mgr == null || scr_mgr.isExitingNow()) {
						if (Log.W) Log.w(TAG, "notifyStateChange for SC_LAYOUT_SECTION_UPDATED with no screen manager");
						return;
					}
					handler.sendMessage(handler.obtainMessage(
							MSG_SECTION_UPDATED, sect_or_page, off_in_sect, scr_mgr));
					return;
				case SC_TOC_CHANGED:
					// Drops any pending TOC update and posts a new one 50 ms later, so a burst of
					// TOC changes leads to one updateTOC call.
					handler.removeMessages(MSG_TOC_UPDATE);
					handler.sendEmptyMessageDelayed(MSG_TOC_UPDATE, 50);
					return;
				case SC_DOCUMENT_LOADED:
					if (the_doc != null) {
						the_doc.setOpen(true);
						String format = getPropertyValue("doc.format");
						Reporter.setKey(Reporter.Keys.LastOpenBookFormat, format);
						String info = "DocumentLoaded: docFormat: " + format;
						// Load time is the gap from openDocument. For example, opening at 1000 ms
						// and loading at 3500 ms reports 2500. The start time is then zeroed so
						// that it is reported only once.
						if (loading_start_time != 0) {
							long loading_time = System.currentTimeMillis() - loading_start_time;
							info += "; loadingTime: " + loading_time;
							Reporter.sendEvent(new Events.Timing.AdobeOpenBook(format, loading_time));
							loading_start_time = 0;
						}
						onLog(info);
					}
					break;
				case SC_EXT_LIB_START:
				case SC_EXT_LIB_STOP:
				case SC_DOCUMENT_CLOSED:
				case SC_READER_LIB_STOP:
					// Every stop or close state cancels any pending timing, closes TTS and marks
					// the document closed, then falls through to listener notification.
					loading_start_time = 0;
					closeTTS();
					if (the_doc != null)
						the_doc.setOpen(false);
					break;
				case SC_SCTRL_ALL_VIS_DRAWN:
					scr_mgr = findScrManager(ptr);
					if (scr_mgr == null || scr_mgr.isExitingNow()) {
						if (Log.W) Log.w(TAG, "notifyStateChange for SC_SCTRL_ALL_VIS_DRAWN with no screen manager");
						return;
					}
					handler.sendMessage(handler.obtainMessage(MSG_ALL_VIS_DRAWN, scr_mgr));
					return;
			}
		}
		if (testsListener != null)
			testsListener.notifyStateChange(sc);
		ReaderContext.notifyStateChange(sc);
	}

	private void notifyObjectChange(int object_kind, long object_id, long scr_mgr_id) {
		if (Log.V) Log.v(TAG, "notifyObjectChange: " + (object_kind) + "; ptr: 0x" + Long.toHexString(object_id));
		// object_kind indexes NativeObjectType.VALUES directly. Kinds other than search and
		// selection are ignored.
		NativeObjectType obk = NativeObjectType.VALUES[object_kind];
		switch (obk) {
			case UI_OBJ_SEARCH:
				ScrManager scr_mgr = findScrManager(scr_mgr_id);
				if (scr_mgr == null || scr_mgr.isExitingNow()) {
					if (Log.W) Log.w(TAG, "notifyObjectChange for UI_OBJ_SEARCH with no screen manager");
					break;
				}
				ScrSearch scr_src = scr_mgr.getScrSearch();
				if (scr_src == null || scr_src.getObjPtr() != object_id) {
					if (Log.W) Log.w(TAG, "notifyObjectChange for UI_OBJ_SEARCH with wrong search object");
					break;
				}
				// Search updates are coalesced per search object: a pending update is replaced by
				// one posted 35 ms later.
				handler.removeMessages(MSG_SRCH_UPDATE, scr_src);
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SRCH_UPDATE, scr_src), 35);
				break;
			case UI_OBJ_SELECTION:
				scr_mgr = findScrManager(scr_mgr_id);
				if (scr_mgr == null || scr_mgr.isExitingNow()) {
					if (Log.W) Log.w(TAG, "notifyObjectChange for UI_OBJ_SELECTION with no screen manager");
					break;
				}
				// The selection may be null. The MSG_SEL_UPDATE handler skips null.
				ScrSelection scr_sel = scr_mgr.getSelectionById(object_id);
				handler.sendMessage(handler.obtainMessage(MSG_SEL_UPDATE, scr_sel));
				break;
		}
	}

	private void notifyError(int err_level, int err_source, String err_message) {
		ErrLevel err_lvl = ErrLevel.valueOf(err_level);
		ErrSource err_src = ErrSource.valueOf(err_source);
		Log.i(TAG, "notifyError: lvl " + (err_lvl) + "; src " + (err_src) + "; msg: " + err_message);
		// DRM and LCP flags are set right away on the calling thread, before the UI error message
		// is delivered by the handler.
		if (err_lvl == ErrLevel.ERROR && "Cannot open document".equals(err_message)) {
			Reporter.logWarning(new Warning(err_message), null);
		}
		if (testsListener != null)
			testsListener.notifyError(err_lvl, err_src, err_message);
		if (err_lvl == ErrLevel.ERROR && err_src == ErrSource.ADOBE_RMSDK &&
			err_message != null && err_message.startsWith("E_ADEPT_CORE_USER_NOT_ACTIVATED")) {
			ReaderContext.drmActivationRequested = true;
			ReaderContext.drmActivationErrorMessage = err_message;
		}
		if (err_lvl == ErrLevel.ERROR && err_src == ErrSource.PBDRM &&
			err_message != null && (err_message.startsWith("E_LCP_KEY_NOT_FOUND") ||
			err_message.startsWith("E_LCP_USER_LOGIN_NEEDED"))) {
			ReaderContext.lcpKeyRequested = true;
		}
		Message msg = handler.obtainMessage(MSG_NOTIFY_ERROR, err_level, err_source, err_message);
		handler.sendMessage(msg);
	}

	@SuppressWarnings("unused")
	private void notifyObjectAt(long smgr_id, long object_id, long position, long length, String location) {
		ScrManager scr_mgr = findScrManager(smgr_id);
		if (scr_mgr == null || scr_mgr.isExitingNow()) {
			if (Log.W) Log.w(TAG, "notifyObjectAt with no screen manager");
			return;
		}
		scr_mgr.reader.notifyObjectAt(object_id, position, length, location);
	}
	
	/**
	 * If a document object exists and its native side is alive, this returns true without opening
	 * the given path. A document whose native side has died is released first. The LCP flag is
	 * cleared beforehand so that only errors raised during this open can set it.
	 */
	public synchronized boolean openDocument(String path, boolean preload_xml,
			boolean full_relayout, String extra_options) {
		Reporter.addCrashInfo("openDocument");
		ReaderContext.lcpKeyRequested = false;
		if (the_doc != null) {
			if (!the_doc.isNativeAlive()) {
				the_doc.release();
				the_doc = null;
			} else
				return true;
		}
		// The last argument, the secure directory, is passed as null.
		long doc_ptr = openDocument0(rlib_ptr, path, preload_xml,
				full_relayout, extra_options, GlobalUtils.getDatabaseFile(), null);
		if (doc_ptr == 0) {
			return false;
		}
		// The timestamp is taken only after a successful open. SC_DOCUMENT_LOADED turns it into a
		// load time.
		the_doc = new Document(doc_ptr, 0);
		loading_start_time = System.currentTimeMillis();
		return true;
	}

	public synchronized boolean closeDocument() {
    Reporter.addCrashInfo("closeDocument");
		// Order: TTS closes first, then bookmarks are cleared and the auto-copied file is cleaned
		// up, then the native document closes, and the Java Document is released last. The native
		// close runs even when no Document object exists.
		closeTTS();
		if (the_doc != null) {
			the_doc.clearBookmarks();
			ReaderContext.cleanupAutoCopiedFile(true);
		}
		boolean rv = closeDocument0(rlib_ptr);
		if (the_doc != null) {
			the_doc.release();
			the_doc = null;
		}
		return rv;
	}

	/**
	 * A previous TTS is released without the TTSClose event. If the native open returns 0, the_tts
	 * stays null and no TTSOpen event is sent.
	 */
	public void openTTS(ScrManager scr_mgr) {
		if (the_tts != null) {
			the_tts.release();
			the_tts = null;
		}
		long smgr_id = scr_mgr.getObjPtr();
		long tts_id = openTTS0(rlib_ptr, smgr_id);
		if (tts_id == 0) {
			return;
		}
		the_tts = new ScrTTS(tts_id, this, scr_mgr);
		ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSOpen);
	}

	@Override
	public void closeTTS() {
		if (the_tts != null) {
			the_tts.release();
			the_tts = null;
			ReaderContext.events.send(ReaderContextEvents.BroadCastEvent.TTSClose);
		}
	}

	/**
	 * Closes any open document before the native library, then zeroes the handle so that
	 * makeReaderLib knows to reinitialize it.
	 */
	public void closeReaderLib() {
		if (the_doc != null)
			closeDocument();
		closeReaderLib0(rlib_ptr);
		rlib_ptr = 0;
	}

	public void resetContextGL(EGLContext egl_ctx) {
		resetContextGL0(rlib_ptr, egl_ctx);
	}

	public boolean updateBookOpenTime() {
		if (the_doc != null) {
			// Document values are reset before the native open time is updated.
			the_doc.resetValues();
		}
		return updateBookOpenTime0(rlib_ptr);
	}
	
	public void forceFontForLang(String lang, String font) {
		forceFontForLang0(rlib_ptr, lang, font);
	}

	public void restyle(ScrManager scr_mgr) {
		// A null manager is passed as id 0 to the native call.
		restyle0(rlib_ptr, scr_mgr != null ? scr_mgr.getObjPtr() : 0);
	}

	public void reformat(ScrManager scr_mgr) {
		reformat0(rlib_ptr, scr_mgr != null ? scr_mgr.getObjPtr() : 0);
	}

	public void refresh(ScrManager scr_mgr) {
		refresh0(rlib_ptr, scr_mgr != null ? scr_mgr.getObjPtr() : 0);
	}

	public int pollBusyProgress() {
		return pollBusyProgress0(rlib_ptr);
	}

	public boolean rescale(ScrManager scr_mgr, float scale) {
		// Unlike restyle, reformat and refresh, this dereferences scr_mgr without a null check.
		return rescale0(rlib_ptr, scr_mgr.getObjPtr(), scale);
	}

	public boolean setOpaque(Bitmap bmp, boolean is_opaque) {
		return true;
	}

	public boolean setOpaque(Canvas canvas, boolean is_opaque) {
		return true;
	}

	@Override
	public IPropertyInfo getAppsPropertyInfo(String p_name) {
		return getProperty(p_name);
	}

	@Override
	public String getAppsPropertyValue(String p_name) {
		return getPropertyValue(p_name);
	}

	@Override
	public String describeAppsProperty(String p_name) {
		return describeProperty(p_name);
	}

	@Override
	public boolean editAppsProperty(String p_name) {
		return false;
	}

	@Override
	public boolean resetAppsProperty(String p_name) {
		return false;
	}

	@Override
	public boolean showAppsProperty(String p_name) {
		return false;
	}

	@Override
	public boolean hideAppsProperty(String p_name) {
		return false;
	}

	/**
	 * The prefix picks the settings group to save. For example, "doc.format" saves SET_DOC. Any
	 * other prefix returns false and saves nothing.
	 */
	@Override
	public boolean commitAppsProperty(String p_name) {
		int srl;
		if (p_name.startsWith("app"))
			srl = SettingsRole.SET_APP.ordinal();
		else if (p_name.startsWith("prf"))
			srl = SettingsRole.SET_PRF.ordinal();
		else if (p_name.startsWith("lib"))
			srl = SettingsRole.SET_LIB.ordinal();
		else if (p_name.startsWith("doc"))
			srl = SettingsRole.SET_DOC.ordinal();
		else
			return false;
		saveSettings0(rlib_ptr, srl);
		return true;
	}

	@Override
	public boolean setAppsPropertyValue(String p_name, Object value) {
		if (value == null)
			resetPropertyValue(p_name);
		else
			setPropertyValue(p_name, value.toString(), false);
		return true;
	}

	@Override
	public boolean saveAppProperties() {
		saveSettings("all");
		return true;
	}

	///////////// Native methods

	private native long initReaderLib0(long lib_ptr, String prf_dir, String sec_dir, String[] res_dirs);
	private native void initScreens0(long lib_ptr, int display_id, int dpi, int display_width, int display_height,
		int orientation, int color_depth, boolean is_opengl);
	private native void process0(long lib_ptr);
	private native long openDocument0(long lib_ptr, String filePath,
			boolean preload_xml, boolean full_relayout, String extra_options,
			String database_file, String secure_dir);
	private native boolean closeDocument0(long lib_ptr);
	private native void closeReaderLib0(long lib_ptr);
	private native void resetContextGL0(long lib_ptr, Object egl_context);
	private native void reset0(long lib_ptr);
	private native boolean updateBookOpenTime0(long lib_ptr);
	private native void forceFontForLang0(long lib_ptr, String lang, String file_name);
	private native void restyle0(long lib_ptr, long solid_id);
	private native void refresh0(long lib_ptr, long solid_id);
	private native void reformat0(long lib_ptr, long solid_id);
	private native int pollBusyProgress0(long lib_ptr);
	private native boolean rescale0(long lib_ptr, long solid_id, float rel_z);

	private native long openScrManager0(long lib_ptr, int scr_owner_id,
			int dis_mode, int dis_scale, float pg_scale,
			float font_size, int scr_width, int scr_height, int col_width,
			String init_loc, boolean is_primary, boolean is_crop_editor);
	private native long openTTS0(long lib_ptr, long scr_mgr_id);

	private native void setPropertyValue0(long lib_ptr, String p_name, String p_value);
	private native int getPropertyType0(long lib_ptr, String p_name);
	private native String getPropertyValue0(long lib_ptr, String p_name);
	private native String[] listSubProperties0(long lib_ptr, String p_name, boolean is_recursive);
	private native String describeProperty0(long lib_ptr, String p_name);
	private native void saveSettings0(long lib_ptr, int how_deep);
	private native void resetPropertyValue0(long lib_ptr, String p_name);

	/**
	 * A null array from native gives an empty list.
	 */
	public List<String> listSubProperties(String root, boolean deep) {
		String[] names = listSubProperties0(rlib_ptr, root, deep);
		ArrayList<String> name_list = new ArrayList<>();
		if (names != null)
			name_list.addAll(Arrays.asList(names));
		return name_list;
	}

	/**
	 * With commit, only names starting with app, prf, lib or doc are saved. Other names are set
	 * but not saved.
	 */
	public void setPropertyValue(String p_name, String p_value, boolean commit) {
		setPropertyValue0(rlib_ptr, p_name, p_value);
		if (commit) {
			if (p_name.startsWith("app"))
				saveSettings0(rlib_ptr, SettingsRole.SET_APP.ordinal());
			else if (p_name.startsWith("prf"))
				saveSettings0(rlib_ptr, SettingsRole.SET_PRF.ordinal());
			else if (p_name.startsWith("lib"))
				saveSettings0(rlib_ptr, SettingsRole.SET_LIB.ordinal());
			else if (p_name.startsWith("doc"))
				saveSettings0(rlib_ptr, SettingsRole.SET_DOC.ordinal());
		}
	}

	public void resetPropertyValue(String p_name) {
		resetPropertyValue0(rlib_ptr, p_name);
	}
	
	public ReaderProperty getProperty(String p_name) {
		int p_type = getPropertyType0(rlib_ptr, p_name);
		// Type 0 means the property does not exist, so the result is null.
		if (p_type == 0)
			return null;
		return new ReaderProperty(this, p_name, p_type);
	}

	public String getPropertyValue(String p_name) {
		return getPropertyValue0(rlib_ptr, p_name);
	}

	/**
	 * Null or empty values and values that fail to parse all give def. For example, "1.5" gives
	 * 1.5f and "abc" gives def.
	 */
	public float getPropertyFloat(String p_name, float def) {
		String ps = getPropertyValue0(rlib_ptr, p_name);
		float pf;
		try {
			if (ps == null || ps.length() == 0)
				return def;
			pf = Float.parseFloat(ps);
		} catch (Exception e) {
			pf = def;
		}
		return pf;
	}

	public int getPropertyInt(String p_name, int def) {
		String ps = getPropertyValue0(rlib_ptr, p_name);
		int pi;
		try {
			if (ps == null || ps.length() == 0)
				return def;
			pi = Integer.parseInt(ps);
		} catch (Exception e) {
			pi = def;
		}
		return pi;
	}

	public boolean getPropertyBool(String p_name, boolean def) {
		String ps = getPropertyValue0(rlib_ptr, p_name);
		boolean pb;
		try {
			if (ps == null || ps.length() == 0)
				return def;
			// Boolean.parseBoolean does not throw. Any non-empty value other than "true" (any
			// case) gives false, not def. For example, "yes" gives false.
			pb = Boolean.parseBoolean(ps);
		} catch (Exception e) {
			pb = def;
		}
		return pb;
	}

	public List<ReaderProperty> getSubProperties(String root, boolean deep) {
		ArrayList<ReaderProperty> rp_list = new ArrayList<>();
		// Children whose type is 0 are skipped, so the list may be shorter than the native name
		// list.
		String[] children = listSubProperties0(rlib_ptr, root, deep);
		if (children != null) {
			rp_list.ensureCapacity(children.length);
			for (String c: children) {
				ReaderProperty prop = getProperty(c);
				if (prop != null)
					rp_list.add(prop);
			}
		}
		return rp_list;
	}

	public String describeProperty(String p_name) {
		return describeProperty0(rlib_ptr, p_name);
	}

	/**
	 * "all" saves app, prf, lib and doc in that order. Null or unknown keys save nothing.
	 */
	public void saveSettings(String what) {
		if (what == null)
			return;
		if ("all".equals(what)) {
			saveSettings0(rlib_ptr, SettingsRole.SET_APP.ordinal());
			saveSettings0(rlib_ptr, SettingsRole.SET_PRF.ordinal());
			saveSettings0(rlib_ptr, SettingsRole.SET_LIB.ordinal());
			saveSettings0(rlib_ptr, SettingsRole.SET_DOC.ordinal());
		} else if ("app".equals(what))
			saveSettings0(rlib_ptr, SettingsRole.SET_APP.ordinal());
		else if ("prf".equals(what))
			saveSettings0(rlib_ptr, SettingsRole.SET_PRF.ordinal());
		else if ("lib".equals(what))
			saveSettings0(rlib_ptr, SettingsRole.SET_LIB.ordinal());
		else if ("doc".equals(what))
			saveSettings0(rlib_ptr, SettingsRole.SET_DOC.ordinal());
	}

	/**
	 * Static and shared by all instances. When it is set, it receives forwarded state changes and
	 * errors.
	 */
	public static TestsListener testsListener = null;

	/**
	 * Logs under the class's simple name with an "_on" prefix. Unlike the other logging here, it
	 * is not gated by Log.D.
	 */
	private void onLog(String logString){
		Log.d(JniWrapper.class.getSimpleName(), "_on" + logString);
	}
}
