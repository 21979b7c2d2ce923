/*
 * Adapts a DOM tree to protostuff's Input so that a schema's mergeFrom can fill a message from
 * XML. The constructor parses the document, picks the root and pushes a cursor over its fields.
 * readFieldNumber advances the top cursor to the next field the schema knows and marks it current.
 * The read methods convert that field's text, while mergeObject pushes a cursor for it, lets the
 * nested schema read it, then pops. A schema must call readFieldNumber before each read.
 */
package com.cyvevo.util;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import io.protostuff.ByteString;
import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

/**
 * Reads an XML document into messages through their schemas: an element's fields are its
 * attributes, then its own text (as "#text"), then its child elements, each by its name as the
 * document writes it, prefix included (opds:price, dc:language), as the schemas number them;
 * names the schema doesn't know are skipped. A child element is a
 * nested message (mergeObject) or, read as a value, its text.
 */
public class XmlInput implements Input {

    /** One field of an element: a name with its text, or a child element. */
    private static final class Field {
        /**
         * Exactly one of text and element is set: text for attributes and "#text", element for
         * child elements.
         */
        final String name;
        final String text;
        final Element element;

        Field(String name, String text, Element element) {
            this.name = name;
            this.text = text;
            this.element = element;
        }
    }

    private static final class Cursor {
        final List<Field> fields;
        /**
         * next indexes the field that readFieldNumber examines next; current is the one it last
         * returned, and it is null once the fields run out.
         */
        int next;
        Field current;

        Cursor(List<Field> fields) {
            this.fields = fields;
        }
    }

    /**
     * The top cursor belongs to the message being merged now; nested messages sit above their
     * parents.
     */
    private final ArrayDeque<Cursor> stack = new ArrayDeque<>();

    /** The document's element named rootName (the document element itself, or the first such). */
    public XmlInput(String rootName, Reader reader) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // Secure processing is requested, and external entities and external DTDs are turned
            // off. A parser that lacks a feature keeps its default.
            setFeature(f, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            setFeature(f, "http://xml.org/sax/features/external-general-entities", false);
            setFeature(f, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeature(f, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = f.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (root != null && !rootName.equals(localName(root))) {
            // The search matches by local name in any namespace among the descendants, in document
            // order. When none matches, the input has no fields and readFieldNumber returns 0.
            NodeList found = root.getElementsByTagNameNS("*", rootName);
            root = found.getLength() > 0 ? (Element) found.item(0) : null;
        }
        stack.push(new Cursor(root != null ? fieldsOf(root) : new ArrayList<>()));
    }

    private static void setFeature(DocumentBuilderFactory f, String name, boolean value) {
        try {
            f.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // this parser does not offer the feature
        }
    }

    private static String localName(Node n) {
        // getLocalName can be null, and the prefix is then cut from the node name. Example:
        // "opds:price" gives "price".
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static List<Field> fieldsOf(Element e) {
        List<Field> fields = new ArrayList<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            // Namespace declarations are not fields, so a schema never sees xmlns attributes.
            if (a.getName().equals("xmlns") || a.getName().startsWith("xmlns:")) continue;
            fields.add(new Field(a.getName(), a.getValue(), null));
        }
        StringBuilder text = new StringBuilder();
        List<Field> children = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) children.add(new Field(n.getNodeName(), null, (Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
        }
        // All direct text and CDATA pieces are joined and trimmed, so whitespace between child
        // elements gives no "#text" field. Example: <price currencycode="USD"> 9.99 </price>
        // yields currencycode="USD", then "#text"="9.99".
        if (text.toString().trim().length() > 0) fields.add(new Field("#text", text.toString().trim(), null));
        fields.addAll(children);
        return fields;
    }

    @Override
    public <T> int readFieldNumber(Schema<T> schema) throws IOException {
        Cursor c = stack.peek();
        while (c.next < c.fields.size()) {
            Field f = c.fields.get(c.next++);
            int number = schema.getFieldNumber(f.name);
            // A name the schema maps to 0 is skipped. Repeated children with one name return the
            // same number, once each, which is how repeated fields are read.
            if (number != 0) {
                c.current = f;
                return number;
            }
        }
        // Clearing current makes a read past the end throw instead of reusing the last field.
        c.current = null;
        return 0;
    }

    @Override
    public <T> void handleUnknownField(int fieldNumber, Schema<T> schema) {
        // the field is simply left out
    }

    @Override
    public String readString() throws IOException {
        Field f = stack.peek().current;
        if (f == null) throw new IOException("no field to read");
        // A child element gives the trimmed text of its whole subtree; an attribute value is
        // returned as written.
        return f.element != null ? f.element.getTextContent().trim() : f.text;
    }

    @Override
    public <T> T mergeObject(T value, Schema<T> schema) throws IOException {
        Field f = stack.peek().current;
        if (f == null) throw new IOException("no field to read");
        if (value == null) value = schema.newMessage();
        List<Field> fields = f.element != null ? fieldsOf(f.element) : new ArrayList<>();
        // An attribute or "#text" read as a message offers its value under the single name
        // "#text".
        if (f.element == null) fields.add(new Field("#text", f.text, null));
        stack.push(new Cursor(fields));
        try {
            schema.mergeFrom(this, value);
        } finally {
            // Popping in finally keeps the stack matched to the nesting even when the nested
            // schema throws.
            stack.pop();
        }
        return value;
    }

    @Override
    public int readInt32() throws IOException {
        // The text must be decimal: " 42 " gives 42, and other text throws the unchecked
        // NumberFormatException. The other integer readers parse the same way.
        return Integer.parseInt(readString().trim());
    }

    @Override
    public int readUInt32() throws IOException {
        return readInt32();
    }

    @Override
    public int readSInt32() throws IOException {
        return readInt32();
    }

    @Override
    public int readFixed32() throws IOException {
        return readInt32();
    }

    @Override
    public int readSFixed32() throws IOException {
        return readInt32();
    }

    @Override
    public long readInt64() throws IOException {
        return Long.parseLong(readString().trim());
    }

    @Override
    public long readUInt64() throws IOException {
        return readInt64();
    }

    @Override
    public long readSInt64() throws IOException {
        return readInt64();
    }

    @Override
    public long readFixed64() throws IOException {
        return readInt64();
    }

    @Override
    public long readSFixed64() throws IOException {
        return readInt64();
    }

    @Override
    public float readFloat() throws IOException {
        return Float.parseFloat(readString().trim());
    }

    @Override
    public double readDouble() throws IOException {
        return Double.parseDouble(readString().trim());
    }

    @Override
    public boolean readBool() throws IOException {
        // Only "true", in any case, reads as true; "1" and "yes" read as false.
        return Boolean.parseBoolean(readString().trim());
    }

    @Override
    public int readEnum() throws IOException {
        // Enums must be written as numbers; a name fails to parse.
        return readInt32();
    }

    @Override
    public ByteString readBytes() throws IOException {
        // The text's UTF-8 bytes are used as they are, with no Base64 decoding.
        return ByteString.copyFromUtf8(readString());
    }

    @Override
    public void readBytes(ByteBuffer bb) throws IOException {
        bb.put(readByteArray());
    }

    @Override
    public byte[] readByteArray() throws IOException {
        return readString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ByteBuffer readByteBuffer() throws IOException {
        return ByteBuffer.wrap(readByteArray());
    }

    @Override
    public void transferByteRangeTo(Output output, boolean utf8String, int fieldNumber, boolean repeated) throws IOException {
        if (utf8String) output.writeString(fieldNumber, readString(), repeated);
        else output.writeByteArray(fieldNumber, readByteArray(), repeated);
    }
}
