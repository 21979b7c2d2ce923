/*
 * Serializes FrameInfo and its nested Variant with protostuff, although neither adds fields of its
 * own: both FIELDS_TO_WRITE arrays are empty. Every field number read, other than the end marker
 * 0, goes to the matching IViewSchema base schema, and the written output comes only from that
 * base schema. Both classes still provide default instances, decimal field names and an
 * isInitialized that returns true.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.FrameInfo;

/**
 * Any field added here needs an entry in FIELDS_TO_WRITE, a case in both switches, and a number
 * the base view schema does not use, since unmatched numbers go to the base.
 */
public final class FrameInfoSchema implements Schema<FrameInfo>
{
    public static final int FIELD_NONE = 0;
    /**
     * Base view schema that does all the reading and writing for FrameInfo.
     */
    static final IViewSchema BASE_SCHEMA = IViewSchema.SCHEMA;
    /**
     * One shared instance returned by getDefaultInstance, so changes to it reach every caller.
     */
    static final FrameInfo DEFAULT_INSTANCE = new FrameInfo();
    static final FrameInfoSchema SCHEMA = new FrameInfoSchema();
    /**
     * Empty, so the loop in writeTo never runs and only base fields reach the output.
     */
    private static int[] FIELDS_TO_WRITE = new int[] {  };

    public FrameInfoSchema()
    {
    }

    public static FrameInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Schema<FrameInfo> getSchema()
    {
        return SCHEMA;
    }

    @Override
    public FrameInfo newMessage()
    {
        return new FrameInfo();
    }

    @Override
    public Class<FrameInfo> typeClass()
    {
        return FrameInfo.class;
    }

    @Override
    public String messageName()
    {
        return FrameInfo.class.getSimpleName();
    }

    @Override
    public String messageFullName()
    {
        return FrameInfo.class.getName();
    }

    @Override
    public void mergeFrom(Input input, FrameInfo message) throws IOException
    {
        // Reads until 0, the end of the message; every other number goes on to the base schema.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            mergeFrom(input, message, number);
            if (number == 0) {
                return;
            }
        }
    }

    public void mergeFrom(Input input, FrameInfo message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        default:
            // All non-zero numbers, unknown ones included, are left to the view base schema.
            BASE_SCHEMA.mergeFrom(input, message, number);
            break;
        }
    }

    public int[] getWriteFields()
    {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, FrameInfo message) throws IOException
    {
        // This call alone produces the output for a frame.
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++)
        {
            writeTo(output, message, fields[i]);
        }
    }

    public void writeTo(Output output, FrameInfo message, int number) throws IOException
    {
        // Only the end marker 0 has a case; any other number matches nothing and writes nothing.
        switch (number)
        {
        case 0:
            return;
        }
    }

    @Override
    public String getFieldName(int number)
    {
        // Names are the decimal field numbers; parsing a non-numeric name throws
        // NumberFormatException.
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }

    @Override
    public boolean isInitialized(FrameInfo message)
    {
        return true;
    }


    /**
     * Same pattern for FrameInfo.Variant, with every field handled by the IViewSchema variant base
     * schema.
     */
    public static final class VariantSchema implements Schema<FrameInfo.Variant>
    {
        public static final int FIELD_NONE = 0;
        static final IViewSchema.VariantSchema BASE_SCHEMA = IViewSchema.VariantSchema.SCHEMA;
        static final FrameInfo.Variant DEFAULT_INSTANCE = new FrameInfo.Variant();
        static final VariantSchema SCHEMA = new VariantSchema();
        /**
         * No variant-specific fields, so writeTo emits only the base variant fields.
         */
        private static int[] FIELDS_TO_WRITE = new int[] {  };

        public VariantSchema()
        {
        }

        public static FrameInfo.Variant getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        public static Schema<FrameInfo.Variant> getSchema()
        {
            return SCHEMA;
        }

        @Override
        public FrameInfo.Variant newMessage()
        {
            return new FrameInfo.Variant();
        }

        @Override
        public Class<FrameInfo.Variant> typeClass()
        {
            return FrameInfo.Variant.class;
        }

        @Override
        public String messageName()
        {
            return FrameInfo.Variant.class.getSimpleName();
        }

        @Override
        public String messageFullName()
        {
            return FrameInfo.Variant.class.getName();
        }

        @Override
        public void mergeFrom(Input input, FrameInfo.Variant message) throws IOException
        {
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                mergeFrom(input, message, number);
                if (number == 0) {
                    return;
                }
            }
        }

        public void mergeFrom(Input input, FrameInfo.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            default:
                // Every non-zero number is read by the variant base schema.
                BASE_SCHEMA.mergeFrom(input, message, number);
                break;
            }
        }

        public int[] getWriteFields()
        {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, FrameInfo.Variant message) throws IOException
        {
            BASE_SCHEMA.writeTo(output, message);
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++)
            {
                writeTo(output, message, fields[i]);
            }
        }

        public void writeTo(Output output, FrameInfo.Variant message, int number) throws IOException
        {
            // Writes nothing for any number: 0 returns and other numbers match no case.
            switch (number)
            {
            case 0:
                return;
            }
        }

        @Override
        public String getFieldName(int number)
        {
            return Integer.toString(number);
        }

        @Override
        public int getFieldNumber(String name)
        {
            return Integer.parseInt(name);
        }

        @Override
        public boolean isInitialized(FrameInfo.Variant message)
        {
            // Nothing is required, so every frame variant counts as complete.
            return true;
        }

    }

}
