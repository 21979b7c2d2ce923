/*
 * Serializes DrawableInfo and its nested Variant with protostuff, each schema handling its own
 * field numbers and handing every other one to the matching IDrawableSchema base schema. Reading
 * loops over field numbers from the Input until 0 marks the end of the message, sending each
 * number to a per-field mergeFrom. Writing first lets the base schema emit the inherited fields,
 * then walks FIELDS_TO_WRITE in order and calls the per-field writeTo. Field names are the decimal
 * field numbers, and isInitialized returns true for every message.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.DrawableInfo;
import net.lanlelin.ui.theme.model.ShapeType;

/**
 * Handles field numbers 30 to 32 itself; any other non-zero number read goes to BASE_SCHEMA, so
 * numbers added here must not clash with ones the base schema uses.
 */
public final class DrawableInfoSchema implements Schema<DrawableInfo>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_SHAPE = 30;
    public static final int FIELD_SHAPE_WIDTH = 31;
    public static final int FIELD_SHAPE_HEIGHT = 32;
    /**
     * Shared base schema that reads and writes the fields DrawableInfo has in common with other
     * drawables; both mergeFrom and writeTo defer to it.
     */
    static final IDrawableSchema BASE_SCHEMA = IDrawableSchema.SCHEMA;
    /**
     * One shared instance handed out by getDefaultInstance, so a change made to it is seen by
     * every caller.
     */
    static final DrawableInfo DEFAULT_INSTANCE = new DrawableInfo();
    static final DrawableInfoSchema SCHEMA = new DrawableInfoSchema();
    /**
     * The order of this array is the order in which writeTo emits this class's own fields, after
     * the base fields; getWriteFields returns it without copying, so changing the returned array
     * changes what is serialized.
     */
    private static int[] FIELDS_TO_WRITE = new int[] { FIELD_SHAPE, FIELD_SHAPE_WIDTH, FIELD_SHAPE_HEIGHT };

    public DrawableInfoSchema()
    {
    }

    public static DrawableInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Schema<DrawableInfo> getSchema()
    {
        return SCHEMA;
    }

    @Override
    public DrawableInfo newMessage()
    {
        return new DrawableInfo();
    }

    @Override
    public Class<DrawableInfo> typeClass()
    {
        return DrawableInfo.class;
    }

    @Override
    public String messageName()
    {
        return DrawableInfo.class.getSimpleName();
    }

    @Override
    public String messageFullName()
    {
        return DrawableInfo.class.getName();
    }

    @Override
    public void mergeFrom(Input input, DrawableInfo message) throws IOException
    {
        // Field number 0 means the input has no more fields; it is still passed to the per-field
        // mergeFrom, which returns at once for 0, and then the loop ends.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            mergeFrom(input, message, number);
            if (number == 0) {
                return;
            }
        }
    }

    public void mergeFrom(Input input, DrawableInfo message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        case FIELD_SHAPE:
            // The enum arrives as its wire number and is turned back into a ShapeType by
            // ShapeType.valueOf.
            message.shape = ShapeType.valueOf(input.readEnum());
            break;
        case FIELD_SHAPE_WIDTH:
            message.shapeWidth = input.readString();
            break;
        case FIELD_SHAPE_HEIGHT:
            message.shapeHeight = input.readString();
            break;
        default:
            // Numbers not owned here may be base drawable fields or unknown ones; the base schema
            // decides which.
            BASE_SCHEMA.mergeFrom(input, message, number);
            break;
        }
    }

    public int[] getWriteFields()
    {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, DrawableInfo message) throws IOException
    {
        // Base fields are written before the shape fields, so the output carries the inherited
        // fields first.
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++)
        {
            writeTo(output, message, fields[i]);
        }
    }

    public void writeTo(Output output, DrawableInfo message, int number) throws IOException
    {
        switch (number)
        {
        case 0:
            return;
        case FIELD_SHAPE:
        {
            ShapeType value = message.shape;
            // A shape equal to DrawableInfo.DEFAULT_SHAPE is left out, so on reading the field is
            // absent and the message keeps whatever shape newMessage gave it.
            if (value != null && value != DrawableInfo.DEFAULT_SHAPE)
            {
                // The false argument marks a single, non-repeated field; the same holds for every
                // write in this file.
                output.writeEnum(FIELD_SHAPE, value.number, false);
            }
            break;
        }
        case FIELD_SHAPE_WIDTH:
        {
            String value = message.shapeWidth;
            // Null strings are skipped rather than written, so null and absent look the same on
            // the wire.
            if (value != null)
            {
                output.writeString(FIELD_SHAPE_WIDTH, value, false);
            }
            break;
        }
        case FIELD_SHAPE_HEIGHT:
        {
            String value = message.shapeHeight;
            if (value != null)
            {
                output.writeString(FIELD_SHAPE_HEIGHT, value, false);
            }
            break;
        }
        }
    }

    @Override
    public String getFieldName(int number)
    {
        // Names are the numbers in decimal, for example field 31 becomes "31", and getFieldNumber
        // parses them back; a non-numeric name makes Integer.parseInt throw NumberFormatException.
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }

    @Override
    public boolean isInitialized(DrawableInfo message)
    {
        // No field is required, so every message counts as complete.
        return true;
    }


    /**
     * Schema for DrawableInfo.Variant using fields 20 to 24 for four colours and a stroke width;
     * like the outer schema it hands every other non-zero number to the IDrawableSchema variant
     * base schema and writes the base fields first.
     */
    public static final class VariantSchema implements Schema<DrawableInfo.Variant>
    {
        public static final int FIELD_NONE = 0;
        public static final int FIELD_FILL_COLOR = 20;
        public static final int FIELD_CENTER_COLOR = 21;
        public static final int FIELD_END_COLOR = 22;
        public static final int FIELD_STROKE_COLOR = 23;
        public static final int FIELD_STROKE_WIDTH = 24;
        static final IDrawableSchema.VariantSchema BASE_SCHEMA = IDrawableSchema.VariantSchema.SCHEMA;
        static final DrawableInfo.Variant DEFAULT_INSTANCE = new DrawableInfo.Variant();
        static final VariantSchema SCHEMA = new VariantSchema();
        /**
         * Write order for the variant's own fields: the four colours, then the stroke width.
         */
        private static int[] FIELDS_TO_WRITE = new int[] { FIELD_FILL_COLOR, FIELD_CENTER_COLOR, FIELD_END_COLOR, FIELD_STROKE_COLOR, FIELD_STROKE_WIDTH };

        public VariantSchema()
        {
        }

        public static DrawableInfo.Variant getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        public static Schema<DrawableInfo.Variant> getSchema()
        {
            return SCHEMA;
        }

        @Override
        public DrawableInfo.Variant newMessage()
        {
            return new DrawableInfo.Variant();
        }

        @Override
        public Class<DrawableInfo.Variant> typeClass()
        {
            return DrawableInfo.Variant.class;
        }

        @Override
        public String messageName()
        {
            return DrawableInfo.Variant.class.getSimpleName();
        }

        @Override
        public String messageFullName()
        {
            return DrawableInfo.Variant.class.getName();
        }

        @Override
        public void mergeFrom(Input input, DrawableInfo.Variant message) throws IOException
        {
            // Same end-of-message loop as the outer schema: 0 is dispatched, ignored, and ends
            // reading.
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                mergeFrom(input, message, number);
                if (number == 0) {
                    return;
                }
            }
        }

        public void mergeFrom(Input input, DrawableInfo.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            case FIELD_FILL_COLOR:
                // mergeObject receives the current colour, so an existing ColorInfo is filled from
                // the nested message instead of being replaced; the other three colours work the
                // same way.
                message.fillColor = input.mergeObject(message.fillColor, ColorInfoSchema.getSchema());
                break;
            case FIELD_CENTER_COLOR:
                message.centerColor = input.mergeObject(message.centerColor, ColorInfoSchema.getSchema());
                break;
            case FIELD_END_COLOR:
                message.endColor = input.mergeObject(message.endColor, ColorInfoSchema.getSchema());
                break;
            case FIELD_STROKE_COLOR:
                message.strokeColor = input.mergeObject(message.strokeColor, ColorInfoSchema.getSchema());
                break;
            case FIELD_STROKE_WIDTH:
                message.strokeWidth = input.readString();
                break;
            default:
                // Any number besides 0 and 20 to 24 goes to the variant base schema.
                BASE_SCHEMA.mergeFrom(input, message, number);
                break;
            }
        }

        public int[] getWriteFields()
        {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, DrawableInfo.Variant message) throws IOException
        {
            // Base variant fields are written first, then the five fields below.
            BASE_SCHEMA.writeTo(output, message);
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++)
            {
                writeTo(output, message, fields[i]);
            }
        }

        public void writeTo(Output output, DrawableInfo.Variant message, int number) throws IOException
        {
            switch (number)
            {
            case 0:
                return;
            case FIELD_FILL_COLOR:
            {
                ColorInfo value = message.fillColor;
                // A null colour is omitted; each non-null colour is written as a nested message
                // through ColorInfoSchema.
                if (value != null)
                {
                    output.writeObject(FIELD_FILL_COLOR, value, ColorInfoSchema.getSchema(), false);
                }
                break;
            }
            case FIELD_CENTER_COLOR:
            {
                ColorInfo value = message.centerColor;
                if (value != null)
                {
                    output.writeObject(FIELD_CENTER_COLOR, value, ColorInfoSchema.getSchema(), false);
                }
                break;
            }
            case FIELD_END_COLOR:
            {
                ColorInfo value = message.endColor;
                if (value != null)
                {
                    output.writeObject(FIELD_END_COLOR, value, ColorInfoSchema.getSchema(), false);
                }
                break;
            }
            case FIELD_STROKE_COLOR:
            {
                ColorInfo value = message.strokeColor;
                if (value != null)
                {
                    output.writeObject(FIELD_STROKE_COLOR, value, ColorInfoSchema.getSchema(), false);
                }
                break;
            }
            case FIELD_STROKE_WIDTH:
            {
                // Stroke width is kept as a string and written only when non-null.
                String value = message.strokeWidth;
                if (value != null)
                {
                    output.writeString(FIELD_STROKE_WIDTH, value, false);
                }
                break;
            }
            }
        }

        @Override
        public String getFieldName(int number)
        {
            // Field names are the decimal numbers, for example 24 becomes "24".
            return Integer.toString(number);
        }

        @Override
        public int getFieldNumber(String name)
        {
            return Integer.parseInt(name);
        }

        @Override
        public boolean isInitialized(DrawableInfo.Variant message)
        {
            // No variant field is required, so every variant counts as complete.
            return true;
        }

    }

}
