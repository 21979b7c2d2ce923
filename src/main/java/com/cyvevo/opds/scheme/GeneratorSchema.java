/*
 * Converts a Generator message to and from protostuff's field-number form, with its two string
 * properties as fields 1 and 2. Reading asks the input for field numbers until it gets 0 and
 * passes each one to the per-field merge. Writing visits the numbers in FIELDS_TO_WRITE in order
 * and leaves out null values. getSchema returns the shared SCHEMA instance, and fieldMap together
 * with getFieldName translates between field names and numbers in both directions.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Generator;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GeneratorSchema implements Schema
{
  public boolean isInitialized(Object message)
  {
    return isInitialized((Generator)message);
  }


  static final Generator DEFAULT_INSTANCE = new Generator();
  
  static final GeneratorSchema SCHEMA = new GeneratorSchema();
  
  

  /**
   * Sets the order in which writeTo emits fields. A number added here needs a matching case in
   * both the per-field writeTo and the per-field mergeFrom.
   */
  private static int[] FIELDS_TO_WRITE = { 1, 2 };
  /**
   * Filled by the constructor and read by getFieldNumber. A name that is missing here resolves to
   * field 0.
   */
  final Map fieldMap = new HashMap();
  

  public void mergeFrom(Input input, Object message) throws IOException
  {
    mergeFrom(input, (Generator)message);
  }
  
  public void writeTo(io.protostuff.Output output, Object message) throws IOException
  {
    writeTo(output, (Generator)message);
  }
  

  public static Schema getSchema()
  {
    return SCHEMA;
  }
  
  public GeneratorSchema()
  {
    fieldMap.put("uri", Integer.valueOf(1));
    fieldMap.put("version", Integer.valueOf(2));
  }
  
  public Generator newMessage()
  {
    return new Generator();
  }
  
  public void mergeFrom(Input input, Generator message) throws IOException
  {
    // The input reports 0 once the message has ended, so the loop returns there. Every other
    // number, including unknown ones, goes to the per-field merge.
    for (;;)
    {
      int number = input.readFieldNumber(this);
      switch (number)
      {
      case 0: 
        return;
      }
      
      mergeFrom(input, message, number);
    }
  }
  


  public void mergeFrom(Input input, Generator message, int number) throws IOException
  {
    switch (number) {
    case 0: 
      return;
    
    case 1: 
      message.uri = input.readString();
      break;
    case 2: 
      message.version = input.readString();
      break;
    default: 
      input.handleUnknownField(number, this);
    }
    
  }
  

  public int[] getWriteFields()
  {
    return FIELDS_TO_WRITE;
  }
  
  public void writeTo(io.protostuff.Output output, Generator message) throws IOException
  {
    int[] fields = getWriteFields();
    for (int i = 0; i < fields.length; i++) {
      writeTo(output, message, fields[i]);
    }
  }
  

  public void writeTo(io.protostuff.Output output, Generator message, int number) throws IOException
  {
    String value;
    switch (number) {
    case 1: 
      value = message.uri;
      // A null uri is simply absent from the output instead of being written as an empty value.
      if (null == value) {
        break;
      }
      output.writeString(1, value, false);
      break;
    
    case 2: 
      value = message.version;
      if (null == value) {
        break;
      }
      output.writeString(2, value, false);
    }
  }
  
  public Class typeClass() {
    return Generator.class;
  }
  
  public String messageName() {
    return Generator.class.getSimpleName();
  }
  
  public String messageFullName() {
    return Generator.class.getName();
  }
  
  public String getFieldName(int number) {
    return number == 1 ? "uri" : number == 2 ? "version" : null;
  }
  
  public int getFieldNumber(String name) {
    Integer n = (Integer)fieldMap.get(name);
    // An unknown name maps to 0, the same number that ends the read loop.
    return null == n ? 0 : n.intValue();
  }
  
  public boolean isInitialized(Generator message) {
    return true;
  }
}
