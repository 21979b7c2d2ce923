/*
 * Protostuff schemas for ColorInfo and its nested StateInfo entries. ColorInfo carries a name as
 * field 1, any number of StateInfo objects as field 3, and an argb int as fixed32 field 4.
 * StateInfo carries repeated flag strings as field 2 and its own argb as fixed32 field 3.
 * ColorInfo reads each state through input.mergeObject and writes it through output.writeObject
 * with StateInfoSchema, so the input and output decide how the nested object is framed. Both
 * schemas write fields in their FIELDS_TO_WRITE order and read until field number 0.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.ColorInfo.StateInfo;

public final class ColorInfoSchema implements Schema<ColorInfo>
{

    /**
     * Shared singletons; neither schema keeps per-message state.
     */
    static final ColorInfo DEFAULT_INSTANCE = new ColorInfo();

    static final ColorInfoSchema SCHEMA = new ColorInfoSchema();

    public static ColorInfo getDefaultInstance() { return DEFAULT_INSTANCE; }
    public static Schema<ColorInfo> getSchema() { return SCHEMA; }

    public ColorInfoSchema() {}

    public ColorInfo newMessage()
    {
        return new ColorInfo();
    }

    public Class<ColorInfo> typeClass()
    {
        return ColorInfo.class;
    }

    public String messageName()
    {
        return ColorInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ColorInfo.class.getName();
    }

    /**
     * Nothing is required, so every instance counts as initialized.
     */
    public boolean isInitialized(ColorInfo message)
    {
        return true;
    }

    public void mergeFrom(Input input, ColorInfo message) throws IOException
    {
        // The loop ends only at field 0 or on an exception; unknown numbers go to the input's
        // handler and reading continues.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.setName(input.readString());
                    break;
                case 3:
                    // The list is created through the setter on the first state field and then
                    // appended to directly, so a message without field 3 keeps states null.
                    if(message.states == null)
                        message.setStates(new ArrayList<StateInfo>());
                    // Each occurrence yields a fresh StateInfo from mergeObject. With a
                    // SupportFilterInput, a reference tag instead returns an instance read
                    // earlier, so two ColorInfo objects can end up sharing one StateInfo.
                    message.states.add(input.mergeObject(null, StateInfoSchema.getSchema()));
                    break;
                case 4:
                    // fixed32 always takes four bytes, so values with the high bit set, which are
                    // negative ints, cost no more than small ones.
                    message.setArgb(input.readFixed32());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    /**
     * Single-field variant: the caller has already read the number, and this returns after one
     * field.
     */
    public void mergeFrom(Input input, ColorInfo message, int number) throws IOException
    {
        switch(number)
        {
            case 0:
                return;
            case 1:
                message.setName(input.readString());
                return;
            case 3:
                if(message.states == null)
                    message.setStates(new ArrayList<StateInfo>());
                message.states.add(input.mergeObject(null, StateInfoSchema.getSchema()));
                return;
            case 4:
                message.setArgb(input.readFixed32());
                return;
            default:
                input.handleUnknownField(number, this);
        }
    }

    /**
     * Returns the shared array, fixing the write order at 1, 3, 4.
     */
    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    public void writeTo(Output output, ColorInfo message) throws IOException
    {
        int[] FIELDS_TO_WRITE = getWriteFields();
        for (int i = 0; i < FIELDS_TO_WRITE.length; i++) {
            writeTo(output, message, FIELDS_TO_WRITE[i]);
        }
    }

    public void writeTo(Output output, ColorInfo message, int number) throws IOException
    {
        switch (number) {
            case 1:
                // A null name is omitted; a reader then leaves the target's name as it was.
                if(message.name != null)
                    output.writeString(1, message.name, false);
                break;
            case 3:
                if(message.states != null)
                {
                    for(StateInfo states : message.states)
                    {
                        // Null entries are skipped, so they do not survive a round trip and later
                        // states shift down.
                        if(states != null)
                            output.writeObject(3, states, StateInfoSchema.getSchema(), true);
                    }
                }
                break;
            case 4:
                // Always written, even when zero, so a reader always overwrites argb.
                output.writeFixed32(4, message.argb, false);
                break;
            default:
                break;
        }
    }

    public String getFieldName(int number)
    {
        return Integer.toString(number);
    }

    public int getFieldNumber(String name)
    {
        return Integer.parseInt(name);
    }


    public static final int FIELD_NONE = 0;

    public static final int FIELD_NAME = 1;

    public static final int FIELD_STATES = 3;

    public static final int FIELD_ARGB = 4;

    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_NAME,
            FIELD_STATES,
            FIELD_ARGB,
    };

    /**
     * Schema for one StateInfo. Like its outer class, it is stateless and shared through SCHEMA.
     */
    public static final class StateInfoSchema implements Schema<StateInfo>
    {

        static final StateInfo DEFAULT_INSTANCE = new StateInfo();

        static final StateInfoSchema SCHEMA = new StateInfoSchema();

        public static StateInfo getDefaultInstance() { return DEFAULT_INSTANCE; }
        public static Schema<StateInfo> getSchema() { return SCHEMA; }

        public StateInfoSchema() {}

        public StateInfo newMessage()
        {
            return new StateInfo();
        }

        public Class<StateInfo> typeClass()
        {
            return StateInfo.class;
        }

        public String messageName()
        {
            return StateInfo.class.getSimpleName();
        }

        public String messageFullName()
        {
            return StateInfo.class.getName();
        }

        public boolean isInitialized(StateInfo message)
        {
            return true;
        }

        public void mergeFrom(Input input, StateInfo message) throws IOException
        {
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 2:
                        // Appends to message.flags without creating it, so the StateInfo being
                        // filled must already hold a list there.
                        message.flags.add(input.readString());
                        break;
                    case 3:
                        message.argb = input.readFixed32();
                        break;
                    default:
                        input.handleUnknownField(number, this);
                }
            }
        }

        /**
         * Reads one already-numbered field and returns, used when the caller drives the field
         * loop.
         */
        public void mergeFrom(Input input, StateInfo message, int number) throws IOException
        {
            switch(number)
            {
                case 0:
                    return;
                case 2:
                    message.flags.add(input.readString());
                    return;
                case 3:
                    message.argb = input.readFixed32();
                    return;
                default:
                    input.handleUnknownField(number, this);
            }
        }

        public int[] getWriteFields() {
            return FIELDS_TO_WRITE;
        }

        public void writeTo(Output output, StateInfo message) throws IOException
        {
            int[] FIELDS_TO_WRITE = getWriteFields();
            for (int i = 0; i < FIELDS_TO_WRITE.length; i++) {
                writeTo(output, message, FIELDS_TO_WRITE[i]);
            }
        }

        public void writeTo(Output output, StateInfo message, int number) throws IOException
        {
            switch (number) {
                case 2:
                    if(message.flags != null)
                    {
                        for(String flags : message.flags)
                        {
                            // Null flags are skipped; each remaining flag is written as a repeated
                            // field 2.
                            if(flags != null)
                                output.writeString(2, flags, true);
                        }
                    }
                    break;
                case 3:
                    // Always written, so zero still reaches the output.
                    output.writeFixed32(3, message.argb, false);
                    break;
                default:
                    break;
            }
        }

        /**
         * Names are the decimal field numbers, for example 3 maps to "3"; parsing a non-numeric
         * name throws NumberFormatException.
         */
        public String getFieldName(int number)
        {
            return Integer.toString(number);
        }

        public int getFieldNumber(String name)
        {
            return Integer.parseInt(name);
        }


        public static final int FIELD_NONE = 0;

        public static final int FIELD_FLAGS = 2;

        public static final int FIELD_ARGB = 3;

        private static int[] FIELDS_TO_WRITE = new int[] {
                FIELD_FLAGS,
                FIELD_ARGB,
        };

    }
}
