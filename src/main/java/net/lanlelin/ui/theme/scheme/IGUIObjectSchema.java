/*
 * Registers the schemas of the GUIObject hierarchy with ExtendableSchema as an ordered list of
 * full class names. getSchema hands out one shared instance.
 */
package net.lanlelin.ui.theme.scheme;

import io.protostuff.Schema;

import net.lanlelin.ui.theme.model.GUIObject;

/**
 * Schema for any GUIObject of a theme: the class id on the wire is the position of its schema in
 * this list, so new schemas go at the end.
 */
public final class IGUIObjectSchema extends ExtendableSchema<GUIObject> {
    private static final String GEN = "net.lanlelin.ui.theme.scheme.gen.";
    /**
     * Made once when the class loads and shared by every getSchema call.
     */
    static final IGUIObjectSchema SCHEMA = new IGUIObjectSchema();

    public static Schema<GUIObject> getSchema() {
        return SCHEMA;
    }

    public IGUIObjectSchema() {
        // The order fixes each class id. Removing IDrawableSchema would shift every later schema
        // back one place, so DrawableInfoSchema would take the id that IDrawableSchema had, and
        // stored themes would decode as the wrong classes.
        super(GEN + "GUIObjectSchema",
                GEN + "IDrawableSchema",
                GEN + "DrawableInfoSchema",
                GEN + "StateListInfoSchema",
                GEN + "LayerListInfoSchema",
                GEN + "IconInfoSchema",
                GEN + "IViewSchema",
                GEN + "FrameInfoSchema",
                GEN + "IWidgetSchema",
                GEN + "IWidgetRefSchema",
                GEN + "ILayoutWidgetSchema",
                GEN + "IMenuWidgetSchema",
                GEN + "LayoutCellGridSchema",
                GEN + "LayoutDiskSchema",
                GEN + "LayoutHorizontalSchema",
                GEN + "LayoutStackSchema",
                GEN + "LayoutVerticalSchema",
                GEN + "ITopObjectCfgSchema",
                GEN + "IActivityCfgSchema",
                GEN + "IFragmentCfgSchema",
                GEN + "IDialogCfgSchema",
                GEN + "IActionBarSchema",
                GEN + "ThemeInfoSchema");
    }

    @Override
    public Class<GUIObject> typeClass() {
        // Reports the base class, since this single schema covers every GUIObject kind in the
        // list.
        return GUIObject.class;
    }
}
