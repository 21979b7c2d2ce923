package com.cyvevo.bookviewer;

import android.graphics.Rect;
import android.os.Handler;
import android.widget.FrameLayout;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.DragAreaState;
import com.cyvevo.bookviewer.dialog.EditBookmark;
import com.cyvevo.bookviewer.dialog.MenuDrawerState;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.dialog.TOCDrawerState;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.scr.AbstractScaleTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ViewSlot;

/**
 * Root view of the reader that turns gestures into actions. Each handler first offers the gesture
 * to the editor modes and open drawers or animations, and only then to the page views.
 */
public final class ReaderFrame extends FrameLayout implements
      GestureListener
{
   public
   BookSurface book_surface;

   public final
   ReaderActivity ract;

   public final JniWrapper jdev;

   public final Rect full_scrn_rect;

   /**
    * Per-gesture state: the touch-down point, the view under it and the page coordinates at that
    * point.
    */
   static final class GestureInfo {
      final long serial, view_id;
      final ScrCoords coords;
      final int down_x, down_y;
      boolean is_idle;
      ScrLink link;
      GestureInfo(long serial, int down_x, int down_y, long view_id, ScrCoords coords) {
         this.serial=serial;
         this.down_x=down_x;
         this.down_y=down_y;
         this.view_id=view_id;
         this.coords=coords;
      }
   }

   private final int MAX_LINK_DIST;
   GestureInfo gesture;

   private ViewSlot primary_view_slot;

   boolean isTranslateNeed;

   /**
    * Order matters. The screenshot and crop editors swallow the scroll, then an open drawer, drag
    * area or page animation takes it. Only after that does it select text or scroll the page.
    */
   @Override public boolean
   onScroll(final GestureDetector detector, int st_x, int st_y, int now_x, int now_y, final int dx, final int dy)
   {
      if (Log.D)Log.d("PBRD FRAME", "onScroll: dx:dy="+dx+":"+dy);
      // Once the finger moves, this touch sequence must not be treated as part of a double tap.
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      requestRepaint(false);

      if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
         return true;
      }
      if (ract.isFragmentStarted("toc_drawer_fragment")) {
         TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
         if (f!=null && f.isInteractive())
            f.applayDragBy(dx, dy);
         return true;
      }
      if (ract.isFragmentStarted("menu_drawer_fragment")) {
         MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
         if (f!=null && f.isInteractive())
            f.applayDragBy(dx, dy);
         return true;
      }
      // The drag area is positioned by the absolute touch point, not by the deltas the drawers
      // use.
      if (ract.isFragmentStarted("drag_area_fragment")) {
         DragAreaState f = (DragAreaState)ract.getFragment("drag_area_fragment");
         if (f!=null)
            f.applayDragTo(now_x,now_y);
         return true;
      }
      if (ract.isFragmentStarted("page_animation_fragment")) {
         PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
         if (f!=null && f.isInteractive())
            f.setCurrentXY(now_x, now_y);
         return true;
      }

      // While text selection is forced, moving the finger moves the selection end instead of
      // scrolling the page.
      if (detector.getFeatureForced()==GestureDetector.Feature.SELECT_TXT)
         if (ReaderContext.ctx_dlg_ssel!=null) {
            // pass 'scroll' as 'select-text'
            ReaderContext.showSelectionControls(false);
            ScrManager smgr = ReaderContext.findScrManager(ReaderContext.ctx_dlg_ssel.smgr_id);
            ScrCoords sc = smgr.convertPageCoords(now_x, now_y, true);
            if (sc!=null) {
               ReaderContext.ctx_dlg_ssel.setEndPos(sc);
               smgr.selectText(ReaderContext.ctx_dlg_ssel);
            }
            return true;
         }

      // Copied to a local so that the queued runnable keeps this gesture's coordinates even if the
      // field is replaced before it runs.
      final GestureInfo gesture = this.gesture;
      if (gesture!=null && gesture.coords !=null) {
         final ReaderView view = (ReaderView) jdev.findScrView(gesture.view_id);
         if (view==null)
            return false;
         DisplayMode dm = view.smgr.dmode;
         // Only SCROLL and PAGE display modes follow the finger; other modes report the scroll as
         // unhandled.
         if (dm==DisplayMode.SCROLL || dm==DisplayMode.PAGE) {
            book_surface.queueEvent(new Runnable() {
               @Override
               public void run() {
                  // Checked when the runnable runs on the surface queue, so auto-scroll started in
                  // the meantime still blocks the manual scroll.
                  if (!ract.isAutoScrollOn) {
                     view.scroll(dx, dy, gesture.coords);
                  }
               }
            });
            return true;
         }
      }
      return false;
   }

   /**
    * Ends a drag. Drawers get a release with zero velocity, while onFling passes the real
    * velocity.
    */
   @Override public boolean
   onScrollEnd(final GestureDetector detector, int st_x, int st_y, final int now_x, final int now_y)
   {
      if (Log.D) Log.d("PBRD FRAME", "onScrollEnd: from "+st_x+":"+st_y+" => "+now_x+":"+now_y);
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      requestRepaint(false);

      // The finally block clears the forced feature on every early return below, so the next
      // gesture does not start in text-select mode.
      try {
         if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
            return true;
         }
         if (ract.isFragmentStarted("toc_drawer_fragment")) {
            TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(0, 0);
            return true;
         }
         if (ract.isFragmentStarted("menu_drawer_fragment")) {
            MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(0, 0);
            return true;
         }
         if (ract.stopDragCommand())
            return true;
         if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
            if (f!=null && f.isInteractive()) {
               boolean isEnabled;
               // The page turn completes only if the finger is released past the screen centre in
               // the turn direction. For example, on a 1080-wide screen the centre is 540, so with
               // angle 0 a release at x=300 completes. Any angle other than 0, 90, 180 or -90
               // cancels the turn.
               switch (f.getAngle()) {
                  case 0: {
                     isEnabled = now_x<full_scrn_rect.centerX();
                     break;
                  }
                  case 90: {
                     isEnabled = now_y<full_scrn_rect.centerY();
                     break;
                  }
                  case 180: {
                     isEnabled = now_x>full_scrn_rect.centerX();
                     break;
                  }
                  case -90: {
                     isEnabled = now_y>full_scrn_rect.centerY();
                     break;
                  }
                  default: {
                     isEnabled = false;
                  }
               } // finally - stop interaction:
               f.stopInteraction(isEnabled);
            }
            return true;
         }

      } finally {
         detector.setFeatureForced(GestureDetector.Feature.NONE, true);
      }

      if (ReaderContext.ctx_dlg_ssel!=null) {
         // The context dialog is anchored at the stored ctx_dlg position, not at the release
         // point.
         if (ReaderContext.ctx_dlg) {
            // selection by context_dialog hookup locations
            ract.dmgr.showContextDialog(ReaderContext.ctx_dlg_x, ReaderContext.ctx_dlg_y);
            ReaderContext.showSelectionControls(true);

         } else {
            BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
            if (bookmarkEditInfo != null) {
               switch (bookmarkEditInfo.edit_mode) {
                  // Without a chosen highlight colour, a pinned bookmark or translation mode falls
                  // back to yellow. Otherwise the colour dialog opens and edit_mode switches to 6.
                  case 1:{
                     // new highlight from the current selection
                     String colorString = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.bookmarks.color");
                     BookmarkColor color = BookmarkColor.valueOfString(colorString);
                     if (color==BookmarkColor.NONE && (ract.isBookmarkPinned() || ract.isTranslationModePinned()))
                        color = BookmarkColor.YELLOW;
                     if (color!=BookmarkColor.NONE) {
                        ReaderContext.createBookmarkFromSelection(false, color);
                        ReaderContext.bookmarkEditInfo.edit_mode = 0;
                        EditBookmark dialog = (EditBookmark) ract.dmgr.showEditBookmarkDialog();
                        if (dialog!=null && ReaderContext.bookmarkEditInfo!=null) {
                           // pollFirst removes the new bookmark from the queue while handing it to
                           // the dialog.
                           dialog.setNewBookmark(ReaderContext.bookmarkEditInfo.bookmarks.pollFirst(),null);
                        }
                     } else {
                        ReaderContext.bookmarkEditInfo.edit_mode = 6;
                        ract.dmgr.showEditBookmarkColorDialog(); // highlighting color dialog
                     }
                     break;
                  }
                  case 5:{
                     ract.dmgr.showEditBookmarkDrawDialog();
                     break;
                  }
                  case 4: {
                     ract.dmgr.showEditBookmarkIconDialog(); // icons
                     break;
                  }
                  case 3:{
                     // show note dialog
                     ract.dmgr.showEditBookmarkNoteDialog();
                     break;
                  }
                  case 6: {
                     ract.dmgr.showEditBookmarkColorDialog(); // colors
                     break;
                  }
                  case 9:{
                     ract.dmgr.showScreenshotEditor();
                     break;
                  }
                  // An existing bookmark under the finger is selected first. The edit dialog opens
                  // only if none is found and translation mode is not pinned.
                  default:
                     // try to select old bookmark
                     if (!trySelectBookmark(null, now_x, now_y))
                        if (!ract.isTranslationModePinned())
                           ract.dmgr.showEditBookmarkDialog();
               }
               ReaderContext.showSelectionControls(true);
            } else if (detector.getFeatureForced()==GestureDetector.Feature.SELECT_TXT) {
               // call context_dlg
               ract.dmgr.showContextDialog(now_x, now_y);

               ScrSelection sel = ReaderContext.ctx_dlg_ssel;
               ScrManager scr = ReaderContext.findScrManager(sel.smgr_id);

               ract.toContextDialog(now_x, now_y, null, scr, MAX_LINK_DIST, sel, null);
               ReaderContext.showSelectionControls(true);
            }
         }
         return true;
      }

      return false;
   }

   /**
    * Returns true only in the editor modes, during auto-scroll, or when an existing bookmark was
    * opened for editing. Every other path returns false.
    */
   @Override public boolean
   onLongPress(final GestureDetector detector, int x, int y)
   {
      if (Log.D) Log.d("PBRD FRAME", "onLongPress: at %d : %d", x, y);
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR)
         return true;
      try {
         String isShowed = this.jdev.getPropertyValue("prf.gui.translation.mode");
         // This branch runs only while translation mode is pinned and the translation property is
         // "on", or is "auto" with the activity asking for the dialog.
         if ((isShowed.equals("on") || (isShowed.equals("auto") && this.ract.isTranslateDialogNeedToShow)) && this.ract.isTranslationModePinned()) {
            ReaderContext.showSelectionControls(false);
            this.isTranslateNeed = true;
            ReaderView view = getReaderAtPos(x, y);
            ScrCoords sc = view.smgr.convertPageCoords(x, y, true);
            ScrSelection sel = null;
            if (sc!=null) {
               detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
               // Cancelling the tap keeps this long press from also firing as a tap when the
               // finger lifts.
               detector.cancelTap();

               sel = view.smgr.makeScrSelection(sc);
               if (sel!=null) {
                  this.ract.keepOnTextSelection();
                  ReaderContext.setSelection(sel);
                  view.smgr.selectText(sel);
               }
            }
            detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT,false);
            sel = view.smgr.makeScrSelection(sc);
            if (sel!=null) {
               this.ract.keepOnTextSelection();
               ReaderContext.setSelection(sel);
               view.smgr.selectText(sel);
            }
            this.ract.dmgr.showContextDialog(x, y);
            requestRepaint(false);
            return false;
         }

         BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
         // A sticky bookmark edit keeps the current context and dialogs open across the long
         // press.
         if (bookmarkEditInfo==null || !bookmarkEditInfo.stick_mode) {
            ReaderContext.cleanScrContext();
            ract.dmgr.closeAllToShowContextMenu();
         }

         requestRepaint(false);

         // get -> select bookmark or command -> check command or selection function
         ReaderView view = getReaderAtPos(x, y);

         // With no page under the finger, the context dialog opens with no command, screen manager
         // or selection.
         if (view==null) {
            this.ract.dmgr.showContextDialog(x, y);
            this.ract.toContextDialog(x, y, null, null, MAX_LINK_DIST,
                                                  null, gesture == null ? null : gesture.link);
            return false;
         }

         if (isAutoScrolling(view))
            return true;

         BookmarkItem bmk = null;
         // The preference defaults to true. A highlight under the finger wins over a bookmark icon
         // at the same spot.
         if (jdev.getPropertyBool("prf.gui.ctxmenu.select_highlights", true)) {
            // prefer bookmark highlight prior to bookmark icon
            bmk = view.smgr.takeBookmarkAt(x, y);
            if (bmk==null)
               bmk = view.smgr.takeBookmarkIconAt(x, y);
         }
         if (bmk!=null) {
            // hit
            EditBookmark editDialog = (EditBookmark) this.ract.dmgr.getDialog("edit_bookmark_dialog");
            // A second long press on the bookmark being auto-created stops bookmarking, unless the
            // bookmark is pinned.
            if (bmk.id == ReaderContext.bookmark_auto_id) {
               if ((bookmarkEditInfo!=null && bookmarkEditInfo.auto_id==bmk.id)
                             && !this.ract.isBookmarkPinned()) { // If Pinned - not close
                  if (editDialog!=null && !editDialog.isVisible())
                     editDialog.close();
                  ReaderContext.stopBookmarking();
               }

            } else {
               // show edit boomark dialog for existing bookmark
               if (editDialog==null || !editDialog.isVisible()) {
                  // With no edit session yet, a sticky session bound to this bookmark is created.
                  if (bookmarkEditInfo==null) {
                     bookmarkEditInfo = new BookmarkEditInfo();
                     ReaderContext.bookmarkEditInfo = bookmarkEditInfo;
                     bookmarkEditInfo.stick_mode = true;
                     bookmarkEditInfo.auto_id = bmk.id;
                  }
                  if (bookmarkEditInfo.auto_id != 0L) {
                     bookmarkEditInfo.stick_mode = true;
                     bookmarkEditInfo.auto_id = bmk.id;
                  }
                  editDialog = (EditBookmark) this.ract.dmgr.showDialog("edit_bookmark_dialog");
                  this.ract.execPendingTransactions();
               }
               ReaderContext.bookmark_auto_id = bmk.id;
               ScrSelection sel = view.smgr.getScrSelection(bmk.getSelectionKey());
               if (editDialog!=null && bookmarkEditInfo !=null) {
                  bookmarkEditInfo.auto_id = bmk.id;
                  bookmarkEditInfo.stick_mode = true;
                  editDialog.setNewBookmark(bmk, sel);
                  return true;
               }
            }
         }
         // Reached when no bookmark was hit, or when the edit dialog could not be set up. Clears
         // the auto id before falling back to plain text selection.
         ReaderContext.bookmark_auto_id = 0L;

         // 1. Select text
         // 2. Detect command
         // 3. fill-dialog-info and put request to show dialog into queue

         ScrSelection sel = null;
         ScrCoords sc = view.smgr.convertPageCoords(x, y, true);
         if (sc != null) {
            detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
            detector.cancelTap();
            sel = view.smgr.makeScrSelection(sc);
            if (sel != null) {
               this.ract.keepOnTextSelection();
               ReaderContext.setSelection(sel);
               view.smgr.selectText(sel);
            }
         }

         Cmd cmd = getCommandAtPos(view, x, y, "tap", true);

         this.ract.dmgr.showContextDialog(x, y);
         this.ract.toContextDialog(x, y, cmd == null ? null : cmd.name(), view.smgr, MAX_LINK_DIST,
                                                sel, gesture == null ? null : gesture.link);
         requestRepaint(false);

      } catch (Exception ex) {
         Log.e("PBRD FRAME", ex, "onLongPress:");
      }

      return false;
   }

   /**
    * The word is captured now, so a selection change during the 300 ms delay does not change what
    * gets translated. new Handler() binds to the calling thread's Looper, so this must run on a
    * thread that has one. With no selection, nothing is shown.
    */
   private void showTranslation(){
      // Show translation of the selected text after a short delay
      final ScrSelection sel = ReaderContext.ctx_dlg_ssel;
      String word = null;
      if (sel != null)
         word = sel.getText();
      final String finalWord = word;
      Handler handler = new Handler();
      handler.postDelayed(()->{
         if (finalWord != null) {
            this.ract.showTranslation(finalWord);
         }

      },300);
   }

   /**
    * If one end of the swipe has no command (NoOp), the command at the other end is used for both.
    * If both are NoOp, NoOp is passed on.
    */
   private boolean handleFling(ReaderView view, String dir, int st_x, int st_y, int now_x, int now_y, float dx, float dy)
   {
      Cmd st = getCommandAtPos(view, st_x, st_y, dir, false);
      Cmd now = getCommandAtPos(view, now_x, now_y, dir, false);
      if (st==Cmd.NoOp) st = now;
      if (now==Cmd.NoOp) now = st;
      return view.runFlingAction(st, now, dx, dy);
   }

   @Override public boolean
   onFling(GestureDetector detector, int st_x, int st_y, int now_x, int now_y, float dx, float dy)
   {
      if (Log.D) Log.d("PBRD FRAME", "onFling: from "+st_x+":"+st_y+" => "+now_x+":"+now_y+";;; vx:"+dx+"; vy:"+dy);
      // The detector may be null here.
      if (detector!=null)
         detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      try {
         requestRepaint(false);
         if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
            return true;
         }
         if (ract.isFragmentStarted("toc_drawer_fragment")) {
            TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(dx, dy);
            return true;
         }
         if (ract.isFragmentStarted("menu_drawer_fragment")) {
            MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(dx, dy);
            return true;
         }
         if (ract.stopDragCommand())
            return true;
         if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
            if (f!=null && f.isInteractive()) {
               boolean isEnabled;
               switch (f.getAngle()) {
                  // For a fling, only the velocity sign decides completion, not the release point.
                  // With angle 0, any leftward or zero horizontal velocity completes the turn.
                  case 0: isEnabled = dx<=0; break;
                  case 90: isEnabled = dy<=0; break;
                  case 180: isEnabled = dx>=0; break;
                  case -90: isEnabled = dy>=0; break;
                  default: isEnabled = false;
               }
               f.stopInteraction(isEnabled);
            }
            return true;
         }

         ReaderView view = getReaderAtPos(st_x, st_y);
         if (view==null)
            return false;

         // Both the velocity and the start-to-end displacement must agree in sign. When |dx|
         // equals |dy| both a horizontal and a vertical direction qualify. Horizontal is tried
         // first, and vertical only if the horizontal action was not handled. For example, a
         // displacement of (100,100) with positive velocities tries "ltr" and then "ttb".
         int delta_x = now_x-st_x;
         int delta_y = now_y-st_y;
         boolean isHandledFling = false;
         if (dx>0 && delta_x>0 && Math.abs(delta_y)<=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "ltr", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dx<0 && delta_x<0 && Math.abs(delta_y)<=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "rtl", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dy>0 && delta_y>0 && Math.abs(delta_y)>=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "ttb", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dy<0 && delta_y<0 && Math.abs(delta_y)>=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "btt", st_x, st_y, now_x, now_y, dx, dy);
         }

         return isHandledFling;

      } catch (Exception ex) {
         Log.e("PBRD FRAME", ex, "onFling:");
      }
      return false;
   }

   @Override public boolean
   onScale(final GestureDetector detector, final float x_fst, final float y_fst, final float x_snd, final float y_snd)
   {
      if (Log.V) Log.v("PBRD FRAME", "onScale: [x:y] 0:["+x_fst+":"+y_fst+"]; 1:["+x_snd+":"+y_snd+"]");
      if (detector!=null)
         detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

      // Scaling applies only while the primary slot holds a scale transition.
      if (primary_view_slot.get() instanceof AbstractScaleTransit) {
         book_surface.queueEvent(new Runnable() {
            @Override public void run() {
               // Rechecked on the surface queue, because the slot may change before the runnable
               // runs.
               ReaderViewState vs = primary_view_slot.get();
               if (vs instanceof AbstractScaleTransit)
                  ((AbstractScaleTransit)vs).updateScale(detector!=null, x_fst, y_fst, x_snd, y_snd);
               requestRepaint(true);
            }});
         return true;
      }
      return false;
   }
}
