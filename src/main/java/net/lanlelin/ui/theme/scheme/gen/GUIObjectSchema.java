/*
 * Serializes GUIObject with protostuff: its name, type, class string, padding strings, an Action,
 * a list of variants and a NameValueList of other values. Reading sends each field number to the
 * per-field mergeFrom until 0 ends the message, growing the padding and variant lists by one
 * element for each occurrence, while the action and other values are merged through their own
 * schemas. Writing walks fields 2 to 8 in order, skips nulls and writes list entries as repeated
 * fields. The nested VariantSchema has no fields and writes nothing.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.NameValueList;
import net.lanlelin.ui.theme.scheme.ActionSchema;
import net.lanlelin.ui.theme.scheme.IVariantSchema;

/**
 * Fields start at 2; with no base schema, any number outside 2 to 8 is handed to the Input's
 * unknown-field handling.
 */
public final class GUIObjectSchema implements Schema<GUIObject>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_NAME = 2;
    public static final int FIELD_TYPE = 3;
    public static final int FIELD_CLAZZ = 4;
    public static final int FIELD_PADDINGS = 5;
    public static final int FIELD_ACTION = 6;
    public static final int FIELD_VARNTS = 7;
    public static final int FIELD_OTHERS_VALUES = 8;
    /**
     * One shared instance returned by getDefaultInstance, so changes to it reach every caller.
     */
    static final GUIObject DEFAULT_INSTANCE = new GUIObject();
    static final GUIObjectSchema SCHEMA = new GUIObjectSchema();
    /**
     * Write order of the seven fields; getWriteFields returns this array without copying it.
     */
    private static int[] FIELDS_TO_WRITE = new int[] { FIELD_NAME, FIELD_TYPE, FIELD_CLAZZ, FIELD_PADDINGS, FIELD_ACTION, FIELD_VARNTS, FIELD_OTHERS_VALUES };

    public GUIObjectSchema()
    {
    }

    public static GUIObject getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Schema<GUIObject> getSchema()
    {
        return SCHEMA;
    }

    @Override
    public GUIObject newMessage()
    {
        return new GUIObject();
    }

    @Override
    public Class<GUIObject> typeClass()
    {
        return GUIObject.class;
    }

    @Override
    public String messageName()
    {
        return GUIObject.class.getSimpleName();
    }

    @Override
    public String messageFullName()
    {
        return GUIObject.class.getName();
    }

    @Override
    public void mergeFrom(Input input, GUIObject message) throws IOException
    {
        // Field number 0 ends the message after being passed to the per-field mergeFrom, which
        // returns at once for it.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            mergeFrom(input, message, number);
            if (number == 0) {
                return;
            }
        }
    }

    public void mergeFrom(Input input, GUIObject message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        case FIELD_NAME:
            // Name is set through setName on reading, but writeTo reads the name field directly.
            message.setName(input.readString());
            break;
        case FIELD_TYPE:
            message.type = input.readString();
            break;
        case FIELD_CLAZZ:
            message.clazz = input.readString();
            break;
        case FIELD_PADDINGS:
            // The list is created on first use, so a message with no paddings on the wire keeps a
            // null list.
            if (message.paddings == null)
            {
                message.paddings = new ArrayList<String>();
            }
            // Each occurrence of field 5 appends one string, so wire order becomes list order:
            // three occurrences read back as a three-element list in the same order.
            message.paddings.add(input.readString());
            break;
        case FIELD_ACTION:
            // The current action is passed in, so an existing Action is filled from the nested
            // message instead of being replaced.
            message.action = input.mergeObject(message.action, ActionSchema.getSchema());
            break;
        case FIELD_VARNTS:
            // Each occurrence starts from null, so IVariantSchema builds a new variant that is
            // appended; varnts is not created here and must already be a list.
            message.varnts.add(input.mergeObject(null, IVariantSchema.getSchema()));
            break;
        case FIELD_OTHERS_VALUES:
            // Other values are merged into the existing NameValueList through the getter and
            // setter, using NameValueListSchema.
            message.setOthersValues(input.mergeObject(message.getOthersValues(), NameValueListSchema.getSchema()));
            break;
        default:
            // Numbers outside the known fields are passed to the Input's unknown-field handling.
            input.handleUnknownField(number, this);
            break;
        }
    }

    public int[] getWriteFields()
    {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, GUIObject message) throws IOException
    {
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++)
        {
            writeTo(output, message, fields[i]);
        }
    }

    public void writeTo(Output output, GUIObject message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        case FIELD_NAME:
        {
            String value = message.name;
            if (value != null)
            {
                output.writeString(FIELD_NAME, value, false);
            }
            break;
        }
        case FIELD_TYPE:
        {
            String value = message.type;
            if (value != null)
            {
                output.writeString(FIELD_TYPE, value, false);
            }
            break;
        }
        case FIELD_CLAZZ:
        {
            String value = message.clazz;
            if (value != null)
            {
                output.writeString(FIELD_CLAZZ, value, false);
            }
            break;
        }
        case FIELD_PADDINGS:
        {
            List<String> value = message.paddings;
            if(value != null)
            {
                // Each non-null padding is written as its own field 5 with the repeated flag set;
                // null entries are dropped, so [a, null, b] reads back as [a, b].
                for (String me : value)
                {
                    if (me != null)
                    {
                        output.writeString(FIELD_PADDINGS, me, true);
                    }
                }
            }
            break;
        }
        case FIELD_ACTION:
        {
            Action value = message.action;
            if (value != null)
            {
                output.writeObject(FIELD_ACTION, value, ActionSchema.getSchema(), false);
            }
            break;
        }
        case FIELD_VARNTS:
        {
            List<GUIObject.Variant> value = message.varnts;
            if(value != null)
            {
                for (GUIObject.Variant me : value)
                {
                    if (me != null)
                    {
                        // Variants are written with IVariantSchema, the schema used when reading
                        // them, not with the nested VariantSchema; null entries are dropped as
                        // with paddings.
                        output.writeObject(FIELD_VARNTS, me, IVariantSchema.getSchema(), true);
                    }
                }
            }
            break;
        }
        case FIELD_OTHERS_VALUES:
        {
            // Read through the getter, matching setOthersValues on the reading side.
            NameValueList value = message.getOthersValues();
            if(value != null)
            {
                output.writeObject(FIELD_OTHERS_VALUES, value, NameValueListSchema.getSchema(), false);
            }
            break;
        }
        }
    }

    @Override
    public String getFieldName(int number)
    {
        // Field names are the decimal numbers, for example 7 becomes "7"; a non-numeric name
        // throws when getFieldNumber parses it.
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }

    @Override
    public boolean isInitialized(GUIObject message)
    {
        // No field is required, so every GUIObject counts as complete.
        return true;
    }


    /**
     * Schema for GUIObject.Variant with no fields: reading hands every non-zero number to
     * unknown-field handling and writing emits nothing.
     */
    public static final class VariantSchema implements Schema<GUIObject.Variant>
    {
        public static final int FIELD_NONE = 0;
        static final GUIObject.Variant DEFAULT_INSTANCE = new GUIObject.Variant();
        static final VariantSchema SCHEMA = new VariantSchema();
        /**
         * Empty, so the loop in writeTo never calls the per-field writeTo.
         */
        private static int[] FIELDS_TO_WRITE = new int[] {  };

        public VariantSchema()
        {
        }

        public static GUIObject.Variant getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        public static Schema<GUIObject.Variant> getSchema()
        {
            return SCHEMA;
        }

        @Override
        public GUIObject.Variant newMessage()
        {
            return new GUIObject.Variant();
        }

        @Override
        public Class<GUIObject.Variant> typeClass()
        {
            return GUIObject.Variant.class;
        }

        @Override
        public String messageName()
        {
            return GUIObject.Variant.class.getSimpleName();
        }

        @Override
        public String messageFullName()
        {
            return GUIObject.Variant.class.getName();
        }

        @Override
        public void mergeFrom(Input input, GUIObject.Variant message) throws IOException
        {
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                mergeFrom(input, message, number);
                if (number == 0) {
                    return;
                }
            }
        }

        public void mergeFrom(Input input, GUIObject.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            default:
                // Every field of a variant is unknown to this schema and goes to the Input's
                // unknown-field handling.
                input.handleUnknownField(number, this);
                break;
            }
        }

        public int[] getWriteFields()
        {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, GUIObject.Variant message) throws IOException
        {
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++)
            {
                writeTo(output, message, fields[i]);
            }
        }

        public void writeTo(Output output, GUIObject.Variant message, int number) throws IOException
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
        public boolean isInitialized(GUIObject.Variant message)
        {
            // Nothing is required, so every variant counts as complete.
            return true;
        }

    }

}
