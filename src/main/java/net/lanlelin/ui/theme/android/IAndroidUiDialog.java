package net.lanlelin.ui.theme.android;

import android.view.View;

import net.lanlelin.ui.theme.model.DropDirection;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.Location;

/**
 * A themed dialog: placed, moved and dragged by its dialog manager.
 */
public interface IAndroidUiDialog extends IAndroidUiFragment {
    @Override
    IDialogCfg getConfig();

    /**
     * Binds a new dialog to its manager and config before it is attached.
     */
    void preAttach(IDialogManager mgr, IDialogCfg cfg);

    boolean isFocusable();

    boolean isMovable();

    /**
     * True when the dialog is a window of its own rather than a view in the activity's container.
     */
    boolean isWinDlg();

    void moveByOffset(int di, int dj);

    void moveToPosition(int i, int j);

    void onStartDragging();

    void onStopDragging();

    boolean isDraggableAt(int i, int j);

    AnimationStyle getAnimationStyle();

    int getGravity();

    Location getLocation();

    /**
     * Opens the dialog next to anchor, toward droptype; null for both clears the anchor.
     */
    void setAnchor(DropDirection droptype, View anchor);
}
