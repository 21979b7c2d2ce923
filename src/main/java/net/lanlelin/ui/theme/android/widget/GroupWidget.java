/*
 * Base for container widgets whose config lists layout items, each holding a child widget. Each
 * lifecycle callback and update first walks the items, looks up each child's UI item through the
 * dialog manager and forwards the call, then runs the base class version, so children start,
 * update, stop and are torn down before their parent. Subclasses build the child views and use
 * updateLayoutParams to turn an item's alignment into margins, RelativeLayout rules or gravity.
 * Presentation modes come from the config when present, else from a subclass default set in
 * onCreate, else the rectangular default.
 */
package net.lanlelin.ui.theme.android.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IAndroidUiParent;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.model.Location;

public abstract class GroupWidget extends AndroidWidget implements IAndroidUiParent {

    private boolean is_toolbar;
    private Location tb_location = Location.AUTO;
    /**
     * Null until onCreate copies the config's list; subclasses may set their own default after
     * calling super.onCreate.
     */
    protected List<LayoutMode> presentation_modes;

    @Override public ILayoutWidget getConfig() { return (ILayoutWidget)super.getConfig(); }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LayoutMode> lm = getConfig().presentationModes;
        // Wrapped read-only so callers of getPresentationModes cannot change the list through it.
        if (lm != null)
            presentation_modes = Collections.unmodifiableList(lm);
    }

    @Override
    public void onStart() {
        IDialogManager dlgMgr = getDlgMgr();
        // Items with no UI item in the dialog manager are skipped; the lifecycle methods below
        // repeat this lookup-and-forward loop.
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null)
                aitem.onStart();
        }
        super.onStart();
    }

    @Override
    public void update() {
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null)
                aitem.update();
        }
        super.update();
    }
    
    @Override
    public void onStop() {
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null)
                aitem.onStop();
        }
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null)
                aitem.onDestroyView();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null)
                aitem.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onDetach() {
        IDialogManager dlgMgr = getDlgMgr();
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem aitem = dlgMgr.getUiItemOf(item.takeWidget());
            if (aitem != null) {
                aitem.onDetach();
                // Each detached child is also reported to the dialog manager, and all of this
                // happens before the parent's own onDetach.
                dlgMgr.onUiItemDetach(aitem);
            }
        }
        super.onDetach();
    }
    
    
    @Override public IWidget getWidgetAt(int x, int y) {
        // Always null: groups report no widget at any point.
        return null;
    }
    
    
    @Override
    public final List<LayoutMode> getPresentationModes() {
        // Falls back to the rectangular modes only when neither the config nor a subclass set a
        // list.
        return presentation_modes == null ? Utils.ALLOWED_RECT_MODES : presentation_modes;
    }
    
    @Override
    public void setEditMode(boolean edit_mode) {
        // Only the children are switched; the base class setEditMode is not called here.
        for (ILayoutItem item: getConfig().items) {
            IAndroidUiItem widget = getDlgMgr().getUiItemOf(item.takeWidget());
            if (widget != null)
                widget.setEditMode(edit_mode);
        }
    }
    
    /**
     * Applies an item's placement to layout params that the caller then passes to addView. Margins
     * are set on any MarginLayoutParams. Alignment becomes RelativeLayout rules for RelativeLayout
     * params, or else a gravity stored on FrameLayout or LinearLayout params.
     */
    protected void updateLayoutParams(ViewGroup.LayoutParams lp, ILayoutItem item) {
        IDialogManager dlgMgr = getDlgMgr();
        ILayoutWidget layout = getConfig();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            // Each side gets the dialog manager's icon margin unless the layout turns that axis
            // off, so horizontal and vertical margins can be dropped separately.
            int hm = layout.withoutHorzMargins ? 0 : dlgMgr.getIconMarg();
            int vm = layout.withoutVertMargins ? 0 : dlgMgr.getIconMarg();
            ((ViewGroup.MarginLayoutParams)lp).setMargins(hm, vm, hm, vm);
        } 
        if (item.valign != null || item.halign != null) {
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)lp;
                // For valign, START, LEFT and TOP all mean top, and END, RIGHT and BOTTOM all mean
                // bottom. FILL pins both edges so the child stretches.
                rlp.alignWithParent = true;
                if (item.valign != null)
                    switch (item.valign) {
                    case START: case LEFT: case TOP:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case END: case RIGHT: case BOTTOM:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case CENTER:
                        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case FILL:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    default:
                        break;
                    }
                // halign has no START case, so START and any unlisted value land in the default
                // and align to the parent's start. END uses the direction-aware rule, while LEFT
                // and RIGHT are absolute.
                if (item.halign != null)
                    switch (item.halign) {
                    case LEFT: case TOP:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case CENTER:
                        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case END:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        break;
                    case RIGHT: case BOTTOM:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case FILL:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    default:
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
                        break;
                    }
            } else {
                // Bits from both axes are ORed into one value, e.g. valign CENTER and halign RIGHT
                // give CENTER_VERTICAL | RIGHT. An unlisted valign adds nothing.
                int gravity = 0; 
                if (item.valign != null)
                    switch (item.valign) {
                    case START: case LEFT: case TOP:
                        gravity |= Gravity.TOP;
                        break;
                    case END: case RIGHT: case BOTTOM:
                        gravity |= Gravity.BOTTOM;
                        break;
                    case CENTER:
                        gravity |= Gravity.CENTER_VERTICAL;
                        break;
                    case FILL:
                        gravity |= Gravity.FILL_VERTICAL;
                        break;
                    default:
                        break;
                    }
                if (item.halign != null)
                    switch (item.halign) {
                    case LEFT: case TOP:
                        gravity |= Gravity.LEFT;
                        break;
                    case CENTER:
                        gravity |= Gravity.CENTER_HORIZONTAL;
                        break;
                    case END:
                        gravity |= Gravity.END;
                        break;
                    case RIGHT: case BOTTOM:
                        gravity |= Gravity.RIGHT;
                        break;
                    case FILL:
                        gravity |= Gravity.FILL_HORIZONTAL;
                        break;
                    default:
                        gravity |= Gravity.START;
                        break;
                    }
                // Only frame and linear params have a gravity field, so for any other params type
                // the computed value is dropped.
                if (lp instanceof FrameLayout.LayoutParams)
                    ((FrameLayout.LayoutParams)lp).gravity = gravity;
                else if (lp instanceof LinearLayout.LayoutParams)
                    ((LinearLayout.LayoutParams)lp).gravity = gravity;
            }
        }
    }

}
