package net.lanlelin.ui.theme.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.lanlelin.ui.theme.model.GUIObject;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.model.IFragmentCfg;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;

/**
 * A themed fragment placed in its activity's container. Like AndroidDialog it takes its config
 * from preAttach, or from its "config-name" argument when the system recreates it, and fires the
 * config's onStart and onStop actions.
 */
public class AndroidFragment extends Fragment implements IAndroidUiFragment {
    private IDialogManager dmgr;
    private IFragmentCfg cfg;
    private IAndroidUiActivity ui_act;
    private boolean is_added;

    /**
     * Called before the fragment is attached; it requires a "config-name" argument.
     */
    public void preAttach(IDialogManager mgr, IFragmentCfg cfg) {
        ui_act = mgr.getUiActivity();
        this.dmgr = mgr;
        this.cfg = cfg;
        Bundle args = getArguments();
        if (args == null || args.getString("config-name") == null)
            throw new IllegalStateException();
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
    public IFragmentCfg getConfig() {
        return cfg;
    }

    /** Themes the view's background from the config; "keep" leaves it as it is. */
    protected final void setBackground(View view, GUIObject config) {
        if (view != null && !"keep".equals(config.getString("background", "")))
            view.setBackgroundDrawable(Utils.getBackground(getActivity(), config));
    }

    @Override
    public final View getContentView() {
        return getView();
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        if (ui_act == null) {
            ui_act = (IAndroidUiActivity) a;
            dmgr = ui_act.getDlgMgr();
            cfg = dmgr.getFragmentConfig(getArguments().getString("config-name"));
        }
        is_added = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        update();
        Action action = cfg.onStart;
        if (action != null)
            dmgr.fireAction(action, this);
    }

    @Override
    public void onStop() {
        Action action = cfg.onStop;
        if (action != null)
            dmgr.fireAction(action, this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        is_added = false;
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
    public final Fragment asFragment() {
        return this;
    }

    @Override
    public IAndroidUiFragment getGuiFragment() {
        return this;
    }

    /**
     * Fragments are top level and have no GUI parent.
     */
    @Override
    public final IAndroidUiParent getGuiParent() {
        return null;
    }

    @Override
    public List<LayoutMode> getLayoutModes() {
        return Utils.ALLOWED_NONE_MODES;
    }

    @Override
    public List<LayoutMode> getPresentationModes() {
        return Utils.ALLOWED_NONE_MODES;
    }

    @Override
    public IWidget getWidgetAt(int i, int j) {
        return null;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Removes the fragment from its activity; the removal may run after the state was saved.
     */
    @Override
    public void close() {
        if (isAdded())
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void update() {
    }

    @Override
    public void setEditMode(boolean editMode) {
    }
}
