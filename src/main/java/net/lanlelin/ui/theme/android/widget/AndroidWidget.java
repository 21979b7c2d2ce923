/*
 * Base for themed UI widgets: it holds the dialog manager, the activity, the parent and the root
 * view, and evaluates expression conditions that decide the view's visibility and enabled state.
 * initialize wires those fields and then runs a fragment-like sequence of onCreate, onCreateView
 * and, when a view was returned, onViewCreated, each with a null saved state; subclasses override
 * these to build their views. update needs that view, so it does nothing before one exists or
 * after onDestroyView. setHidden hides the view regardless of any condition.
 */
package net.lanlelin.ui.theme.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IAndroidUiItem;
import net.lanlelin.ui.theme.android.IAndroidUiParent;
import net.lanlelin.ui.theme.android.IAndroidUiWidget;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;

import org.apache.commons.jexl2.Expression;

public class AndroidWidget implements IAndroidUiWidget {
    private IDialogManager dmgr;
    private Activity activity;
    private IAndroidUiParent parent;
    private View view;
    /**
     * Set by setHidden; when true, the view is hidden without evaluating the visible condition.
     */
    private boolean force_invisible;
    private IWidget cfg;

    /**
     * Compiled lazily on the first update whose configuration has a non-empty condition, then
     * reused; changes to the condition string after that are never read.
     */
    private Expression compiled_cond_visible;
    private Expression compiled_cond_enabled;


    public static void initialize(AndroidWidget androidWidget, IAndroidUiParent parent, IDialogManager dmgr, IWidget cfg) {
        androidWidget.dmgr = dmgr;
        androidWidget.activity = dmgr.getActivity();
        androidWidget.parent = parent;
        // Only a ViewGroup content view of the parent is passed on as the container; otherwise
        // subclasses receive null.
        ViewGroup container = (parent != null && parent.getContentView() instanceof ViewGroup) ? (ViewGroup) parent.getContentView() : null;
        androidWidget.cfg = cfg;

        androidWidget.onCreate(null);
        androidWidget.view = androidWidget.onCreateView(androidWidget.activity.getLayoutInflater(), container, null);
        if (androidWidget.view != null) {
            androidWidget.onViewCreated(androidWidget.view, null);
        }
    }

    @Override
    public final IDialogManager getDlgMgr() {
        return dmgr;
    }

    @Override
    public IWidget getConfig() {
        return cfg;
    }

    @Override
    public final View getContentView() {
        return view;
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public final IAndroidUiParent getGuiParent() {
        return parent;
    }

    @Override
    public final IAndroidUiFragment getGuiFragment() {
        // Walks up the parent chain and returns the nearest ancestor that is a fragment, or null
        // if there is none.
        IAndroidUiItem p = parent;
        while (p != null) {
            if (p instanceof IAndroidUiFragment)
                return (IAndroidUiFragment) p;
            p = p.getGuiParent();
        }
        return null;
    }


    @Override
    public List<LayoutMode> getLayoutModes() {
        return Utils.ALLOWED_NONE_MODES;
    }


    public void onCreate(Bundle savedInstanceState) {}
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
        // Once the view is cleared, update returns immediately.
        view = null;
    }

    @Override
    public void onDetach() {
        parent = null;
        // Clears the parent first and then notifies the dialog manager; dmgr is null only if
        // initialize never ran.
        if (dmgr != null) dmgr.onUiItemDetach(this);
    }

    @Override
    public void onDestroy() {

    }


    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {}

    @Override
    public void update() {
        try {
            if (view == null) return;

            // Compile visible condition
            if (compiled_cond_visible == null) {
                String cond_visible = getConfig().condVisible;
                if (cond_visible != null && cond_visible.length() > 0)
                    compiled_cond_visible = getDlgMgr().getParserEngine().createExpression(cond_visible);
            }
            // Compile enabled condition
            if (compiled_cond_enabled == null) {
                String cond_enabled = getConfig().condEnabled;
                if (cond_enabled != null && cond_enabled.length() > 0)
                    compiled_cond_enabled = getDlgMgr().getParserEngine().createExpression(cond_enabled);
            }
            // Update visible
            boolean visible = !force_invisible;
            // force_invisible takes precedence, so the condition is not evaluated while the widget
            // is hidden.
            if (compiled_cond_visible != null && !force_invisible) {
                // Only Boolean true, or a String that Boolean.valueOf reads as true without regard
                // to case, counts as true; null, numbers and other strings give false. Example:
                // "TRUE" shows the view, while 1 hides it.
                Object _vs = compiled_cond_visible.evaluate(getDlgMgr().getParserContext());
                // Digest result
                visible = (_vs instanceof Boolean && (Boolean) _vs) || (_vs instanceof String && Boolean.valueOf(_vs.toString()));
            }
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // layoutAlways keeps the widget's space in the layout by using INVISIBLE instead
                // of GONE.
                view.setVisibility(cfg.layoutAlways ? View.INVISIBLE : View.GONE);
            }
            // Update enabled
            if (compiled_cond_enabled != null) {
                // The enabled state changes only when a condition exists; otherwise the view keeps
                // its own state. The result is read the same way as the visible condition.
                Object _es = compiled_cond_enabled.evaluate(getDlgMgr().getParserContext());
                // Digest result
                boolean enabled = (_es instanceof Boolean && (Boolean) _es) || (_es instanceof String && Boolean.valueOf(_es.toString()));
                if (!enabled) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
        } catch (Exception e) {
            // Any failure during compilation or evaluation is printed and swallowed, so the view
            // keeps whatever state was applied before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHidden() {
        return force_invisible;
    }

    @Override
    public void setHidden(boolean hidden) {
        force_invisible = hidden;
        // Runs update at once so the new hidden state reaches the view.
        update();
    }

    @Override
    public void setEditMode(boolean edit_mode) {}

}
