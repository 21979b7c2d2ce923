/*
 * Maps an OPDS link to and from protostuff tag numbers. getFieldName and getFieldNumber translate
 * between tags and the names in NAMES. mergeFrom fills an OpdsLink field by field, and writeTo
 * writes back only the fields that are set. Prices are nested messages handled by the inner
 * PriceSchema, and the indirect acquisition is handled by IndAcqSchema.
 */
package com.cyvevo.opds.scheme;

import com.cyvevo.opds.model.IndAcq;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.price.Price;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Protostuff schema for an OPDS link. Tags 1 to 6 are the Atom link attributes, 7 and 8 the facet
 * attributes, 9 the indirect acquisition, 10 the repeated prices, 11 the thread count and 12 the store's resource of a bookshelf link. The link
 * type is not stored: it follows from rel and type after reading.
 */
public final class OpdsLinkSchema implements Schema {

  static final OpdsLinkSchema SCHEMA = new OpdsLinkSchema();

  /**
   * Slot 0 is null so that a tag number indexes its own name: tag 9 gives
   * "opds:indirectAcquisition". A new field needs a name appended here and a case with the same
   * number in both mergeFrom and writeTo.
   */
  private static final String[] NAMES = {null, "href", "type", "rel", "title", "hreflang", "length",
      "opds:facetGroup", "opds:activeFacet", "opds:indirectAcquisition", "opds:price", "thr:count", "resource"};

  public static Schema getSchema() {
    return SCHEMA;
  }

  public String getFieldName(int number) {
    // Numbers outside 1 to 12, including 0 and negatives, give null.
    return number > 0 && number < NAMES.length ? NAMES[number] : null;
  }

  /** Element names are matched without regard to case ("opds:indirectacquisition" too). */
  public int getFieldNumber(String name) {
    // Starts at 1 because slot 0 holds null. Returns 0 when no name matches.
    for (int i = 1; i < NAMES.length; i++) {
      if (NAMES[i].equalsIgnoreCase(name)) return i;
    }
    return 0;
  }

  @Override
  public boolean isInitialized(Object message) {
    return true;
  }

  public OpdsLink newMessage() {
    return new OpdsLink();
  }

  public Class typeClass() {
    return OpdsLink.class;
  }

  public String messageName() {
    return OpdsLink.class.getSimpleName();
  }

  public String messageFullName() {
    return OpdsLink.class.getName();
  }

  @Override
  public void mergeFrom(Input input, Object message) throws IOException {
    OpdsLink link = (OpdsLink) message;
    // readFieldNumber returns 0 at the end of the message, which ends the loop. For the plain
    // string fields, a tag seen twice keeps the later value.
    for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
      switch (number) {
        case 1:
          link.url = input.readString();
          break;
        case 2:
          link.mime = input.readString();
          break;
        case 3:
          link.opdsRel = input.readString();
          break;
        case 4:
          link.title = input.readString();
          break;
        case 5:
          link.opdsLang = input.readString();
          break;
        case 6:
          link.opdsLength = input.readString();
          break;
        case 7:
          link.facetGroup = input.readString();
          break;
        case 8:
          // Only the text "true", trimmed and in any case, sets the flag: " TRUE " gives true,
          // while "yes" or "1" give false.
          link.activeFacet = "true".equalsIgnoreCase(input.readString().trim());
          break;
        case 9:
          // The existing indirect acquisition is passed in, so a repeated tag 9 merges into the
          // same object instead of replacing it.
          link.opdsIndAcq = (IndAcq) input.mergeObject(link.opdsIndAcq, IndAcqSchema.getSchema());
          break;
        case 10:
          // The list is created on the first price, so a link without prices keeps a null list.
          if (link.prices == null) link.prices = new ArrayList<Price>();
          // Passing null makes each price a fresh object, appended in the order read.
          link.prices.add((Price) input.mergeObject(null, PriceSchema.SCHEMA));
          break;
        case 11:
          try {
            // " 12 " gives 12. Text that is not a number, or is out of int range such as
            // "99999999999", throws and falls back to 0, the value writeTo leaves out.
            link.thrCount = Integer.parseInt(input.readString().trim());
          } catch (NumberFormatException e) {
            link.thrCount = 0;
          }
          break;
        case 12:
          link.resource = input.readString();
          break;
        default:
          input.handleUnknownField(number, this);
      }
    }
    // Placed after the loop so that rel and type are both in place, whatever order their tags
    // arrived in.
    link.getLinkType();
  }

  @Override
  public void writeTo(Output output, Object message) throws IOException {
    OpdsLink link = (OpdsLink) message;
    if (link.url != null) output.writeString(1, link.url, false);
    if (link.mime != null) output.writeString(2, link.mime, false);
    if (link.opdsRel != null) output.writeString(3, link.opdsRel, false);
    if (link.title != null) output.writeString(4, link.title, false);
    if (link.opdsLang != null) output.writeString(5, link.opdsLang, false);
    if (link.opdsLength != null) output.writeString(6, link.opdsLength, false);
    if (link.facetGroup != null) output.writeString(7, link.facetGroup, false);
    // Only a true flag is written, as the text "true" that mergeFrom reads back. False leaves the
    // tag out.
    if (link.activeFacet) output.writeString(8, "true", false);
    if (link.opdsIndAcq != null) output.writeObject(9, link.opdsIndAcq, IndAcqSchema.getSchema(), false);
    if (link.prices != null) {
      for (Price price : link.prices) {
        // Each non-null price goes out as its own tag 10 message, marked repeated. Null entries
        // are dropped.
        if (price != null) output.writeObject(10, price, PriceSchema.SCHEMA, true);
      }
    }
    // A count of 0 is not written, so a count of 0 and an absent count read back alike.
    if (link.thrCount != 0) output.writeString(11, String.valueOf(link.thrCount), false);
    if (link.resource != null) output.writeString(12, link.resource, false);
  }

  /** An opds:price element: the "currencycode" attribute and the amount as its text. */
  static final class PriceSchema implements Schema {
    static final PriceSchema SCHEMA = new PriceSchema();

    public String getFieldName(int number) {
      return number == 1 ? "currencycode" : number == 2 ? "#text" : null;
    }

    public int getFieldNumber(String name) {
      // Unlike the link's names, these match only in exact case.
      return "currencycode".equals(name) ? 1 : "#text".equals(name) ? 2 : 0;
    }

    public boolean isInitialized(Object message) {
      return true;
    }

    public Object newMessage() {
      return new Price();
    }

    public Class typeClass() {
      return Price.class;
    }

    public String messageName() {
      return Price.class.getSimpleName();
    }

    public String messageFullName() {
      return Price.class.getName();
    }

    public void mergeFrom(Input input, Object message) throws IOException {
      Price price = (Price) message;
      for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
        // A repeated tag keeps its last value.
        if (number == 1) price.currencycode = input.readString();
        else if (number == 2) price.value = input.readString();
        else input.handleUnknownField(number, this);
      }
    }

    public void writeTo(Output output, Object message) throws IOException {
      Price price = (Price) message;
      if (price.currencycode != null) output.writeString(1, price.currencycode, false);
      if (price.value != null) output.writeString(2, price.value, false);
    }
  }
}
