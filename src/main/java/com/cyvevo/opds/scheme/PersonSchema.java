/*
 * Maps an Atom person to and from protostuff fields. getFieldNumber finds a name's tag in NAMES,
 * mergeFrom copies each tag's string into the matching Person field, and writeTo writes only the
 * non-null ones.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Person;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;

/**
 * Protostuff schema for an Atom person: name 1, uri 2, email 3.
 */
public final class PersonSchema implements Schema {

  static final PersonSchema SCHEMA = new PersonSchema();

  /**
   * Slot 0 is null so each tag indexes its own name: 1 gives "name" and 3 gives "email".
   */
  private static final String[] NAMES = {null, "name", "uri", "email"};

  public static Schema getSchema() {
    return SCHEMA;
  }

  public String getFieldName(int number) {
    // Any number outside 1 to 3 gives null.
    return number > 0 && number < NAMES.length ? NAMES[number] : null;
  }

  public int getFieldNumber(String name) {
    // Starts at 1 to skip the null slot. Matching is in exact case, unlike OpdsLinkSchema, so
    // "Name" gives 0.
    for (int i = 1; i < NAMES.length; i++) {
      if (NAMES[i].equals(name)) return i;
    }
    return 0;
  }

  @Override
  public boolean isInitialized(Object message) {
    return true;
  }

  public Person newMessage() {
    return new Person();
  }

  public Class typeClass() {
    return Person.class;
  }

  public String messageName() {
    return Person.class.getSimpleName();
  }

  public String messageFullName() {
    return Person.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    Person person = (Person) message;
    // A 0 from readFieldNumber ends the message. A tag seen twice keeps the later string.
    for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
      switch (number) {
        case 1:
          person.name = input.readString();
          break;
        case 2:
          person.uri = input.readString();
          break;
        case 3:
          person.email = input.readString();
          break;
        default:
          input.handleUnknownField(number, this);
      }
    }
  }

  @Override
  public void writeTo(Output output, Object message) throws IOException {
    Person person = (Person) message;
    // Null fields are skipped, so a person with no fields set writes nothing.
    if (person.name != null) output.writeString(1, person.name, false);
    if (person.uri != null) output.writeString(2, person.uri, false);
    if (person.email != null) output.writeString(3, person.email, false);
  }
}
