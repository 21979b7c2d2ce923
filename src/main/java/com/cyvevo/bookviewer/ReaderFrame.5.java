package com.cyvevo.bookviewer;

import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.scr.DummyViewState;
import com.cyvevo.bookviewer.scr.EditCropTransit;
import com.cyvevo.bookviewer.scr.PageAlignTransit;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ScrollNoTransit;
import com.cyvevo.bookviewer.scr.ScrollTransit;
import com.cyvevo.bookviewer.scr.ViewSlot;

public final class ReaderFrame extends FrameLayout implements GestureListener {

	public BookSurface book_surface;
	public final ReaderActivity ract;
	private ViewSlot primary_view_slot, popup_view_slot; 
	public final JniWrapper jdev;

	private PopupWindow[] ctrl_windows;
	

	private void initPrimaryTransit() {
		ReaderViewState nrvs, orvs = primary_view_slot.get();
		if(orvs != null) {
			// A running transition is never interrupted; the views are re-evaluated on a later
			// call.
			if(orvs.isTransition())
				return;
			ScrManager smgr = orvs.getScrMgr();
			if(smgr == null || smgr.isExitingNow() || !smgr.isNativeAlive()) {
				if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: exited smgr");
				primary_view_slot.clear();
				orvs = null;
			}
		}
		// a crop editor view is preferred over the primary one
		ScrView nview = null;
		for(ScrView vw : jdev.getAllScrViews()) {
			if(vw.smgr.drole == DisplayRole.CROP_EDITOR || vw.smgr.drole == DisplayRole.PRIMARY)
				if(nview == null || vw.smgr.drole == DisplayRole.CROP_EDITOR && nview.smgr.drole != DisplayRole.CROP_EDITOR)
					nview = vw;
		}
		if(nview == null) {
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: unexisted primary views");
			primary_view_slot.clear();
			chooseGestureMode(null);
			return;
		}
		// The chosen view no longer owns the current state, so a new state is built for it below.
		if(orvs != null && nview != orvs.getScrMgr().reader) {
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: changing primary views");
			primary_view_slot.clear();
			orvs = null;
		}
		if(orvs != null) {
			ScrManager smgr = orvs.getScrMgr();
			if(orvs instanceof PageNoTransit) {
				PageNoTransit pntr = (PageNoTransit)orvs;
				// While an alignment runs, the state is left in place and the render rate is
				// raised.
				if(PageAlignTransit.needAligning(pntr)) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: aligning PageNoTransit");
					new PageAlignTransit(pntr).start();
					setRenderFPS(60, 2);
					return;
				}
			}
			// Scroll alignment starts only while no gesture is in progress.
			if(orvs instanceof ScrollNoTransit && isGestureIdle()) {
				int align = ScrollTransit.needAligning(smgr);
				if(align != 0) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: aligning ScrollNoTransit: " + ScrollTransit.needAligning(smgr));
					new ScrollTransit(orvs).scrollAlign(ract.ALIGN_VELOCITY, align);
					setRenderFPS(60, 2);
					return;
				}
			}
			// A dummy state is replaced only once the view can build a real one; otherwise it is
			// kept and the next call tries again.
			if(orvs instanceof DummyViewState) {
				final ReaderView reader = (ReaderView)nview;
				nrvs = reader.makeBaseViewState();
				if(nrvs != null && !(nrvs instanceof DummyViewState)) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: new rvs: %s", nrvs);
					primary_view_slot.swap(nrvs);
					chooseGestureMode(reader);
				} else {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: still DummyViewState");
				}
			}
		} else {
			final ReaderView reader = (ReaderView)nview;
			nrvs = reader.makeBaseViewState();
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: new rvs: %s", nrvs);
			primary_view_slot.swap(nrvs);
			chooseGestureMode(reader);
			if(nrvs instanceof EditCropTransit && (ReaderContext.getDragControls() != null || ctrl_windows != null)) {
				ract.handler.resendMessageDelayed(7, null, 0L);
			}
		}
	}

	private void initPopupTransit() {
		ReaderViewState nrvs, orvs = popup_view_slot.get();
		if(orvs != null) {
			if(orvs.isTransition())
				return;
			ScrManager smgr = orvs.getScrMgr();
			if(smgr == null || smgr.isExitingNow() || !smgr.isNativeAlive()) {
				if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: clear: exited smgr");
				popup_view_slot.clear();
				orvs = null;
			}
		}
		final ReaderView cview = getFootnoteReader();
		// Without a footnote reader there is no popup, so any popup state is dropped.
		if(cview == null) {
			popup_view_slot.clear();
			return;
		}
		
		if(orvs != null && cview != orvs.getScrMgr().reader) {
			if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: clear: changing popup views");
			popup_view_slot.clear();
			orvs = null;
		}
		if(orvs == null) {
			nrvs = cview.makeBaseViewState();
			if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: new rvs: %s", nrvs);
			popup_view_slot.swap(nrvs);
			return;
		} else {
			ScrManager smgr = orvs.getScrMgr();
			if(orvs instanceof ScrollNoTransit && isGestureIdle()) {
				int align = ScrollTransit.needAligning(smgr);
				if(align != 0) {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: aligning ScrollNoTransit: " + ScrollTransit.needAligning(smgr));
					new ScrollTransit(orvs).scrollAlign(ract.ALIGN_VELOCITY, align);
					setRenderFPS(60, 2);
					return;
				}
			}
			if(orvs instanceof DummyViewState) {
				nrvs = cview.makeBaseViewState();
				if(nrvs != null && !(nrvs instanceof DummyViewState)) {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: new rvs: %s", nrvs);
					popup_view_slot.swap(nrvs);
				} else {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: still DummyViewState");
				}
			}
		}
	}
	
	/**
	 * Reused for every image to avoid an allocation per frame; it is touched only on the render
	 * thread.
	 */
	private final RectF temp_frect = new RectF();

	private void processImages(ScrManager csmgr) {
		// Surface data may only be loaded or freed on the render thread, so any other caller fails
		// here.
		if(Thread.currentThread() != book_surface.getRenderThread())
			throw new IllegalStateException("Called not in rendering thread");
		ScrPos lpos = csmgr.getCurrPos();
		boolean exiting = csmgr.isExitPending();
		for(ScrImage img : csmgr.getAllScrImages()) {
			// For 3D pages the surface data follows flag bit 1 alone, even while the manager is
			// exiting.
			if(img.is_3d_page) {
				if((img.flags & 1) != 0) {
					if(img.getSurfaceData() == null)
						book_surface.loadSurfaceData(img);
				} else {
					if(img.getSurfaceData() != null)
						book_surface.freeSurfaceData(img);
				}
			} else {
				// A dead native image is released only when flag bit 1 is clear; with the bit set
				// it falls through to the checks below.
				if(!img.isNativeAlive() && (img.flags & 1) == 0) {
					book_surface.freeSurfaceData(img);
					img.release();
				} else if(!exiting) {
					if(img.needSurfaceData()) {
						if(img.getSurfaceData() == null) {
							book_surface.loadSurfaceData(img);
						}
					} else if(img.getSurfaceData() != null && (img.flags & 1) == 0)
						book_surface.freeSurfaceData(img);
				} else if(lpos == null) {
					book_surface.freeSurfaceData(img);
					img.release();
				} else if(csmgr.dmode == DisplayMode.PAGE) {
					// while exiting, keep only the images of the current screen that are still visible
					long lsect = lpos.getSectNo(), lscre = lpos.getScreNo();
					if(img.secno != lsect || img.scrno != lscre) {
						book_surface.freeSurfaceData(img);
						img.release();
					} else {
						temp_frect.set(img.tx, img.ty, img.tx + img.tw, img.ty + img.th);
						ScrManager.ScrnView scv = csmgr.getScrnView(lpos);
						if(scv == null) {
							book_surface.freeSurfaceData(img);
							img.release();
						} else {
							scv.getMVMatrix().mapRect(temp_frect);
							// The image rectangle is mapped through the screen's model-view
							// matrix; an image entirely outside the frame is released, while a
							// partly visible one is kept.
							if(!temp_frect.intersects(0, 0, csmgr.reader.getFrameWidth(), csmgr.reader.getFrameRect().height())) {
								book_surface.freeSurfaceData(img);
								img.release();
							}
						}
					}
				}
			}
		}
		// The manager is released only after every image has been processed; images whose native
		// side is still alive are logged first.
		if(csmgr.isExitingNow()) {
			for(ScrImage img : csmgr.getAllScrImages()) {
				if(img.isNativeAlive()) if(Log.W) Log.w("PBRD DRAW", "Alive image %s in exited scr manager", img);
			}
			csmgr.release();
		}
	}

}
