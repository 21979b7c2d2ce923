/*
 * Reads and writes IActionBar messages for protostuff, with a nested schema for its TabInfo
 * entries. Fields known to GUIObjectSchema are delegated to it. writeTo emits the base fields
 * first, then fields 20 and 21 in that order. mergeFrom loops over field numbers, handles 20 and
 * 21 here and passes every other nonzero number to the base. Each tab is a nested TabInfo message
 * whose one field, 1, holds a fragment encoded through IGUIObjectSchema.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ListIterator;

import net.lanlelin.ui.theme.model.ActionBarStyle;
import net.lanlelin.ui.theme.model.IActionBar;
import net.lanlelin.ui.theme.model.IFragmentCfg;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class IActionBarSchema implements Schema<IActionBar> {

    /**
     * Number 0 is what readFieldNumber returns at the end of a message, so it never carries data.
     */
    public static final int FIELD_NONE = 0;

    public static final int FIELD_STYLE = 20;
    public static final int FIELD_TABS = 21;

    static final GUIObjectSchema BASE_SCHEMA = GUIObjectSchema.SCHEMA;
    /**
     * getDefaultInstance hands out this same object to every caller, so a change made to it is
     * seen by all of them.
     */
    static final IActionBar DEFAULT_INSTANCE = new IActionBar();
    static final IActionBarSchema SCHEMA = new IActionBarSchema();

    public static IActionBar getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IActionBar> getSchema() {
        return SCHEMA;
    }

    @Override
    public IActionBar newMessage() {
        return new IActionBar();
    }

    @Override
    public Class<IActionBar> typeClass() {
        return IActionBar.class;
    }

    @Override
    public String messageName() {
        return IActionBar.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return IActionBar.class.getName();
    }

    /**
     * Answers true whatever the content, because no field is required and a message missing any
     * field still counts as complete.
     */
    @Override
    public boolean isInitialized(IActionBar message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, IActionBar message) throws IOException {

        // Reads field numbers until readFieldNumber returns 0 at the end of the message. Each
        // number, including ones this class does not handle, goes to the three-argument mergeFrom.
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                default:
                    mergeFrom(input, message, number);
            }
        }

    }

    /**
     * This schema has no base: mergeFrom sends unknown numbers to handleUnknownField, and writeTo
     * emits only field 1.
     */
    public static final class TabInfoSchema implements Schema<IActionBar.TabInfo> {

        public static final int FIELD_NONE = 0;

        public static final int FIELD_FRAGMENT = 1;

        static final IActionBar.TabInfo DEFAULT_INSTANCE = new IActionBar.TabInfo();
        static final TabInfoSchema SCHEMA = new TabInfoSchema();

        public static IActionBar.TabInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Schema<IActionBar.TabInfo> getSchema() {
            return SCHEMA;
        }

        @Override
        public IActionBar.TabInfo newMessage() {
            return new IActionBar.TabInfo();
        }

        @Override
        public Class<IActionBar.TabInfo> typeClass() {
            return IActionBar.TabInfo.class;
        }

        @Override
        public String messageName() {
            return IActionBar.TabInfo.class.getSimpleName();
        }

        @Override
        public String messageFullName() {
            return IActionBar.TabInfo.class.getName();
        }


        @Override
        public boolean isInitialized(IActionBar.TabInfo message) {
            return true;
        }

        @Override
        public void mergeFrom(Input input, IActionBar.TabInfo message) throws IOException {

            while (true) {
                int number = input.readFieldNumber(this);
                switch (number) {
                    case 0:
                        return;
                    default:
                        mergeFrom(input, message, number);
                }
            }

        }

        /**
         * Field 1 merges into the existing fragment if one is set, so repeated occurrences combine
         * rather than replace. The cast requires IGUIObjectSchema to decode an IFragmentCfg here;
         * any other type throws ClassCastException.
         */
        public void mergeFrom(Input input, IActionBar.TabInfo message, int fieldNumber) throws IOException {
            switch (fieldNumber) {
                case 0:
                    return;
                case 1:
                    message.fragment = (IFragmentCfg) input.mergeObject(message.fragment,
                            IGUIObjectSchema.getSchema());

                    return;
                default:
                    input.handleUnknownField(fieldNumber, this);
            }
        }


        /**
         * getWriteFields returns this shared array itself, so changing its contents changes what
         * every later writeTo emits.
         */
        private static int[] FIELDS_TO_WRITE = new int[]{1};

        public int[] getWriteFields() {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, IActionBar.TabInfo message) throws IOException {

            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; ++i) {
                int fieldNumber = fields[i];
                writeTo(output, message, fieldNumber);
            }
        }

        public void writeTo(Output output, IActionBar.TabInfo message, int fieldNumber) throws IOException {
            switch (fieldNumber) {
                case 0:
                    break;
                case 1:
                    // A null fragment writes nothing, so on reading the fragment stays as
                    // newMessage left it.
                    if (message.fragment != null)
                        output.writeObject(1, message.fragment,
                                IGUIObjectSchema.getSchema(), false);
                    break;
            }
        }

        /**
         * Field names are just the numbers as text, and getFieldNumber parses them back. A name
         * that is not a decimal integer throws NumberFormatException.
         */
        @Override
        public String getFieldName(int number) {
            return Integer.toString(number);
        }

        @Override
        public int getFieldNumber(String name) {
            return Integer.parseInt(name);
        }

    }

    public void mergeFrom(Input input, IActionBar message, int fieldNumber) throws IOException {

        switch (fieldNumber) {
            case 0:
                return;
            case 20:
                // readEnum yields the wire number, which ActionBarStyle.valueOf maps back to a
                // style. A later field 20 overwrites an earlier one.
                message.style = ActionBarStyle.valueOf(input.readEnum());
                return;
            case 21:
                // Passing null makes the schema create a fresh TabInfo for each field 21, which is
                // then appended, so tabs keep stream order. The tabs list must already exist on
                // the message, since nothing here creates it.
                message.tabs.add(input.mergeObject(null,
                        TabInfoSchema.getSchema()));
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, fieldNumber);
        }
    }


    private static int[] FIELDS_TO_WRITE = new int[]{20, 21};

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, IActionBar message) throws IOException {

        // Base fields go first, so the stream holds the GUIObject fields, then style, then tabs.
        BASE_SCHEMA.writeTo(output, message);

        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; ++i) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }


    public void writeTo(Output output, IActionBar message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                break;
            case 20:
                // Style is skipped when it is null or is the very DEFAULT_STYLE instance, so
                // reading such a message back leaves style as the new message had it.
                if (message.style != null && message.style != IActionBar.DEFAULT_STYLE)
                    output.writeEnum(20, message.style.number, false);
                break;
            case 21:
                if (message.tabs != null) {

                    ListIterator<IActionBar.TabInfo> $list = message.tabs.listIterator();

                    while ($list.hasNext()) {
                        IActionBar.TabInfo next = $list.next();

                        // Null tabs are dropped: a list [a, null, b] is written as two field-21
                        // entries and reads back as [a, b]. The true flag marks each entry as part
                        // of a repeated field.
                        if (next != null)
                            output.writeObject(21, next, TabInfoSchema.getSchema(), true);

                    }

                }
                break;
        }
    }

    @Override
    public String getFieldName(int number) {
        return Integer.toString(number);
    }

    @Override
    public int getFieldNumber(String name) {
        return Integer.parseInt(name);
    }

}
