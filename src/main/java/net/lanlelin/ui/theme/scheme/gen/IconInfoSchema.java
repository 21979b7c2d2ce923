/*
 * Protostuff schemas for IconInfo and its nested Variant, each built on the matching schema in
 * IDrawableSchema. IconInfoSchema owns field 30, a repeated list of IconImage messages encoded
 * with IconImageSchema. VariantSchema owns field 31, a signed integer gate. In both schemas,
 * reading sends each field number to a per-field mergeFrom that passes unowned numbers to the base
 * schema, and writing emits the base fields first and then the one field the schema owns.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.IconImage;
import net.lanlelin.ui.theme.model.IconInfo;

public final class IconInfoSchema implements Schema<IconInfo> {

    /**
     * Receives every field number except 30 on read; its writeTo puts the inherited fields ahead
     * of the image list.
     */
    static final IDrawableSchema BASE_SCHEMA = IDrawableSchema.SCHEMA;
    static final IconInfo DEFAULT_INSTANCE = new IconInfo();

    static final IconInfoSchema SCHEMA = new IconInfoSchema();

    public static IconInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Schema<IconInfo> getSchema() {
        return SCHEMA;
    }

    public static final int FIELD_NONE = 0;

    public static final int FIELD_IMAGES = 30;

    @Override
    public IconInfo newMessage() {
        return new IconInfo();
    }

    @Override
    public Class<IconInfo> typeClass() {
        return IconInfo.class;
    }

    @Override
    public String messageName() {
        return IconInfo.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return IconInfo.class.getName();
    }

    @Override
    public boolean isInitialized(IconInfo message) {
        return true;
    }

    @Override
    public void mergeFrom(Input input, IconInfo message) throws IOException {
        // readFieldNumber returns 0 at the end of the message, which ends the loop; nested
        // IconImage fields are read by IconImageSchema and never reach this switch.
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
     * Also called with a single number by the loop above; FIELD_NONE returns without consuming
     * input.
     */
    public void mergeFrom(Input input, IconInfo message, int number) throws IOException {
        switch (number) {
        case FIELD_NONE:
            return;
        case FIELD_IMAGES:
            // object (class net.lanlelin.ui.theme.model.IconImage)
            if(message.images == null)
                message.images = new ArrayList<IconImage>();
            // Each occurrence decodes a new IconImage (null merge target) and appends it, so
            // images keep the order in which they appear in the stream.
            message.images.add((IconImage) input.mergeObject(null, IconImageSchema.getSchema()));
            break;

        default:
            BASE_SCHEMA.mergeFrom(input, message, number);
        }
    }

    /**
     * The only field this schema writes itself; everything else comes from the base writeTo.
     */
    private static int[] FIELDS_TO_WRITE = new int[] {
            FIELD_IMAGES,
    };

    public int[] getWriteFields() {
        return FIELDS_TO_WRITE;
    }

    @Override
    public void writeTo(Output output, IconInfo message) throws IOException {
        BASE_SCHEMA.writeTo(output, message);
        int[] fields = getWriteFields();
        for (int i = 0; i < fields.length; i++) {
            int fieldNumber = fields[i];
            writeTo(output, message, fieldNumber);
        }
    }

    public void writeTo(Output output, IconInfo message, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case FIELD_IMAGES:
            if(message.images != null)
            {
                for(IconImage images : message.images)
                {
                    // Null images are skipped and repeated is true, so [a, null, b] writes two
                    // field 30 entries and reads back as [a, b].
                    if(images != null)
                        // object (class net.lanlelin.ui.theme.model.IconImage)
                        output.writeObject(30, images, IconImageSchema.getSchema(), true);
                }
            }
            break;

        default:
            return;
        }
    }

    /**
     * Names are decimal field numbers; for example, "30" maps to 30, and non-numeric text throws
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

    /**
     * Handles IconInfo.Variant separately from IconInfo, with its own field number and its own
     * base schema.
     */
    public static final class VariantSchema implements Schema<IconInfo.Variant> {

        /**
         * Numbers other than 31, including 30, go to IDrawableSchema.VariantSchema rather than to
         * IconInfoSchema.
         */
        static final IDrawableSchema.VariantSchema BASE_SCHEMA = IDrawableSchema.VariantSchema.SCHEMA;
        static final IconInfo.Variant DEFAULT_INSTANCE = new IconInfo.Variant();

        static final VariantSchema SCHEMA = new VariantSchema();

        public static IconInfo.Variant getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Schema<IconInfo.Variant> getSchema() {
            return SCHEMA;
        }

        public static final int FIELD_NONE = 0;

        public static final int FIELD_GATE = 31;

        @Override
        public IconInfo.Variant newMessage() {
            return new IconInfo.Variant();
        }

        @Override
        public Class<IconInfo.Variant> typeClass() {
            return IconInfo.Variant.class;
        }

        @Override
        public String messageName() {
            return IconInfo.Variant.class.getSimpleName();
        }

        @Override
        public String messageFullName() {
            return IconInfo.Variant.class.getName();
        }

        @Override
        public boolean isInitialized(IconInfo.Variant message) {
            return true;
        }

        @Override
        public void mergeFrom(Input input, IconInfo.Variant message) throws IOException {
            // Reads until readFieldNumber returns 0; a repeated field 31 overwrites gate, so the
            // last value wins.
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
                switch (number) {
                case FIELD_NONE:
                    return;
                default:
                    mergeFrom(input, message, number);
                }
            }
        }

        public void mergeFrom(Input input, IconInfo.Variant message, int number) throws IOException {
            switch (number) {
            case FIELD_NONE:
                return;
            case FIELD_GATE:
                // int32 (Primitive Integer)
                // sint32(signed integer)
                message.gate = input.readSInt32();
                break;

            default:
                BASE_SCHEMA.mergeFrom(input, message, number);
            }
        }

        private static int[] FIELDS_TO_WRITE = new int[] {
                FIELD_GATE,
        };

        public int[] getWriteFields() {
            return FIELDS_TO_WRITE;
        }

        @Override
        public void writeTo(Output output, IconInfo.Variant message) throws IOException {
            BASE_SCHEMA.writeTo(output, message);
            int[] fields = getWriteFields();
            for (int i = 0; i < fields.length; i++) {
                int fieldNumber = fields[i];
                writeTo(output, message, fieldNumber);
            }
        }

        public void writeTo(Output output, IconInfo.Variant message, int fieldNumber) throws IOException {
            switch (fieldNumber) {
            case FIELD_GATE:
                // A gate of 0 is not written, so on read the gate keeps the value that a new
                // Variant starts with.
                if(0 != message.gate)
                    // int32 (Primitive Integer)
                    // sint32(signed integer)
                    output.writeSInt32(31, message.gate, false);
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

    }
}
