/*
 * Layout widget whose constructor sets its type to "menu".
 */
package net.lanlelin.ui.theme.model;

public class IMenuWidget extends ILayoutWidget {
    public IMenuWidget() {
        super();
        type = "menu";
    }
}
