package net.lanlelin.ui.theme.android.widget;

import android.view.View;

/**
 * A widget that fires its config's action when its view is clicked.
 */
public class ActionWidget extends AndroidWidget implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        getDlgMgr().fireAction(getConfig().action, this);
    }
}
