/*
 * Converts IndAcq messages to and from protostuff's field-number form. Field 1 is a type string
 * and field 2 is a repeated IndAcq, so the structure nests recursively. Reading takes field
 * numbers until 0 and appends each nested object, read with this same schema, to subformats.
 * Writing emits the type and then each non-null child as a nested object. Two spellings of the
 * nested field's name both map to 2 for lookups by name.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.IndAcq;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IndAcqSchema implements Schema
{
  public boolean isInitialized(Object message)
  {
    return isInitialized((IndAcq)message);
  }


  static final IndAcq DEFAULT_INSTANCE = new IndAcq();
  
  static final IndAcqSchema SCHEMA = new IndAcqSchema();
  
  

  private static int[] FIELDS_TO_WRITE = { 1, 2 };
  final Map fieldMap = new HashMap();
  

  public void mergeFrom(Input input, Object message) throws IOException
  {
    mergeFrom(input, (IndAcq)message);
  }
  
  public void writeTo(io.protostuff.Output output, Object message) throws IOException
  {
    writeTo(output, (IndAcq)message);
  }
  

  public static Schema getSchema()
  {
    return SCHEMA;
  }
  
  public IndAcqSchema()
  {
    fieldMap.put("type", Integer.valueOf(1));
    
    // Both the lowercase and camel-case names resolve to field 2, so getFieldNumber accepts either
    // spelling. getFieldName reports only the camel-case form.
    fieldMap.put("opds:indirectacquisition", Integer.valueOf(2));
    fieldMap.put("opds:indirectAcquisition", Integer.valueOf(2));
  }
  
  public IndAcq newMessage()
  {
    return new IndAcq();
  }
  
  public void mergeFrom(Input input, IndAcq message) throws IOException
  {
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
  


  public void mergeFrom(Input input, IndAcq message, int number) throws IOException
  {
    switch (number) {
    case 0: 
      return;
    
    case 1: 
      message.type = input.readString();
      break;
    case 2: 
      // The list is created on the first child, so a message with no field 2 keeps subformats
      // null.
      if (null == message.subformats) {
        message.subformats = new ArrayList();
      }
      // Passing null lets the input build a new IndAcq through this schema's newMessage. That
      // IndAcq is merged by the same schema, so a child can carry its own children.
      message.subformats.add((IndAcq)input.mergeObject(null, getSchema()));
      break;
    

    default: 
      input.handleUnknownField(number, this);
    }
    
  }
  

  public int[] getWriteFields()
  {
    return FIELDS_TO_WRITE;
  }
  
  public void writeTo(io.protostuff.Output output, IndAcq message) throws IOException
  {
    int[] fields = getWriteFields();
    for (int i = 0; i < fields.length; i++) {
      writeTo(output, message, fields[i]);
    }
  }
  


  public void writeTo(io.protostuff.Output output, IndAcq message, int number) throws IOException
  {
    List<IndAcq> value;
    switch (number) {
    case 1: 
      String type = message.type;
      if (null == type) {
        break;
      }
      output.writeString(1, type, false);
      break;
    


    case 2: 
      value = message.subformats;
      if (null == value) {
        break;
      }
      
      // Null entries are skipped, so a list holding a, null and b writes two field-2 objects and
      // reads back as two elements.
      for (IndAcq object : value)
      {

        if (null != object) {
          // The final true flag tells the output that field 2 is repeated.
          output.writeObject(2, object, getSchema(), true);
        }
        
      }
    }
  }
  
  public Class typeClass() {
    return IndAcq.class;
  }
  
  public String messageName() {
    return IndAcq.class.getSimpleName();
  }
  
  public String messageFullName() {
    return IndAcq.class.getName();
  }
  
  public String getFieldName(int number) {
    return number == 1 ? "type" : number == 2 ? "opds:indirectAcquisition" : null;
  }
  
  public int getFieldNumber(String name) {
    Integer n = (Integer)fieldMap.get(name);
    return null == n ? 0 : n.intValue();
  }
  
  public boolean isInitialized(IndAcq message) {
    return true;
  }
}
