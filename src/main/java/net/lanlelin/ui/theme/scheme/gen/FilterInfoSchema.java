/*
 * Serializes FilterInfo with protostuff: a name, a type enum, a ColorInfo and an optional
 * following FilterInfo held in after, which chains filters and is read and written recursively
 * through this same schema. Reading sends each field number to the per-field mergeFrom until 0
 * ends the message. Writing walks fields 1 to 4 in order, skipping null name, colour and after
 * values.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.FilterInfo;
import net.lanlelin.ui.theme.model.FilterType;

public final class FilterInfoSchema implements Schema<FilterInfo>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_NAME = 1;
    public static final int FIELD_TYPE = 2;
    public static final int FIELD_COLOR = 3;
    public static final int FIELD_AFTER = 4;
    static final FilterInfo DEFAULT_INSTANCE = new FilterInfo();
    static final FilterInfoSchema SCHEMA = new FilterInfoSchema();
    /**
     * The order in which writeTo emits fields; getWriteFields returns this array without copying
     * it.
     */
    private static int[] FIELDS_TO_WRITE = new int[] { FIELD_NAME, FIELD_TYPE, FIELD_COLOR, FIELD_AFTER };

    public FilterInfoSchema()
    {
    }

    public static FilterInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Schema<FilterInfo> getSchema()
    {
        return SCHEMA;
    }

    @Override
    public FilterInfo newMessage()
    {
        return new FilterInfo();
    }

    @Override
    public Class<FilterInfo> typeClass()
    {
        return FilterInfo.class;
    }

    @Override
    public String messageName()
    {
        return FilterInfo.class.getSimpleName();
    }

    @Override
    public String messageFullName()
    {
        return FilterInfo.class.getName();
    }

    @Override
    public void mergeFrom(Input input, FilterInfo message) throws IOException
    {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            mergeFrom(input, message, number);
            if (number == 0) {
                return;
            }
        }
    }

    public void mergeFrom(Input input, FilterInfo message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        case FIELD_NAME:
            message.name = input.readString();
            break;
        case FIELD_TYPE:
            // The wire number of the enum is mapped back through FilterType.valueOf.
            message.type = FilterType.valueOf(input.readEnum());
            break;
        case FIELD_COLOR:
            message.color = input.mergeObject(message.color, ColorInfoSchema.getSchema());
            break;
        case FIELD_AFTER:
            // The nested filter is merged with this same schema, so a chain of any depth is read
            // by recursion, one level per after field.
            message.after = input.mergeObject(message.after, getSchema());
            break;
        default:
            // With no base schema, numbers other than 0 to 4 go to the Input's unknown-field
            // handling.
            input.handleUnknownField(number, this);
            break;
        }
    }

    public int[] getWriteFields()
    {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, FilterInfo message) throws IOException
    {
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++)
        {
            writeTo(output, message, fields[i]);
        }
    }

    public void writeTo(Output output, FilterInfo message, int number) throws IOException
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
            // Type is written on every call without a null check, so message.type must be set
            // before writing.
            output.writeEnum(FIELD_TYPE, message.type.number, false);
            break;
        case FIELD_COLOR:
        {
            ColorInfo value = message.color;
            if (value != null)
            {
                output.writeObject(FIELD_COLOR, value, ColorInfoSchema.getSchema(), false);
            }
            break;
        }
        case FIELD_AFTER:
        {
            FilterInfo value = message.after;
            if (value != null)
            {
                // Writing recurses into the next filter; a null after ends the chain, so a chain
                // of three filters nests two levels deep.
                output.writeObject(FIELD_AFTER, value, getSchema(), false);
            }
            break;
        }
        }
    }

    @Override
    public String getFieldName(int number)
    {
        // Field names are the decimal numbers, for example 3 becomes "3"; a non-numeric name
        // throws when getFieldNumber parses it.
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }

    @Override
    public boolean isInitialized(FilterInfo message)
    {
        // No field is required, so every filter counts as complete.
        return true;
    }


}
