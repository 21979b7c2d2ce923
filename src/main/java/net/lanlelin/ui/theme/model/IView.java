/*
 * Base view model with background and frame strings, variants that add a flags list, and a variant
 * list narrowed by an unchecked cast.
 */
package net.lanlelin.ui.theme.model;

import java.util.List;

public class IView extends GUIObject {
    public static class Variant extends GUIObject.Variant {
        private static final long serialVersionUID = -3042760777574698983L;

        public List<String>         flags;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends IView.Variant> getVariants() {
        return (List<? extends IView.Variant>) super.getVariants();
    }

    public String background;
    public String frame;
}
