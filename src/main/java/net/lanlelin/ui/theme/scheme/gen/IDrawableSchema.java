/*
 * Reads and writes IDrawable, and its Variant in the nested VariantSchema, with protostuff. Each
 * schema handles its own numbers and passes the rest to the matching GUIObjectSchema, through a
 * three-argument mergeFrom that takes the number already read. Subtype schemas can call this
 * mergeFrom in turn. Writing always starts with the base fields. Lists are sent as one field per
 * element, and reading appends each one, so element order is kept. Each schema is a stateless
 * singleton reached through SCHEMA or getSchema().
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

/**
 * Schema for IDrawable, layered on GUIObjectSchema. It owns number 10 (shadow); the drawable
 * subtypes use 30 and up. Field names are the decimal numbers.
 */
public final class IDrawableSchema implements Schema<IDrawable>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_SHADOW = 10;
    /**
     * The shared GUIObjectSchema instance that reads and writes the GUIObject fields of every
     * drawable.
     */
    static final GUIObjectSchema BASE_SCHEMA = GUIObjectSchema.SCHEMA;
    static final IDrawableSchema SCHEMA = new IDrawableSchema();

    public static Schema<IDrawable> getSchema() { return SCHEMA; }

    @Override public IDrawable newMessage() { return new IDrawable(); }
    @Override public Class<IDrawable> typeClass() { return IDrawable.class; }
    @Override public String messageName() { return IDrawable.class.getSimpleName(); }
    @Override public String messageFullName() { return IDrawable.class.getName(); }
    @Override public boolean isInitialized(IDrawable message) { return true; }

    @Override
    public void mergeFrom(Input input, IDrawable message) throws IOException
    {
        // Reads numbers until 0 and sends each one through the three-argument form, so the
        // drawable and base fields share one loop.
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
            mergeFrom(input, message, number);
    }

    /**
     * Handles one field whose number has already been read. Callers pass numbers they do not own,
     * so the chain runs subtype to IDrawable to GUIObject.
     */
    public void mergeFrom(Input input, IDrawable message, int number) throws IOException
    {
        switch (number)
        {
        // A 0 means the end of the message: there is no value to read, so nothing is consumed.
        case 0:
            return;
        case FIELD_SHADOW:
            // The list is made on the first shadow element. A message without shadows leaves it
            // null, which writeTo treats the same as empty.
            if (message.shadow == null)
                message.shadow = new ArrayList<String>();
            // Each field 10 on the wire appends one string. For example, the sequence 10:"a",
            // 10:"b" gives the list ["a", "b"].
            message.shadow.add(input.readString());
            break;
        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
            break;
        }
    }

    @Override
    public void writeTo(Output output, IDrawable message) throws IOException
    {
        BASE_SCHEMA.writeTo(output, message);
        // Null entries are skipped, so a list of ["a", null, "b"] reads back as ["a", "b"].
        if (message.shadow != null)
            for (String s : message.shadow)
                if (s != null)
                    output.writeString(FIELD_SHADOW, s, true);
    }

    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }

    /**
     * Schema for IDrawable.Variant, layered on GUIObjectSchema.VariantSchema. It owns numbers 10 to
     * 14; the subtypes' variants use 20 and up.
     */
    public static final class VariantSchema implements Schema<IDrawable.Variant>
    {
        public static final int FIELD_NONE = 0;
        public static final int FIELD_RNAME = 10;
        public static final int FIELD_RESID = 11;
        public static final int FIELD_SHADOW_COLOR = 12;
        public static final int FIELD_FILTER = 13;
        public static final int FIELD_FLAGS = 14;
        /**
         * Variant fields go to the GUIObject variant schema, just as the drawable fields go to
         * GUIObjectSchema.
         */
        static final GUIObjectSchema.VariantSchema BASE_SCHEMA = GUIObjectSchema.VariantSchema.SCHEMA;
        static final VariantSchema SCHEMA = new VariantSchema();

        public static Schema<IDrawable.Variant> getSchema() { return SCHEMA; }

        @Override public IDrawable.Variant newMessage() { return new IDrawable.Variant(); }
        @Override public Class<IDrawable.Variant> typeClass() { return IDrawable.Variant.class; }
        @Override public String messageName() { return IDrawable.Variant.class.getSimpleName(); }
        @Override public String messageFullName() { return IDrawable.Variant.class.getName(); }
        @Override public boolean isInitialized(IDrawable.Variant message) { return true; }

        @Override
        public void mergeFrom(Input input, IDrawable.Variant message) throws IOException
        {
            for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
                mergeFrom(input, message, number);
        }

        /**
         * Works like IDrawableSchema's three-argument mergeFrom: a 0 returns at once, and unowned
         * numbers go to the base variant schema.
         */
        public void mergeFrom(Input input, IDrawable.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            case FIELD_RNAME:
                message.rname = input.readString();
                break;
            case FIELD_RESID:
                message.resid = input.readInt32();
                break;
            case FIELD_SHADOW_COLOR:
                // A repeated colour field merges into the ColorInfo already read instead of
                // replacing it. The filter below is handled the same way.
                message.shadowColor = input.mergeObject(message.shadowColor, ColorInfoSchema.getSchema());
                break;
            case FIELD_FILTER:
                message.filter = input.mergeObject(message.filter, FilterInfoSchema.getSchema());
                break;
            case FIELD_FLAGS:
                // Flags work the same way as shadows: the list is made lazily, and each field 14
                // appends one string.
                if (message.flags == null)
                    message.flags = new ArrayList<String>();
                message.flags.add(input.readString());
                break;
            default:
                BASE_SCHEMA.mergeFrom(input, message, number);
                break;
            }
        }

        @Override
        public void writeTo(Output output, IDrawable.Variant message) throws IOException
        {
            BASE_SCHEMA.writeTo(output, message);
            if (message.rname != null)
                output.writeString(FIELD_RNAME, message.rname, false);
            // A resid equal to DEFAULT_RESID is not written. On reading, the field keeps whatever
            // the new Variant holds.
            if (message.resid != IDrawable.Variant.DEFAULT_RESID)
                output.writeInt32(FIELD_RESID, message.resid, false);
            if (message.shadowColor != null)
                output.writeObject(FIELD_SHADOW_COLOR, message.shadowColor, ColorInfoSchema.getSchema(), false);
            if (message.filter != null)
                output.writeObject(FIELD_FILTER, message.filter, FilterInfoSchema.getSchema(), false);
            // Each non-null flag is written as its own field 14, so order is kept and null entries
            // are dropped.
            if (message.flags != null)
                for (String s : message.flags)
                    if (s != null)
                        output.writeString(FIELD_FLAGS, s, true);
        }

        /**
         * These name mappings are the same as those of the outer schema: the name is the number in
         * decimal.
         */
        @Override public String getFieldName(int number) { return Integer.toString(number); }
        @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
    }
}
