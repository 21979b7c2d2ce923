/*
 * Protostuff schema for LayoutVertical that defines no fields of its own and leans entirely on the
 * ILayoutWidgetSchema base schema for the widget fields. Reading loops over incoming field numbers
 * and passes each nonzero one to the base schema, while writing lets the base schema emit its
 * fields and then walks an empty list of local fields. Field names are simply the decimal form of
 * field numbers. A shared default message and a singleton schema are exposed through static
 * getters.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.LayoutVertical;

public final class LayoutVerticalSchema implements Schema<LayoutVertical> {

    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final LayoutVertical DEFAULT_INSTANCE = new LayoutVertical();
    static final LayoutVerticalSchema SCHEMA = new LayoutVerticalSchema();
    /**
     * Empty, so the loop in writeTo adds nothing after the base schema's output.
     */
    private static int[] FIELDS_TO_WRITE = new int[]{};

    public static final int FIELD_NONE = 0;

    public static LayoutVertical getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayoutVertical> getSchema() {
        return SCHEMA;
    }

    @Override
    public LayoutVertical newMessage() {
        return new LayoutVertical();
    }

    @Override
    public Class<LayoutVertical> typeClass() {
        return LayoutVertical.class;
    }

    @Override
    public String messageName() {
        return LayoutVertical.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return LayoutVertical.class.getName();
    }

    @Override
    public void mergeFrom(Input input, final LayoutVertical message) throws IOException {
        int number;
        // readFieldNumber yields 0 once the message ends, which stops the loop.
        while ((number = input.readFieldNumber(this)) != 0) {
            mergeFrom(input, message, number);
        }
    }

    public void mergeFrom(Input input, final LayoutVertical message, final int number) throws IOException {
        // Field number 0 carries no data, so it is dropped before reaching the base schema.
        if (number == FIELD_NONE) return;
        BASE_SCHEMA.mergeFrom(input, message, number);
    }

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, LayoutVertical message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        for (int field : getWriteFields()) {
            writeTo(output, message, field);
        }
    }

    @Override
    public String getFieldName(int number) {
        // Names and numbers map one to one as text, e.g. 7 becomes "7" and "7" parses back to 7.
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name) {
        // A name that is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(name);
    }

    @Override
    public boolean isInitialized(LayoutVertical message) {
        return true;
    }

    /**
     * Intentionally writes nothing for any field number, as this type has no local fields.
     */
    public void writeTo(Output output, LayoutVertical message, final int field) throws IOException {
    }

}
