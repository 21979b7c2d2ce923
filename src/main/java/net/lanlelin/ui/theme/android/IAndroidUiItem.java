package net.lanlelin.ui.theme.android;

import android.app.Activity;
import android.view.View;

import java.util.List;

import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.LayoutMode;

/**
 * A themed UI item (dialog, fragment or widget) made from a config and run by a dialog manager.
 * It gets the fragment callbacks, whether it is a fragment or not.
 */
public interface IAndroidUiItem {
    IDialogManager getDlgMgr();

    GUIObject getConfig();

    View getContentView();

    Activity getActivity();

    /**
     * The item that holds this one, or null at the top.
     */
    IAndroidUiParent getGuiParent();

    /**
     * The nearest fragment up the parent chain (the item itself when it is one), or null.
     */
    IAndroidUiFragment getGuiFragment();

    /**
     * The layout modes this item can be shown in.
     */
    List<LayoutMode> getLayoutModes();

    void onStart();

    void onStop();

    void onDestroyView();

    void onDetach();

    void onDestroy();

    /**
     * Brings the view up to date with the config's conditions and the properties it shows.
     */
    void update();

    void setEditMode(boolean editMode);
}
