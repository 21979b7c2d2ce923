/*
 * Protostuff schema for BaseAction, mapping its fields to numbers 2 through 7. Reading loops over
 * field numbers until 0, assigning each known field and passing any other to the input's
 * unknown-field handling. Field 6 may repeat, and each occurrence appends to keepOthers. Writing
 * walks FIELDS_TO_WRITE in order through the per-number writeTo. It omits false booleans, a null
 * closeOthers, a null keepOthers and null entries within it.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.control.BaseAction;

public final class BaseActionSchema implements Schema<BaseAction>
{

    /**
     * Shared singletons; the schema keeps no per-message state, so one instance serves every
     * caller.
     */
    static final BaseAction DEFAULT_INSTANCE = new BaseAction();

    static final BaseActionSchema SCHEMA = new BaseActionSchema();

    public static BaseAction getDefaultInstance() { return DEFAULT_INSTANCE; }
    public static Schema<BaseAction> getSchema() { return SCHEMA; }

    public BaseActionSchema() {}

    public BaseAction newMessage()
    {
        return new BaseAction();
    }

    public Class<BaseAction> typeClass()
    {
        return BaseAction.class;
    }

    public String messageName()
    {
        return BaseAction.class.getSimpleName();
    }

    public String messageFullName()
    {
        return BaseAction.class.getName();
    }

    /**
     * No field is required, so every message passes.
     */
    public boolean isInitialized(BaseAction message)
    {
        return true;
    }

    public void mergeFrom(Input input, BaseAction message) throws IOException
    {
        // Field number 0 marks the end of the message, so the loop has no condition and exits only
        // through that case or an exception.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 2:
                    message.setActionCommand(input.readString());
                    break;
                case 3:
                    message.disabled = input.readBool();
                    break;
                case 4:
                    message.closeSelf = input.readBool();
                    break;
                case 5:
                    message.closeExecutePending = input.readBool();
                    break;
                case 6:
                    // The list is created on the first occurrence, so a message without field 6
                    // keeps keepOthers null.
                    if(message.keepOthers == null)
                        message.keepOthers = new ArrayList<String>();
                    message.keepOthers.add(input.readString());
                    break;
                case 7:
                    message.closeOthers = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    /**
     * Reads exactly one field whose number the caller already consumed, then returns, unlike the
     * looping overload.
     */
    public void mergeFrom(Input input, BaseAction message, int number) throws IOException
    {
        switch(number)
        {
            case 0:
                return;
            case 2:
                message.setActionCommand(input.readString());
                return;
            case 3:
                message.disabled = input.readBool();
                return;
            case 4:
                message.closeSelf = input.readBool();
                return;
            case 5:
                message.closeExecutePending = input.readBool();
                return;
            case 6:
                if(message.keepOthers == null)
                    message.keepOthers = new ArrayList<String>();
                message.keepOthers.add(input.readString());
                return;
            case 7:
                message.closeOthers = input.readString();
                return;
            default:
                input.handleUnknownField(number, this);
        }
    }

    /**
     * Returns the shared array itself, so every write uses the order 2, 3, 4, 5, 6, 7.
     */
    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    public void writeTo(Output output, BaseAction message) throws IOException
    {
        int[] FIELDS_TO_WRITE = getWriteFields();
        for (int i = 0; i < FIELDS_TO_WRITE.length; i++) {
            writeTo(output, message, FIELDS_TO_WRITE[i]);
        }
    }

    public void writeTo(final Output output, BaseAction message, int number) throws IOException
    {
        switch (number) {
            case 2:
                output.writeString(2, message.getActionCommand(), false);
                break;
            case 3:
                // Only true is written; a reader that finds no field 3 leaves disabled as the
                // target message already had it. The same holds for fields 4 and 5.
                if(message.disabled)
                    output.writeBool(3, message.disabled, false);
                break;
            case 4:
                if(message.closeSelf)
                    output.writeBool(4, message.closeSelf, false);
                break;
            case 5:
                if(message.closeExecutePending)
                    output.writeBool(5, message.closeExecutePending, false);
                break;
            case 6:
                if(message.keepOthers != null)
                {
                    for(String keepOthers : message.keepOthers)
                    {
                        // Null entries are skipped, so a list of a, null, b is read back as a, b.
                        if (keepOthers != null) {
                            output.writeString(6, keepOthers, true);
                        }
                    }
                }
                break;
            case 7:
                if(message.closeOthers != null)
                    output.writeString(7, message.closeOthers, false);
                break;
            default:
                break;
        }
    }

    public String getFieldName(int number)
    {
        // Names are decimal field numbers: 6 maps to "6" and back, and a non-numeric name makes
        // getFieldNumber throw NumberFormatException.
        return Integer.toString(number);
    }

    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }


    public static final int FIELD_NONE = 0;

    public static final int FIELD_ACTION_COMMAND = 2;

    public static final int FIELD_DISABLED = 3;

    public static final int FIELD_CLOSE_SELF = 4;

    public static final int FIELD_CLOSE_EXECUTE_PENDING = 5;

    public static final int FIELD_KEEP_OTHERS = 6;

    public static final int FIELD_CLOSE_OTHERS = 7;

    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_ACTION_COMMAND,
            FIELD_DISABLED,
            FIELD_CLOSE_SELF,
            FIELD_CLOSE_EXECUTE_PENDING,
            FIELD_KEEP_OTHERS,
            FIELD_CLOSE_OTHERS,
    };

}
