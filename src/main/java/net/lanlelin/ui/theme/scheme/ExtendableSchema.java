/*
 * Serializes values of type T through several child schemas, so one declared type can hold
 * messages of different concrete classes. On write, the message's exact class picks a child
 * schema. That child's index goes out as fixed32 field 111, followed by the child's own fields. On
 * read, protostuff first receives the shared marker from newMessage. mergeFrom then reads the
 * index, builds the real message from the matching child, and calls updateLast so a GraphInput
 * such as SupportFilterInput swaps the marker for it in its reference list.
 */
package net.lanlelin.ui.theme.scheme;

import io.protostuff.GraphInput;
import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.ProtostuffException;
import io.protostuff.Schema;
import io.protostuff.UninitializedMessageException;

import java.io.IOException;

public abstract class ExtendableSchema<T> implements Schema<T> {

    public static final int FIELD_NONE = 0;
    public static final int FIELD_CLASS_ID = 111;

    /**
     * Record for one child schema. Its index doubles as the class id on the wire. The message
     * class comes from one throwaway newMessage call, so lookups by concrete class need no further
     * instantiation.
     */
    final static class Info {
        final int class_id;
        final Schema schema;
        final Class class_of_schema;
        final Class class_of_message;

        Info(int class_id, Schema schema) {
            this.class_id = class_id;
            this.schema = schema;
            this.class_of_schema = schema.getClass();
            this.class_of_message = schema.newMessage().getClass();
        }
    }

    private final T marker_message;
    private final Info[] infos;


    /**
     * Each name must denote a Schema with a public no-arg constructor, and its position becomes
     * its class id, so reordering names changes the ids expected in stored data. With zero names,
     * infos[0] fails, and every failure here surfaces as an Error.
     */
    public ExtendableSchema(String... classes) {
        this.infos = new Info[classes.length];
        try {
            for (int i = 0; i < classes.length; i++) {
                final Schema msg_schema = (Schema) Class.forName(classes[i]).newInstance();
                this.infos[i] = new Info(i, msg_schema);
            }
            this.marker_message = (T) infos[0].schema.newMessage();  // a dummy message...
        } catch (Exception e) {
            throw new Error("Cannot instantiate extendable schema's child schema", e);
        }
    }

    /**
     * Linear scan comparing the fully qualified class name of each child schema; returns null when
     * none matches.
     */
    public Schema getSchema(String schema_class_name) {
        for (Info info: infos) {
            if (info!=null && info.class_of_schema.getName().equals(schema_class_name)) {
                return info.schema;
            }
        }
        return null;
    }

    @Override
    public final T newMessage() {
        return marker_message;
    }

    /**
     * Subclasses supply T's class; messageName and messageFullName are derived from it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public abstract Class<T> typeClass();

    public final String messageName() {
        return typeClass().getSimpleName();
    }

    public final String messageFullName() {
        return typeClass().getName();
    }

    /**
     * False only for the shared marker, identified by identity, so an object whose class id was
     * never read fails the check.
     */
    public final boolean isInitialized(T message) {
        return message != marker_message;
    }

    public final void mergeFrom(final Input input, T message) throws IOException {
        if (message == marker_message) {
            // The input must be a GraphInput or this cast throws ClassCastException, and the class
            // id must be the first field of the object.
            final GraphInput sub_input = (GraphInput) input;
            int number = sub_input.readFieldNumber(this);
            if (number != FIELD_CLASS_ID) {
                throw new ProtostuffException("Expecting class id tag");
            }
            final int class_id = sub_input.readFixed32();
            // An id outside 0 to infos.length-1, for example 5 with three children, falls through
            // to the unregistered error.
            final Info info = (class_id >= 0 && class_id < infos.length) ? infos[class_id] : null;
            if (info != null && info.class_id == class_id) {
                message = (T) info.schema.newMessage();
                // Must run before the child schema reads any nested object, because updateLast
                // writes to the slot of the most recently started object, which a nested read
                // would move.
                sub_input.updateLast(message, marker_message);
                info.schema.mergeFrom(sub_input, message);
                if (!info.schema.isInitialized(message)) {
                    throw new UninitializedMessageException(message, info.schema);
                }
            } else {
                throw new ProtostuffException("Unregistered sub-schema id = " + class_id);
            }
        } else {  // already an instance...
            // A caller-supplied instance carries no class id on the input, so the child is chosen
            // by exact class, and a subclass of a registered message class is not matched.
            final Class message_class = message.getClass();
            boolean handled = false;
            for (final Info info: infos) {
                if (info!=null && info.class_of_message == message_class) { // we compare by *class* not id
                    handled = true;
                    info.schema.mergeFrom(input, message);
                    break;
                }
            }
            if (!handled)
                throw new ProtostuffException("Unregistered sub-schema for class = " + message_class);
        }
    }

    /**
     * Child schemas read their own fields, so a per-field call here has nothing to handle and
     * always throws.
     */
    public final void mergeFrom(final Input input, T message, final int number) throws ProtostuffException {
        throw new ProtostuffException("Unexpected call to read extendable schema field id = " + number);
    }

    public final void writeTo(Output output, T message) throws IOException {
        // Example: built from the names of schemas A then B, a B message gets id 1 written ahead
        // of B's fields.
        final Class message_class = message.getClass();
        boolean handled = false;
        for (final Info info : infos) {
            if (info != null && info.class_of_message == message_class) {
                handled = true;
                output.writeFixed32(FIELD_CLASS_ID, info.class_id, false);
                info.schema.writeTo(output, message);
                break;
            }
        }
        if (!handled) {
            throw new ProtostuffException("Writing unregistered " + message_class);
        }
    }

    /**
     * Only the class id field has a name; every other number yields null, and every other name
     * yields FIELD_NONE.
     */
    public final String getFieldName(int number) {
        return (number == FIELD_CLASS_ID) ? "classId" : null;
    }

    public final int getFieldNumber(String name) {
        return "classId".equals(name) ? FIELD_CLASS_ID : FIELD_NONE;
    }
}
