/*
 * Encodes TextInfo, a name plus a repeated list of Translation entries, with protostuff, and
 * encodes each Translation's lang and text strings. Neither schema has a base, so field numbers
 * they do not know go to input.handleUnknownField. Reads loop until field number 0 and dispatch
 * through a switch. Writes follow FIELDS_TO_WRITE in order: name then translations, and for each
 * translation lang then text. Translations are nested objects, and TranslationSchema encodes them
 * in both directions.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

import net.lanlelin.ui.theme.model.TextInfo;
import net.lanlelin.ui.theme.model.TextInfo.Translation;

public final class TextInfoSchema implements Schema<TextInfo> {
	
	
	/**
	 * Schema for one Translation. Reading stores values through setLang and setText, while writing
	 * takes them from the lang and text fields directly.
	 */
	public static final class TranslationSchema implements Schema<Translation> {
		
		
		public static final int FIELD_NONE = 0;
		public static final int FIELD_LANG = 1;
		public static final int FIELD_TEXT = 2;
		
		static final Translation DEFAULT_INSTANCE = new Translation();
		static final TranslationSchema SCHEMA = new TranslationSchema();
		
		public static Translation getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		public static Schema<Translation> getSchema() {
			return SCHEMA;
		}
		
		
		private static int[] FIELDS_TO_WRITE = new int[]{
				FIELD_LANG, 
				FIELD_TEXT};
		
		
		public Translation newMessage() {
			return new Translation();
		}
		
		public Class<Translation> typeClass() {
			return Translation.class;
		}
		
		public String messageName() {
			return Translation.class.getSimpleName();
		}
		
		public String messageFullName() {
			return Translation.class.getName();
		}
		
		public boolean isInitialized(Translation message) {
			return true;
		}
		
		public void mergeFrom(Input input, Translation message) throws IOException {
			// The loop stops after field number 0, which first passes through the switch as
			// FIELD_NONE and is ignored.
			for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
				mergeFrom(input, message, number); 
				if(number == 0) 
				break;
			}
		}
	
		public void mergeFrom(Input input, Translation message, int number)
				throws IOException {
	
			switch (number) {
			case FIELD_NONE:
				break;
			case FIELD_LANG: 
				message.setLang(input.readString());
				break;
			case FIELD_TEXT: 
				message.setText(input.readString());
				break;
			// Numbers other than 0, 1 and 2 are passed to the input's unknown-field handling,
			// since there is no base schema to take them.
			default:
				input.handleUnknownField(number, this);
				break;
			}
		}

		
		public int[] getWriteFields() {
			return FIELDS_TO_WRITE;
		}

		
		public void writeTo(Output output, Translation message) throws IOException {
			int[] fields = getWriteFields();
			for(int i = 0; i < fields.length; i ++)
				writeTo(output, message, fields[i]);
		}
		
		public void writeTo(Output output, Translation message, int number) throws IOException {
			switch (number) {
			case FIELD_LANG: 
				output.writeString(FIELD_LANG, message.lang, false);
				break;
			case FIELD_TEXT: 
				output.writeString(FIELD_TEXT, message.text, false);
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
	
	
	public static final int FIELD_NONE = 0;
	public static final int FIELD_NAME = 1;
	public static final int FIELD_TRANSLATIONS = 2;
	
	static final TextInfo DEFAULT_INSTANCE = new TextInfo();
	static final TextInfoSchema SCHEMA = new TextInfoSchema();
	
	public static TextInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	public static Schema<TextInfo> getSchema() {
		return SCHEMA;
	}
	
	
	private static int[] FIELDS_TO_WRITE = new int[]{
			FIELD_NAME, 
			FIELD_TRANSLATIONS};
	
	
	public TextInfo newMessage() {
		return new TextInfo();
	}
	
	public Class<TextInfo> typeClass() {
		return TextInfo.class;
	}
	
	public String messageName() {
		return TextInfo.class.getSimpleName();
	}
	
	public String messageFullName() {
		return TextInfo.class.getName();
	}
	
	public boolean isInitialized(TextInfo message) {
		return true;
	}
	
	public void mergeFrom(Input input, TextInfo message) throws IOException {
		for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
			mergeFrom(input, message, number); 
			if(number == 0) 
			break;
		}
	}

	public void mergeFrom(Input input, TextInfo message, int number)
			throws IOException {

		switch (number) {
		case FIELD_NONE:
			break;
		case FIELD_NAME: 
			message.name = input.readString();
			break;
		case FIELD_TRANSLATIONS: 
			// The list is created on the first field-2 entry. Each entry appends, so merging into
			// a TextInfo that already has translations adds the new ones after them.
			if(message.translations == null) message.translations = new ArrayList<>();
			// Passing null as the current value builds a new Translation for each entry instead of
			// merging into an existing one.
			message.translations.add((Translation)input.mergeObject(null, TranslationSchema.getSchema()));
			break;
		default:
			input.handleUnknownField(number, this);
			break;
		}
	}

	
	public int[] getWriteFields() {
		return FIELDS_TO_WRITE;
	}

	
	public void writeTo(Output output, TextInfo message) throws IOException {
		int[] fields = getWriteFields();
		for(int i = 0; i < fields.length; i ++)
			writeTo(output, message, fields[i]);
	}
	
	public void writeTo(Output output, TextInfo message, int number) throws IOException {
		switch (number) {
		case FIELD_NAME: 
			output.writeString(FIELD_NAME, message.name, false);
			break;
		case FIELD_TRANSLATIONS: 
			if(message.translations != null) {
				for (Translation data : message.translations) {
					// Written as a repeated object field with TranslationSchema. Null entries are
					// skipped, so three translations with one null write two entries.
					if(data != null) output.writeObject(FIELD_TRANSLATIONS, data, TranslationSchema.getSchema(), true);
				}
			}
			break;
		}
	}
	
	
	public String getFieldName(int number) {
		return Integer.toString(number);
	}

	
	/**
	 * Names are parsed as decimal field numbers, so "2" gives FIELD_TRANSLATIONS and a non-numeric
	 * name throws NumberFormatException.
	 */
	public int getFieldNumber(String name) {
		return Integer.parseInt(name);
	}
}
