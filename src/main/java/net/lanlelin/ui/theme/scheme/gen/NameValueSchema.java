/*
 * Reads and writes a NameValue, a name plus optional typed values, for protostuff. The name is
 * field 1; boolean, signed int, float and string values are fields 2 to 5, each written only when
 * its getter returns non-null, and field 6 repeats once per string in the sarr list. Reading
 * dispatches field numbers until the input reports 0, storing scalars through the setters and
 * appending each sarr string in order.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.NameValue;

public final class NameValueSchema implements Schema<NameValue>{
    public static final int FIELD_NAME = 1;
    public static final int FIELD_BVAL = 2;
    public static final int FIELD_IVAL = 3;
    public static final int FIELD_FVAL = 4;
    public static final int FIELD_SVAL = 5;
    public static final int FIELD_SARR = 6;
    public static final int FIELD_NONE = 0;
    static final NameValue DEFAULT_INSTANCE = new NameValue();
    static final NameValueSchema SCHEMA = new NameValueSchema();
    public static NameValue getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<NameValue> getSchema(){
        return SCHEMA;
    }
    public NameValue newMessage()
    {
        return new NameValue();
    }

    public Class<NameValue> typeClass()
    {
        return NameValue.class;
    }


    public String messageName()
    {
        return NameValue.class.getSimpleName();
    }


    public String messageFullName()
    {
        return NameValue.class.getName();
    }


    public boolean isInitialized(NameValue message)
    {
        return true;
    }


    public void mergeFrom(Input input, NameValue message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, NameValue message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            case FIELD_NAME:
                // A later occurrence of a scalar field replaces the earlier value.
                message.name = input.readString();
                break;
            case FIELD_BVAL:
                message.setBval(input.readBool());
                return;
            case FIELD_IVAL:
                message.setIval(input.readSInt32());
                return;
            case FIELD_FVAL:
                message.setFval(input.readFloat());
                return;
            case FIELD_SVAL:
                message.setSval(input.readString());
                return;
            case FIELD_SARR:
                // The list is created on the first sarr entry; if one already exists, entries are
                // appended to it.
                if(null == message.getSarr())
                    message.setSarr(new ArrayList<>());
                message.getSarr().add(input.readString());
                return;
            default:
                // Unknown numbers go to the input's own unknown-field handling.
                input.handleUnknownField(number, this);
                return;
        }
    }

    private static int[] FIELDS_TO_WRITE = {
            FIELD_NAME,
            FIELD_BVAL,
            FIELD_IVAL,
            FIELD_FVAL,
            FIELD_SVAL,
            FIELD_SARR
    };

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, NameValue message) throws IOException
    {
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, NameValue message, int number) throws IOException
    {
        switch(number){
            case FIELD_NAME:
                output.writeString(FIELD_NAME, message.name, false);
                break;
            case FIELD_BVAL:{
                // Null getters mark an absent value, so only values that were set reach the
                // output; e.g. a NameValue holding only ival 7 writes field 1 and field 3.
                if(null != message.isBval())
                    output.writeBool(FIELD_BVAL, message.isBval(), false);
                break;
            }
            case FIELD_IVAL:{
                if(null != message.getIval())
                    output.writeSInt32(FIELD_IVAL, message.getIval(), false);
                break;
            }
            case FIELD_FVAL:{
                if(null != message.getFval())
                    output.writeFloat(FIELD_FVAL, message.getFval(), false);
                break;
            }
            case FIELD_SVAL:{
                if(null != message.getSval())
                    output.writeString(FIELD_SVAL, message.getSval(), false);
                break;
            }
            case FIELD_SARR:{
                // Each non-null string becomes its own field-6 entry with the repeated flag set;
                // null entries are skipped, so ["a", null, "b"] reads back as ["a", "b"].
                if(null != message.getSarr())
                    for(String e : message.getSarr())
                        if(null != e)
                            output.writeString(FIELD_SARR, e, true);
                break;
            }
        }

    }

    /**
     * Names are field numbers as text, e.g. 6 gives "6"; getFieldNumber parses them back and
     * throws NumberFormatException on other text.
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
