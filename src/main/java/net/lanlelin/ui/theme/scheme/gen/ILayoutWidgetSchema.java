/*
 * Reads and writes ILayoutWidget messages on top of IWidgetSchema. The base handles its own
 * fields, and this class adds presentation modes (30), two margin flags (31, 32) and layout items
 * (33). writeTo emits the base fields first, then 30 to 33 in order. mergeFrom handles those four
 * and passes other nonzero numbers to the base. Both list fields are repeated, with one wire entry
 * per element.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.LayoutMode;

public final class ILayoutWidgetSchema implements Schema<ILayoutWidget> {

    public static final int FIELD_NONE = 0;

    public static final int FIELD_PRESENTATION_MODES = 30;
    public static final int FIELD_WITHOUT_VERT_MARGINS = 31;
    public static final int FIELD_WITHOUT_HORZ_MARGINS = 32;
    public static final int FIELD_ITEMS = 33;

    static final IWidgetSchema BASE_SCHEMA = IWidgetSchema.SCHEMA;
    static final ILayoutWidget DEFAULT_INSTANCE = new ILayoutWidget();
    static final ILayoutWidgetSchema SCHEMA = new ILayoutWidgetSchema();

    public static ILayoutWidget getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<ILayoutWidget> getSchema() {
        return SCHEMA;
    }

    @Override
    public ILayoutWidget newMessage() {
        return new ILayoutWidget();
    }

    @Override
    public Class<ILayoutWidget> typeClass() {
        return ILayoutWidget.class;
    }

    @Override
    public String messageName() {
        return ILayoutWidget.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return ILayoutWidget.class.getName();
    }

    @Override
    public boolean isInitialized(ILayoutWidget message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, ILayoutWidget message) throws IOException {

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

    public void mergeFrom(Input input, ILayoutWidget message, int fieldNumber) throws IOException {

        switch (fieldNumber) {
            case 0:
                return;
            case 30:
                // The list is created on the first field 30 if it is absent, and each entry
                // appends one mode, so two entries in the stream give a two-element list in stream
                // order.
                if (message.presentationModes == null)
                    message.presentationModes = new ArrayList<LayoutMode>();
                message.presentationModes.add(LayoutMode.valueOf(input.readEnum()));
                return;
            case 31:
                // Each flag field stores the value read. Since writeTo writes only true, an absent
                // flag leaves the field at whatever the message already held.
                message.withoutVertMargins = input.readBool();
                return;
            case 32:
                message.withoutHorzMargins = input.readBool();
                return;
            case 33:
                // Each field 33 decodes a new ILayoutItem and appends it. The items list must
                // already be non-null, since nothing here creates it.
                message.items.add(input.mergeObject(null,
                        ILayoutItemSchema.getSchema()));
                return;
            default:
                BASE_SCHEMA.mergeFrom(input, message, fieldNumber);
        }
    }


    private static int[] FIELDS_TO_WRITE = new int[]{30, 31, 32, 33};

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, ILayoutWidget message) throws IOException {

        BASE_SCHEMA.writeTo(output, message);

        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; ++i) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }


    public void writeTo(Output output, ILayoutWidget message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                break;
            case 30:
                if (message.presentationModes != null) {

                    ListIterator<LayoutMode> $list = message.presentationModes.listIterator();

                    while ($list.hasNext()) {
                        LayoutMode next = $list.next();

                        // Null modes are skipped, and each remaining mode is written by its
                        // number, which mergeFrom maps back through LayoutMode.valueOf.
                        if (next != null)
                            output.writeEnum(30, next.number, true);

                    }

                }
                break;
            case 31:
                // A false flag produces no output, so false is carried by the field's absence.
                if (message.withoutVertMargins)
                    output.writeBool(31, message.withoutVertMargins, false);
                break;
            case 32:
                if (message.withoutHorzMargins)
                    output.writeBool(32, message.withoutHorzMargins, false);
                break;
            case 33:
                if (message.items != null) {

                    ListIterator<ILayoutItem> $list = message.items.listIterator();

                    while ($list.hasNext()) {
                        ILayoutItem next = $list.next();

                        // Null items are dropped, so a list [x, null, y] reads back as [x, y].
                        if (next != null)
                            output.writeObject(33, next, ILayoutItemSchema.getSchema(), true);

                    }

                }
                break;
        }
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
