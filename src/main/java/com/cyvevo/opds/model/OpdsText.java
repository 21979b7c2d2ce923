package com.cyvevo.opds.model;

import android.text.Html;

import com.cyvevo.bookshelf.lib.TextType;

import java.io.Serializable;

/**
 * Atom text construct (title, summary, content, rights): the text with its markup kind.
 */
public class OpdsText implements Serializable {
    public TextType type = TextType.TEXT;
    public String text;

    public OpdsText() {
    }

    public OpdsText(TextType type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * The Atom "type" attribute: "html" and "xhtml" (or, for content, their media types) are
     * markup, anything else plain text.
     */
    public static TextType typeOf(String attr) {
        if ("html".equalsIgnoreCase(attr) || "text/html".equalsIgnoreCase(attr)) return TextType.HTML;
        if ("xhtml".equalsIgnoreCase(attr) || "application/xhtml+xml".equalsIgnoreCase(attr)) return TextType.XHTML;
        return TextType.TEXT;
    }

    /** Markup is rendered to styled text; plain text is returned as it is. */
    public CharSequence toCharSequence() {
        if (text == null) return "";
        if (type == TextType.HTML || type == TextType.XHTML) return Html.fromHtml(text);
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
