/*
 * Reads and writes IDialogCfg messages with protostuff, layered on ITopObjectCfgSchema. mergeFrom
 * reads field numbers until 0, handles numbers 30 to 35 itself and passes every other number, with
 * its value, to the base schema's three-argument mergeFrom. writeTo has the base write its fields
 * first, then writes only the dialog fields that are set. The nested widget is read and written
 * through IGUIObjectSchema, so it can be any GUI object whose class the schema records.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

/**
 * Schema for IDialogCfg, layered on ITopObjectCfgSchema. It owns numbers 30 to 35; false and
 * null values are not written.
 */
public final class IDialogCfgSchema implements Schema<IDialogCfg>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_FOCUSABLE = 30;
    public static final int FIELD_MOVABLE = 31;
    public static final int FIELD_SHRINKABLE = 32;
    public static final int FIELD_AUTO_CLOSE = 33;
    public static final int FIELD_WIDGET = 34;
    public static final int FIELD_SOFT_KEYBOARD = 35;
    /**
     * The one ITopObjectCfgSchema instance: it reads and writes the fields IDialogCfg shares with
     * the other top-object configs.
     */
    static final ITopObjectCfgSchema BASE_SCHEMA = ITopObjectCfgSchema.SCHEMA;
    static final IDialogCfgSchema SCHEMA = new IDialogCfgSchema();

    public static Schema<IDialogCfg> getSchema() { return SCHEMA; }

    @Override public IDialogCfg newMessage() { return new IDialogCfg(); }
    @Override public Class<IDialogCfg> typeClass() { return IDialogCfg.class; }
    @Override public String messageName() { return IDialogCfg.class.getSimpleName(); }
    @Override public String messageFullName() { return IDialogCfg.class.getName(); }
    @Override public boolean isInitialized(IDialogCfg message) { return true; }

    @Override
    public void mergeFrom(Input input, IDialogCfg message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which ends the loop.
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
        {
            switch (number)
            {
            case FIELD_FOCUSABLE: message.focusable = input.readBool(); break;
            case FIELD_MOVABLE: message.movable = input.readBool(); break;
            case FIELD_SHRINKABLE: message.shrinkable = input.readBool(); break;
            case FIELD_AUTO_CLOSE: message.autoClose = input.readString(); break;
            case FIELD_WIDGET:
                // mergeObject merges into the widget already present. The result is cast to
                // IWidget, so a nested object of any other class stops the read with a
                // ClassCastException.
                message.widget = (IWidget) input.mergeObject(message.widget, IGUIObjectSchema.getSchema());
                break;
            case FIELD_SOFT_KEYBOARD: message.softKeyboard = input.readString(); break;
            // Numbers outside 30 to 35 go to the base schema, which reads the fields it owns.
            default: BASE_SCHEMA.mergeFrom(input, message, number); break;
            }
        }
    }

    @Override
    public void writeTo(Output output, IDialogCfg message) throws IOException
    {
        // Base fields go first. A reader accepts the numbers in any order, because each number
        // goes to the schema that owns it.
        BASE_SCHEMA.writeTo(output, message);
        // A flag is written only when true, so a missing field leaves it at Java's default of
        // false.
        if (message.focusable) output.writeBool(FIELD_FOCUSABLE, true, false);
        if (message.movable) output.writeBool(FIELD_MOVABLE, true, false);
        if (message.shrinkable) output.writeBool(FIELD_SHRINKABLE, true, false);
        if (message.autoClose != null) output.writeString(FIELD_AUTO_CLOSE, message.autoClose, false);
        if (message.widget != null)
            output.writeObject(FIELD_WIDGET, message.widget, IGUIObjectSchema.getSchema(), false);
        if (message.softKeyboard != null) output.writeString(FIELD_SOFT_KEYBOARD, message.softKeyboard, false);
    }

    /**
     * Field names are the numbers in decimal, so getFieldNumber throws NumberFormatException for
     * any name that is not a number.
     */
    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
}
