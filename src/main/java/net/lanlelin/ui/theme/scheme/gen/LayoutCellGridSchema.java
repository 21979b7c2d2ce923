/*
 * Protostuff schema for LayoutCellGrid, which defines no fields of its own and relies entirely on
 * ILayoutWidgetSchema. Reading loops over field numbers until readFieldNumber returns 0 and passes
 * each number to the base per-field mergeFrom. Writing runs the base writeTo and then walks an
 * empty field list, so the output is exactly what the base schema writes for this message.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.LayoutCellGrid;

public final class LayoutCellGridSchema implements Schema<LayoutCellGrid> {

    /**
     * Handles every field number on read and every field on write; LayoutCellGrid is passed to it
     * as its own base type.
     */
    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final LayoutCellGrid DEFAULT_INSTANCE = new LayoutCellGrid();

    static final LayoutCellGridSchema SCHEMA = new LayoutCellGridSchema();

    public static LayoutCellGrid getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayoutCellGrid> getSchema() {
        return SCHEMA;
    }

    public static final int FIELD_NONE = 0;

    public LayoutCellGrid newMessage() {
        return new LayoutCellGrid();
    }

    public Class<LayoutCellGrid> typeClass() {
        return LayoutCellGrid.class;
    }

    public String messageName() {
        return LayoutCellGrid.class.getSimpleName();
    }

    public String messageFullName() {
        return LayoutCellGrid.class.getName();
    }

    public boolean isInitialized(LayoutCellGrid message) {
        return true;
    }

    public void mergeFrom(Input input, LayoutCellGrid message) throws IOException {
        // The loop ends only at the 0 that readFieldNumber returns at the end of the message.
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
     * FIELD_NONE returns, which matters only when this is called directly with 0; every real
     * number goes to the base schema.
     */
    public void mergeFrom(Input input, LayoutCellGrid message, int number) throws IOException {
        switch (number) {
        case FIELD_NONE:
            return;
        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
        }
    }

    /**
     * Has no entries, so writeTo never calls the per-field writeTo.
     */
    private static int[] FIELDS_TO_WRITE = new int[] {
    };

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    public void writeTo(Output output, LayoutCellGrid message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }

    public void writeTo(Output output, LayoutCellGrid message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        default:
            return;
        }
    }

    /**
     * Names are decimal field numbers; for example, getFieldNumber("7") returns 7, and a
     * non-numeric name throws NumberFormatException.
     */
    public String getFieldName(int number) {
        return Integer.toString(number);
    }

    public int getFieldNumber(String name) {
        return Integer.parseInt(name);
    }

}
