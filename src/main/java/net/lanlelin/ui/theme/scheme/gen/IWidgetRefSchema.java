/*
 * Reads and writes IWidgetRef messages with protostuff by adding one field, number 30, on top of
 * the fields that IWidgetSchema handles. When reading, the loop keeps field 30 itself and passes
 * every other number to IWidgetSchema's per-field mergeFrom, which in turn sends its own unknown
 * numbers on to GUIObjectSchema. When writing, the base writeTo runs first and field 30 is added
 * last, so the fields inherited from the base schema come out before the ref.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.IWidgetRef;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class IWidgetRefSchema implements Schema<IWidgetRef> {

    /**
     * Takes every field number other than 30 on read, and writes the inherited fields before this
     * schema writes field 30; it is given the IWidgetRef itself, so inherited fields are filled on
     * this same message.
     */
    static final IWidgetSchema BASE_SCHEMA = IWidgetSchema.SCHEMA;
    static final IWidgetRef DEFAULT_INSTANCE = new IWidgetRef();

    static final IWidgetRefSchema SCHEMA = new IWidgetRefSchema();

    public static IWidgetRef getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IWidgetRef> getSchema() {
        return SCHEMA;
    }

    public static final int FIELD_NONE = 0;
    public static final int FIELD_REF = 30;

    public IWidgetRef newMessage() {
        return new IWidgetRef();
    }

    public Class<IWidgetRef> typeClass() {
        return IWidgetRef.class;
    }

    public String messageName() {
        return IWidgetRef.class.getSimpleName();
    }

    public String messageFullName() {
        return IWidgetRef.class.getName();
    }

    public boolean isInitialized(IWidgetRef message) {
        return true;
    }

    public void mergeFrom(Input input, IWidgetRef message) throws IOException {
        // readFieldNumber returns 0 once the message ends, and that is the only exit from this
        // otherwise endless loop; every nonzero number goes to the per-field overload below.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
            case FIELD_NONE:
                return;
            default:
                mergeFrom(input, message, number);
            }
        }
    }

    /**
     * Derived schemas and the loop above both call this; FIELD_NONE returns without reading, so a
     * stray 0 does nothing.
     */
    public void mergeFrom(Input input, IWidgetRef message, int number) throws IOException {
        switch (number) {
        case FIELD_NONE:
            return;
        case FIELD_REF:
            // object (class net.lanlelin.ui.theme.model.IWidget)
            message.ref = (IWidget) input.mergeObject(message.ref, IGUIObjectSchema.getSchema());
            break;

        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
        }
    }

    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_REF,
    };

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    public void writeTo(Output output, IWidgetRef message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }

    public void writeTo(Output output, IWidgetRef message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case FIELD_REF:
            // object (class net.lanlelin.ui.theme.model.IWidget)
            if (message.ref != null)
                output.writeObject(30, message.ref, IGUIObjectSchema.getSchema(), false);
            break;

        default:
            return;
        }
    }

    /**
     * Field names are just the decimal numbers, so getFieldNumber("30") returns 30 and a
     * non-numeric name throws NumberFormatException.
     */
    public String getFieldName(int number) {
        return Integer.toString(number);
    }

    public int getFieldNumber(String name) {
        return Integer.parseInt(name);
    }

}
