/*
 * Toolbar button that shows as activated while the reader window has its own brightness set,
 * rather than following the system.
 */
package com.cyvevo.bookviewer.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.cyvevo.widget.IconButton;
import net.lanlelin.ui.theme.android.widget.ButtonWidget;

public class BrightnessButton extends ButtonWidget {

    private boolean isBrigtnessUser() {
        DialogManager dmgr = (DialogManager)getDlgMgr();
        
        WindowManager.LayoutParams layout = dmgr.ract.getWindow().getAttributes();
        // A negative screenBrightness means no window override, so the system level applies.
        return layout.screenBrightness >= 0;
    }
    
    @Override
    public void update() {
        activate(isBrigtnessUser());
    }
    
    @SuppressLint("NewApi")
    private void activate(boolean active) {
        View view = getContentView();
        if(view != null) {
            // IconButton gets the state directly; other views only on API 11 and up, where
            // setActivated exists.
            if (view instanceof IconButton)
                ((IconButton)view).setActivated(active);
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                view.setActivated(active);
        }
    }
    
}
