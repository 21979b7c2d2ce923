/*
 * Reads and writes LayoutDisk objects for protostuff, adding five disk fields on top of the widget
 * fields handled by BASE_SCHEMA. Reading loops over field numbers until the input reports 0,
 * handles numbers 40 to 44 here and passes every other number to the base schema. Writing emits
 * the base fields first, then walks FIELDS_TO_WRITE in order, skipping zero angles and null
 * strings.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.LayoutDisk;

public final class LayoutDiskSchema implements Schema<LayoutDisk>{
    /**
     * Numbers 40 to 44 share one number space with the base schema, because any number not matched
     * in mergeFrom falls through to BASE_SCHEMA; a base field reusing one of them would be read as
     * a disk field.
     */
    public static final int FIELD_START_ANGLE = 40;
    public static final int FIELD_STEP_ANGLE = 41;
    public static final int FIELD_BORDER_SIZE = 42;
    public static final int FIELD_BORDER_COLORS = 43;
    public static final int FIELD_SECTOR_COLORS = 44;
    public static final int FIELD_NONE = 0;
    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final LayoutDisk DEFAULT_INSTANCE = new LayoutDisk();
    static final LayoutDiskSchema SCHEMA = new LayoutDiskSchema();
    public static LayoutDisk getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayoutDisk> getSchema(){
        return SCHEMA;
    }
    public LayoutDisk newMessage()
    {
        return new LayoutDisk();
    }

    public Class<LayoutDisk> typeClass()
    {
        return LayoutDisk.class;
    }


    public String messageName()
    {
        return LayoutDisk.class.getSimpleName();
    }


    public String messageFullName()
    {
        return LayoutDisk.class.getName();
    }


    public boolean isInitialized(LayoutDisk message)
    {
        return true;
    }


    public void mergeFrom(Input input, LayoutDisk message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which stops the loop; every other
        // number, repeats included, is dispatched on its own, so a field seen twice keeps its last
        // value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, LayoutDisk message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            case FIELD_START_ANGLE:
                // Angles use signed zigzag encoding, so a negative angle such as -90 stays short
                // on the wire.
                int angle = input.readSInt32();
                message.startAngle = angle;
                break;
            case FIELD_STEP_ANGLE:
                message.stepAngle = input.readSInt32();
                return;
            case FIELD_BORDER_SIZE:
                message.borderSize = input.readString();
                return;
            case FIELD_BORDER_COLORS:
                message.borderColors = input.readString();
                return;
            case FIELD_SECTOR_COLORS:
                message.sectorColors = input.readString();
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, number);
                return;
        }
    }

    /**
     * This order is the order the disk fields follow the base fields on the wire; getWriteFields
     * hands out this same static array, so changing its contents changes every later write.
     */
    private static int[] FIELDS_TO_WRITE =
      {
          FIELD_START_ANGLE,
          FIELD_STEP_ANGLE,
          FIELD_BORDER_SIZE,
          FIELD_BORDER_COLORS,
          FIELD_SECTOR_COLORS,
      };

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, LayoutDisk message) throws IOException
    {
        // Base widget fields go out before any disk field.
        BASE_SCHEMA.writeTo(output, message);
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, LayoutDisk message, int number) throws IOException
    {
        switch(number){
            case FIELD_START_ANGLE:{
                int angle = message.startAngle;
                // A zero angle is left out, so on reading the field keeps whatever value
                // newMessage gave it.
                if(0 != angle)
                    output.writeSInt32(FIELD_START_ANGLE, angle, false);
                break;
            }
            case FIELD_STEP_ANGLE:{
                int stepAngle = message.stepAngle;
                if(0 != stepAngle)
                    output.writeSInt32(FIELD_STEP_ANGLE, stepAngle, false);
                break;
            }
            case FIELD_BORDER_SIZE: {
                String borderSize = message.borderSize;
                // Only null is skipped; an empty string is still written.
                if (null != borderSize)
                    output.writeString(FIELD_BORDER_SIZE, borderSize, false);
                break;
            }
            case FIELD_BORDER_COLORS: {
                String borderColors = message.borderColors;
                if (null != borderColors)
                    output.writeString(FIELD_BORDER_COLORS, borderColors, false);
                break;
            }
            case FIELD_SECTOR_COLORS: {
                String sectorColors = message.sectorColors;
                if (null != sectorColors)
                    output.writeString(FIELD_SECTOR_COLORS, sectorColors, false);
                break;
            }
        }

    }

    /**
     * Names are the decimal field numbers, e.g. 43 gives "43"; getFieldNumber parses them back and
     * throws NumberFormatException for text such as "borderColors".
     */
    public String getFieldName(int number)
    {
        return Integer.toString(number);
    }


    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }

}
