/*
 * Protostuff schema for a Feed, covering scalar strings (id, updated, icon, logo), single nested
 * messages (title, rights, subtitle, generator) and repeated nested messages (authors, categories,
 * contributors, links, entries), each delegated to its own schema. Field numbers 9 and 14 are not
 * assigned, so getFieldName returns null for them and reading hands them to unknown-field
 * handling. Reading dispatches on each number until the input returns 0. Writing walks
 * FIELDS_TO_WRITE in ascending order, so the order of cases inside writeTo does not affect output
 * order.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Category;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.Generator;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.OpdsText;
import com.cyvevo.opds.model.Person;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeedSchema implements Schema {

  /**
   * FeedOrEntrySchema uses this shared instance to read and write nested feeds.
   */
  public static Schema getSchema() 
  {
    return SCHEMA;
  }

  static final Feed DEFAULT_INSTANCE = new Feed();

  static final FeedSchema SCHEMA = new FeedSchema();

  /**
   * Maps names to numbers for getFieldNumber; keep it, getFieldName and FIELDS_TO_WRITE in step
   * when adding a field.
   */
  final Map fieldMap = new HashMap();
  
  public FeedSchema() {
    fieldMap.put("id", 1);
    fieldMap.put("title", 2);
    fieldMap.put("updated", 3);
    fieldMap.put("rights", 4);
    fieldMap.put("author", 5);
    fieldMap.put("category", 6);
    fieldMap.put("contributor", 7);
    fieldMap.put("link", 8);
    fieldMap.put("generator", 10);
    fieldMap.put("icon", 11);
    fieldMap.put("logo", 12);
    fieldMap.put("subtitle", 13);
    fieldMap.put("entry", 15);
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "id";
      case 2:
        return "title";
      case 3:
        return "updated";
      case 4:
        return "rights";
      case 5:
        return "author";
      case 6:
        return "category";
      case 7:
        return "contributor";
      case 8:
        return "link";
      case 10:
        return "generator";
      case 11:
        return "icon";
      case 12:
        return "logo";
      case 13:
        return "subtitle";
      case 15:
        return "entry";
      default:
        return null;
    }
  }

  /**
   * Returns 0 for a name not in fieldMap; for example, id gives 1, while an unlisted name gives 0.
   */
  public int getFieldNumber(String name) {	
    final Integer number = (Integer)fieldMap.get(name);
    return number == null ? 0 : number.intValue();
  }

  @Override
  public boolean isInitialized(Object message) {
    return isInitialized((Feed) message);
  }

  /**
   * No field is required, so every feed counts as initialized.
   */
  public boolean isInitialized(Feed message) {
    return true;
  }

  public Feed newMessage() {
    return new Feed();
  }

  public Class typeClass() {
    return Feed.class;
  }

  public String messageName() {
    return Feed.class.getSimpleName();
  }

  public String messageFullName() {
    return Feed.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    mergeFrom(input, (Feed) message);
  }

  public void mergeFrom(Input input, Feed message) throws IOException {
    // Stops when readFieldNumber returns 0 at the end of the message; each occurrence of a
    // repeated field arrives as its own number and is handled in turn.
    for(int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
        mergeFrom(input, message, number);
      }
  }

  public void mergeFrom(Input input, Feed message, int number) throws IOException {
        switch (number) {
          case 0:
            break;
          case 1:
        	message.id = input.readString();
            break;
          case 3:
        	message.updated = input.readString();
        	break;
          case 11:
        	message.icon = input.readString();
        	break;
          case 12:
        	message.logo = input.readString();
        	break;
          case 13:
        	// Single nested messages are merged into the current value, so a second subtitle in
        	// the stream updates the same object instead of creating another.
        	message.subtitle = (OpdsText) input.mergeObject(message.subtitle, OpdsTextSchema.getSchema());
            break;
          case 5:
      	  {
        	  // Lists are created on first occurrence, so a feed with no authors keeps a null list
        	  // rather than an empty one.
        	  if (message.authors == null) 
        	  {
        		  message.authors = new ArrayList<Person>();
        	  }
        	  // Passing null makes mergeObject build a fresh Person for each occurrence, which is
        	  // then appended; three field-5 values give a three-element list in stream order.
        	  message.authors.add((Person) input.mergeObject(null, PersonSchema.getSchema()));		
          }
        	  break;	
          case 7:
        	  {
            	  if (message.contributors == null) 
            	  {
            		  message.contributors = new ArrayList<Person>();
            	  }
            	  message.contributors.add((Person) input.mergeObject(null, PersonSchema.getSchema()));
        	  }
        	  break;
          case 2:
        	message.title = (OpdsText) input.mergeObject(message.title, OpdsTextSchema.getSchema());
        	break;          		
          case 10:
        	// The generator is decoded through GeneratorSchema and merged into any generator
        	// already set.
        	message.generator = (Generator) input.mergeObject(message.generator, GeneratorSchema.getSchema());
            break;
          case 4:
        	message.rights = (OpdsText) input.mergeObject(message.rights, OpdsTextSchema.getSchema());
        	break;
          case 15:
          {
            if(message.entries == null) 
                {
            	message.entries = new ArrayList<Entry>();
            	}
            // Each field-15 value becomes a new Entry decoded through EntrySchema and appended in
            // stream order.
            message.entries.add((Entry) input.mergeObject(null, EntrySchema.getSchema()));
          }
          break;
          case 6:
          {
	  		  if (message.categories == null) 
	  		  {
	  			  message.categories = new ArrayList<Category>();
	  		  }
	  		  message.categories.add((Category) input.mergeObject(null, CategorySchema.getSchema()));	  	
	  		}
	  		break;  	
          case 8:
          {
		  		  if (message.links == null) 
		  		  {
		  			  message.links = new ArrayList<OpdsLink>();
		  		  }
		  		  message.links.add((OpdsLink) input.mergeObject(null, OpdsLinkSchema.getSchema()));
  		}
  		break;           	
          // Covers the unassigned numbers 9 and 14 as well as any number above 15.
          default:
            input.handleUnknownField(number, this);
        }   
  }

	// field numbers in write order
	private static int[] FIELDS_TO_WRITE = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15 };
	
	public int[] getWriteFields() { return FIELDS_TO_WRITE; }

	@Override
	public void writeTo(Output output, Object message) throws IOException {
		writeTo(output, (Feed) message);
	}
	
	/**
	 * Writes fields in FIELDS_TO_WRITE order, 1 to 8, then 10 to 13, then 15, so entries come last
	 * in the output.
	 */
	public void writeTo(Output output, Feed message) throws IOException {
		int[] numbers = getWriteFields();
		for (int fieldNumber = 0;  fieldNumber < numbers.length; fieldNumber++) {
			writeTo(output, message, numbers[fieldNumber]);
		}
	}

    /**
     * Writes one field. Scalars and single messages are skipped when null, and repeated fields
     * write one element per non-null item with the repeated flag set.
     */
    public void writeTo(Output output, Feed message, int number) throws IOException {
	    // string id = 1;
    	switch (number) {
    	case 1:
    		if (message.id != null)
				output.writeString(1, message.id, false);
    		break;
    	case 15:
    		// A null entries list writes nothing and a null element is skipped; for example,
    		// entries [e1, null, e2] produce two field-15 messages.
    		if (message.entries != null) {
	    		for (Entry e : message.entries) {
					if (e == null) continue;
	            	output.writeObject(15, e, EntrySchema.getSchema(), true);
	    		}
    		}
	    	break;
	    // title 2; text
    	case 2:
    		if (message.title != null)
            output.writeObject(2, message.title, OpdsTextSchema.getSchema(), false);
    		break;
    	// updated 3
    	case 3:
    		if (message.updated != null)
    		output.writeString(3, message.updated, false);
    		break;
	    // rights 4; text
    	case 4:
    		if (message.rights != null)
            output.writeObject(4, message.rights, OpdsTextSchema.getSchema(), false);
    		break;
    	case 5:
    		if (message.authors != null){
	    	for (Person a : message.authors) {
				if (a == null) continue;
	        	output.writeObject(5, a, PersonSchema.getSchema(), true);
			}
        
    		}
        
    		break;	    
		// category    
    	case 6:
    		if (message.categories != null) {
				for (Category cat : message.categories) {
					if (cat == null) continue;
					output.writeObject(6, cat, CategorySchema.getSchema(), true);
				}
    		}
    		break;
			// contributor 7
    	case 7:
    		if (message.contributors != null){
	    	for (Person c : message.contributors) {
				if (c == null) continue;
	        	output.writeObject(7, c, PersonSchema.getSchema(), true);
			}
    		}
    		break;
    	case 8:
    		if (message.links != null) {
				for (OpdsLink link: message.links) {
					if (link == null) continue;
		        	output.writeObject(8, link, OpdsLinkSchema.getSchema(), true);
		        }
    		}
    		break;
			// generator 10
    	case 10:
    		if (message.generator != null)
            output.writeObject(10, message.generator, GeneratorSchema.getSchema(), false);
    		break;
			// icon 11;
    	case 11:
    		if (message.icon != null)
    		output.writeString(11, message.icon, false);
    		break;
	    	// logo 12;
    	case 12:
    		if (message.logo != null)
    		output.writeString(12, message.logo, false);
    		break;
    	case 13:
    		if (message.subtitle != null)
            output.writeObject(13, message.subtitle, OpdsTextSchema.getSchema(), false);
    	}
    }
      


}
