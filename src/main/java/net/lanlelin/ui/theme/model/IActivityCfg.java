/*
 * Activity configuration, named or unnamed, adding an action bar field that stays null until set.
 */
package net.lanlelin.ui.theme.model;

public class IActivityCfg extends ITopObjectCfg {
    public IActivityCfg() {
        super();
    }

    public IActivityCfg(String name) {
        super(name);
    }

    public IActionBar actionBar;
}
