/*
 * Lists the directions a drop can go, including centered.
 */
package net.lanlelin.ui.theme.model;

public enum DropDirection {
    DROP_CENTER,
    DROP_TO_LEFT,
    DROP_TO_RIGHT,
    DROP_TO_UP,
    DROP_TO_DOWN
}
