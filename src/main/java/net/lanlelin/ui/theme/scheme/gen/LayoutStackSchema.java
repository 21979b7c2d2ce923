/*
 * Reads and writes LayoutStack objects for protostuff, with BASE_SCHEMA doing all the field work
 * because the type adds no fields. mergeFrom forwards each field number until the input reports 0,
 * and writeTo writes the base fields and nothing more.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.LayoutStack;

public final class LayoutStackSchema implements Schema<LayoutStack>{
    public static final int FIELD_NONE = 0;
    static final ILayoutWidgetSchema BASE_SCHEMA = ILayoutWidgetSchema.SCHEMA;
    static final LayoutStack DEFAULT_INSTANCE = new LayoutStack();
    static final LayoutStackSchema SCHEMA = new LayoutStackSchema();
    public static LayoutStack getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayoutStack> getSchema(){
        return SCHEMA;
    }
    public LayoutStack newMessage()
    {
        return new LayoutStack();
    }

    public Class<LayoutStack> typeClass()
    {
        return LayoutStack.class;
    }


    public String messageName()
    {
        return LayoutStack.class.getSimpleName();
    }


    public String messageFullName()
    {
        return LayoutStack.class.getName();
    }


    public boolean isInitialized(LayoutStack message)
    {
        return true;
    }


    public void mergeFrom(Input input, LayoutStack message) throws IOException
    {
        // A 0 from readFieldNumber marks the end of the message and ends the loop.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, LayoutStack message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            default:
                // Unknown numbers are forwarded too, leaving their handling to the base schema.
                BASE_SCHEMA.mergeFrom(input, message, number);
                return;
        }
    }

    /**
     * No stack-specific fields, so writeTo adds nothing after the base fields and the per-number
     * writeTo has no case to match.
     */
    private static int[] FIELDS_TO_WRITE = {};

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, LayoutStack message) throws IOException
    {
        BASE_SCHEMA.writeTo(output, message);
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, LayoutStack message, int number) throws IOException
    {
        switch(number){
        }

    }

    /**
     * The name of a field is its number as text, e.g. 7 gives "7"; getFieldNumber reverses it and
     * throws NumberFormatException for other text.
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
