/*
 * Action with the fixed command "!toggle-value" that carries a property name, a value and a
 * widget. setActionCommand does nothing, so the command stays fixed.
 */
package net.lanlelin.ui.theme.control;

public class ToggleValueAction extends BaseAction {
    private static final long serialVersionUID = 6689870253294642671L;
    public String pname;
    public String pvalue;
    public String widget;

    public ToggleValueAction() {
        this.command = "!toggle-value";
    }

    @Override
    public void setActionCommand(String command) {
    }
}
