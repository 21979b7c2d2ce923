/*
 * Reads and writes IActivityCfg messages by extending the ITopObjectCfgSchema layout with one
 * field of its own, 30, the action bar. writeTo first lets the base emit all of its fields, which
 * begin with the GUIObjectSchema ones, and then adds field 30. mergeFrom handles 30 here and sends
 * every other nonzero number down the base chain.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IActionBar;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class IActivityCfgSchema implements Schema<IActivityCfg> {

    public static final int FIELD_NONE = 0;

    public static final int FIELD_ACTION_BAR = 30;

    static final ITopObjectCfgSchema BASE_SCHEMA = ITopObjectCfgSchema.SCHEMA;
    static final IActivityCfg DEFAULT_INSTANCE = new IActivityCfg();
    static final IActivityCfgSchema SCHEMA = new IActivityCfgSchema();

    public static IActivityCfg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IActivityCfg> getSchema() {
        return SCHEMA;
    }

    @Override
    public IActivityCfg newMessage() {
        return new IActivityCfg();
    }

    @Override
    public Class<IActivityCfg> typeClass() {
        return IActivityCfg.class;
    }

    @Override
    public String messageName() {
        return IActivityCfg.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return IActivityCfg.class.getName();
    }

    @Override
    public boolean isInitialized(IActivityCfg message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, IActivityCfg message) throws IOException {

        // The loop ends when readFieldNumber returns 0. Numbers not handled here pass to
        // ITopObjectCfgSchema and from there to GUIObjectSchema.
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

    public void mergeFrom(Input input, IActivityCfg message, int fieldNumber) throws IOException {

        switch (fieldNumber) {
            case 0:
                return;
            case 30:
                // Merges into the existing action bar if one is set, so a second field 30 refines
                // the first instead of replacing it. The nested message is decoded through
                // IGUIObjectSchema and must be an IActionBar, or the cast throws.
                message.actionBar = (IActionBar) input.mergeObject(message.actionBar, IGUIObjectSchema.getSchema());
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, fieldNumber);
        }
    }


    private static int[] FIELDS_TO_WRITE = new int[]{30};

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, IActivityCfg message) throws IOException {

        BASE_SCHEMA.writeTo(output, message);

        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; ++i) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }


    public void writeTo(Output output, IActivityCfg message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                break;
            case 30:
                // A null action bar writes nothing, and false marks 30 as a single, non-repeated
                // field.
                if (message.actionBar != null)
                    output.writeObject(30, message.actionBar, IGUIObjectSchema.getSchema(), false);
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
