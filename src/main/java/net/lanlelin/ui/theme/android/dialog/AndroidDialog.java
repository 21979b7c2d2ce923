/*
 * A DialogFragment base class that shows a configured widget in a frameless floating window, or
 * inline in a layout when no Dialog exists. preAttach or onAttach resolves the dialog manager and
 * the IDialogCfg named by the "config-name" argument. onCreate derives gravity and size from that
 * config, and onCreateDialog sets up MyDialog's window flags. onCreateView and onViewCreated wrap
 * the content in a NoDragFrameLayout and add the manager-built widget. onStart applies the window
 * parameters and registers the global layout listener, which places anchored dialogs next to their
 * anchor. The x_offs and y_offs offsets are shared by onStart, updateToPosition and
 * makeLayoutParams, and MyDialog offers touch and key events to the manager first.
 */
package net.lanlelin.ui.theme.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.groups.LegacyConfigs;

import java.util.List;

import net.lanlelin.ui.theme.android.ActivityDialogManager;
import net.lanlelin.ui.theme.android.AnimationStyle;
import net.lanlelin.ui.theme.android.IAndroidUiActivity;
import net.lanlelin.ui.theme.android.IAndroidUiDialog;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IAndroidUiParent;
import net.lanlelin.ui.theme.android.IAndroidUiWidget;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.control.AppsEventListener;
import net.lanlelin.ui.theme.control.Event;
import net.lanlelin.ui.theme.model.DropDirection;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.model.Location;

import org.koin.java.KoinJavaComponent;

/**
 * Subclasses pass a layout resource id; the class listens to global layout so that anchored
 * dialogs can be repositioned once their size is known.
 */
abstract public class AndroidDialog extends DialogFragment implements IAndroidUiDialog, AppsEventListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Layout inflated in onCreateView; 0 makes an empty NoDragFrameLayout serve as the content
     * view.
     */
    private final int res_id;
    /**
     * Static scratch objects shared by every instance; temp_rect is overwritten by each
     * getWidgetAt hit test, so they suit main-thread use only.
     */
    protected static int[] view_loc = new int[2];
    protected static Rect temp_rect = new Rect();
    private IDialogManager dmgr;
    private IDialogCfg cfg;
    private FrameLayout wrapper_view;
    private View content_view;
    private IAndroidUiActivity ui_act;
    /**
     * 0 means no gravity was chosen, as for AUTO non-toolbar dialogs; updateToPosition then falls
     * back to LEFT|TOP.
     */
    protected int gravity = 0;
    private boolean is_movable;
    private boolean is_added;
    protected Location location;
    private boolean is_hidden;
    /**
     * Set together by setAnchor; when both are non-null, getGravity returns 0 and onGlobalLayout
     * positions the dialog against anchor_rect.
     */
    protected DropDirection anchor_mode;
    protected Rect anchor_rect;
    protected boolean keep_state_on_stop;
    /**
     * Stays WRAP_CONTENT unless onCreate sizes a toolbar dialog.
     */
    protected int desired_width = LayoutParams.WRAP_CONTENT;
    protected int desired_height = LayoutParams.WRAP_CONTENT;
    protected AnimationStyle animation = AnimationStyle.APPEAR;
    /**
     * Offsets from the gravity edge; updateToPosition and makeLayoutParams measure them from the
     * bottom or right edge when the gravity includes that side.
     */
    private int x_offs = 0;
    private int y_offs = 0;
    /**
     * Created once, on the first setContentView call, and drawn over the wrapper while the manager
     * reports this dialog as being dragged.
     */
    private static Paint dragPaint;
    /**
     * Set in onCreate from autoClose "on-touch-outside"; it decides in onCreateDialog whether
     * outside touches are watched, and in MyDialog whether they close the dialog.
     */
    private boolean auto_close_on_touch_outside;

    private final Configs configs = KoinJavaComponent.get(Configs.class);

    protected AndroidDialog(int a_res_id) {
        res_id = a_res_id;
        // Frameless style with theme 0, so the window adds no title or frame around the wrapper
        // view.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public IAndroidUiActivity getUiActivity() {
        return ui_act;
    }

    @Override
    public final IDialogManager getDlgMgr() {
        return dmgr;
    }

    @Override
    public IDialogCfg getConfig() {
        return cfg;
    }

    @Override
    public final View getContentView() {
        return content_view;
    }

    public final FrameLayout getWrapperView() {
        return wrapper_view;
    }

    @Override
    public void preAttach(IDialogManager mgr, IDialogCfg cfg) {
        // When the manager calls this before attaching, ui_act is already set, so onAttach skips
        // its own lookup.
        ui_act = mgr.getUiActivity();
        this.dmgr = mgr;
        this.cfg = cfg;
        Bundle args = getArguments();
        // The name is required because onAttach and onCreate look the config up by it when the
        // framework recreates the fragment without preAttach.
        if (args == null || args.getString("config-name") == null)
            throw new IllegalStateException();
        init_animation();
    }

    @Override
    public boolean isUiAdded() {
        return is_added;
    }

    @Override
    public void setUiAdded(boolean added) {
        is_added = added;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        // ui_act is null after a framework recreation or after onDetach; the activity is then
        // cast, so it must implement IAndroidUiActivity.
        if (ui_act == null) {
            ui_act = (IAndroidUiActivity) a;
            dmgr = ui_act.getDlgMgr();
            String cfgname = getArguments().getString("config-name");
            cfg = dmgr.getDialogConfig(cfgname);
            init_animation();
        }
        is_added = true;
        dmgr.onDialogAttach(this);
    }

    /**
     * Maps an explicit edge location to a slide-in style, for example "bottom" to FROM_DOWN; other
     * locations keep the current animation, APPEAR by default.
     */
    private void init_animation() {
        if (cfg == null) return;
        Location type = Location.valueOfString(cfg.getString("location", "auto"));
        switch (type) {
            case TOP:
                animation = AnimationStyle.FROM_TOP;
                return;
            case BOTTOM:
                animation = AnimationStyle.FROM_DOWN;
                return;
            case LEFT:
                animation = AnimationStyle.FROM_LEFT;
                return;
            case RIGHT:
                animation = AnimationStyle.FROM_RIGHT;
                return;
            default:
                break;
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false when the key is absent; the flag comes from
        // onSaveInstanceState, and such a recreated dialog dismisses itself at once.
        if (savedInstanceState != null && Boolean.TRUE.equals(savedInstanceState.getBoolean("do-not-restore"))) {
            close();
        } else {
            // Fallback config lookup when neither preAttach nor onAttach supplied one; it relies
            // on dmgr having been set by onAttach.
            if (cfg == null && getArguments() != null) {
                String cfgname = getArguments().getString("config-name");
                cfg = dmgr.getDialogConfig(cfgname);
                init_animation();
            }

            if (cfg != null) {
                is_movable = cfg.movable;
                if ("on-touch-outside".equals(cfg.autoClose)) {
                    auto_close_on_touch_outside = true;
                }

                // An AUTO location inherits the anchor dialog's location, but only when that
                // config declares "location" explicitly.
                location = Location.valueOfString(getConfig().getString("location", "auto"));
                if (location == Location.AUTO) {
                    if (getConfig().hasOther("anchor-dialog")) {
                        IDialogCfg anchor_dlg = getDlgMgr().getDialogConfig(getConfig().getString("anchor-dialog", null));
                        if (anchor_dlg != null)
                            if (anchor_dlg.hasOther("location"))
                                location = Location.valueOfString(anchor_dlg.getString("location", "auto"));
                    }
                }
                // Toolbars span an edge; a shrinkable one is instead centred with a width or
                // height of cell size times a cut-cell count, e.g. a cell size of 40 and a count
                // of 12 give 480 px.
                if ("toolbar".equals(cfg.type)) {

                    ActivityDialogManager adm = null;

                    final int orientation = getResources().getConfiguration().orientation;
                    final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
                    boolean shrinkable = cfg.shrinkable;
                    // Shrinking needs ActivityDialogManager for its cell sizes; forcing shrinkable
                    // to false otherwise ensures adm is dereferenced in the edge cases only when
                    // it is non-null.
                    if (getDlgMgr() instanceof ActivityDialogManager) {
                        adm = (ActivityDialogManager) getDlgMgr();
                    } else {
                        shrinkable = false;
                    }
                    switch (location) {
                        case BOTTOM: {
                            // Top and bottom bars shrink only in landscape, and left and right
                            // bars only in portrait.
                            final boolean shrink = shrinkable && landscape;
                            gravity = Gravity.BOTTOM | (shrink ? Gravity.CENTER_HORIZONTAL : Gravity.FILL_HORIZONTAL);
                            desired_height = LayoutParams.WRAP_CONTENT;
                            desired_width = shrink ? adm.getCellSize() * adm.HORZ_CUT_CELLS : LayoutParams.MATCH_PARENT;
                            break;
                        }
                        case LEFT: {
                            final boolean shrink = shrinkable && !landscape;
                            gravity = Gravity.LEFT | (shrink ? Gravity.CENTER_VERTICAL : Gravity.FILL_VERTICAL);
                            desired_width = LayoutParams.WRAP_CONTENT;
                            desired_height = shrink ? adm.getCellSize() * adm.VERT_CUT_CELLS : LayoutParams.MATCH_PARENT;
                            break;
                        }
                        case RIGHT: {
                            final boolean shrink = shrinkable && !landscape;
                            gravity = Gravity.RIGHT | (shrink ? Gravity.CENTER_VERTICAL : Gravity.FILL_VERTICAL);
                            desired_width = LayoutParams.WRAP_CONTENT;
                            desired_height = shrink ? adm.getCellSize() * adm.VERT_CUT_CELLS : LayoutParams.MATCH_PARENT;
                            break;
                        }
                        case TOP: {
                            final boolean shrink = shrinkable && landscape;
                            gravity = Gravity.TOP | (shrink ? Gravity.CENTER_HORIZONTAL : Gravity.FILL_HORIZONTAL);
                            desired_height = LayoutParams.WRAP_CONTENT;
                            desired_width = shrink ? adm.getCellSize() * adm.HORZ_CUT_CELLS : LayoutParams.MATCH_PARENT;
                            break;
                        }
                        // CENTER and AUTO toolbars get a square of CENTER_CUT_CELLS cells, or wrap
                        // their content without an ActivityDialogManager.
                        default:
                            gravity = Gravity.CENTER;
                            desired_width = adm != null ? adm.CENTER_CUT_CELLS * adm.getCellSize() : LayoutParams.WRAP_CONTENT;
                            desired_height = adm != null ? adm.CENTER_CUT_CELLS * adm.getCellSize() : LayoutParams.WRAP_CONTENT;
                            break;
                    }
                } else {
                    // Non-toolbar dialogs keep WRAP_CONTENT sizes and only take gravity; AUTO
                    // leaves gravity at 0.
                    switch (location) {
                        case TOP:
                            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            break;
                        case BOTTOM:
                            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            break;
                        case LEFT:
                            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            break;
                        case RIGHT:
                            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            break;
                        case CENTER:
                            gravity = Gravity.CENTER;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The do-not-restore mark is set unless the config is still registered under its name and
        // the dialog is unanchored; anchor_mode and anchor_rect are not saved in the bundle.
        boolean to_del = true;
        if (cfg != null && cfg == dmgr.getDialogConfig(cfg.name)) {
            if (anchor_mode != null && anchor_rect != null) {
            } else to_del = false;
        }
        if (to_del) {
            bundle.putBoolean("do-not-restore", true);
        }
    }

    @Override
    public void onDetach() {
        // The widget is told first and unregistered from the manager before the dialog itself is
        // unregistered.
        IAndroidUiItem uiItem = getWidget();
        if (uiItem != null) {
            uiItem.onDetach();
            dmgr.onUiItemDetach(uiItem);
        }
        dmgr.onUiItemDetach(this);

        super.onDetach();
        is_added = false;
        // Clearing ui_act makes the next onAttach resolve the activity, manager and config again.
        ui_act = null;
    }

    @Override
    public final boolean isFocusable() {
        if (cfg == null) {
            return false;
        }
        return cfg.focusable || "visible".equals(cfg.softKeyboard);
    }

    @Override
    public void onStart() {

        // Cleared on each start; only keepStateOnStop sets it back.
        keep_state_on_stop = false;
        if (getDialog() != null) {
            // The activity's fullscreen flags are copied so the dialog window keeps the same
            // status-bar state as the activity behind it.
            WindowManager.LayoutParams ap = getActivity().getWindow().getAttributes();
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.flags = lp.flags | (ap.flags & (LayoutParams.FLAG_FULLSCREEN
                    | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
            if (configs.ui.getAnimationEnabled()) lp.windowAnimations = getAnimationStyle().style_2;
            lp.width = getDesiredWidth();
            lp.height = getDesiredHeight();
            int a_gravity = getGravity();
            // The stored offsets are reapplied, so a moved dialog reappears where it was left
            // after a stop and start.
            lp.x = x_offs;
            lp.y = y_offs;
            lp.gravity = a_gravity;
            getDialog().getWindow().setAttributes(lp);

            // Paired with unregisterGlobalLayoutListener in onStop; both run only when a Dialog
            // exists.
            getContentView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        super.onStart();
        dmgr.onDialogStart(this);
        IAndroidUiItem uiItem = getWidget();
        if (uiItem != null) {
            uiItem.onStart();
        }
        // The config's onStart action fires after the manager and the widget have started and the
        // widget has been updated.
        update();
        Action action = cfg.onStart;
        if (action != null) {
            dmgr.fireAction(action, this);
        }
    }

    @Override
    public void onViewStateRestored(Bundle stateBuilder) {
        super.onViewStateRestored(stateBuilder);
    }

    @Override
    public void onStop() {
        // The config's onStop action fires before the widget and the manager are stopped,
        // mirroring the order in onStart.
        Action action = cfg.onStop;
        if (action != null) {
            dmgr.fireAction(action, this);
        }
        IAndroidUiItem uiItem = getWidget();
        if (uiItem != null) {
            uiItem.onStop();
        }
        if (getDialog() != null) {
            unregisterGlobalLayoutListener();
        }
        dmgr.onDialogStop(this);
        super.onStop();
    }

    @Override
    public void close() {
        // dismissAllowingStateLoss lets close work even after the state has been saved; calls on a
        // fragment that is not added do nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public final boolean isDialogHidden() {
        return is_hidden;
    }

    /**
     * A dialog window is hidden directly; an inline fragment is hidden by a fragment transaction.
     * is_hidden makes repeated calls do nothing.
     */
    public void hideDialog() {
        Dialog dialog = getDialog();
        if (!is_hidden) {
            if (dialog != null) {
                dialog.hide();
            } else {
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .hide(this)
                            .commitAllowingStateLoss();
                }
            }
            is_hidden = true;
        }
    }

    /**
     * Unlike hideDialog this runs even when the dialog is not hidden, and it always clears
     * is_hidden.
     */
    public final void showDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        } else {
            if (isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .show(this)
                        .commitAllowingStateLoss();
            }
        }
        is_hidden = false;
    }

    /**
     * Marks the dialog to keep its state across the next stop, and always reports true.
     */
    public boolean keepStateOnStop() {
        keep_state_on_stop = true;
        return true;
    }

    @Override
    public final void moveByOffset(int di, int dj) {
        // Moves are ignored unless the config marks the dialog movable; the delta is added to the
        // stored offsets.
        if (isMovable()) {
            updateToPosition(x_offs + di, y_offs + dj);
        }
    }

    @Override
    public final void moveToPosition(int i, int j) {
        if (isMovable()) {
            updateToPosition(i, j);
        }
    }

    @Override
    public final void onStartDragging() {
        // The invalidate redraws the wrapper so that the drag overlay in NoDragFrameLayout appears
        // or disappears.
        if (wrapper_view instanceof NoDragFrameLayout) wrapper_view.invalidate();
    }

    @Override
    public void onStopDragging() {
        if (wrapper_view instanceof NoDragFrameLayout) wrapper_view.invalidate();
    }

    @Override
    public List<LayoutMode> getLayoutModes() {
        return Utils.ALLOWED_NONE_MODES;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    public int getDesiredWidth() {
        return desired_width;
    }

    public int getDesiredHeight() {
        return desired_height;
    }

    @Override
    public boolean isMovable() {
        return is_movable;
    }

    @Override
    public AnimationStyle getAnimationStyle() {
        return animation;
    }

    @Override
    public boolean isDraggableAt(int i, int j) {
        return isMovable();
    }

    /**
     * Inside the wrapper's bounds, a point that falls in a visible child of a layout widget
     * returns that child and any other point returns the config's widget; outside the bounds the
     * result is null.
     */
    @Override
    public IWidget getWidgetAt(int i, int j) {
        View view = getWrapperView();
        if (i >= view.getLeft() && i <= view.getRight()
                && j >= view.getTop() && j <= view.getBottom()) {
            IAndroidUiWidget uiWidget = getWidget();
            if (uiWidget instanceof ILayoutWidget) {
                List<ILayoutItem> widgets = ((ILayoutWidget) uiWidget).items;
                for (ILayoutItem layout : widgets) {
                    IWidget child = layout.takeWidget();
                    View childView = getDlgMgr().getUiItemOf(child).getContentView();
                    if (childView != null && childView.getGlobalVisibleRect(temp_rect) && temp_rect.contains(i, j))
                        return child;
                }
            }
            return getConfig().widget;
        }

        return null;
    }

    @Override
    public int getGravity() {
        // Anchored dialogs report gravity 0, so updateToPosition treats their offsets as LEFT|TOP
        // screen coordinates.
        return (anchor_mode == null || anchor_rect == null ? gravity : 0);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void update() {
        IAndroidUiItem aui = getWidget();
        if (aui != null)
            aui.update();
    }

    @Override
    public void setEditMode(boolean editMode) {
        IAndroidUiItem aui = getWidget();
        if (aui != null)
            aui.setEditMode(editMode);
    }

    @Override
    public boolean isWinDlg() {
        return false;
    }

    @Override
    public List<LayoutMode> getPresentationModes() {
        return Utils.ALLOWED_NONE_MODES;
    }

    /**
     * Looks up the manager's UI item for the config's widget; the cast assumes the item is a
     * widget.
     */
    protected IAndroidUiWidget getWidget() {
        return (IAndroidUiWidget)
                dmgr.getUiItemOf(getConfig().widget);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // MyDialog is built on ui_act's activity, so ui_act must already be set.
        Dialog dlg = new MyDialog();

        is_hidden = false;
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window w = dlg.getWindow();
        // The mask covers four flags. With auto-close, WATCH_OUTSIDE_TOUCH and NOT_TOUCH_MODAL are
        // set; otherwise only NOT_TOUCH_MODAL is set. In both cases NOT_FOCUSABLE and DIM_BEHIND
        // are cleared, and outside touches reach the activity.
        w.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                auto_close_on_touch_outside
                        ? WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        );
        w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        String softKeyboard = cfg.softKeyboard;
        // Every mode uses ADJUST_RESIZE; "hidden", "visible" and "unchanged" choose the keyboard
        // state, and any other value, null included, leaves it unspecified.
        int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if ("hidden".equals(softKeyboard)) {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else if ("visible".equals(softKeyboard)) {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else if ("unchanged".equals(softKeyboard)) {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        w.setSoftInputMode(softInputMode);

        // A drawable with no bitmap, so the window adds no background of its own and the wrapper's
        // background from setBackground is what shows.
        w.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        dlg.setCanceledOnTouchOutside(true);

        // The same do-not-restore check as in onCreate, repeated in case the dialog is being
        // recreated here.
        if (savedInstanceState != null && Boolean.TRUE.equals(savedInstanceState.getBoolean("do-not-restore"))) {
            close();
        }
        return dlg;
    }

    @Override
    public void onDestroyView() {
        // Exceptions are swallowed so that super.onDestroyView always runs, even when wrapper_view
        // is already null.
        try {
            IAndroidUiItem uiItem = getWidget();
            if (uiItem != null) {
                uiItem.onDestroyView();
            }
            // Removing the children frees the widget's view, so it can be added to the wrapper
            // built for the next view.
            wrapper_view.removeAllViews();
            wrapper_view = null;
            content_view = null;
            is_hidden = false;
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            IAndroidUiItem uiItem = getWidget();
            if (uiItem != null) {
                uiItem.onDestroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        is_added = false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (res_id != 0) {
            View content_view = inflater.inflate(res_id, null, false);
            return setContentView(content_view);
        } else {
            return setContentView(inflater.getContext());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager builds the widget with this dialog as its parent, its view goes into the
        // wrapper, and update then fills it.
        if (getConfig().widget != null) {
            IAndroidUiItem uiItem = dmgr.makeWidget(this, getConfig().widget);
            if (uiItem != null) {
                wrapper_view.addView(uiItem.getContentView());
            }
            update();
        }

        getConfig().getBoolean("close", true);
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass; only anchored dialogs with a measured, non-zero size move.
        // For DROP_TO_DOWN on a 1080 px wide screen, an anchor whose right edge is at 900 (past
        // 540) right-aligns the dialog at x = 900 - w, just below the anchor.
        if (content_view != null) {
            int w = content_view.getWidth();
            int h = content_view.getHeight();
            if (w > 0 && h > 0) {
                if (anchor_mode != null && anchor_rect != null) {
                    Display dpy = getActivity().getWindowManager().getDefaultDisplay();
                    int win_w = dpy.getWidth();
                    int win_h = dpy.getHeight();
                    int rlx = anchor_rect.left;
                    int rly = anchor_rect.top;
                    int rrx = anchor_rect.right;
                    int rry = anchor_rect.bottom;
                    switch (anchor_mode) {
                        case DROP_TO_DOWN:
                            if (rrx > win_w / 2)
                                updateToPosition(rrx - w, rry);
                            else
                                updateToPosition(rlx, rry);
                            break;
                        // Sideways drops pick the vertical alignment the same way: an anchor whose
                        // bottom lies in the lower half of the screen gets the dialog's bottom
                        // aligned to it, and otherwise the tops are aligned.
                        case DROP_TO_LEFT:
                            if (rry > win_h / 2)
                                updateToPosition(rlx - w, rry - h);
                            else
                                updateToPosition(rlx - w, rly);
                            break;
                        case DROP_TO_RIGHT:
                            if (rry > win_h / 2)
                                updateToPosition(rrx, rry - h);
                            else
                                updateToPosition(rrx, rly);
                            break;
                        case DROP_TO_UP:
                            if (rrx > win_w / 2)
                                updateToPosition(rrx - w, rly - h);
                            else
                                updateToPosition(rlx, rly - h);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void unregisterGlobalLayoutListener() {
        getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Stores the offsets and applies them to the window, or to the wrapper's margins when the
     * fragment has no Dialog.
     */
    private void updateToPosition(int i, int j) {
        x_offs = i;
        y_offs = j;
        Dialog dlg = getDialog();
        if (dlg != null) {
            LayoutParams lp = dlg.getWindow().getAttributes();
            lp.x = x_offs;
            lp.y = y_offs;
            // With no gravity, the window is pinned LEFT|TOP and laid out in screen space, so the
            // offsets match the screen coordinates that setAnchor records.
            if (lp.gravity == 0) {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.flags |= (LayoutParams.FLAG_LAYOUT_INSET_DECOR | LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            // offsets are counted from the bottom/right edge for bottom/right gravity
            if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                lp.y = -y_offs;
            }
            if ((lp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                lp.x = -x_offs;
            }
            dlg.getWindow().setAttributes(lp);
        } else if (wrapper_view != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wrapper_view.getLayoutParams();
            lp.gravity = getGravity();
            if (lp.gravity == 0) {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
            }
            int l, t, r, b;
            if ((lp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                l = 0;
                r = x_offs;
            } else {
                l = x_offs;
                r = 0;
            }
            if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                t = 0;
                b = y_offs;
            } else {
                t = y_offs;
                b = 0;
            }
            lp.setMargins(l, t, r, b);
            wrapper_view.setLayoutParams(lp);
        }
    }

    /**
     * Builds the initial inline layout params from the desired size, gravity and current offsets,
     * using the same margin rule as updateToPosition.
     */
    private FrameLayout.LayoutParams makeLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                desired_width,
                desired_height,
                getGravity());
        int l, t, r, b;
        if ((lp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            l = 0;
            r = x_offs;
        } else {
            l = x_offs;
            r = 0;
        }
        if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            t = 0;
            b = y_offs;
        } else {
            t = y_offs;
            b = 0;
        }
        lp.setMargins(l, t, r, b);
        return lp;
    }

    protected final FrameLayout setContentView(View c_view) {
        if (dragPaint == null) {
            dragPaint = new Paint();
            dragPaint.setColor(getContext().getResources().getColor(R.color.bookviewer_dialog_drag_color));
        }
        content_view = c_view;
        setBackground(c_view);
        // The first call wraps the view in a new NoDragFrameLayout; later calls swap the wrapper's
        // only child for the new view.
        if (wrapper_view == null) {
            wrapper_view = new NoDragFrameLayout(c_view);
            // Without a Dialog the fragment sits inside a parent layout, so the wrapper needs
            // FrameLayout params carrying gravity and margins.
            if (getDialog() == null) {
                wrapper_view.setLayoutParams(makeLayoutParams());
            }
        } else {
            wrapper_view.removeAllViews();
            wrapper_view.addView(c_view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return wrapper_view;
    }

    protected final FrameLayout setContentView(Context ctx) {
        if (dragPaint == null) {
            dragPaint = new Paint();
            dragPaint.setColor(getContext().getResources().getColor(R.color.bookviewer_dialog_drag_color));
        }
        wrapper_view = new NoDragFrameLayout(ctx);
        // Here the wrapper itself is the content view, so widgets added in onViewCreated sit
        // directly in it.
        content_view = wrapper_view;
        setBackground(content_view);
        if (getDialog() == null) {
            wrapper_view.setLayoutParams(makeLayoutParams());
        }
        return wrapper_view;
    }

    /**
     * A FrameLayout that stops dialog dragging when a child claims the touch stream and draws the
     * drag overlay while the dialog is being dragged.
     */
    class NoDragFrameLayout extends FrameLayout {

        /**
         * The source view's layout params move to the wrapper, and the source is set to fill the
         * wrapper.
         */
        public NoDragFrameLayout(View source_view) {
            this(source_view.getContext());
            ViewGroup.LayoutParams olp = source_view.getLayoutParams();
            if (olp != null) {
                setLayoutParams(olp);
            }
            source_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(source_view);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
            IDialogManager mgr = getDlgMgr();
            if (disallowIntercept && mgr != null)
                mgr.stopDraggingDialog();
        }

        public NoDragFrameLayout(Context a_context) {
            super(a_context);
        }

        /**
         * The overlay is drawn over the whole view, unless the display is e-ink, when there is no
         * manager or the manager reports this dialog as dragged.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (!LegacyConfigs.isEInkDisplay()) {
                IDialogManager mgr = getDlgMgr();
                if (mgr == null || mgr.isDraggingDialog(AndroidDialog.this))
                    canvas.drawRect(0f, 0f, this.getWidth(), this.getHeight(), dragPaint);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!LegacyConfigs.isEInkDisplay()) {
                IDialogManager mgr = getDlgMgr();
                if (mgr == null || mgr.isDraggingDialog(AndroidDialog.this))
                    canvas.drawRect(0f, 0f, this.getWidth(), this.getHeight(), dragPaint);
            }
        }
    }

    protected boolean isBorderedDialog() {
        return configs.reader.legacy.getBorderedDialogs();
    }

    /**
     * "keep" leaves the view's background as it is; bordered mode applies the border drawable to
     * every dialog except "jump_back_dialog", and otherwise Utils builds the background from the
     * config.
     */
    protected final void setBackground(View view, GUIObject config) {
        if (view != null) {
            String style = config.getString("background", "");
            if ("keep".equals(style)) {
            } else if (isBorderedDialog() && !"jump_back_dialog".equals(config.name)) {
                view.setBackgroundResource(R.drawable.dialog_border_background);
            } else {
                view.setBackgroundDrawable(Utils.getBackground(getActivity(), config));
            }
        }
    }

    protected final void setBackground(View view) {
        IDialogCfg config = getConfig();
        setBackground(view, config);
    }

    /**
     * A null direction or anchor clears anchoring. Otherwise the anchor's screen bounds are kept,
     * e.g. an anchor at (100, 200) sized 50x40 gives Rect(100, 200, 150, 240).
     */
    @Override
    public void setAnchor(DropDirection droptype, View anchor) {
        if (droptype == null || anchor == null) {
            anchor_mode = null;
            anchor_rect = null;
        } else {
            anchor_mode = droptype;
            int[] xy = {0, 0};
            anchor.getLocationOnScreen(xy);
            int x = xy[0];
            int y = xy[1];
            anchor_rect = new Rect(x, y, x + anchor.getWidth(), y + anchor.getHeight());
        }
    }

    /**
     * A "DialogAbort" action closes the dialog and marks the event processed; cancelled events are
     * ignored.
     */
    @Override
    public void onAppsEvent(Event ev) {
        if (!ev.cancelled) {
            if ("DialogAbort".equals(ev.action.getActionCommand())) {
                close();
                ev.processed = true;
            }
        }
    }

    class MyDialog extends Dialog {
        public MyDialog() {
            super(ui_act.asActivity());
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            try {
                // ACTION_OUTSIDE arrives only when the window watches outside touches, so this
                // path needs auto-close enabled in onCreateDialog too.
                if (auto_close_on_touch_outside && (MotionEvent.ACTION_MASK & event.getAction()) == MotionEvent.ACTION_OUTSIDE) {
                    close();
                    return false;
                }

                // The manager handles the touch first, for example to drag the dialog; only
                // unclaimed events reach the dialog's views.
                IDialogManager mgr = getDlgMgr();
                if (mgr != null && mgr.onTouch(AndroidDialog.this, event)) {
                    return true;
                }
                return super.dispatchTouchEvent(event);
            } catch (Exception e) {
                Log.e("dialogs", e, "Error in dispatchTouchEvent");
                return true;
            }
        }

        @Override
        public void show() {
            // FLAG_NOT_FOCUSABLE is in the mask but never in the new flags, so showing always
            // makes the window focusable, while FULLSCREEN follows the activity.
            LayoutParams ap = getActivity().getWindow().getAttributes();
            int flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | (ap.flags & (LayoutParams.FLAG_FULLSCREEN
                    | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
            getWindow().setFlags(flags,
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Key events go to the manager before normal dispatch; onKeyDown and onKeyUp offer
            // them to it again.
            IDialogManager mgr = getDlgMgr();
            if (mgr != null && mgr.onKey(event.getKeyCode(), event))
                return true;

            return super.dispatchKeyEvent(event);
        }

        @Override
        public void onBackPressed() {
            // Unless a subclass intercepts it, back is passed to the activity's dispatcher instead
            // of cancelling the dialog.
            if (!interceptBackPressed())
                if (getActivity() != null)
                    getActivity().getOnBackPressedDispatcher().onBackPressed();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            IDialogManager mgr = getDlgMgr();

            if (mgr != null && mgr.onKey(keyCode, event))
                return true;

            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            IDialogManager mgr = getDlgMgr();

            if (mgr != null && mgr.onKey(keyCode, event))
                return true;

            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * The dialog is its own fragment and GUI fragment, and getGuiParent reports that it has no
     * parent.
     */
    @Override
    public final Fragment asFragment() {
        return this;
    }

    @Override
    public IAndroidUiFragment getGuiFragment() {
        return this;
    }

    @Override
    public final IAndroidUiParent getGuiParent() {
        return null;
    }
}
