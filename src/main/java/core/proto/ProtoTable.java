/*
 * A nano protobuf message. clear sets the defaults, and writeTo and computeSerializedSize must
 * agree on which fields are emitted. mergeFrom reads tags until the input ends and appends
 * repeated entries to any already held.
 */
package core.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A table of the native database (its stores): the entries, and cstart (1), the first id that
 * belongs to an account rather than to a built-in store. Entries are field 2.
 */
public final class ProtoTable extends MessageNano {

    public long cstart;

    /**
     * Never null after clear; null elements are allowed and are skipped on write.
     */
    public ProtoInfo[] entries;

    public ProtoTable() {
        clear();
    }

    public ProtoTable clear() {
        cstart = 0L;
        entries = ProtoInfo.emptyArray();
        // -1 marks the size as not yet computed, so the next size request recomputes it.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero value is not written, so it reads back the same as an absent field.
        if (cstart != 0L) output.writeUInt64(1, cstart);
        for (ProtoInfo entry : entries) {
            if (entry != null) output.writeMessage(2, entry);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Mirrors writeTo field for field; a mismatch would give wrong length prefixes for this
        // message when it is nested.
        if (cstart != 0L) size += CodedOutputByteBufferNano.computeUInt64Size(1, cstart);
        for (ProtoInfo entry : entries) {
            if (entry != null) size += CodedOutputByteBufferNano.computeMessageSize(2, entry);
        }
        return size;
    }

    @Override
    public ProtoTable mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number shifted left by three plus the wire type: 8 is field 1 as
            // a varint, 18 is field 2 length-delimited, and 0 means the end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    cstart = input.readUInt64();
                    break;
                case 18: {
                    // Appends after the entries already present.
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = entries.length;
                    ProtoInfo[] grown = new ProtoInfo[i + count];
                    System.arraycopy(entries, 0, grown, 0, i);
                    // getRepeatedFieldArrayLength counts the consecutive tag-18 fields and
                    // rewinds. Each message but the last is followed by reading the next tag 18,
                    // and the last one's tag is left to the outer loop. With 2 held and a count of
                    // 3, slots 2 and 3 are read here and slot 4 below.
                    for (; i < grown.length - 1; i++) {
                        grown[i] = new ProtoInfo();
                        input.readMessage(grown[i]);
                        input.readTag();
                    }
                    grown[i] = new ProtoInfo();
                    input.readMessage(grown[i]);
                    entries = grown;
                    break;
                }
                default:
                    // Unknown fields are skipped, not kept; false means an end-group tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ProtoTable parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProtoTable(), data);
    }
}
