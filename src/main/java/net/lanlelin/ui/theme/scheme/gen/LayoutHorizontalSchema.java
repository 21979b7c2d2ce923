/*
 * Reads and writes LayoutHorizontal objects for protostuff by handing all field work to the widget
 * schema in BASE_SCHEMA, since this type declares no fields of its own. Reading loops over field
 * numbers until the input reports 0 and forwards each one; writing emits only the base fields
 * because FIELDS_TO_WRITE is empty.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.LayoutHorizontal;

public final class LayoutHorizontalSchema implements Schema<LayoutHorizontal>{
    public static final int FIELD_NONE = 0;
    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final LayoutHorizontal DEFAULT_INSTANCE = new LayoutHorizontal();
    static final LayoutHorizontalSchema SCHEMA = new LayoutHorizontalSchema();
    public static LayoutHorizontal getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayoutHorizontal> getSchema(){
        return SCHEMA;
    }
    public LayoutHorizontal newMessage()
    {
        return new LayoutHorizontal();
    }

    public Class<LayoutHorizontal> typeClass()
    {
        return LayoutHorizontal.class;
    }


    public String messageName()
    {
        return LayoutHorizontal.class.getSimpleName();
    }


    public String messageFullName()
    {
        return LayoutHorizontal.class.getName();
    }


    public boolean isInitialized(LayoutHorizontal message)
    {
        return true;
    }


    public void mergeFrom(Input input, LayoutHorizontal message) throws IOException
    {
        // The loop ends when readFieldNumber returns 0, the end of the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, LayoutHorizontal message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            default:
                // Every non-zero number, known or not, is forwarded, so the base schema alone
                // decides how unknown fields are handled.
                BASE_SCHEMA.mergeFrom(input, message, number);
                return;
        }
    }

    /**
     * Empty, so the loop in writeTo runs zero times, and the per-number writeTo ignores any number
     * it is given.
     */
    private static int[] FIELDS_TO_WRITE = {};

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, LayoutHorizontal message) throws IOException
    {
        BASE_SCHEMA.writeTo(output, message);
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, LayoutHorizontal message, int number) throws IOException
    {
        switch(number){
        }

    }

    /**
     * Names are the decimal field numbers, e.g. 5 gives "5"; getFieldNumber parses them back and
     * throws NumberFormatException on non-numeric text.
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
