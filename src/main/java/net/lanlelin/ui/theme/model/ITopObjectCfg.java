package net.lanlelin.ui.theme.model;

import java.util.ArrayList;

import net.lanlelin.ui.theme.control.Action;

/**
 * A top-level config (theme, activity, fragment, dialog): its widgets, the child configs it holds
 * and the config it inherits from; lookups walk up through parent.
 */
public class ITopObjectCfg extends GUIObject {
    public String objName;
    public Action onStart;
    public Action onStop;
    public ArrayList<IWidget> widgets = new ArrayList<IWidget>();
    public ArrayList<ITopObjectCfg> objects = new ArrayList<ITopObjectCfg>();
    public ITopObjectCfg parent;

    public ITopObjectCfg() {
        super();
    }

    public ITopObjectCfg(String name) {
        super();
        setName(name);
    }
}
