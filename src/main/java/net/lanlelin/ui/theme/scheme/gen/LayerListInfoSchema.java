/*
 * Protostuff schemas for LayerListInfo, its Variant and the LayerInfo entries it holds.
 * LayerListInfoSchema adds field 30, a repeated list of LayerInfo messages encoded by the nested
 * LayerInfoSchema, on top of IDrawableSchema. VariantSchema adds no fields and passes everything
 * to IDrawableSchema.VariantSchema. LayerInfoSchema has no base schema: it owns fields 1 and 2, a
 * drawable decoded through IGUIObjectSchema and a list of offset strings, and hands any other
 * number to the input's unknown-field handling. Every reader loops on readFieldNumber until it
 * returns 0, and every writer walks its FIELDS_TO_WRITE array.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.LayerListInfo;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class LayerListInfoSchema implements Schema<LayerListInfo> {

    /**
     * Gets every number except 30 on read, and writes its fields before the layer list.
     */
    static final IDrawableSchema BASE_SCHEMA = IDrawableSchema.SCHEMA;
    static final LayerListInfo DEFAULT_INSTANCE = new LayerListInfo();

    static final LayerListInfoSchema SCHEMA = new LayerListInfoSchema();

    public static LayerListInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<LayerListInfo> getSchema() {
        return SCHEMA;
    }

    public static final int FIELD_NONE = 0;

    public static final int FIELD_LAYERS = 30;

    @Override
    public LayerListInfo newMessage() {
        return new LayerListInfo();
    }

    @Override
    public Class<LayerListInfo> typeClass() {
        return LayerListInfo.class;
    }

    @Override
    public String messageName() {
        return LayerListInfo.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return LayerListInfo.class.getName();
    }

    @Override
    public boolean isInitialized(LayerListInfo message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, LayerListInfo message) throws IOException {
        // readFieldNumber returns 0 at the end of this message, ending the loop; nested LayerInfo
        // messages are read by their own schema, so their numbers 1 and 2 never reach this switch.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
            case FIELD_NONE:
                return;
            default:
                mergeFrom(input, message, number);
            }
        }
    }

    public void mergeFrom(Input input, LayerListInfo message, int number) throws IOException {
        switch (number) {
        case FIELD_NONE:
            return;
        case FIELD_LAYERS:
            // object (class net.lanlelin.ui.theme.model.LayerListInfo$LayerInfo)
            if(message.layers == null)
                message.layers = new ArrayList<LayerListInfo.LayerInfo>();
            message.layers.add((LayerListInfo.LayerInfo) input.mergeObject(null, LayerInfoSchema.getSchema()));
            break;

        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
        }
    }

    /**
     * Field 30 is the only field this schema writes; the base writeTo covers the rest.
     */
    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_LAYERS,
    };

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, LayerListInfo message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }

    public void writeTo(Output output, LayerListInfo message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case FIELD_LAYERS:
            if(message.layers != null)
            {
                for(LayerListInfo.LayerInfo layers : message.layers)
                {
                    // Null layers are skipped; for example, [a, null, b] is written as two field
                    // 30 entries and reads back as [a, b].
                    if(layers != null)
                        // object (class net.lanlelin.ui.theme.model.LayerListInfo$LayerInfo)
                        output.writeObject(30, layers, LayerInfoSchema.getSchema(), true);
                }
            }
            break;

        default:
            return;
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

    /**
     * Schema for LayerListInfo.Variant; it owns no field numbers.
     */
    public static final class VariantSchema implements Schema<LayerListInfo.Variant> {

        /**
         * Receives every field number, since this Variant defines none of its own.
         */
        static final IDrawableSchema.VariantSchema BASE_SCHEMA = IDrawableSchema.VariantSchema.SCHEMA;
        static final LayerListInfo.Variant DEFAULT_INSTANCE = new LayerListInfo.Variant();

        static final VariantSchema SCHEMA = new VariantSchema();

        public static LayerListInfo.Variant getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Schema<LayerListInfo.Variant> getSchema() {
            return SCHEMA;
        }

        public static final int FIELD_NONE = 0;

        @Override
        public LayerListInfo.Variant newMessage() {
            return new LayerListInfo.Variant();
        }

        @Override
        public Class<LayerListInfo.Variant> typeClass() {
            return LayerListInfo.Variant.class;
        }

        @Override
        public String messageName() {
            return LayerListInfo.Variant.class.getSimpleName();
        }

        @Override
        public String messageFullName() {
            return LayerListInfo.Variant.class.getName();
        }

        @Override
        public boolean isInitialized(LayerListInfo.Variant message) {
            return true;
        }

        @Override
        public void mergeFrom(Input input, LayerListInfo.Variant message) throws IOException {
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                switch (number) {
                case FIELD_NONE:
                    return;
                default:
                    mergeFrom(input, message, number);
                }
            }
        }

        /**
         * Only 0 is handled here, and it returns; any real number is passed straight to the base
         * Variant schema.
         */
        public void mergeFrom(Input input, LayerListInfo.Variant message, int number) throws IOException {
            switch (number) {
            case FIELD_NONE:
                return;

            default:
                BASE_SCHEMA.mergeFrom(input, message, number);
            }
        }

        /**
         * Empty, so writeTo only runs the base schema and never reaches the per-field writeTo
         * below.
         */
        private static int[] FIELDS_TO_WRITE = {
        };

        public int[] getWriteFields() {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, LayerListInfo.Variant message) throws IOException {
            BASE_SCHEMA.writeTo(output, message);
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++) {
                int fieldNumber = fields[i];
                writeTo(output, message, fieldNumber);
            }
        }

        /**
         * There are no cases because a Variant has no fields of its own to write.
         */
        public void writeTo(Output output, LayerListInfo.Variant message, int fieldNumber) throws IOException {
            switch (fieldNumber) {
            default:
                return;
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
    /**
     * Schema for one layer entry; it has no BASE_SCHEMA, and its writeTo writes only fields 1 and
     * 2.
     */
    public static final class LayerInfoSchema implements Schema<LayerListInfo.LayerInfo> {

        static final LayerListInfo.LayerInfo DEFAULT_INSTANCE = new LayerListInfo.LayerInfo();

        static final LayerInfoSchema SCHEMA = new LayerInfoSchema();

        public static LayerListInfo.LayerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Schema<LayerListInfo.LayerInfo> getSchema() {
            return SCHEMA;
        }

        public static final int FIELD_NONE = 0;

        public static final int FIELD_DRAWABLE = 1;

        public static final int FIELD_OFFSETS = 2;

        @Override
        public LayerListInfo.LayerInfo newMessage() {
            return new LayerListInfo.LayerInfo();
        }

        @Override
        public Class<LayerListInfo.LayerInfo> typeClass() {
            return LayerListInfo.LayerInfo.class;
        }

        @Override
        public String messageName() {
            return LayerListInfo.LayerInfo.class.getSimpleName();
        }

        @Override
        public String messageFullName() {
            return LayerListInfo.LayerInfo.class.getName();
        }

        @Override
        public boolean isInitialized(LayerListInfo.LayerInfo message) {
            return true;
        }

        @Override
        public void mergeFrom(Input input, LayerListInfo.LayerInfo message) throws IOException {
            // Ends at the 0 that marks the end of this layer's nested message and returns control
            // to LayerListInfoSchema.
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                switch (number) {
                case FIELD_NONE:
                    return;
                default:
                    mergeFrom(input, message, number);
                }
            }
        }

        public void mergeFrom(Input input, LayerListInfo.LayerInfo message, int number) throws IOException {
            switch (number) {
            case FIELD_NONE:
                return;
            case FIELD_DRAWABLE:
                // object (interface net.lanlelin.ui.theme.model.IDrawable)
                message.drawable = (IDrawable) input.mergeObject(message.drawable, IGUIObjectSchema.getSchema());
                break;

            case FIELD_OFFSETS:
                // Offsets are a repeated string field: the list is made on first use and each
                // field 2 appends one string, so fields 2="a" then 2="b" give ["a", "b"].
                if(message.offsets == null)
                    message.offsets = new ArrayList<String>();
                // string (String)
                message.offsets.add(input.readString());
                break;

            default:
                // With no base schema, an unrecognized number is handed to the Input, which
                // handles it according to its own rules.
                input.handleUnknownField(number, this);
            }
        }

        private static int[] FIELDS_TO_WRITE = new int[] {
                FIELD_DRAWABLE,
                FIELD_OFFSETS,
        };

        public int[] getWriteFields() {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, LayerListInfo.LayerInfo message) throws IOException {
            // Unlike the other writers here, this one makes no base call: only drawable and then
            // offsets are written, in that order.
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++) {
                int fieldNumber = fields[i];
                writeTo(output, message, fieldNumber);
            }
        }

        public void writeTo(Output output, LayerListInfo.LayerInfo message, int fieldNumber) throws IOException {
            switch (fieldNumber) {
            case FIELD_DRAWABLE:
                // object (interface net.lanlelin.ui.theme.model.IDrawable)
                if(message.drawable != null)
                    output.writeObject(1, message.drawable, IGUIObjectSchema.getSchema(), false);
                break;

            case FIELD_OFFSETS:
                if(message.offsets != null)
                {
                    for(String offsets : message.offsets)
                    {
                        // Null strings are skipped, so ["a", null] writes a single field 2; the
                        // repeated flag marks one field per element.
                        if(offsets != null)
                            // string (String)
                            output.writeString(2, offsets, true);
                    }
                }
                break;

            default:
                return;
            }
        }

        /**
         * Names are decimal field numbers; for example, "2" gives FIELD_OFFSETS.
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
}
