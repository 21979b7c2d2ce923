/*
 * Defines a protobuf-nano message holding an id, a name and an opts number, with encode, size and
 * decode routines.
 */
package core.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class ProtoInfo extends MessageNano {
    private static volatile ProtoInfo[] _emptyArray;
    public static ProtoInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ProtoInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    public long id;

    public String name;

    public long opts;

    public ProtoInfo() {
        clear();
    }

    public ProtoInfo clear() {
        id = 0L;
        name = "";
        opts = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Unlike ProtoFile and ProtoItem, all three fields are written even when zero or empty, so
        // a default ProtoInfo still produces bytes.
        output.writeUInt64(1, id);
        output.writeString(2, name);
        output.writeUInt64(3, opts);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must count exactly the fields writeTo writes, because the result is cached in cachedSize
        // and a mismatch with the written bytes corrupts the output.
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeUInt64Size(1, id);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeStringSize(2, name);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeUInt64Size(3, opts);
        return size;
    }

    @Override
    public ProtoInfo mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 8, 18 and 24 are fields 1, 2 and 3 (number<<3 | wire type, with varint 0 and
            // length-delimited 2). A repeated field replaces the earlier value, and tag 0 ends
            // parsing.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // An unknown field is skipped, except that an end-group tag makes
                    // parseUnknownField return false and ends this message.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    id = input.readUInt64();
                    break;
                }
                case 18: {
                    name = input.readString();
                    break;
                }
                case 24: {
                    opts = input.readUInt64();
                    break;
                }
            }
        }
    }
}
