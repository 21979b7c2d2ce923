/*
 * Encodes ThemeInfo with protostuff: a resources string at field 30 and a repeated list of
 * ColorInfo at field 31. Any other nonzero field number is read by ITopObjectCfgSchema, which also
 * writes its own fields before this class writes. Reading loops until field number 0 and appends
 * each color entry to the list. Writing emits resources, then each non-null color through
 * ColorInfoSchema.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.ThemeInfo;

public final class ThemeInfoSchema implements Schema<ThemeInfo> {
	
	
	static final ITopObjectCfgSchema BASE_SCHEMA = ITopObjectCfgSchema.SCHEMA;
	
	
	public static final int FIELD_NONE = 0;
	public static final int FIELD_RESOURCES = 30;
	public static final int FIELD_COLORS = 31;
	
	static final ThemeInfo DEFAULT_INSTANCE = new ThemeInfo();
	static final ThemeInfoSchema SCHEMA = new ThemeInfoSchema();
	
	public static ThemeInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	public static Schema<ThemeInfo> getSchema() {
		return SCHEMA;
	}
	
	
	/**
	 * writeTo emits these two fields in this order, after the base fields.
	 */
	private static int[] FIELDS_TO_WRITE = new int[]{
			FIELD_RESOURCES, 
			FIELD_COLORS};
	
	
	public ThemeInfo newMessage() {
		return new ThemeInfo();
	}
	
	public Class<ThemeInfo> typeClass() {
		return ThemeInfo.class;
	}
	
	public String messageName() {
		return ThemeInfo.class.getSimpleName();
	}
	
	public String messageFullName() {
		return ThemeInfo.class.getName();
	}
	
	public boolean isInitialized(ThemeInfo message) {
		return true;
	}
	
	public void mergeFrom(Input input, ThemeInfo message) throws IOException {
		for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
			mergeFrom(input, message, number); 
			if(number == 0) 
			break;
		}
	}

	public void mergeFrom(Input input, ThemeInfo message, int number)
			throws IOException {

		switch (number) {
		case FIELD_NONE:
			break;
		case FIELD_RESOURCES: 
			message.resources = input.readString();
			break;
		case FIELD_COLORS: 
			if(message.colors == null) message.colors = new ArrayList<>();
			// Each field-31 entry decodes into a new ColorInfo and is appended, with the list
			// created on the first entry. Merging into a theme that already has colors adds to
			// them.
			message.colors.add((ColorInfo)input.mergeObject(null, ColorInfoSchema.getSchema()));
			break;
		default: //interface
			// Because 30 and 31 are matched first, a base field using either number would be read
			// as a theme field instead.
			BASE_SCHEMA.mergeFrom(input, message, number);
			break;
		}
	}

	
	public int[] getWriteFields() {
		return FIELDS_TO_WRITE;
	}

	
	public void writeTo(Output output, ThemeInfo message) throws IOException {
		BASE_SCHEMA.writeTo(output, message);
		int[] fields = getWriteFields();
		for(int i = 0; i < fields.length; i ++)
			writeTo(output, message, fields[i]);
	}
	
	public void writeTo(Output output, ThemeInfo message, int number) throws IOException {
		switch (number) {
		case FIELD_RESOURCES: 
			// A null resources string is omitted from the output rather than written.
			if(message.resources != null) output.writeString(FIELD_RESOURCES, message.resources, false);
			break;
		case FIELD_COLORS: 
			if(message.colors != null) {
				for (ColorInfo data : message.colors) {
					// Colors are written as a repeated field, and null entries are skipped: [red,
					// null, blue] writes two entries and reads back as two colors.
					if(data != null) output.writeObject(FIELD_COLORS, data, ColorInfoSchema.getSchema(), true);
				}
			}
			break;
		}
	}
	
	
	public String getFieldName(int number) {
		return Integer.toString(number);
	}

	
	public int getFieldNumber(String name) {
		return Integer.parseInt(name);
	}
}
