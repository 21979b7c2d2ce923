/*
 * Reads and writes IView, and IView.Variant in the nested VariantSchema, with protostuff. Each
 * schema owns a few numbers from 10 up and passes the rest to the matching GUIObjectSchema. The
 * three-argument mergeFrom takes a number already read, so other schemas can chain through it.
 * writeTo always writes the base fields first, then the view fields that are non-null.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.IView;

/**
 * Schema for IView, layered on GUIObjectSchema. It owns numbers 10 (background) and 11 (frame).
 */
public final class IViewSchema implements Schema<IView>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_BACKGROUND = 10;
    public static final int FIELD_FRAME = 11;
    /**
     * The shared GUIObjectSchema instance that owns the lower field numbers of every view.
     */
    static final GUIObjectSchema BASE_SCHEMA = GUIObjectSchema.SCHEMA;
    static final IViewSchema SCHEMA = new IViewSchema();

    public static Schema<IView> getSchema() { return SCHEMA; }

    @Override public IView newMessage() { return new IView(); }
    @Override public Class<IView> typeClass() { return IView.class; }
    @Override public String messageName() { return IView.class.getSimpleName(); }
    @Override public String messageFullName() { return IView.class.getName(); }
    @Override public boolean isInitialized(IView message) { return true; }

    @Override
    public void mergeFrom(Input input, IView message) throws IOException
    {
        // Reads numbers until 0 and handles each one with the three-argument form.
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
            mergeFrom(input, message, number);
    }

    /**
     * Handles one field: numbers 10 and 11 set strings on the view, and anything else goes to
     * GUIObjectSchema.
     */
    public void mergeFrom(Input input, IView message, int number) throws IOException
    {
        switch (number)
        {
        // A 0 marks the end of the message, so nothing is read.
        case 0:
            return;
        case FIELD_BACKGROUND:
            message.background = input.readString();
            break;
        case FIELD_FRAME:
            message.frame = input.readString();
            break;
        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
            break;
        }
    }

    @Override
    public void writeTo(Output output, IView message) throws IOException
    {
        BASE_SCHEMA.writeTo(output, message);
        // Null strings are skipped, so they read back as whatever the new IView holds.
        if (message.background != null)
            output.writeString(FIELD_BACKGROUND, message.background, false);
        if (message.frame != null)
            output.writeString(FIELD_FRAME, message.frame, false);
    }

    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }

    /**
     * Schema for IView.Variant; it owns number 10 (flags, repeated).
     */
    public static final class VariantSchema implements Schema<IView.Variant>
    {
        public static final int FIELD_NONE = 0;
        public static final int FIELD_FLAGS = 10;
        /**
         * View variant fields below 10 belong to the GUIObject variant schema.
         */
        static final GUIObjectSchema.VariantSchema BASE_SCHEMA = GUIObjectSchema.VariantSchema.SCHEMA;
        static final VariantSchema SCHEMA = new VariantSchema();

        public static Schema<IView.Variant> getSchema() { return SCHEMA; }

        @Override public IView.Variant newMessage() { return new IView.Variant(); }
        @Override public Class<IView.Variant> typeClass() { return IView.Variant.class; }
        @Override public String messageName() { return IView.Variant.class.getSimpleName(); }
        @Override public String messageFullName() { return IView.Variant.class.getName(); }
        @Override public boolean isInitialized(IView.Variant message) { return true; }

        @Override
        public void mergeFrom(Input input, IView.Variant message) throws IOException
        {
            // The same loop as the outer schema: it reads until 0, one field at a time.
            for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
                mergeFrom(input, message, number);
        }

        public void mergeFrom(Input input, IView.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            case FIELD_FLAGS:
                // The flags list is made on the first flag, and each field 10 appends one string
                // in wire order.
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
        public void writeTo(Output output, IView.Variant message) throws IOException
        {
            // Base variant fields are written first, then one field 10 for each non-null flag.
            BASE_SCHEMA.writeTo(output, message);
            if (message.flags != null)
                for (String s : message.flags)
                    if (s != null)
                        output.writeString(FIELD_FLAGS, s, true);
        }

        @Override public String getFieldName(int number) { return Integer.toString(number); }
        @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
    }
}
