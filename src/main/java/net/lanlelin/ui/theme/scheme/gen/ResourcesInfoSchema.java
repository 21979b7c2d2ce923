/*
 * Reads and writes a ResourcesInfo for protostuff: two string fields, name and rname, followed by
 * five repeated fields for colors, filters, drawables, views and texts. Each repeated occurrence
 * is a nested object read or written through its own schema; drawables and views both go through
 * IGUIObjectSchema, and the object read is cast to IDrawable or IView. Reading dispatches field
 * numbers until the input reports 0 and creates each list on its first element; writing follows
 * FIELDS_TO_WRITE, fields 1 to 7, skipping null lists and null elements.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.FilterInfo;
import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.IView;
import net.lanlelin.ui.theme.model.ResourcesInfo;
import net.lanlelin.ui.theme.model.TextInfo;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class ResourcesInfoSchema implements Schema<ResourcesInfo>{
    /**
     * Numbers 3 to 7 are repeated: the wire holds one entry per list element, each carrying the
     * same number.
     */
    public static final int FIELD_NAME = 1;
    public static final int FIELD_RNAME = 2;
    public static final int FIELD_COLORS = 3;
    public static final int FIELD_FILTERS = 4;
    public static final int FIELD_DRAWABLES = 5;
    public static final int FIELD_VIEWS = 6;
    public static final int FIELD_TEXTS = 7;
    public static final int FIELD_NONE = 0;
    static final ResourcesInfo DEFAULT_INSTANCE = new ResourcesInfo();
    static final ResourcesInfoSchema SCHEMA = new ResourcesInfoSchema();
    public static ResourcesInfo getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    public static Schema<ResourcesInfo> getSchema(){
        return SCHEMA;
    }
    public ResourcesInfo newMessage()
    {
        return new ResourcesInfo();
    }

    public Class<ResourcesInfo> typeClass()
    {
        return ResourcesInfo.class;
    }


    public String messageName()
    {
        return ResourcesInfo.class.getSimpleName();
    }


    public String messageFullName()
    {
        return ResourcesInfo.class.getName();
    }


    public boolean isInitialized(ResourcesInfo message)
    {
        return true;
    }


    public void mergeFrom(Input input, ResourcesInfo message) throws IOException
    {
        // A 0 from readFieldNumber ends the message; list fields arrive as many separate numbers,
        // one per element, and each element is appended as it comes, so wire order becomes list
        // order.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            if(FIELD_NONE == number)
                break;

            mergeFrom(input, message, number);
        }
    }
    public void mergeFrom(Input input, ResourcesInfo message, int number) throws IOException {
        switch(number) {
            case FIELD_NONE:
                return;
            case FIELD_NAME:
                // A later name or rname occurrence replaces the earlier one.
                message.name = input.readString();
                break;
            case FIELD_RNAME:
                message.rname = input.readString();
                return;
            case FIELD_COLORS:
                // Each list is created only when its first element is read, so a list with no
                // entries on the wire keeps whatever newMessage gave it, null included.
                if(null == message.colors)
                    message.colors = new ArrayList<>();
                message.colors.add((ColorInfo)input.mergeObject(null, ColorInfoSchema.getSchema()));
                return;
            case FIELD_FILTERS:
                if(null == message.filters)
                    message.filters = new ArrayList<>();
                message.filters.add((FilterInfo)input.mergeObject(null, FilterInfoSchema.getSchema()));
                return;
            case FIELD_DRAWABLES:
                if(null == message.drawables)
                    message.drawables = new ArrayList<>();
                // IGUIObjectSchema decides the concrete object; the cast then requires it to
                // implement IDrawable, or a ClassCastException ends the read. Views follow the
                // same rule with IView.
                message.drawables.add((IDrawable)input.mergeObject(null, IGUIObjectSchema.getSchema()));
                return;
            case FIELD_VIEWS:
                if(null == message.views)
                    message.views = new ArrayList<>();
                message.views.add((IView)input.mergeObject(null, IGUIObjectSchema.getSchema()));
                return;
            case FIELD_TEXTS:
                if(null == message.texts)
                    message.texts = new ArrayList<>();
                message.texts.add((TextInfo)input.mergeObject(null, TextInfoSchema.getSchema()));
                return;
            default:
                // Unknown numbers go to the input's own unknown-field handling.
                input.handleUnknownField(number, this);
                return;
        }
    }

    /**
     * The order of this array is the wire order: name, rname, then the five lists.
     */
    private static int[] FIELDS_TO_WRITE = {
            FIELD_NAME,
            FIELD_RNAME,
            FIELD_COLORS,
            FIELD_FILTERS,
            FIELD_DRAWABLES,
            FIELD_VIEWS,
            FIELD_TEXTS,
    };

    public int[] getWriteFields(){
        return FIELDS_TO_WRITE;
    }
    public void writeTo(Output output, ResourcesInfo message) throws IOException
    {
        for(int number: getWriteFields()){
            writeTo(output, message, number);
        }
    }
    public void writeTo(Output output, ResourcesInfo message, int number) throws IOException
    {
        switch(number){
            case FIELD_NAME:
                output.writeString(FIELD_NAME, message.name, false);
                break;
            case FIELD_RNAME:
                output.writeString(FIELD_RNAME, message.rname, false);
                break;
            case FIELD_COLORS:{
                ArrayList<ColorInfo> colors = message.colors;
                // Null lists are skipped whole and null elements one by one; e.g. colors [c1,
                // null, c2] writes two field-3 entries and reads back as [c1, c2].
                if(null != colors)
                    for(ColorInfo e : colors)
                        if(null != e)
                            output.writeObject(FIELD_COLORS, e, ColorInfoSchema.getSchema(), true);
                break;
            }
            case FIELD_FILTERS: {
                ArrayList<FilterInfo> filters = message.filters;
                if(null != filters)
                    for(FilterInfo e : filters)
                        if(null != e)
                            output.writeObject(FIELD_FILTERS, e, FilterInfoSchema.getSchema(), true);
                break;
            }
            case FIELD_DRAWABLES:{
                ArrayList<IDrawable> drawables = message.drawables;
                // Drawables are written through IGUIObjectSchema, the same schema mergeFrom uses
                // to read them back; views do the same.
                if(null != drawables)
                    for(IDrawable e : drawables)
                        if(null != e)
                            output.writeObject(FIELD_DRAWABLES, e, IGUIObjectSchema.getSchema(), true);
                break;
            }
            case FIELD_VIEWS:{
                ArrayList<IView> views = message.views;
                if(null != views)
                    for(IView e: views)
                        if(null != e)
                            output.writeObject(FIELD_VIEWS, e, IGUIObjectSchema.getSchema(), true);
                break;
            }
            case FIELD_TEXTS:{
                ArrayList<TextInfo> texts = message.texts;
                // Texts are written last, each through TextInfoSchema with the repeated flag set.
                if(null != texts)
                    for(TextInfo e: texts)
                        if(null != e)
                            output.writeObject(FIELD_TEXTS, e, TextInfoSchema.getSchema(), true);

                break;
            }
        }

    }

    /**
     * Names are field numbers as text, e.g. 5 gives "5"; getFieldNumber parses them back and
     * throws NumberFormatException for names such as "drawables".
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
