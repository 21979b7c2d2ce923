/*
 * Maps an Entry to and from protostuff fields by tag number. writeTo walks FIELDS_TO_WRITE in tag
 * order, and mergeFrom dispatches each tag it reads to the matching field, with nested values
 * going through the OpdsText, Person, Category and OpdsLink schemas. Single values are written
 * only when non-null, and lists are written element by element. On reading, each list is created
 * at its first element, so an empty list comes back as null. The one shared instance has no
 * instance fields.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.Category;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.OpdsText;
import com.cyvevo.opds.model.Person;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Protostuff schema for Entry. Tags 1 to 8 are the Atom elements FeedSchema numbers the same way;
 * 9 summary, 10 content, 11 published, and 12 to 17 the Dublin Core terms (read with the "dc:" or
 * "dcterms:" prefix). Tags 5 to 8 and 15 to 17 are repeated.
 */
public final class EntrySchema implements Schema {

  static final EntrySchema SCHEMA = new EntrySchema();

  /**
   * Index equals tag number; slot 0 stays null because a field number of 0 ends the read loop in
   * mergeFrom.
   */
  private static final String[] NAMES = {null, "id", "title", "updated", "rights", "author", "category",
      "contributor", "link", "summary", "content", "published", "dc:language", "dc:publisher",
      "dc:issued", "dc:format", "dc:identifier", "dcterms:extent"};

  /**
   * Writing order; a tag missing here would never be written, though mergeFrom would still read
   * it.
   */
  private static final int[] FIELDS_TO_WRITE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

  public static Schema getSchema() {
    return SCHEMA;
  }

  public String getFieldName(int number) {
    // 0, negative and past-the-end numbers give null instead of an index error.
    return number > 0 && number < NAMES.length ? NAMES[number] : null;
  }

  public int getFieldNumber(String name) {
    if (name == null) return 0;
    // Starts at 1 so the null slot is never compared.
    for (int i = 1; i < NAMES.length; i++) {
      if (NAMES[i].equals(name)) return i;
    }
    // Dublin Core terms come with either prefix: dc:language or dcterms:language.
    int colon = name.indexOf(':');
    // Example: dcterms:language matches no exact name, has prefix dcterms and local name
    // "language", and matches dc:language at tag 12. The search starts at 12, so dc:title does not
    // map to title and gives 0.
    if (colon > 0) {
      String prefix = name.substring(0, colon);
      if ("dc".equals(prefix) || "dcterms".equals(prefix)) {
        String local = name.substring(colon + 1);
        for (int i = 12; i < NAMES.length; i++) {
          if (NAMES[i].endsWith(":" + local)) return i;
        }
      }
    }
    // 0 marks the name as unknown.
    return 0;
  }

  @Override
  public boolean isInitialized(Object message) {
    // No field is required, so any Entry counts as complete.
    return true;
  }

  public Entry newMessage() {
    return new Entry();
  }

  public Class typeClass() {
    return Entry.class;
  }

  public String messageName() {
    return Entry.class.getSimpleName();
  }

  public String messageFullName() {
    return Entry.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    Entry entry = (Entry) message;
    // readFieldNumber returns 0 at the end of the message, which ends the loop; each field is
    // handled as it arrives.
    for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
      mergeFrom(input, entry, number);
    }
  }

  public void mergeFrom(Input input, Entry message, int number) throws IOException {
    switch (number) {
      case 1:
        message.id = input.readString();
        break;
      case 2:
        // Passing the current title merges a repeated tag 2 into the same OpdsText instead of
        // replacing it; tags 4, 9 and 10 do the same.
        message.title = (OpdsText) input.mergeObject(message.title, OpdsTextSchema.getSchema());
        break;
      case 3:
        message.updated = input.readString();
        break;
      case 4:
        message.rights = (OpdsText) input.mergeObject(message.rights, OpdsTextSchema.getSchema());
        break;
      case 5:
        if (message.authors == null) message.authors = new ArrayList<Person>();
        // Each occurrence of a repeated tag starts from null and appends a new element, so authors
        // keep their written order.
        message.authors.add((Person) input.mergeObject(null, PersonSchema.getSchema()));
        break;
      case 6:
        if (message.categories == null) message.categories = new ArrayList<Category>();
        message.categories.add((Category) input.mergeObject(null, CategorySchema.getSchema()));
        break;
      case 7:
        if (message.contributors == null) message.contributors = new ArrayList<Person>();
        message.contributors.add((Person) input.mergeObject(null, PersonSchema.getSchema()));
        break;
      case 8:
        if (message.links == null) message.links = new ArrayList<OpdsLink>();
        message.links.add((OpdsLink) input.mergeObject(null, OpdsLinkSchema.getSchema()));
        break;
      case 9:
        message.summary = (OpdsText) input.mergeObject(message.summary, OpdsTextSchema.getSchema());
        break;
      case 10:
        message.content = (OpdsText) input.mergeObject(message.content, OpdsTextSchema.getSchema());
        break;
      case 11:
        message.published = input.readString();
        break;
      case 12:
        message.language = input.readString();
        break;
      case 13:
        message.publisher = input.readString();
        break;
      case 14:
        message.issued = input.readString();
        break;
      case 15:
        message.format = add(message.format, input.readString());
        break;
      case 16:
        message.identifier = add(message.identifier, input.readString());
        break;
      case 17:
        message.extent = add(message.extent, input.readString());
        break;
      default:
        // Unknown tags are passed to the input's own unknown-field handling.
        input.handleUnknownField(number, this);
    }
  }

  /**
   * Creates the list on first use; the caller stores the returned list back.
   */
  private static List<String> add(List<String> list, String value) {
    if (list == null) list = new ArrayList<String>();
    list.add(value);
    return list;
  }

  public int[] getWriteFields() {
    return FIELDS_TO_WRITE;
  }

  @Override
  public void writeTo(Output output, Object message) throws IOException {
    Entry entry = (Entry) message;
    // Fields go out in the order getWriteFields gives.
    for (int number : getWriteFields()) {
      writeTo(output, entry, number);
    }
  }

  /** Null fields and null list elements are not written. */
  public void writeTo(Output output, Entry message, int number) throws IOException {
    switch (number) {
      case 1:
        // false marks a single field; the helpers below pass true for each element of a repeated
        // one.
        if (message.id != null) output.writeString(1, message.id, false);
        break;
      case 2:
        if (message.title != null) output.writeObject(2, message.title, OpdsTextSchema.getSchema(), false);
        break;
      case 3:
        if (message.updated != null) output.writeString(3, message.updated, false);
        break;
      case 4:
        if (message.rights != null) output.writeObject(4, message.rights, OpdsTextSchema.getSchema(), false);
        break;
      case 5:
        writeObjects(output, 5, message.authors, PersonSchema.getSchema());
        break;
      case 6:
        writeObjects(output, 6, message.categories, CategorySchema.getSchema());
        break;
      case 7:
        writeObjects(output, 7, message.contributors, PersonSchema.getSchema());
        break;
      case 8:
        writeObjects(output, 8, message.links, OpdsLinkSchema.getSchema());
        break;
      case 9:
        if (message.summary != null) output.writeObject(9, message.summary, OpdsTextSchema.getSchema(), false);
        break;
      case 10:
        if (message.content != null) output.writeObject(10, message.content, OpdsTextSchema.getSchema(), false);
        break;
      case 11:
        if (message.published != null) output.writeString(11, message.published, false);
        break;
      case 12:
        if (message.language != null) output.writeString(12, message.language, false);
        break;
      case 13:
        if (message.publisher != null) output.writeString(13, message.publisher, false);
        break;
      case 14:
        if (message.issued != null) output.writeString(14, message.issued, false);
        break;
      case 15:
        writeStrings(output, 15, message.format);
        break;
      case 16:
        writeStrings(output, 16, message.identifier);
        break;
      case 17:
        writeStrings(output, 17, message.extent);
        break;
    }
  }

  private static void writeObjects(Output output, int number, List<?> values, Schema schema) throws IOException {
    if (values == null) return;
    for (Object value : values) {
      // Example: a list [a, null, b] reads back as [a, b], and a null or empty list writes nothing
      // and reads back as null.
      if (value != null) output.writeObject(number, value, schema, true);
    }
  }

  private static void writeStrings(Output output, int number, List<String> values) throws IOException {
    if (values == null) return;
    for (String value : values) {
      // Same skipping rule as writeObjects, for the repeated string terms.
      if (value != null) output.writeString(number, value, true);
    }
  }
}
