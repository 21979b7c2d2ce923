/*
 * Protostuff schema for a wrapper that carries a feed as field 1 and an entry as field 2, each
 * written as a nested message through FeedSchema or EntrySchema. Reading dispatches on the field
 * number until the input returns 0 and merges each nested message into the value already on the
 * wrapper. Writing visits field 1 then field 2 and skips whichever is null, so a wrapper may hold
 * either one, both or neither.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.FeedOrEntry;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FeedOrEntrySchema implements Schema {

  public static Schema getSchema() 
  {
    return SCHEMA;
  }

  
  static final FeedOrEntry DEFAULT_INSTANCE = new FeedOrEntry();

  static final FeedOrEntrySchema SCHEMA = new FeedOrEntrySchema();

  final Map fieldMap = new HashMap();
  
  public FeedOrEntrySchema() {
    fieldMap.put("feed", 1);
    fieldMap.put("entry", 2);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "feed";
      case 2:
        return "entry";
      default:
        return null;
    }
  }

  /**
   * Names other than feed and entry give 0.
   */
  public int getFieldNumber(String name) {	
    final Integer number = (Integer)fieldMap.get(name);
    return number == null ? 0 : number.intValue();
  }

  @Override
  public boolean isInitialized(Object message) {
    return isInitialized((FeedOrEntry) message);
  }

  /**
   * Neither field is required, so every wrapper counts as initialized.
   */
  public boolean isInitialized(FeedOrEntry message) {
    return true;
  }

  public FeedOrEntry newMessage() {
    return new FeedOrEntry();
  }

  public Class typeClass() {
    return FeedOrEntry.class;
  }

  public String messageName() {
    return FeedOrEntry.class.getSimpleName();
  }

  public String messageFullName() {
    return FeedOrEntry.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    mergeFrom(input, (FeedOrEntry) message);
  }

  public void mergeFrom(Input input, FeedOrEntry message) throws IOException {
    for(int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
        mergeFrom(input, message, number);
      }
  }

  public void mergeFrom(Input input, FeedOrEntry message, int number) throws IOException {
        switch (number) {
          case 0:
            break;
          case 1:
            // The current feed is passed to mergeObject, so a second field 1 in the stream merges
            // into the same Feed instead of replacing it.
            message.feed = (Feed) input.mergeObject(message.feed, FeedSchema.getSchema());
            break;
          case 2:
        	// Goes through the entry accessors instead of a field; the existing entry is likewise
        	// passed in to be merged into.
        	message.setEntry((Entry) input.mergeObject(message.getEntry(), EntrySchema.getSchema()));
        	break;
          default:
            input.handleUnknownField(number, this);
        }   
  }

	// field numbers in write order
	private static int[] FIELDS_TO_WRITE = { 1, 2 };
	
	public int[] getWriteFields() { return FIELDS_TO_WRITE; }

	@Override
	public void writeTo(Output output, Object message) throws IOException {
		writeTo(output, (FeedOrEntry) message);
	}
	
	/**
	 * Field order comes from FIELDS_TO_WRITE, so the feed always comes before the entry in the
	 * output.
	 */
	public void writeTo(Output output, FeedOrEntry message) throws IOException {
		int[] numbers = getWriteFields();
		for (int fieldNumber = 0;  fieldNumber < numbers.length; fieldNumber++) {
			writeTo(output, message, numbers[fieldNumber]);
		}
	}

    /**
     * Both fields are single nested messages, written with the repeated flag false.
     */
    public void writeTo(Output output, FeedOrEntry message, int number) throws IOException {
    	switch (number) {
    	case 1:
    		if (message.feed != null) {
            output.writeObject(1, message.feed, FeedSchema.getSchema(), false);
    	}
    		break;
    	case 2:
    		if (message.getEntry() != null)
    			output.writeObject(2, message.getEntry(), EntrySchema.getSchema(), false);
    		break;
    	}
    }
      


}
