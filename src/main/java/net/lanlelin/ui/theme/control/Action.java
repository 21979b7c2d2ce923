/*
 * Contract for an action: a command string plus an enabled flag.
 */
package net.lanlelin.ui.theme.control;

public interface Action {
    String getActionCommand();

    boolean isActionEnabled();
}
