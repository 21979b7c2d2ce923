/*
 * Reads and writes one IconImage with protostuff, with flat field numbers 1 to 9 and no base
 * schema. mergeFrom sets each field as its number arrives and passes other numbers to the input's
 * unknown-field handling. writeTo leaves out null strings, zero ints and false flags, so those
 * read back as the defaults of a new IconImage.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IconImage;

/**
 * Schema for one IconImage of an icon: numbers 1 to 9 in field order. Zero, false and null
 * values are not written.
 */
public final class IconImageSchema implements Schema<IconImage>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_FILE = 1;
    public static final int FIELD_RNAME = 2;
    public static final int FIELD_GATE = 3;
    public static final int FIELD_RESID = 4;
    public static final int FIELD_WIDTH = 5;
    public static final int FIELD_HEIGHT = 6;
    public static final int FIELD_XDPI = 7;
    public static final int FIELD_SCALABLE = 8;
    public static final int FIELD_VECTOR = 9;
    static final IconImageSchema SCHEMA = new IconImageSchema();

    public static Schema<IconImage> getSchema() { return SCHEMA; }

    @Override public IconImage newMessage() { return new IconImage(); }
    @Override public Class<IconImage> typeClass() { return IconImage.class; }
    @Override public String messageName() { return IconImage.class.getSimpleName(); }
    @Override public String messageFullName() { return IconImage.class.getName(); }
    @Override public boolean isInitialized(IconImage message) { return true; }

    @Override
    public void mergeFrom(Input input, IconImage message) throws IOException
    {
        // Numbers arrive in any order. A repeated number overwrites the earlier value, so the last
        // one wins.
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
        {
            switch (number)
            {
            case FIELD_FILE: message.file = input.readString(); break;
            case FIELD_RNAME: message.rname = input.readString(); break;
            case FIELD_GATE: message.gate = input.readInt32(); break;
            case FIELD_RESID: message.resid = input.readInt32(); break;
            case FIELD_WIDTH: message.width = input.readInt32(); break;
            case FIELD_HEIGHT: message.height = input.readInt32(); break;
            case FIELD_XDPI: message.xdpi = input.readInt32(); break;
            case FIELD_SCALABLE: message.scalable = input.readBool(); break;
            case FIELD_VECTOR: message.vector = input.readBool(); break;
            // Fields this schema does not know are handled by the input, not stored on the
            // message.
            default: input.handleUnknownField(number, this); break;
            }
        }
    }

    @Override
    public void writeTo(Output output, IconImage message) throws IOException
    {
        // Null strings are not written and stay null on reading.
        if (message.file != null) output.writeString(FIELD_FILE, message.file, false);
        if (message.rname != null) output.writeString(FIELD_RNAME, message.rname, false);
        // A zero is not written, because a new IconImage already reads it as 0. A resid of 0 is
        // therefore the same on the wire as a missing resid.
        if (message.gate != 0) output.writeInt32(FIELD_GATE, message.gate, false);
        if (message.resid != 0) output.writeInt32(FIELD_RESID, message.resid, false);
        if (message.width != 0) output.writeInt32(FIELD_WIDTH, message.width, false);
        if (message.height != 0) output.writeInt32(FIELD_HEIGHT, message.height, false);
        if (message.xdpi != 0) output.writeInt32(FIELD_XDPI, message.xdpi, false);
        // Only true flags are written, since false is the default.
        if (message.scalable) output.writeBool(FIELD_SCALABLE, true, false);
        if (message.vector) output.writeBool(FIELD_VECTOR, true, false);
    }

    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
}
