/*
 * Base drawable model with a shadow list; its variants carry rname, resid, shadow color, filter
 * and flags, and subclasses narrow variant types by casting.
 */
package net.lanlelin.ui.theme.model;

import java.util.List;

public class IDrawable extends GUIObject {
    public List<String> shadow;

    public static class Variant extends GUIObject.Variant {
        private static final long serialVersionUID = -4395730864541137127L;

        public static final int DEFAULT_RESID = 0;

        public String               rname;
        public int                  resid  = DEFAULT_RESID;
        public ColorInfo            shadowColor;
        public FilterInfo           filter;
        public List<String>         flags;

        /**
         * The cast throws ClassCastException unless this variant's parent is an IDrawable.
         */
        @Override
        public IDrawable getParent() { return (IDrawable) parent; }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends IDrawable.Variant> getVariants() {
        return (List<? extends IDrawable.Variant>) super.getVariants();
    }
}
