package net.lanlelin.ui.theme.android;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.lanlelin.ui.theme.android.widget.AndroidWidget;
import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.control.Event;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.IFragmentCfg;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IWidget;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;

/**
 * Makes, shows and tracks the themed dialogs, fragments and widgets of one activity, and gives
 * them the sizes, texts, properties and expressions they need.
 */
public interface IDialogManager {
    Activity getActivity();

    IAndroidUiActivity getUiActivity();

    JexlEngine getParserEngine();

    JexlContext getParserContext();

    Event fireAction(Action action, IAndroidUiItem source);

    IPropertyInfo resolveAppsProperty(String name, IAndroidUiItem source);

    boolean inTouchMode();

    int getCellSize();

    int getIconSize();

    int getIconMarg();

    int getHorzCells();

    int getVertCells();

    int calcWidgetSize(int cells, boolean cell);

    String getTranslation(String key);

    String getTranslationRaw(String key);

    IFragmentCfg getFragmentConfig(String name);

    IDialogCfg getDialogConfig(String name);

    IAndroidUiDialog makeDialog(IDialogCfg cfg);

    IAndroidUiDialog showDialog(IDialogCfg cfg);

    boolean isDialogShown(IDialogCfg cfg);

    void closeDialog(IDialogCfg cfg);

    void onDialogStart(IAndroidUiDialog dialog);

    void onDialogStop(IAndroidUiDialog dialog);

    void onDialogAttach(IAndroidUiDialog dialog);

    AndroidWidget makeWidget(IAndroidUiParent parent, IWidget widget);

    IAndroidUiItem getUiItemOf(GUIObject cfg);

    IAndroidUiItem getUiItemOf(String name);

    void updateAll();

    boolean isDraggingDialog(IAndroidUiDialog dialog);

    void stopDraggingDialog();

    void onUiItemDetach(IAndroidUiItem item);

    /**
     * Sees each key of a dialog first; true when it took the key.
     */
    boolean onKey(int keyCode, KeyEvent event);

    /**
     * Sees each touch of a dialog first, to drag it; true when it took the touch.
     */
    boolean onTouch(IAndroidUiDialog dialog, MotionEvent event);

    /**
     * Shows a short message; messages close together are shown as one.
     */
    void showToast(CharSequence text);
}
