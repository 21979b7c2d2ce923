/*
 * Holds an action bar's style, STANDARD by default, and its tabs, each tab pointing to a fragment
 * configuration.
 */
package net.lanlelin.ui.theme.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IActionBar extends GUIObject {
    public static final ActionBarStyle DEFAULT_STYLE  = ActionBarStyle.STANDARD;

    public static class TabInfo implements Serializable {
        private static final long serialVersionUID = 2429675812244252848L;

        public IFragmentCfg    fragment;
    }

    public ActionBarStyle style  = DEFAULT_STYLE;
    /**
     * Starts empty rather than null.
     */
    public ArrayList<TabInfo> tabs = new ArrayList<>();
}
