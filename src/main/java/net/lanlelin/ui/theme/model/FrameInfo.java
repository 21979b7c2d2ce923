/*
 * Frame view model whose only addition is narrowing the inherited variant list and variant parent
 * to frame types through casts.
 */
package net.lanlelin.ui.theme.model;

import java.util.List;

public class FrameInfo extends IView {
    public static class Variant extends IView.Variant {
        private static final long serialVersionUID = -6981089844475734405L;

        @Override
        public FrameInfo getParent() { return (FrameInfo) parent; }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends FrameInfo.Variant> getVariants() {
        return (List<? extends FrameInfo.Variant>) super.getVariants();
    }
}
