/*
 * Protostuff schema that reads and writes a Category as three optional string fields: scheme as 1,
 * term as 2 and label as 3. The name map and the name switch are the two directions of the same
 * numbering, and they must change together with FIELDS_TO_WRITE and both field switches. Reading
 * loops over field numbers until the input returns 0; writing walks FIELDS_TO_WRITE in order and
 * skips null fields.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Category;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CategorySchema implements Schema {

  /**
   * Returns the shared instance; the schema holds no per-message state, so one instance serves
   * every call.
   */
  public static Schema getSchema() 
  {
    return SCHEMA;
  }

  
  static final Category DEFAULT_INSTANCE = new Category();

  static final CategorySchema SCHEMA = new CategorySchema();

  final Map fieldMap = new HashMap();
  
  public CategorySchema() {
    fieldMap.put("scheme", 1);
    fieldMap.put("term", 2);
    fieldMap.put("label", 3);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "scheme";
      case 2:
        return "term";
      case 3:
        return "label";
      default:
        return null;
    }
  }

  /**
   * An unknown name maps to 0, which is not a valid field number.
   */
  public int getFieldNumber(String name) {	
    final Integer number = (Integer)fieldMap.get(name);
    return number == null ? 0 : number.intValue();
  }

  @Override
  public boolean isInitialized(Object message) {
    return isInitialized((Category) message);
  }

  /**
   * No field is required, so any Category counts as initialized.
   */
  public boolean isInitialized(Category message) {
    return true;
  }

  public Category newMessage() {
    return new Category();
  }

  public Class typeClass() {
    return Category.class;
  }

  public String messageName() {
    return Category.class.getSimpleName();
  }

  public String messageFullName() {
    return Category.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    mergeFrom(input, (Category) message);
  }

  public void mergeFrom(Input input, Category message) throws IOException {
    // readFieldNumber returns 0 at the end of the message, which ends the loop; every other number
    // is applied to the same message.
    for(int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
        mergeFrom(input, message, number);
      }
  }

  public void mergeFrom(Input input, Category message, int number) throws IOException {
        switch (number) {
          case 0:
            break;
          case 1:
            message.scheme = input.readString();
            break;
          case 2:
            message.term = input.readString();
            break;
          case 3:
            message.label = input.readString();
            break;
          // Numbers other than 1 to 3 are handed to the input's unknown-field handling.
          default:
            input.handleUnknownField(number, this);
        }   
  }

	// field numbers in write order
	private static int[] FIELDS_TO_WRITE = { 1, 2, 3 };
	
	public int[] getWriteFields() { return FIELDS_TO_WRITE; }

	@Override
	public void writeTo(Output output, Object message) throws IOException {
		writeTo(output, (Category) message);
	}
	
	public void writeTo(Output output, Category message) throws IOException {
		int[] numbers = getWriteFields();
		for (int fieldNumber = 0;  fieldNumber < numbers.length; fieldNumber++) {
			writeTo(output, message, numbers[fieldNumber]);
		}
	}

    public void writeTo(Output output, Category message, int number) throws IOException {
    	switch (number) {
    	case 1:
    		// A null field is left out of the output, so reading the message back leaves that
    		// field as newMessage created it.
    		if (message.scheme != null) {
		        output.writeString(1, message.scheme, false);
    		}
    		break;
    	case 2:
    		if (message.term != null) {
    			output.writeString(2, message.term, false);
    		}
    		break;
    	case 3:
    		if (message.label != null) {
    			output.writeString(3, message.label, false);
    		}
    		break;
    	}
    }
      


}
