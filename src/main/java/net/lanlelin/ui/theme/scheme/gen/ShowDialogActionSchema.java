/*
 * Converts ShowDialogAction objects to and from protostuff's field-numbered form. This class
 * handles the widget string (10) and the dialog string (11) itself and passes every other field
 * number to the shared action base schema. Reading loops over field numbers until the input
 * reports 0 and routes each one through a switch. Writing emits the base schema's fields first,
 * then fields 10 and 11 in that order. Other code reaches the singleton SCHEMA and
 * DEFAULT_INSTANCE through the static getters.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

import net.lanlelin.ui.theme.control.ShowDialogAction;

public final class ShowDialogActionSchema implements Schema<ShowDialogAction> {
	
	
	/**
	 * Any field numbered other than 0, 10 or 11 is read through this base schema, and writeTo runs
	 * it before this class writes its own fields.
	 */
	static final BaseActionSchema BASE_SCHEMA = BaseActionSchema.SCHEMA;
	
	
	public static final int FIELD_NONE = 0;
	public static final int FIELD_WIDGET = 10;
	public static final int FIELD_DIALOG = 11;
	
	static final ShowDialogAction DEFAULT_INSTANCE = new ShowDialogAction();
	static final ShowDialogActionSchema SCHEMA = new ShowDialogActionSchema();
	
	public static ShowDialogAction getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	public static Schema<ShowDialogAction> getSchema() {
		return SCHEMA;
	}
	
	
	/**
	 * writeTo emits the fields listed here, in this order, after the base fields.
	 */
	private static int[] FIELDS_TO_WRITE = new int[]{
			FIELD_WIDGET, 
			FIELD_DIALOG};
	
	
	public ShowDialogAction newMessage() {
		return new ShowDialogAction();
	}
	
	public Class<ShowDialogAction> typeClass() {
		return ShowDialogAction.class;
	}
	
	public String messageName() {
		return ShowDialogAction.class.getSimpleName();
	}
	
	public String messageFullName() {
		return ShowDialogAction.class.getName();
	}
	
	public boolean isInitialized(ShowDialogAction message) {
		return true;
	}
	
	public void mergeFrom(Input input, ShowDialogAction message) throws IOException {
		// The number 0 marks the end of the message. It still passes through the switch once,
		// where FIELD_NONE ignores it, before the loop stops.
		for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
			mergeFrom(input, message, number); 
			if(number == 0) 
			break;
		}
	}

	public void mergeFrom(Input input, ShowDialogAction message, int number)
			throws IOException {

		switch (number) {
		case FIELD_NONE:
			break;
		case FIELD_WIDGET: 
			message.widget = input.readString();
			break;
			
		case FIELD_DIALOG: 
			message.dialog = input.readString();
			break;
		// Because 10 and 11 are matched first, a base field using either number would never reach
		// the base schema.
		default: //interface
			BASE_SCHEMA.mergeFrom(input, message, number);
			break;
		}
	}

	
	public int[] getWriteFields() {
		return FIELDS_TO_WRITE;
	}

	
	public void writeTo(Output output, ShowDialogAction message) throws IOException {
		BASE_SCHEMA.writeTo(output, message);
		int[] fields = getWriteFields();
		for(int i = 0; i < fields.length; i ++)
			writeTo(output, message, fields[i]);
	}
	
	public void writeTo(Output output, ShowDialogAction message, int number) throws IOException {
		switch (number) {
		case FIELD_WIDGET: 
			// A null string is left out of the output entirely rather than written as an empty
			// value.
			if(message.widget != null) output.writeString(FIELD_WIDGET, message.widget, false);
			break;
		case FIELD_DIALOG: 
			if(message.dialog != null) output.writeString(FIELD_DIALOG, message.dialog, false);
			break;
		}
	}
	
	
	public String getFieldName(int number) {
		return Integer.toString(number);
	}

	
	public int getFieldNumber(String name) {
		// Field names are just the decimal numbers, so "11" maps to 11. A non-numeric name makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(name);
	}
}
