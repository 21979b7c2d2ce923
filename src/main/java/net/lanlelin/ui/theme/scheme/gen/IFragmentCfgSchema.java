/*
 * Reads and writes IFragmentCfg with protostuff, with no fields of its own. mergeFrom reads each
 * field number and passes it to the ITopObjectCfgSchema singleton, and writeTo hands the whole
 * message to that schema.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.model.IFragmentCfg;

/**
 * Schema for IFragmentCfg. It adds no fields: everything is read and written by
 * ITopObjectCfgSchema.
 */
public final class IFragmentCfgSchema implements Schema<IFragmentCfg>
{
    static final ITopObjectCfgSchema BASE_SCHEMA = ITopObjectCfgSchema.SCHEMA;
    static final IFragmentCfgSchema SCHEMA = new IFragmentCfgSchema();

    public static Schema<IFragmentCfg> getSchema() { return SCHEMA; }

    @Override public IFragmentCfg newMessage() { return new IFragmentCfg(); }
    @Override public Class<IFragmentCfg> typeClass() { return IFragmentCfg.class; }
    @Override public String messageName() { return IFragmentCfg.class.getSimpleName(); }
    @Override public String messageFullName() { return IFragmentCfg.class.getName(); }
    @Override public boolean isInitialized(IFragmentCfg message) { return true; }

    @Override
    public void mergeFrom(Input input, IFragmentCfg message) throws IOException
    {
        // Every number goes to the base, including numbers the base does not own, so any handling
        // of unknown fields is the base's.
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this))
            BASE_SCHEMA.mergeFrom(input, message, number);
    }

    @Override
    public void writeTo(Output output, IFragmentCfg message) throws IOException
    {
        // The wire form is the same as the base schema's form for the shared fields.
        BASE_SCHEMA.writeTo(output, message);
    }

    @Override public String getFieldName(int number) { return Integer.toString(number); }
    @Override public int getFieldNumber(String name) { return Integer.parseInt(name); }
}
