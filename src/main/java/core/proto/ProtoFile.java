/*
 * Defines a protobuf-nano message that describes one stored file by storage id, path, name, size
 * and meta text, with encode, size and decode routines. writeTo and computeSerializedSize skip the
 * same default-valued fields (zero numbers and empty strings), so the size the base class caches
 * matches the bytes actually written. mergeFrom reads the fields back by their wire tags.
 */
package core.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class ProtoFile extends MessageNano {
    /**
     * One shared zero-length array, created once under the library's lock; volatile plus the
     * second null check keeps threads from seeing a half-set value or creating two.
     */
    private static volatile ProtoFile[] _emptyArray;
    public static ProtoFile[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ProtoFile[0];
                }
            }
        }
        return _emptyArray;
    }

    public long storId;

    public String path;

    public String name;

    public long size;

    public String meta;

    public ProtoFile() {
        clear();
    }

    /**
     * Setting cachedSize to -1 marks the serialized size as not yet computed, so it is
     * recalculated on next use.
     */
    public ProtoFile clear() {
        storId = 0L;
        path = "";
        name = "";
        size = 0L;
        meta = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (storId != 0L) {
            output.writeUInt64(1, storId);
        }
        if (!path.equals("")) {
            output.writeString(2, path);
        }
        if (!name.equals("")) {
            output.writeString(3, name);
        }
        if (size != 0L) {
            output.writeUInt64(4, size);
        }
        if (!meta.equals("")) {
            output.writeString(5, meta);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (storId != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(1, storId);
        }
        if (!path.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, path);
        }
        if (!name.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, name);
        }
        // The local variable size hides the field here, so the field must be read as this.size.
        if (this.size != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(4, this.size);
        }
        if (!meta.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(5, meta);
        }
        return size;
    }

    @Override
    public ProtoFile mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Each tag is the field number shifted left three bits, ORed with the wire type.
            // storId is field 1 varint, so 1<<3|0 = 8, and path is field 2 length-delimited, so
            // 2<<3|2 = 18. Tag 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped; parseUnknownField returns false on an end-group
                    // tag, which also ends this message.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    storId = input.readUInt64();
                    break;
                }
                case 18: {
                    path = input.readString();
                    break;
                }
                case 26: {
                    name = input.readString();
                    break;
                }
                case 32: {
                    size = input.readUInt64();
                    break;
                }
                case 42: {
                    meta = input.readString();
                    break;
                }
            }
        }
    }
}
