/*
 * Gives IMenuWidget its protostuff encoding by reusing ILayoutWidgetSchema unchanged, since
 * IMenuWidget adds no fields of its own. On read, every nonzero field number goes to the layout
 * schema, which hands the numbers it does not handle to IWidgetSchema. On write, the layout schema
 * emits the widget fields and then fields 30 to 33, and the empty field list here adds nothing
 * after them.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IMenuWidget;

public final class IMenuWidgetSchema implements Schema<IMenuWidget> {

    public static final int FIELD_NONE = 0;


    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final IMenuWidget DEFAULT_INSTANCE = new IMenuWidget();
    static final IMenuWidgetSchema SCHEMA = new IMenuWidgetSchema();

    public static IMenuWidget getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IMenuWidget> getSchema() {
        return SCHEMA;
    }

    @Override
    public IMenuWidget newMessage() {
        return new IMenuWidget();
    }

    @Override
    public Class<IMenuWidget> typeClass() {
        return IMenuWidget.class;
    }

    @Override
    public String messageName() {
        return IMenuWidget.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return IMenuWidget.class.getName();
    }

    @Override
    public boolean isInitialized(IMenuWidget message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, IMenuWidget message) throws IOException {

        // readFieldNumber is given this schema rather than the base, while the actual decoding of
        // each field happens in ILayoutWidgetSchema.
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                default:
                    mergeFrom(input, message, number);
            }
        }

    }

    public void mergeFrom(Input input, IMenuWidget message, int fieldNumber) throws IOException {

        switch (fieldNumber) {
            case 0:
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, fieldNumber);
        }
    }


    /**
     * Because the array is empty, the loop in writeTo runs zero times and the output is exactly
     * what the base schema writes.
     */
    private static int[] FIELDS_TO_WRITE = new int[]{};

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, IMenuWidget message) throws IOException {

        BASE_SCHEMA.writeTo(output, message);

        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; ++i) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }


    /**
     * The empty field list means writeTo never calls this method, and any number passed to it is
     * ignored.
     */
    public void writeTo(Output output, IMenuWidget message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                break;
        }
    }

    @Override
    public String getFieldName(int number) {
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name) {
        return Integer.parseInt(name);
    }

}
