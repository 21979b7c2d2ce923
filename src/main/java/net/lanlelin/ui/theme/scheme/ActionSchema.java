package net.lanlelin.ui.theme.scheme;

import io.protostuff.Schema;

import net.lanlelin.ui.theme.control.Action;

/**
 * Schema for the actions of a theme; the class id on the wire is the position of its schema in
 * this list.
 */
public final class ActionSchema extends ExtendableSchema<Action> {
    private static final String GEN = "net.lanlelin.ui.theme.scheme.gen.";
    static final ActionSchema SCHEMA = new ActionSchema();

    public static Schema<Action> getSchema() {
        return SCHEMA;
    }

    public ActionSchema() {
        super(GEN + "BaseActionSchema",
                GEN + "ShowDialogActionSchema");
    }

    @Override
    public Class<Action> typeClass() {
        return Action.class;
    }
}
