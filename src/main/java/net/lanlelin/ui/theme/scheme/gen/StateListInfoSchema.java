/*
 * Encodes StateListInfo and its nested Variant and StateInfo types with protostuff, layered on the
 * drawable schemas. StateListInfo adds no fields of its own, so every number except the
 * terminating 0 goes to IDrawableSchema. Variant adds a repeated list of StateInfo entries at
 * field 30 and hands other numbers to the drawable variant schema. StateInfo has no base: it has
 * repeated string flags and one drawable encoded through the GUI-object schema. Reading appends to
 * lists already on the message, and writing skips null entries and null fields.
 */
package net.lanlelin.ui.theme.scheme.gen;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.StateListInfo;
import net.lanlelin.ui.theme.model.StateListInfo.StateInfo;
import net.lanlelin.ui.theme.model.StateListInfo.Variant;
import net.lanlelin.ui.theme.scheme.IGUIObjectSchema;

public final class StateListInfoSchema implements Schema<StateListInfo> {
	
	
	/**
	 * Handles every nonzero field of StateListInfo, both on read and on write.
	 */
	static final IDrawableSchema BASE_SCHEMA = IDrawableSchema.SCHEMA;
	/**
	 * Schema for Variant. It reads and writes the states list itself and defers other numbers to
	 * IDrawableSchema.VariantSchema, whose fields are written before the states.
	 */
	public static final class VariantSchema implements Schema<Variant> {
		
		
		static final IDrawableSchema.VariantSchema BASE_SCHEMA = IDrawableSchema.VariantSchema.SCHEMA;
		/**
		 * Schema for one StateInfo entry. With no base schema, numbers other than 0, 1 and 2 go to
		 * input.handleUnknownField.
		 */
		public static final class StateInfoSchema implements Schema<StateInfo> {
			
			
			public static final int FIELD_NONE = 0;
			public static final int FIELD_FLAGS = 1;
			public static final int FIELD_DRAWABLE = 2;
			
			static final StateInfo DEFAULT_INSTANCE = new StateInfo();
			static final StateInfoSchema SCHEMA = new StateInfoSchema();
			
			public static StateInfo getDefaultInstance() {
				return DEFAULT_INSTANCE;
			}
			public static Schema<StateInfo> getSchema() {
				return SCHEMA;
			}
			
			
			private static int[] FIELDS_TO_WRITE = new int[]{
					FIELD_FLAGS, 
					FIELD_DRAWABLE};
			
			
			public StateInfo newMessage() {
				return new StateInfo();
			}
			
			public Class<StateInfo> typeClass() {
				return StateInfo.class;
			}
			
			public String messageName() {
				return StateInfo.class.getSimpleName();
			}
			
			public String messageFullName() {
				return StateInfo.class.getName();
			}
			
			public boolean isInitialized(StateInfo message) {
				return true;
			}
			
			public void mergeFrom(Input input, StateInfo message) throws IOException {
				// Field number 0 ends the message. It reaches the switch once as FIELD_NONE, which
				// does nothing, and then the loop breaks.
				for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
					mergeFrom(input, message, number); 
					if(number == 0) 
					break;
				}
			}
		
			public void mergeFrom(Input input, StateInfo message, int number)
					throws IOException {
		
				switch (number) {
				case FIELD_NONE:
					break;
				case FIELD_FLAGS: 
					// Each field-1 occurrence appends one flag, and the list is created on the
					// first. Reading into a message that already holds flags adds to them instead
					// of replacing them.
					if(message.flags == null) message.flags = new ArrayList<>();
					message.flags.add(input.readString());
					break;
				case FIELD_DRAWABLE: 
					// The existing drawable, if any, is passed in so the incoming data merges into
					// it. Whatever comes back must be an IDrawable, or the cast throws
					// ClassCastException.
					message.drawable = (IDrawable)input.mergeObject(message.drawable, IGUIObjectSchema.getSchema());
					break;
					
				default:
					input.handleUnknownField(number, this);
					break;
				}
			}
		
			
			public int[] getWriteFields() {
				return FIELDS_TO_WRITE;
			}
		
			
			public void writeTo(Output output, StateInfo message) throws IOException {
				int[] fields = getWriteFields();
				for(int i = 0; i < fields.length; i ++)
					writeTo(output, message, fields[i]);
			}
			
			public void writeTo(Output output, StateInfo message, int number) throws IOException {
				switch (number) {
				case FIELD_FLAGS: 
					List<String> flags = message.flags;
					if(flags != null) {
						for (String data : flags) {
							// Flags are written as a repeated field, one entry per flag. Null
							// entries are skipped, so flags [a, null, b] write two entries and
							// read back as [a, b].
							if(data != null) output.writeString(FIELD_FLAGS, data, true);
						}
					}
					break;
				case FIELD_DRAWABLE: 
					// Uses the same IGUIObjectSchema as mergeFrom, so both directions agree on the
					// drawable's encoding.
					if(message.drawable != null) output.writeObject(FIELD_DRAWABLE, message.drawable, IGUIObjectSchema.getSchema(), false);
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
		public static final int FIELD_STATES = 30;
		
		static final Variant DEFAULT_INSTANCE = new Variant();
		static final VariantSchema SCHEMA = new VariantSchema();
		
		public static Variant getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		public static Schema<Variant> getSchema() {
			return SCHEMA;
		}
		
		
		private static int[] FIELDS_TO_WRITE = new int[]{
				FIELD_STATES};
		
		
		public Variant newMessage() {
			return new Variant();
		}
		
		public Class<Variant> typeClass() {
			return Variant.class;
		}
		
		public String messageName() {
			return Variant.class.getSimpleName();
		}
		
		public String messageFullName() {
			return Variant.class.getName();
		}
		
		public boolean isInitialized(Variant message) {
			return true;
		}
		
		public void mergeFrom(Input input, Variant message) throws IOException {
			for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
				mergeFrom(input, message, number); 
				if(number == 0) 
				break;
			}
		}
	
		public void mergeFrom(Input input, Variant message, int number)
				throws IOException {
	
			switch (number) {
			case FIELD_NONE:
				break;
			case FIELD_STATES: 
				if(message.states == null) message.states = new ArrayList<>();
				// Passing null as the current value yields a fresh StateInfo for each occurrence.
				// Every field-30 entry therefore becomes its own element, appended after any
				// states already present.
				message.states.add((StateInfo)input.mergeObject(null, StateInfoSchema.getSchema()));
				break;
			default: //interface
				BASE_SCHEMA.mergeFrom(input, message, number);
				break;
			}
		}

		
		public int[] getWriteFields() {
			return FIELDS_TO_WRITE;
		}

		
		public void writeTo(Output output, Variant message) throws IOException {
			// The base drawable-variant fields are written first, then the states, matching the
			// order in which mergeFrom can meet them.
			BASE_SCHEMA.writeTo(output, message);
			int[] fields = getWriteFields();
			for(int i = 0; i < fields.length; i ++)
				writeTo(output, message, fields[i]);
		}
		
		public void writeTo(Output output, Variant message, int number) throws IOException {
			switch (number) {
			case FIELD_STATES: 
				if(message.states != null) {
					for (StateInfo data : message.states) {
						// Null states are skipped: a list of three states with one null writes two
						// field-30 entries.
						if(data != null) output.writeObject(FIELD_STATES, data, StateInfoSchema.getSchema(), true);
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
	
	
	public static final int FIELD_NONE = 0;
	
	static final StateListInfo DEFAULT_INSTANCE = new StateListInfo();
	static final StateListInfoSchema SCHEMA = new StateListInfoSchema();
	
	public static StateListInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	public static Schema<StateListInfo> getSchema() {
		return SCHEMA;
	}
	
	
	/**
	 * This list is empty, so the loop in writeTo does nothing and only the base schema's fields
	 * reach the output.
	 */
	private static int[] FIELDS_TO_WRITE = new int[]{
			};
	
	
	public StateListInfo newMessage() {
		return new StateListInfo();
	}
	
	public Class<StateListInfo> typeClass() {
		return StateListInfo.class;
	}
	
	public String messageName() {
		return StateListInfo.class.getSimpleName();
	}
	
	public String messageFullName() {
		return StateListInfo.class.getName();
	}
	
	public boolean isInitialized(StateListInfo message) {
		return true;
	}
	
	public void mergeFrom(Input input, StateListInfo message) throws IOException {
		for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
			mergeFrom(input, message, number); 
			if(number == 0) 
			break;
		}
	}

	public void mergeFrom(Input input, StateListInfo message, int number)
			throws IOException {

		switch (number) {
		case FIELD_NONE:
			break;
		// StateListInfo has no fields of its own, so every nonzero number, known or not, is
		// handled by the drawable base schema.
		default: //interface
			BASE_SCHEMA.mergeFrom(input, message, number);
			break;
		}
	}

	
	public int[] getWriteFields() {
		return FIELDS_TO_WRITE;
	}

	
	public void writeTo(Output output, StateListInfo message) throws IOException {
		BASE_SCHEMA.writeTo(output, message);
		int[] fields = getWriteFields();
		for(int i = 0; i < fields.length; i ++)
			writeTo(output, message, fields[i]);
	}
	
	public void writeTo(Output output, StateListInfo message, int number) throws IOException {
		// This switch has no cases, because StateListInfo has no field of its own to write.
		switch (number) {
		}
	}
	
	
	public String getFieldName(int number) {
		return Integer.toString(number);
	}

	
	public int getFieldNumber(String name) {
		return Integer.parseInt(name);
	}
}
