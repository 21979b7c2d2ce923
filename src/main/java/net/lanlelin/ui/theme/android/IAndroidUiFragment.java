package net.lanlelin.ui.theme.android;

import androidx.fragment.app.Fragment;

/**
 * A themed item that is a fragment of an IAndroidUiActivity.
 */
public interface IAndroidUiFragment extends IAndroidUiParent {
    IAndroidUiActivity getUiActivity();

    Fragment asFragment();

    /**
     * True once the fragment was added to the activity, so showing it again only unhides it.
     */
    boolean isUiAdded();

    void setUiAdded(boolean added);

    /**
     * True when the fragment takes the back key for itself.
     */
    boolean interceptBackPressed();

    boolean isVisible();

    void close();
}
