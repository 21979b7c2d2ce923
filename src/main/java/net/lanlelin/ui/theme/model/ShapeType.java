package net.lanlelin.ui.theme.model;

/**
 * Shape of a DrawableInfo; number is the value on the wire and equals the ordinal.
 */
public enum ShapeType {
    Rect,
    Oval,
    GradHorz,
    GradVert,
    GradOval;

    private static final ShapeType[] VALUES = values();

    public final int number = ordinal();

    /**
     * An unknown number gives Rect, the default shape.
     */
    public static ShapeType valueOf(int value) {
        return value >= 0 && value < VALUES.length ? VALUES[value] : Rect;
    }
}
