/*
 * Carries an action to listeners, cast to BaseAction, with mutable processed and cancelled flags.
 */
package net.lanlelin.ui.theme.control;

public class Event {
    public final BaseAction action;

    public boolean processed;
    public boolean cancelled;

    public Event(Action action) {
        this.action = (BaseAction) action;
    }
}
