/*
 * Maps IWidget's own fields to protostuff numbers 20 to 23 and 25, and leaves every other number
 * to GUIObjectSchema, whose writeTo also runs before these fields are written. When reading, the
 * loop dispatches each field number to the per-field mergeFrom. When writing, FIELDS_TO_WRITE sets
 * the order 20, 21, 22, 23, 25, and each case skips a value that needs no encoding.
 * IWidgetRefSchema calls this schema's three-argument mergeFrom and its two-argument writeTo to
 * handle the fields it inherits, so changes here also change IWidgetRef streams.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.ITopObjectCfg;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class IWidgetSchema implements Schema<IWidget> {

    /**
     * Takes every number this switch does not own; its writeTo runs first, so base fields come
     * before fields 20 to 25.
     */
    static final GUIObjectSchema BASE_SCHEMA = GUIObjectSchema.SCHEMA;
    static final IWidget DEFAULT_INSTANCE = new IWidget();

    static final IWidgetSchema SCHEMA = new IWidgetSchema();

    public static IWidget getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IWidget> getSchema() {
        return SCHEMA;
    }

    public static final int FIELD_NONE = 0;
    public static final int FIELD_COND_VISIBLE = 20;
    public static final int FIELD_COND_ENABLED = 21;
    public static final int FIELD_LAYOUT_ALWAYS = 22;
    public static final int FIELD_LAYOUT_MODE = 23;
    public static final int FIELD_OBJECTS = 25;

    public IWidget newMessage() {
        return new IWidget();
    }

    public Class<IWidget> typeClass() {
        return IWidget.class;
    }

    public String messageName() {
        return IWidget.class.getSimpleName();
    }

    public String messageFullName() {
        return IWidget.class.getName();
    }

    public boolean isInitialized(IWidget message) {
        return true;
    }

    public void mergeFrom(Input input, IWidget message) throws IOException {
        // The loop ends only when readFieldNumber returns 0 at the end of the message; it does not
        // limit the order or the repetition of fields.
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
     * Also the entry point for subclass schemas that pass on numbers they do not own; FIELD_NONE
     * returns without reading anything.
     */
    public void mergeFrom(Input input, IWidget message, int number) throws IOException {
        switch (number) {
        case FIELD_NONE:
            return;
        case FIELD_COND_VISIBLE:
            message.condVisible = input.readString();
            break;

        case FIELD_COND_ENABLED:
            message.condEnabled = input.readString();
            break;

        case FIELD_LAYOUT_ALWAYS:
            message.layoutAlways = input.readBool();
            break;

        case FIELD_LAYOUT_MODE:
            // readEnum gives the raw enum number, and LayoutMode.valueOf turns it back into a
            // constant; the write side sends layoutMode.number, so both sides rely on the same
            // numbering.
            message.layoutMode = LayoutMode.valueOf(input.readEnum());
            break;

        case FIELD_OBJECTS:
            // object (class net.lanlelin.ui.theme.model.ITopObjectCfg)
            message.objects.add((ITopObjectCfg) input.mergeObject(null, IGUIObjectSchema.getSchema()));
            break;

        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
        }
    }

    /**
     * Sets the write order of this schema's own fields; 24 is not used.
     */
    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_COND_VISIBLE,
            FIELD_COND_ENABLED,
            FIELD_LAYOUT_ALWAYS,
            FIELD_LAYOUT_MODE,
            FIELD_OBJECTS,
    };

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    public void writeTo(Output output, IWidget message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }

    public void writeTo(Output output, IWidget message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case FIELD_COND_VISIBLE:
            // A null condition string is left out rather than written as an empty value.
            if(message.condVisible != null)
                output.writeString(20, message.condVisible, false);
            break;

        case FIELD_COND_ENABLED:
            if(message.condEnabled != null)
                output.writeString(21, message.condEnabled, false);
            break;

        case FIELD_LAYOUT_ALWAYS:
            // Only true is written, so a false layoutAlways produces no field 22, and the reader
            // keeps the value that a new IWidget starts with.
            if(message.layoutAlways)
                output.writeBool(22, message.layoutAlways, false);
            break;

        case FIELD_LAYOUT_MODE:
            // A null mode, or one equal to IWidget.DEFAULT_LAYOUT_MODE, is omitted; for example, a
            // widget left at the default mode writes nothing for field 23.
            if(message.layoutMode != null && message.layoutMode != IWidget.DEFAULT_LAYOUT_MODE)
                output.writeEnum(23, message.layoutMode.number, false);
            break;

        case FIELD_OBJECTS:
            if(message.objects != null)
            {
                for(ITopObjectCfg objects : message.objects)
                {
                    // Null entries are dropped and repeated is true, so a list of three with one
                    // null writes field 25 twice.
                    if(objects != null)
                        // object (class net.lanlelin.ui.theme.model.ITopObjectCfg)
                        output.writeObject(25, objects, IGUIObjectSchema.getSchema(), true);
                }
            }
            break;

        default:
            return;
        }
    }

    public String getFieldName(int number) {
        return Integer.toString(number);
    }

    public int getFieldNumber(String name) {
        return Integer.parseInt(name);
    }

}
