/*
 * Reads and writes a NameValueList for protostuff as one repeated field, number 1, where each
 * occurrence is a nested NameValue encoded through NameValueSchema. Reading dispatches field
 * numbers until the input reports 0 and appends each nested value in arrival order; writing walks
 * the list in order and skips null entries.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.NameValue;
import net.lanlelin.ui.theme.model.NameValueList;

public final class NameValueListSchema implements Schema<NameValueList>{
    public static final int FIELD_LIST = 1;
    public static final int FIELD_NONE = 0;
    static final NameValueList DEFAULT_INSTANCE = new NameValueList();
    static final NameValueListSchema SCHEMA = new NameValueListSchema();
    public static NameValueList getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<NameValueList> getSchema(){
        return SCHEMA;
    }
    public NameValueList newMessage()
    {
        return new NameValueList();
    }

    public Class<NameValueList> typeClass()
    {
        return NameValueList.class;
    }


    public String messageName()
    {
        return NameValueList.class.getSimpleName();
    }


    public String messageFullName()
    {
        return NameValueList.class.getName();
    }


    public boolean isInitialized(NameValueList message)
    {
        return true;
    }


    public void mergeFrom(Input input, NameValueList message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, NameValueList message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            case FIELD_LIST:
                // Passing null lets the input build a fresh NameValue from the schema, which is
                // then appended; message.list must already be non-null, since nothing here creates
                // it.
                message.list.add((NameValue)input.mergeObject(null, NameValueSchema.getSchema()));
                break;
            default:
                // This type has no base schema, so unknown numbers go to the input's own
                // unknown-field handling.
                input.handleUnknownField(number, this);
                return;
        }
    }

    private static int[] FIELDS_TO_WRITE = {
            FIELD_LIST
    };

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, NameValueList message) throws IOException
    {
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, NameValueList message, int number) throws IOException
    {
        switch(number){
            case FIELD_LIST:{
                ArrayList<NameValue> list = message.list;
                // A null list writes nothing and null elements are dropped, so a list [a, null, b]
                // writes two field-1 entries and reads back as [a, b].
                if(null != list)
                    for(NameValue e : list)
                        if(null != e)
                            output.writeObject(FIELD_LIST, e, NameValueSchema.getSchema(), true);
                break;
            }
        }

    }

    /**
     * Names are field numbers as text, e.g. 1 gives "1"; getFieldNumber parses them back and
     * throws NumberFormatException on anything else.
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
