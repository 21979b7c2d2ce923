/*
 * Encodes and decodes one tag as a protobuf nano message. Fields 1 and 2 are plain values. Fields
 * 3 to 6 share the pair valCase and val, so only one of them is held at a time. writeTo and
 * computeSerializedSize must follow the same field rules, because the byte count has to match what
 * is written. mergeFrom reads wire tags until the input ends.
 */
package core.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One tag of an item: its id, the edit time (0 = unset) and one value, an integer (3), a double
 * (4), a string (5) or bytes (6). Setting a value replaces the one set before.
 */
public final class ProtoTag extends MessageNano {
    /**
     * volatile makes sure any thread that sees a non-null reference also sees the array fully
     * built. The double-checked lock in emptyArray relies on this.
     */
    private static volatile ProtoTag[] _emptyArray;

    public static ProtoTag[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ProtoTag[0];
                }
            }
        }
        return _emptyArray;
    }

    public int tagId;

    public long editTime;

    /**
     * 0 means no value is held. Otherwise it is the field number of the value in val, which is a
     * boxed Long, a boxed Double, a String or a byte[].
     */
    private int valCase;
    private Object val;

    public ProtoTag() {
        // clear also sets cachedSize to -1, so a new message starts with no stored size.
        clear();
    }

    public ProtoTag clear() {
        tagId = 0;
        editTime = 0L;
        valCase = 0;
        val = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
        return this;
    }

    public boolean hasValInt() {
        return valCase == 3;
    }

    public long getValInt() {
        // A getter returns its type's default when another case is set, so getValInt after
        // setValDouble gives 0.
        return valCase == 3 ? (Long) val : 0L;
    }

    public ProtoTag setValInt(long value) {
        valCase = 3;
        val = value;
        return this;
    }

    public boolean hasValDouble() {
        return valCase == 4;
    }

    public double getValDouble() {
        return valCase == 4 ? (Double) val : 0d;
    }

    public ProtoTag setValDouble(double value) {
        valCase = 4;
        val = value;
        return this;
    }

    public boolean hasValString() {
        return valCase == 5;
    }

    public String getValString() {
        return valCase == 5 ? (String) val : "";
    }

    public ProtoTag setValString(String value) {
        valCase = 5;
        val = value;
        return this;
    }

    public boolean hasValBytes() {
        return valCase == 6;
    }

    public byte[] getValBytes() {
        return valCase == 6 ? (byte[]) val : WireFormatNano.EMPTY_BYTES;
    }

    public ProtoTag setValBytes(byte[] value) {
        valCase = 6;
        val = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Zero values are skipped because reading an absent field leaves the field at 0 anyway.
        if (tagId != 0) output.writeUInt32(1, tagId);
        if (editTime != 0L) output.writeUInt64(2, editTime);
        // Only the active case is written, so at most one of fields 3 to 6 goes out.
        switch (valCase) {
            case 3: output.writeInt64(3, (Long) val); break;
            case 4: output.writeDouble(4, (Double) val); break;
            case 5: output.writeString(5, (String) val); break;
            case 6: output.writeBytes(6, (byte[]) val); break;
            default: break;
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each term here must mirror a write in writeTo, with the same condition and field number.
        if (tagId != 0) size += CodedOutputByteBufferNano.computeUInt32Size(1, tagId);
        if (editTime != 0L) size += CodedOutputByteBufferNano.computeUInt64Size(2, editTime);
        switch (valCase) {
            case 3: size += CodedOutputByteBufferNano.computeInt64Size(3, (Long) val); break;
            case 4: size += CodedOutputByteBufferNano.computeDoubleSize(4, (Double) val); break;
            case 5: size += CodedOutputByteBufferNano.computeStringSize(5, (String) val); break;
            case 6: size += CodedOutputByteBufferNano.computeBytesSize(6, (byte[]) val); break;
            default: break;
        }
        return size;
    }

    @Override
    public ProtoTag mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each wire tag is the field number shifted left 3, OR the wire type. So 8 is field 1
            // varint, 33 is field 4 fixed64 (4<<3|1), and 42 and 50 are fields 5 and 6
            // length-delimited. Tag 0 means the input has ended.
            switch (tag) {
                case 0:
                    return this;
                case 8: tagId = input.readUInt32(); break;
                case 16: editTime = input.readUInt64(); break;
                // Going through the setters means the last value field read wins and replaces any
                // earlier one.
                case 24: setValInt(input.readInt64()); break;
                case 33: setValDouble(input.readDouble()); break;
                case 42: setValString(input.readString()); break;
                case 50: setValBytes(input.readBytes()); break;
                default:
                    // parseUnknownField skips fields this message does not know. It returns false
                    // on an end-group tag, which ends the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
