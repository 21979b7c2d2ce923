/*
 * Serializable action holding a command, an enabled flag stored inverted as disabled, and close
 * options; the command getter turns null into "" and the setter interns the command.
 */
package net.lanlelin.ui.theme.control;

import java.io.Serializable;
import java.util.List;

public class BaseAction implements Action, Serializable {
	private static final long serialVersionUID = 1423411964207513813L;
	public String command;
	public boolean disabled;
	public String closeOthers;
	public boolean closeExecutePending;
	public boolean closeSelf;
	public List<String>	keepOthers;

	@Override
	public boolean isActionEnabled() {
		return !disabled;
	}

	public void setActionEnabled(boolean is_enabled) {
		disabled = !is_enabled;
	}

	@Override
	public String getActionCommand() {
		return command == null ? "" : command;
	}
	public void setActionCommand(String command) {
		this.command = command == null ? "" : command.intern();
	}
}
