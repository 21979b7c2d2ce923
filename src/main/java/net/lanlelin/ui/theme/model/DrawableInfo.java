/*
 * Describes a shaped drawable: a shape with width and height strings, and variants carrying fill,
 * stroke, center and end colors, with inherited variant and parent types narrowed by casting.
 */
package net.lanlelin.ui.theme.model;

import java.util.List;

public class DrawableInfo extends IDrawable {
    public static final ShapeType DEFAULT_SHAPE = ShapeType.Rect;

    public ShapeType            shape  = DEFAULT_SHAPE;
    public String shapeWidth;
    public String shapeHeight;

    public static class Variant extends IDrawable.Variant {
        private static final long serialVersionUID = 245213277348453301L;

        public ColorInfo centerColor;
        public ColorInfo     fillColor;
        public ColorInfo     strokeColor;
        public String strokeWidth;
        public ColorInfo endColor;

        @Override
        public DrawableInfo getParent() { return (DrawableInfo) parent; }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends DrawableInfo.Variant> getVariants() {
        return (List<? extends DrawableInfo.Variant>) super.getVariants();
    }
}
