/*
 * Wraps a CodedInput to resolve object references while reading. Every object read in full is
 * appended to a list in read order. A field whose tag has the reference wire type carries a uint32
 * index into that list instead of the object. readFieldNumber detects such tags, mergeObject then
 * returns the earlier instance, and updateLast lets a schema replace its own placeholder entry.
 */
package net.lanlelin.ui.theme.scheme;

import io.protostuff.CodedInput;
import io.protostuff.FilterInput;
import io.protostuff.GraphInput;
import io.protostuff.Schema;
import io.protostuff.UninitializedMessageException;
import io.protostuff.WireFormat;

import java.io.IOException;
import java.util.ArrayList;

public final class SupportFilterInput extends FilterInput<CodedInput> implements GraphInput {

    private static final int INCR_SIZE = 4096;

    /**
     * Capacity threshold: when the list size reaches it, capacity grows by 4096, for example from
     * 4096 entries to 8192.
     */
    private int nextRefIncr = INCR_SIZE;

    private int lastRef = -1;

    private int lastPos = -1;

    private boolean messageReference = false;

    private final ArrayList<Object> references = new ArrayList<Object>(nextRefIncr);

    public SupportFilterInput(CodedInput input) {
        super(input);
        if (!input.decodeNestedMessageAsGroup)
            throw new RuntimeException("Bad CodedInput, must have decodeNestedMessageAsGroup=true");
    }

    @Override
    public void updateLast(Object message, Object parent) {
        // Writes to the slot that mergeObject recorded most recently; lastPos stays -1 until the
        // next object starts.
        references.set(lastPos, message);  // replace the placeholder with the actual message
        lastPos = -1;
    }

    /**
     * Reports whether the last field number read had a reference tag.
     */
    public boolean isCurrentMessageReference()
    {
        return messageReference;
    }

    @Override
    public <T> int readFieldNumber(Schema<T> schema) throws IOException
    {
        int number = input.readFieldNumber(schema);
        if (WireFormat.getTagWireType(input.getLastTag()) == WireFormat.WIRETYPE_REFERENCE)
        {
            // message reference
            lastRef = input.readUInt32();
            messageReference = true;
        }
        else
            messageReference = false;

        return number;
    }

    @Override
    public <T> T mergeObject(T value, Schema<T> schema) throws IOException
    {
        if (messageReference)
        {
            return (T) references.get(lastRef);
        }
        else
        {
            if (value == null)
                value = schema.newMessage();

            // The slot is taken before merging, so references inside the object, including ones
            // back to itself, resolve to it.
            int lastPos = references.size();

            this.lastPos = lastPos;

            if (lastPos == nextRefIncr)
                references.ensureCapacity(this.nextRefIncr += INCR_SIZE);

            references.add(value);

            schema.mergeFrom(this, value);

            // Read again because updateLast may have replaced the placeholder during the merge.
            value = (T) references.get(lastPos);

            if (value == null || !schema.isInitialized(value))
                throw new UninitializedMessageException(value, schema);

            // Each object must close with an end-group tag, which is why the constructor demands
            // nested messages be decoded as groups.
            input.checkLastTagWas(0);

            return value;
        }
    }

}
