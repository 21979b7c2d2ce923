/*
 * Reads and writes ITopObjectCfg messages, layered on GUIObjectSchema. Fields 20 to 25 hold the
 * name, the start and stop actions, child widgets, child objects and the parent, and other numbers
 * go to the base. writeTo emits the base fields, then 20 to 25 in order. Actions are encoded
 * through ActionSchema, and nested widgets and objects through IGUIObjectSchema, whose results are
 * cast to the expected type on reading.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ListIterator;

import net.lanlelin.ui.theme.control.Action;
import net.lanlelin.ui.theme.model.ITopObjectCfg;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.scheme.ActionSchema;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class ITopObjectCfgSchema implements Schema<ITopObjectCfg> {

    public static final int FIELD_NONE = 0;

    public static final int FIELD_OBJ_NAME = 20;
    public static final int FIELD_ON_START = 21;
    public static final int FIELD_ON_STOP = 22;
    public static final int FIELD_WIDGETS = 23;
    public static final int FIELD_OBJECTS = 24;
    public static final int FIELD_PARENT = 25;

    static final GUIObjectSchema BASE_SCHEMA = GUIObjectSchema.SCHEMA;
    static final ITopObjectCfg DEFAULT_INSTANCE = new ITopObjectCfg();
    static final ITopObjectCfgSchema SCHEMA = new ITopObjectCfgSchema();

    public static ITopObjectCfg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<ITopObjectCfg> getSchema() {
        return SCHEMA;
    }

    @Override
    public ITopObjectCfg newMessage() {
        return new ITopObjectCfg();
    }

    @Override
    public Class<ITopObjectCfg> typeClass() {
        return ITopObjectCfg.class;
    }

    @Override
    public String messageName() {
        return ITopObjectCfg.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return ITopObjectCfg.class.getName();
    }

    @Override
    public boolean isInitialized(ITopObjectCfg message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, ITopObjectCfg message) throws IOException {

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

    public void mergeFrom(Input input, ITopObjectCfg message, int fieldNumber) throws IOException {

        switch (fieldNumber) {
            case 0:
                return;
            case 20:
                // A later field 20 replaces the name read earlier.
                message.objName = input.readString();
                return;
            case 21:
                // Both actions merge into any existing Action, so repeated fields combine, and the
                // result is cast to Action.
                message.onStart = (Action) input.mergeObject(message.onStart, ActionSchema.getSchema());
                return;
            case 22:
                message.onStop = (Action) input.mergeObject(message.onStop, ActionSchema.getSchema());
                return;
            case 23:
                // This case and the next each decode a new element and append it, so children keep
                // stream order. An element that is not an IWidget (for 23) or an ITopObjectCfg
                // (for 24) fails the cast, and both lists must already exist.
                message.widgets.add((IWidget) input.mergeObject(null,
                        IGUIObjectSchema.getSchema()));
                return;
            case 24:
                message.objects.add((ITopObjectCfg) input.mergeObject(null,
                        IGUIObjectSchema.getSchema()));
                return;
            case 25:
                // Merges into any parent already set, so the nested fields add to that object
                // instead of replacing it.
                message.parent = (ITopObjectCfg) input.mergeObject(message.parent, IGUIObjectSchema.getSchema());
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, fieldNumber);
        }
    }


    private static int[] FIELDS_TO_WRITE = new int[]{20, 21, 22, 23, 24, 25};

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, ITopObjectCfg message) throws IOException {

        BASE_SCHEMA.writeTo(output, message);

        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; ++i) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }


    public void writeTo(Output output, ITopObjectCfg message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                break;
            case 20:
                if (message.objName != null)
                    output.writeString(20, message.objName, false);
                break;
            case 21:
                if (message.onStart != null)
                    output.writeObject(21, message.onStart, ActionSchema.getSchema(), false);
                break;
            case 22:
                if (message.onStop != null)
                    output.writeObject(22, message.onStop, ActionSchema.getSchema(), false);
                break;
            case 23:
                if (message.widgets != null) {

                    ListIterator<IWidget> $list = message.widgets.listIterator();

                    while ($list.hasNext()) {
                        IWidget next = $list.next();

                        // Null children are skipped, and true marks each entry as part of a
                        // repeated field.
                        if (next != null)
                            output.writeObject(23, next, IGUIObjectSchema.getSchema(), true);

                    }

                }
                break;
            case 24:
                if (message.objects != null) {

                    ListIterator<ITopObjectCfg> $list = message.objects.listIterator();

                    while ($list.hasNext()) {
                        ITopObjectCfg next = $list.next();

                        if (next != null)
                            output.writeObject(24, next, IGUIObjectSchema.getSchema(), true);

                    }

                }
                break;
            case 25:
                // The parent is written in full as a nested object, through the same schema as the
                // children, unless it already lists this object among its children.
                if (message.parent != null && !listsChild(message.parent, message))
                    output.writeObject(25, message.parent, IGUIObjectSchema.getSchema(), false);
                break;
        }
    }

    /**
     * Compares by identity, not equals, so only the same instance counts as listed, and a null
     * objects list means no children. Example: for a parent P with objects [A, B], writing A omits
     * field 25. When P itself is written, A and B also omit it, so the nesting stops there.
     * Writing C, whose parent is P but which is not in P.objects, writes P in full, including A
     * and B.
     */
    private static boolean listsChild(ITopObjectCfg parent, ITopObjectCfg child) {
        if (parent.objects == null)
            return false;
        for (ITopObjectCfg o : parent.objects)
            if (o == child)
                return true;
        return false;
    }

    /**
     * Field names are the numbers as text. A non-numeric name passed to getFieldNumber throws
     * NumberFormatException.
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
