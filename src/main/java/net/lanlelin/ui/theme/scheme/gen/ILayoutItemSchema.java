/*
 * Reads and writes one ILayoutItem with protostuff, using flat field numbers 1 to 11 and no base
 * schema. newMessage sets the mode, the alignments and the weight to the item's DEFAULT_
 * constants, and writeTo skips values equal to those defaults, zero ints and false flags. So a
 * round trip through newMessage and mergeFrom gives back the same values. The child widget is
 * nested through IGUIObjectSchema, and enums travel as their number field.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.Align;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

/**
 * Schema for one ILayoutItem of a layout widget: numbers 1 to 11. A new item starts with the same
 * defaults as the JSON adapter gives, and values equal to them are not written.
 */
public final class ILayoutItemSchema implements Schema<ILayoutItem>
{
    public static final int FIELD_NONE = 0;
    public static final int FIELD_WIDGET = 1;
    public static final int FIELD_LOCKED = 2;
    public static final int FIELD_X = 3;
    public static final int FIELD_Y = 4;
    public static final int FIELD_W = 5;
    public static final int FIELD_H = 6;
    public static final int FIELD_BUTTON_BACK = 7;
    public static final int FIELD_MODE = 8;
    public static final int FIELD_VALIGN = 9;
    public static final int FIELD_HALIGN = 10;
    public static final int FIELD_WEIGHT = 11;
    static final ILayoutItemSchema SCHEMA = new ILayoutItemSchema();

    public static Schema<ILayoutItem> getSchema() { return SCHEMA; }

    @Override
    public ILayoutItem newMessage()
    {
        // Readers start from these defaults because writeTo leaves out values equal to them. For
        // example, an item with only x = 5 is written as the single field 3 and read back with x =
        // 5 and the defaults set.
        ILayoutItem item = new ILayoutItem();
        item.mode = ILayoutItem.DEFAULT_MODE;
        item.valign = ILayoutItem.DEFAULT_VALIGN;
        item.halign = ILayoutItem.DEFAULT_HALIGN;
        item.weight = ILayoutItem.DEFAULT_WEIGHT;
        return item;
    }

    @Override public Class<ILayoutItem> typeClass() { return ILayoutItem.class; }
    @Override public String messageName() { return ILayoutItem.class.getSimpleName(); }
    @Override public String messageFullName() { return ILayoutItem.class.getName(); }
    @Override public boolean isInitialized(ILayoutItem message) { return true; }

    @Override
    public void mergeFrom(Input input, ILayoutItem message) throws IOException
    {
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
        {
            switch (number)
            {
            case FIELD_WIDGET:
                // This goes through getWidget and setWidget, not the field, and merges into any
                // widget already set. The result must be an IWidget, or the cast throws.
                message.setWidget((IWidget) input.mergeObject(message.getWidget(), IGUIObjectSchema.getSchema()));
                break;
            case FIELD_LOCKED: message.locked = input.readBool(); break;
            case FIELD_X: message.x = input.readInt32(); break;
            case FIELD_Y: message.y = input.readInt32(); break;
            case FIELD_W: message.w = input.readInt32(); break;
            case FIELD_H: message.h = input.readInt32(); break;
            case FIELD_BUTTON_BACK: message.buttonBack = input.readBool(); break;
            // The wire holds the enum's number, which LayoutMode.valueOf(int) turns back into a
            // constant. The two Align fields below do the same.
            case FIELD_MODE: message.mode = LayoutMode.valueOf(input.readEnum()); break;
            case FIELD_VALIGN: message.valign = Align.valueOf(input.readEnum()); break;
            case FIELD_HALIGN: message.halign = Align.valueOf(input.readEnum()); break;
            case FIELD_WEIGHT: message.weight = input.readFloat(); break;
            // Numbers other than 1 to 11 go to the input's own unknown-field handling.
            default: input.handleUnknownField(number, this); break;
            }
        }
    }

    @Override
    public void writeTo(Output output, ILayoutItem message) throws IOException
    {
        if (message.getWidget() != null)
            output.writeObject(FIELD_WIDGET, message.getWidget(), IGUIObjectSchema.getSchema(), false);
        if (message.locked) output.writeBool(FIELD_LOCKED, true, false);
        // Zero coordinates and sizes are not written, because a new ILayoutItem reads them back as
        // 0.
        if (message.x != 0) output.writeInt32(FIELD_X, message.x, false);
        if (message.y != 0) output.writeInt32(FIELD_Y, message.y, false);
        if (message.w != 0) output.writeInt32(FIELD_W, message.w, false);
        if (message.h != 0) output.writeInt32(FIELD_H, message.h, false);
        if (message.buttonBack) output.writeBool(FIELD_BUTTON_BACK, true, false);
        // Both a null and a default mode are left out. A reader then gets DEFAULT_MODE, so a null
        // mode comes back as the default.
        if (message.mode != null && message.mode != ILayoutItem.DEFAULT_MODE)
            output.writeEnum(FIELD_MODE, message.mode.number, false);
        if (message.valign != null && message.valign != ILayoutItem.DEFAULT_VALIGN)
            output.writeEnum(FIELD_VALIGN, message.valign.number, false);
        if (message.halign != null && message.halign != ILayoutItem.DEFAULT_HALIGN)
            output.writeEnum(FIELD_HALIGN, message.halign.number, false);
        // The float is compared exactly, so a weight that differs from DEFAULT_WEIGHT by any
        // amount is written.
        if (message.weight != ILayoutItem.DEFAULT_WEIGHT)
            output.writeFloat(FIELD_WEIGHT, message.weight, false);
    }

    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
}
