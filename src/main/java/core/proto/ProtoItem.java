/*
 * Defines the protobuf-nano item message: six scalar fields plus repeated tags, files and nested
 * items, forming a tree because subItems holds further ProtoItems. writeTo and
 * computeSerializedSize omit zero or empty scalars, empty arrays and null array slots in the same
 * way, so the cached size agrees with the bytes written. Nested sizes come from each child's own
 * size computation, recursing down the tree. mergeFrom replaces scalars but appends repeated
 * records to the existing arrays, and parseFrom applies it to a byte array.
 */
package core.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public final class ProtoItem extends MessageNano {
    private static volatile ProtoItem[] _emptyArray;
    public static ProtoItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ProtoItem[0];
                }
            }
        }
        return _emptyArray;
    }

    public long itemId;

    public long parentId;

    public long itemType;

    public long itemState;

    public String hashUuid;

    public long editTime;

    /**
     * After clear() this starts as the shared empty array from ProtoTag, which is never mutated,
     * because appending in mergeFrom always allocates a new array.
     */
    public ProtoTag tags[];

    public ProtoFile files[];

    /**
     * Child items of the same type; each is written as a length-delimited nested message under
     * field 9.
     */
    public ProtoItem subItems[];

    public ProtoItem() {
        clear();
    }

    public ProtoItem clear() {
        itemId = 0L;
        parentId = 0L;
        itemType = 0L;
        itemState = 0L;
        hashUuid = "";
        editTime = 0L;
        // All three arrays point at shared zero-length instances instead of null, so their length
        // can be read right after construction.
        tags = ProtoTag.emptyArray();
        files = ProtoFile.emptyArray();
        subItems = ProtoItem.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (itemId != 0L) {
            output.writeUInt64(1, itemId);
        }
        if (parentId != 0L) {
            output.writeUInt64(2, parentId);
        }
        if (itemType != 0L) {
            output.writeUInt64(3, itemType);
        }
        if (itemState != 0L) {
            output.writeUInt64(4, itemState);
        }
        if (!hashUuid.equals("")) {
            output.writeString(5, hashUuid);
        }
        if (editTime != 0L) {
            output.writeUInt64(6, editTime);
        }
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                ProtoTag element = tags[i];
                // Null slots are skipped here and in computeSerializedSize alike, so an array with
                // gaps still encodes consistently.
                if (element != null) {
                    output.writeMessage(7, element);
                }
            }
        }
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                ProtoFile element = files[i];
                if (element != null) {
                    output.writeMessage(8, element);
                }
            }
        }
        if (subItems != null && subItems.length > 0) {
            for (int i = 0; i < subItems.length; i++) {
                ProtoItem element = subItems[i];
                if (element != null) {
                    output.writeMessage(9, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (itemId != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(1, itemId);
        }
        if (parentId != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(2, parentId);
        }
        if (itemType != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(3, itemType);
        }
        if (itemState != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(4, itemState);
        }
        if (!hashUuid.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(5, hashUuid);
        }
        if (editTime != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeUInt64Size(6, editTime);
        }
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                ProtoTag element = tags[i];
                if (element != null) {
                    // computeMessageSize adds the tag, a length prefix and the nested message's
                    // own size; for sub-items this recurses through their tags, files and
                    // children.
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(7, element);
                }
            }
        }
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                ProtoFile element = files[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(8, element);
                }
            }
        }
        if (subItems != null && subItems.length > 0) {
            for (int i = 0; i < subItems.length; i++) {
                ProtoItem element = subItems[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(9, element);
                }
            }
        }
        return size;
    }

    @Override
    public ProtoItem mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags are field<<3 | wire type. 8, 16, 24, 32 and 48 are the varint fields 1 to 4 and
            // 6, and 42 is the string field 5 (5<<3|2). 58, 66 and 74 are the length-delimited
            // nested messages 7, 8 and 9, and tag 0 means end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped, so data with extra fields still parses; an
                    // end-group tag stops parsing.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    itemId = input.readUInt64();
                    break;
                }
                case 16: {
                    parentId = input.readUInt64();
                    break;
                }
                case 24: {
                    itemType = input.readUInt64();
                    break;
                }
                case 32: {
                    itemState = input.readUInt64();
                    break;
                }
                case 42: {
                    hashUuid = input.readString();
                    break;
                }
                case 48: {
                    editTime = input.readUInt64();
                    break;
                }
                case 58: {
                    // Counts how many tag-58 records follow back to back, including the one just
                    // read, and rewinds so they can be read in turn. The new array is the old
                    // length plus that count, so records are appended rather than replaced.
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 58);
                    // For example, with 2 existing tags and 3 consecutive tag-58 records, newArray
                    // has 5 slots and slots 0-1 are copied. The loop reads slots 2 and 3, each
                    // followed by readTag to consume the next 58, and slot 4 is read after the
                    // loop.
                    int i = tags == null ? 0 : tags.length;
                    ProtoTag newArray[] = new ProtoTag[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(tags, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ProtoTag();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ProtoTag();
                    // The last record is read without consuming a following tag, because the
                    // readTag at the top of the while loop must see whatever comes after this run.
                    input.readMessage(newArray[i]);
                    tags = newArray;
                    break;
                }
                case 66: {
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 66);
                    // Same append scheme as for tags, applied to file records under tag 66.
                    int i = files == null ? 0 : files.length;
                    ProtoFile newArray[] = new ProtoFile[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(files, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ProtoFile();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ProtoFile();
                    input.readMessage(newArray[i]);
                    files = newArray;
                    break;
                }
                case 74: {
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 74);
                    // Same scheme for nested items under tag 74; each readMessage parses a whole
                    // ProtoItem, recursing through its own mergeFrom.
                    int i = subItems == null ? 0 : subItems.length;
                    ProtoItem newArray[] = new ProtoItem[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(subItems, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ProtoItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ProtoItem();
                    input.readMessage(newArray[i]);
                    subItems = newArray;
                    break;
                }
            }
        }
    }

    /**
     * Builds an empty ProtoItem and merges the whole byte array into it; malformed or truncated
     * input throws InvalidProtocolBufferNanoException.
     */
    public static ProtoItem parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProtoItem(), data);
    }
}
