/*
 * Callback interface through which listeners receive Event objects that carry an action.
 */
package net.lanlelin.ui.theme.control;

public interface AppsEventListener {
    void onAppsEvent(Event event);
}
