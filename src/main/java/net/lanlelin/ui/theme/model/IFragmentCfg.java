/*
 * Fragment configuration that only passes its optional name to the base.
 */
package net.lanlelin.ui.theme.model;

public class IFragmentCfg extends ITopObjectCfg {
    public IFragmentCfg() {
        super();
    }

    public IFragmentCfg(String name) {
        super(name);
    }
}
