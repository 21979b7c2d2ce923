/*
 * Base class for the reader's frameless floating dialogs: a subclass passes a layout resource,
 * which is inflated, wrapped in a drag-aware frame and shown in a custom Dialog window configured
 * from the BaseConfig. The DialogManager supplies the config through preAttach before attachment,
 * tracks which dialogs are active between onStart and onStop, routes touches for dragging and
 * provides backgrounds. Position lives in x_offs/y_offs and is written into the window's layout
 * params by onStart and updateToPosition. When an anchor has been set, onGlobalLayout moves the
 * dialog beside it once the content has a size. Key events go to the activity first, and
 * subclasses override the neutral size, gravity, movability and update hooks.
 */
package com.cyvevo.bookviewer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderFragment;
import com.cyvevo.widget.CellLayout;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

abstract class ReaderDialog extends SherlockDialogFragment implements ReaderFragment, ReaderUiItem, GrpFragment, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Empty mode list returned by getModes unless a subclass supplies cell layout modes.
     */
    protected static final CellLayout.Info[] NO_MODES = {};

    public enum DropDirection {
        DROP_CENTER, DROP_TO_LEFT, DROP_TO_RIGHT, DROP_TO_UP, DROP_TO_DOWN
    }

    /**
     * Preset sets for allowedModes; every non-empty preset includes ICON, and the rectangle preset
     * allows every mode.
     */
    public static final Set<CellLayout.Mode> ALLOWED_NONE_MODES = Collections
            .unmodifiableSet(EnumSet.<CellLayout.Mode> noneOf(CellLayout.Mode.class));
    public static final Set<CellLayout.Mode> ALLOWED_ICON_MODES = Collections
            .unmodifiableSet(EnumSet.of(CellLayout.Mode.ICON));
    public static final Set<CellLayout.Mode> ALLOWED_HORZ_MODES = Collections
            .unmodifiableSet(EnumSet.of(CellLayout.Mode.HORZ, CellLayout.Mode.ICON));
    public static final Set<CellLayout.Mode> ALLOWED_VERT_MODES = Collections
            .unmodifiableSet(EnumSet.of(CellLayout.Mode.VERT, CellLayout.Mode.ICON));
    public static final Set<CellLayout.Mode> ALLOWED_RECT_MODES = Collections
            .unmodifiableSet(EnumSet.allOf(CellLayout.Mode.class));

    /**
     * Screen rectangle of the anchor view captured by setAnchor; together with anchor_mode it
     * drives onGlobalLayout and marks the instance as not to be restored.
     */
    protected Rect anchor_rect;
    protected DropDirection anchor_mode;
    protected boolean keep_state_on_stop;
    protected boolean adding_now;

    protected ReaderActivity ract;

    /**
     * Translucent overlay paint shared by all dialogs and created lazily by the first
     * setContentView.
     */
    private static Paint dragPaint;

    private BaseConfig cfg;
    private DialogManager dmgr;
    private ViewGroup content_view;
    private int res_id;
    private boolean is_hidden;
    private MyDialog dialog;
    /**
     * Window offsets written into the layout params; they are kept across restarts, so a moved
     * dialog reappears at the same place.
     */
    private int x_offs;
    private int y_offs;

    /**
     * res_id is the layout that onCreateView inflates; the frameless style drops the standard
     * dialog frame.
     */
    ReaderDialog(int res_id) {
        this.res_id = res_id;
        setStyle(STYLE_NO_FRAME, 0);
    }

    final public ReaderActivity getReaderActivity() {
        return ract;
    }

    public Fragment asFragment() {
        return this;
    }

    final public DialogManager getDlgMgr() {
        return dmgr;
    }

    final public BaseConfig getConfig() {
        return cfg;
    }

    final public View getContentView() {
        return content_view;
    }

    /**
     * Called by the manager before the fragment is added, so ract, dmgr and cfg are set before
     * onAttach and onCreateDialog read them.
     */
    void preAttach(DialogManager dmgr, BaseConfig cfg) {
        this.ract = dmgr.ract;
        this.dmgr = dmgr;
        this.cfg = cfg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ract is still null when the fragment is attached without preAttach, for example after
        // recreation; the manager is then taken from the activity's frame.
        if (this.ract == null) {
            this.ract = (ReaderActivity) activity;
            this.dmgr = this.ract.frame.dialogs;
        }
        adding_now = false;
        ract.onAttachedReaderFragment(this);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        adding_now = false;
        if (saved != null) {
            // A config set by preAttach takes precedence over the saved copy.
            if (cfg == null)
                cfg = saved.getParcelable("config");
            // Dialogs saved while anchored close themselves on recreation, because anchor_rect and
            // anchor_mode are not saved.
            if (saved.getBoolean("do-not-restore"))
                close();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        if (anchor_mode != null && anchor_rect != null)
            saved.putBoolean("do-not-restore", true);
        if (cfg != null)
            saved.putParcelable("config", cfg);
    }

    @Override
    public void onDetach() {
        // Detach is reported while ract is still set, and the references are cleared only
        // afterwards.
        ract.onDetachedReaderFragment(this);
        super.onDetach();
        ract = null;
        dmgr = null;
        adding_now = false;
    }

    @Override
    public void onStart() {
        keep_state_on_stop = false;
        // Window attributes are refreshed on each start, so fullscreen mode, animation, size,
        // gravity and the remembered offsets follow the current state.
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        if (ract.isFullscreenMode())
            wlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.windowAnimations = getAnimationStyle();
        wlp.width = getDesiredWidth();
        wlp.height = getDesiredHeight();
        final int gr = getGravity();
        wlp.x = x_offs;
        wlp.y = y_offs;
        wlp.gravity = gr;
        dialog.getWindow().setAttributes(wlp);

        // The listener lets onGlobalLayout place an anchored dialog once the content has been
        // measured; onStop removes it again.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        super.onStart();
        // The dialog is registered as active only after it has started, and update runs last so
        // subclasses work on a live view.
        getDlgMgr().addActiveDialog(this);
        update();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Subclass hook; returning true consumes the back press before it reaches the activity.
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStop() {
        unregisterGlobalLayoutListener();
        getDlgMgr().removeActiveDialog(this);
        super.onStop();
    }

    /**
     * Does nothing when the fragment is not added; state loss is allowed so close also works after
     * the activity has saved its state, as in the restore guards.
     */
    public void close() {
        if (this.isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    final public boolean isDialogHidden() {
        return is_hidden;
    }

    /**
     * Hides the window without dismissing it, so the fragment and its state stay; is_hidden makes
     * repeated calls no-ops.
     */
    public void hideDialog() {
        Dialog dlg = getDialog();
        if (dlg != null && !is_hidden) {
            dlg.hide();
            is_hidden = true;
        }
    }

    final public void showDialog() {
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.show();
            is_hidden = false;
        }
    }

    public boolean keepStateOnStop() {
        return keep_state_on_stop = true;
    }

    /**
     * Moves relative to the current offsets; the call is ignored for dialogs that are not movable.
     */
    final public void moveByOffset(int x, int y) {
        if (isMovable())
            updateToPosition(x_offs + x, y_offs + y);
    }

    final public void moveToPosition(int x, int y) {
        if (isMovable())
            updateToPosition(x, y);
    }

    /**
     * Invalidates the wrapping frame so its drag overlay is drawn or cleared; the content's parent
     * must be the NoDragFrameLayout created by setContentView.
     */
    final public void startDragging() {
        ((NoDragFrameLayout) getContentView().getParent()).invalidate();
    }

    final public void stopDragging() {
        ((NoDragFrameLayout) getContentView().getParent()).invalidate();
    }

    @Override
    public CellLayout.Info[] getModes() {
        return NO_MODES;
    }

    public BaseConfig getWidgetAt(int x, int y) {
        return null;
    }

    @Override
    public int getZpriority() {
        return 0;
    }

    // *** ReaderDialog methods ***
    // By default these methods return neutral values
    public int getDesiredWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getDesiredHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Gravity 0 means none was chosen, and updateToPosition then switches to top-left positioning.
     */
    public int getGravity() {
        return 0;
    }

    public boolean isMovable() {
        return false;
    }

    public int getAnimationStyle() {
        return R.style.AppearAnimationStyle;
    }

    // *** ReaderUiItem methods ***
    // By default all these methods have no effect
    @Override
    public void update() {
    }

    @Override
    public void setEditMode(boolean on) {
    }

    // *** ReaderUiItem methods ***
    // By default all these methods do nothing and return normal return value
    // This mean that there is no parent GUI item
    @Override
    public Set<CellLayout.Mode> allowedModes() {
        return ALLOWED_NONE_MODES;
    }

    @Override
    public ReaderFragment getReaderFragment() {
        return this;
    }

    final public ReaderUiItem getGuiParent() {
        return null;
    }

    // *** Internal implementation ***
    @Override
    public Dialog onCreateDialog(Bundle saved) {
        // A new Dialog is created each time and bound to ract; is_hidden is reset because the
        // window starts out visible.
        dialog = new MyDialog();
        is_hidden = false;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The "soft-keyboard" config entry picks the keyboard state, "hidden", "visible" or
        // "unchanged", and any other value leaves it unspecified; the window always resizes for
        // the keyboard.
        String soft_prop = cfg.getString("soft-keyboard", "");
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        int soft_input = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        if ("hidden".equals(soft_prop))
            soft_input |= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        else if ("visible".equals(soft_prop))
            soft_input |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        else if ("unchanged".equals(soft_prop))
            soft_input |= WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        window.setSoftInputMode(
                soft_input |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the dialog pass to the windows behind it, no dimming is applied, and a
        // BitmapDrawable without a bitmap leaves the window background transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new BitmapDrawable(ract.getResources(), (Bitmap) null));
        dialog.setCanceledOnTouchOutside(true);
        // Same restore guard as in onCreate, applied to the recreated dialog.
        if (saved != null && saved.getBoolean("do-not-restore"))
            close();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Dropped together with the view, so the next onCreateDialog and onCreateView pair
        // rebuilds them.
        content_view = null;
        dialog = null;
        is_hidden = false;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // Inflated without a parent; setContentView then wraps it in the drag-aware frame that
        // becomes the fragment's view.
        ViewGroup view = (ViewGroup) inflater.inflate(res_id, null, false);
        return setContentView(view);
    }

    /**
     * Stores the offsets even when no dialog exists yet, so onStart applies them later.
     */
    private void updateToPosition(int x, int y) {
        x_offs = x;
        y_offs = y;
        if (dialog != null) {
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.x = x_offs;
            wlp.y = y_offs;
            // When no gravity is set, top-left gravity and in-screen layout are chosen, so x and y
            // count from the screen's top-left corner: moveToPosition(100, 40) puts the window's
            // corner near (100, 40).
            if (wlp.gravity == 0) {
                wlp.gravity = Gravity.TOP | Gravity.LEFT;
                wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }
            dialog.getWindow().setAttributes(wlp);
        }
    }

    // *** Helper methods ***
    protected final View setContentView(ViewGroup content_view) {
        if (dragPaint == null) {
            dragPaint = new Paint();
            dragPaint.setColor(0x807BCC3D);
        }
        this.content_view = content_view;
        setBackground(content_view);
        // should be set for ListViews and WebView
        // to disable dragging by them when we drag dialog
        return new NoDragFrameLayout(content_view); 
    }

    final protected void setBackground(View view, BaseConfig cfg) {
        // A config "background" value of "keep" preserves the layout's own background; otherwise
        // the manager supplies one.
        if (!"keep".equals(cfg.getString("background", "")) && view != null)
            view.setBackgroundDrawable(getDlgMgr().getBackground(cfg));
    }

    final protected void setBackground(View view) {
        setBackground(view, getConfig());
    }

    /**
     * Records the anchor's screen rectangle at call time, so later moves of the anchor are not
     * followed; a null mode or view clears the anchor.
     */
    public void setAnchor(DropDirection mode, View anchor) {
        if (mode == null || anchor == null) {
            anchor_mode = null;
            anchor_rect = null;
        } else {
            anchor_mode = mode;
            int loc[] = new int[] { 0, 0 };
            anchor.getLocationOnScreen(loc);
            final int l = loc[0];
            final int t = loc[1];
            final int r = l + anchor.getWidth();
            final int b = t + anchor.getHeight();
            anchor_rect = new Rect(l, t, r, b);
        }
    }

    /**
     * Handles only DialogAbort by closing; other commands return false so the caller can handle
     * them.
     */
    public boolean act(Cmd cmd) {
        if (cmd == Cmd.DialogAbort) {
            close();
            return true;
        }
        return false;
    }

    // *** Move Dialog with Anchors ***
    @Override
    public void onGlobalLayout() {
        final int W = getContentView().getWidth();
        final int H = getContentView().getHeight();
        // Waits until the content has a size and an anchor is set; the listener fires on every
        // layout pass, so the position is recomputed each time.
        if (W <= 0 || H <= 0 || anchor_mode == null || anchor_rect == null)
            return;

        final int l = anchor_rect.left;
        final int t = anchor_rect.top;
        final int r = anchor_rect.right;
        final int b = anchor_rect.bottom;
        // The dialog goes beside the anchor and extends toward the screen centre. For example,
        // DROP_TO_DOWN with anchor (600,100)-(700,150), DISPLAY_WIDTH 1000 and W 300: 700 > 500,
        // so the position is (400, 150), with the dialog's right edge level with the anchor's.
        switch (anchor_mode) {
        case DROP_TO_UP:
            if (r > dmgr.DISPLAY_WIDTH/2)
                updateToPosition(r - W, t - H);
                else
                updateToPosition(l, t - H);
            break;
        case DROP_TO_DOWN:
            if (r > dmgr.DISPLAY_WIDTH/2)
                updateToPosition(r - W, b);
            else
                updateToPosition(l, b);
            break; 
        case DROP_TO_RIGHT:
            // Sideways drops align the dialog's bottom with the anchor's bottom when the anchor
            // reaches the lower half, and its top with the anchor's top otherwise.
            if (b > dmgr.DISPLAY_HEIGHT/2)
                updateToPosition(r, b - H);
            else
                updateToPosition(r, t);
            break;
        case DROP_TO_LEFT:
            if (b > dmgr.DISPLAY_HEIGHT/2)
                updateToPosition(l - W, b - H);
            else
                updateToPosition(l - W, t);
            break;
        default:
            break;
        }
    }

    private void unregisterGlobalLayoutListener() {
        getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Dialog window that lets the manager intercept touches and gives the activity the first pass
     * at key events.
     */
    class MyDialog extends Dialog {
        public MyDialog() {
            super(ract);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean res;
            try {
                DialogManager dmgr = getDlgMgr();
                // An event the manager consumes never reaches the content; any exception is logged
                // and the event is treated as consumed.
                if (dmgr != null && dmgr.onTouch(ReaderDialog.this, ev))
                    res = true;
                else
                    res = super.dispatchTouchEvent(ev);
            } catch(Exception e) {
                Log.e("dialogs", e, "Error in dispatchTouchEvent");
                res = true;
            }
            return res;
        }

        
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (ract != null && ract.onKey(event.getKeyCode(), event))
                return true;
            else
                return super.dispatchKeyEvent(event);
        }

        @Override
        public void onBackPressed() {
            // The subclass hook runs first; if it returns false the back press goes to the
            // activity, and the dialog itself is not cancelled here.
            if (!ReaderDialog.this.onBackPressed())
                ract.onBackPressed();
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (ract != null && ract.onKey(keyCode, event))
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (ract != null && ract.onKey(keyCode, event))
                return true;
            else
                return super.onKeyUp(keyCode, event);
        }

        /**
         * On KitKat and later the dialog's system UI visibility is copied from the activity, with
         * the layout-stable, layout-hide-navigation, layout-fullscreen and low-profile bits
         * cleared.
         */
        @SuppressLint("NewApi")
        private void copySystemUiVisibility() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = ract.getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                flags &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }

        @Override
        public void show() {
            // The window is made focusable when configured so or when the soft keyboard should be
            // visible, since a window without focus receives no keyboard input.
            boolean focusable = cfg.getBoolean("focusable", false);
            if (!focusable)
                focusable = "visible".equals(cfg.getString("soft-keyboard", ""));
            int visibility = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            int mask = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            if (!focusable)
                visibility |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (ract.isFullscreenMode())
                visibility |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // setFlags rewrites only the masked bits: NOT_FOCUSABLE follows focusability,
            // FULLSCREEN follows the activity mode, and INSET_DECOR is always on.
            getWindow().setFlags(visibility, mask);
            copySystemUiVisibility();
            super.show();
        }
    }

    /**
     * Frame returned as the fragment's view: it takes over the content's layout params, makes the
     * content fill it, and paints the drag overlay.
     */
    class NoDragFrameLayout extends FrameLayout {
        public NoDragFrameLayout(View child) {
            super(child.getContext());
            final ViewGroup.LayoutParams childParams = child.getLayoutParams();
            if (childParams != null)
                this.setLayoutParams(childParams);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
            this.addView(child);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // A child that claims the touch stream, such as a list or web view, ends any dialog
            // drag in progress.
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
            final DialogManager dmgr = getDlgMgr();
            if (disallowIntercept && dmgr != null)
                dmgr.stopDraggingDialog();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // draw during dragging only
            final DialogManager dmgr = getDlgMgr();
            // The overlay covers the whole frame while the manager reports this dialog as being
            // dragged, and also whenever no manager is attached.
            if (dmgr == null || dmgr.isDraggingDialog(ReaderDialog.this)) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dragPaint);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // draw during dragging only
            final DialogManager dmgr = getDlgMgr();
            // Drawn again after the children so the overlay also lies on top of the content.
            if (dmgr == null || dmgr.isDraggingDialog(ReaderDialog.this)) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dragPaint);
            }
        }
    }
}
