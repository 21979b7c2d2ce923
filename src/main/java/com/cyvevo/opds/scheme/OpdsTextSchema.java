/*
 * Maps an Atom text construct to and from protostuff fields. mergeFrom reads the type through
 * OpdsText.typeOf and the body as a plain string, and writeTo writes back whichever of the two is
 * set.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.OpdsText;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

/**
 * Protostuff schema for an Atom text construct: tag 1 is the "type" attribute ("text", "html",
 * "xhtml"), tag 2 the element's text ("#text" in XML).
 */
public final class OpdsTextSchema implements Schema {

  static final OpdsTextSchema SCHEMA = new OpdsTextSchema();

  public static Schema getSchema() {
    return SCHEMA;
  }

  public String getFieldName(int number) {
    switch (number) {
      case 1:
        return "type";
      case 2:
        return "#text";
      default:
        return null;
    }
  }

  /**
   * Matches exact case only. Any other name gives 0, meaning no field.
   */
  public int getFieldNumber(String name) {
    if ("type".equals(name)) return 1;
    if ("#text".equals(name)) return 2;
    return 0;
  }

  @Override
  public boolean isInitialized(Object message) {
    return true;
  }

  public OpdsText newMessage() {
    return new OpdsText();
  }

  public Class typeClass() {
    return OpdsText.class;
  }

  public String messageName() {
    return OpdsText.class.getSimpleName();
  }

  public String messageFullName() {
    return OpdsText.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    OpdsText text = (OpdsText) message;
    // The loop ends when readFieldNumber returns 0. A repeated tag keeps its last value.
    for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
      switch (number) {
        case 1:
          text.type = OpdsText.typeOf(input.readString());
          break;
        case 2:
          text.text = input.readString();
          break;
        default:
          input.handleUnknownField(number, this);
      }
    }
  }

  @Override
  public void writeTo(Output output, Object message) throws IOException {
    OpdsText text = (OpdsText) message;
    // The type is written as its enum name in lower case, so a constant named HTML is written as
    // "html".
    if (text.type != null)
      output.writeString(1, text.type.name().toLowerCase(), false);
    // A null body is left out, so a construct with neither part set writes no fields at all.
    if (text.text != null)
      output.writeString(2, text.text, false);
  }
}
