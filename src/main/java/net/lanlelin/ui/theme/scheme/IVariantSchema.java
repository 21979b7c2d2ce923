package net.lanlelin.ui.theme.scheme;

import io.protostuff.Schema;

import net.lanlelin.ui.theme.model.GUIObject;

/**
 * Schema for the variants of GUIObjects; the class id on the wire is the position of its schema
 * in this list, so new schemas go at the end.
 */
public final class IVariantSchema extends ExtendableSchema<GUIObject.Variant> {
    private static final String GEN = "net.lanlelin.ui.theme.scheme.gen.";
    static final IVariantSchema SCHEMA = new IVariantSchema();

    public static Schema<GUIObject.Variant> getSchema() {
        return SCHEMA;
    }

    public IVariantSchema() {
        super(GEN + "GUIObjectSchema$VariantSchema",
                GEN + "IDrawableSchema$VariantSchema",
                GEN + "DrawableInfoSchema$VariantSchema",
                GEN + "StateListInfoSchema$VariantSchema",
                GEN + "LayerListInfoSchema$VariantSchema",
                GEN + "IconInfoSchema$VariantSchema",
                GEN + "IViewSchema$VariantSchema",
                GEN + "FrameInfoSchema$VariantSchema");
    }

    @Override
    public Class<GUIObject.Variant> typeClass() {
        return GUIObject.Variant.class;
    }
}
