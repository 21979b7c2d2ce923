/*
 * Action with the fixed command "!show-dialog" that names a dialog and a widget. setActionCommand
 * ignores its argument, so the command stays fixed.
 */
package net.lanlelin.ui.theme.control;

public class ShowDialogAction extends BaseAction {
    private static final long serialVersionUID = 5750005483686111834L;
    public String dialog;
    public String widget;

    public ShowDialogAction() {
        this.command = "!show-dialog";
    }

    @Override
    public void setActionCommand(String command) {
    }
}
