package net.lanlelin.ui.theme.android;

import androidx.fragment.app.FragmentActivity;

import net.lanlelin.ui.theme.model.IActivityCfg;

/**
 * An activity laid out by the theme: it gives its config, its dialog manager and the container
 * its fragments go into.
 */
public interface IAndroidUiActivity {
    IActivityCfg getConfig();

    IDialogManager getDlgMgr();

    int getContainerId(IAndroidUiFragment fragment);

    FragmentActivity asActivity();
}
