/*
 * Reads Android-style font configuration XML into the font manager and writes the user's own font
 * families back out as a fonts.xml. Loading starts in loadFontCfg, which hands the file to
 * parseFontCfg; that routine finds each familyset element and, by its version attribute, passes
 * the live parser to either the older name/file layout reader or the newer family/font/alias
 * reader. Both readers share a tag stack with the caller and report every font file to the
 * manager, which owns the resulting family and file records. generateConfig goes the other way: it
 * serializes families into memory and hands the bytes to the manager to store.
 */
package com.cyvevo.books.fonts;

import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.cyvevo.books.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

class FontsFromXML {
    /**
     * Receives every family and file found while parsing, and stores the generated config bytes.
     */
    private final FontManagerAndroid fmgr;

    FontsFromXML(FontManagerAndroid fmgr) {
        this.fmgr = fmgr;
    }

    /**
     * A missing or unreadable file is skipped without logging. Any parse failure, including a bad
     * number in an attribute, is logged here and not rethrown, so families and files added before
     * the failure stay registered.
     */
    void loadFontCfg(String filenm, boolean is_system_fonts, String syskeyc) {
        File fcfg = new File(filenm);
        if (!fcfg.exists() || !fcfg.canRead()) {
            return;
        }
        try {
            Log.i("font mgr", "Parsing config file %s", filenm);
            parseFontCfg(fcfg, is_system_fonts, syskeyc);
        } catch (Exception e) {
            Log.e("font mgr", e, "Error while parsing font config file %s", filenm);
        }
    }

    /**
     * The stream is closed in the finally block even when parsing throws. After a familyset reader
     * returns, the outer loop keeps advancing, so a second familyset in the same file would also
     * be read.
     */
    private void parseFontCfg(File fcfg_file, boolean is_system_fonts, String syskeyc) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(fcfg_file));
        try {
            parser.setInput(in, "UTF-8");
            Stack<String> parsing = new Stack<>();
            int event_type = parser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_TAG) {
                    if ("familyset".equals(parser.getName())) {
                        parsing.push("familyset");
                        // A missing version attribute leaves 0 and selects the old reader. For
                        // example, version="21" or "23" goes to the new reader and "17" to the old
                        // one. A non-numeric value makes parseInt throw, which ends the whole
                        // parse.
                        int version = 0;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("version".equals(parser.getAttributeName(i)))
                                version = Integer.parseInt(parser.getAttributeValue(i));
                        }
                        if (version < 21) {
                            parseOldFontCfg(parser, parsing, is_system_fonts, syskeyc);
                        } else {
                            parseNewFontCfg(parser, parsing, is_system_fonts, syskeyc);
                        }
                    }
                }
                event_type = parser.next();
            }
        } finally {
            in.close();
        }
    }

    // Tags on the stack are always the pushed literals, so identity comparison is used
    @SuppressWarnings("StringEquality")
    private void parseOldFontCfg(XmlPullParser parser, Stack<String> parsing, boolean is_system_fonts, String syskeyc) throws IOException, XmlPullParserException {
        // The parser is still on the familyset start tag. That name is not in the list below, so
        // nothing is pushed for it, and the copy pushed by the caller is the one popped when
        // familyset ends.
        int event_type = parser.getEventType();
        String family = null;
        String text = null;
        while (event_type != XmlPullParser.END_DOCUMENT) {
            if (event_type == XmlPullParser.START_TAG) {
                if ("family".equals(parser.getName())) {
                    parsing.push("family");
                    family = null;
                } else if ("nameset".equals(parser.getName())) {
                    parsing.push("nameset");
                } else if ("name".equals(parser.getName())) {
                    parsing.push("name");
                    // Setting text to an empty string opens text collection. The reset to null
                    // after every end tag stops whitespace between elements from being gathered.
                    text = "";
                } else if ("fileset".equals(parser.getName())) {
                    parsing.push("fileset");
                } else if ("fileset-ignore".equals(parser.getName())) {
                    parsing.push("fileset-ignore");
                } else if ("file".equals(parser.getName())) {
                    parsing.push("file");
                    text = "";
                } else if ("file-ignore".equals(parser.getName())) {
                    parsing.push("file-ignore");
                    text = "";
                }
            } else if (event_type == XmlPullParser.TEXT) {
                if (text != null) {
                    text += parser.getText();
                }
            } else if (event_type == XmlPullParser.END_TAG) {
                String name_tag = parsing.pop();
                if (name_tag == "familyset") {
                    break;
                } else if (name_tag == "family") {
                    family = null;
                } else if (name_tag == "name" && text != null) {
                    // The name is compared lowercased, and only the first name that matches sets
                    // the family, because each check runs only while family is still null. Sans is
                    // tried before serif, so "sans-serif" maps to "sans-serif", and "noto serif"
                    // falls through to "serif". A name that matches nothing leaves the following
                    // files with a null family.
                    String name = text.trim().toLowerCase(Locale.ENGLISH);
                    if (family == null) {
                        if (fontNameMatch(name, FontBaseFamily.Sans))
                            family = "sans-serif";
                    }
                    if (family == null) {
                        if (fontNameMatch(name, FontBaseFamily.Serif))
                            family = "serif";
                    }
                    if (family == null) {
                        if (fontNameMatch(name, FontBaseFamily.Mono))
                            family = "monospace";
                    }
                } else if ((name_tag == "file" || name_tag == "file-ignore") && text != null) {
                    String fileLang = null;
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if ("lang".equals(parser.getAttributeName(i)))
                            fileLang = parser.getAttributeValue(i);
                    }
                    // The file text is passed untrimmed with no index, axis, weight or style. A
                    // file-ignore entry is still registered, but it is flagged as disabled.
                    FontFileInfo f = fmgr.addFontFile(family, text, -1, null, null, null, syskeyc);
                    if (f != null && name_tag == "file-ignore")
                        f.disabled = true;
                }
                text = null;
            }
            event_type = parser.next();
        }
    }

    /**
     * Every start tag is pushed and every end tag pops, so the stack stays balanced. The familyset
     * start tag the caller already pushed is seen again here and pushed a second time. Its end tag
     * pops one copy and returns. Font attributes persist across start events and are cleared only
     * when the font ends.
     */
    private void parseNewFontCfg(XmlPullParser parser, Stack<String> parsing, boolean is_system_fonts, String syskeyc) throws IOException, XmlPullParserException {
        String family = null;
        String name = null;
        String variant = null;
        FontFamilyInfo file_family = null;

        String font_weight = null;
        String font_style = null;
        String font_fallback = null;
        String font_index = null;
        StringBuffer font_axis = new StringBuffer();
        StringBuffer font_file = new StringBuffer();

        int event_type = parser.getEventType();
        while (event_type != XmlPullParser.END_DOCUMENT) {
            if (event_type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                parsing.push(tag);
                switch (tag) {
                    case "family":
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("name".equals(parser.getAttributeName(i)))
                                family = parser.getAttributeValue(i);
                            else if ("lang".equals(parser.getAttributeName(i)))
                                name = parser.getAttributeValue(i);
                            else if ("variant".equals(parser.getAttributeName(i)))
                                variant = parser.getAttributeValue(i);
                        }
                        // A family without a name attribute gets no record yet. One is created
                        // lazily from its first font file when that font ends.
                        if (family != null) {
                            file_family = fmgr.makeFontFamilyInfo(family, null, name, variant);
                            file_family.system = is_system_fonts;
                            file_family.fallback = false;
                        }
                        break;
                    case "axis": {
                        String axis_name = null;
                        String axis_value = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("tag".equals(parser.getAttributeName(i)))
                                axis_name = parser.getAttributeValue(i);
                            else if ("stylevalue".equals(parser.getAttributeName(i)))
                                axis_value = parser.getAttributeValue(i);
                        }
                        // Axes build one space-separated string of tag=value pairs, for example
                        // wght=400 then wdth=100 give "wght=400 wdth=100". A pair missing either
                        // attribute is dropped.
                        if (axis_name != null && axis_value != null) {
                            if (font_axis.length() != 0)
                                font_axis.append(' ');
                            font_axis.append(axis_name);
                            font_axis.append('=');
                            font_axis.append(axis_value);
                        }
                        break;
                    }
                    case "font-ignore":
                    case "font":
                        // Text and axes are cleared when a font opens, so only the text and axes
                        // inside this font element are kept.
                        font_file.setLength(0);
                        font_axis.setLength(0);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("weight".equals(parser.getAttributeName(i)))
                                font_weight = parser.getAttributeValue(i);
                            else if ("style".equals(parser.getAttributeName(i)))
                                font_style = parser.getAttributeValue(i);
                            else if ("fallbackFor".equals(parser.getAttributeName(i)))
                                font_fallback = parser.getAttributeValue(i);
                            else if ("index".equals(parser.getAttributeName(i)))
                                font_index = parser.getAttributeValue(i);
                        }
                        break;
                    case "alias": {
                        String alias_name = null;
                        String alias = null;
                        String alias_weight = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("name".equals(parser.getAttributeName(i)))
                                alias_name = parser.getAttributeValue(i);
                            else if ("to".equals(parser.getAttributeName(i)))
                                alias = parser.getAttributeValue(i);
                            else if ("weight".equals(parser.getAttributeName(i)))
                                alias_weight = parser.getAttributeValue(i);
                        }
                        if (alias_name != null && alias != null) {
                            // An alias becomes a family record with no files. It holds only the
                            // target name and optional weight, and it stays current until its end
                            // tag resets it.
                            file_family = fmgr.makeFontFamilyInfo(alias_name, null, null, null);
                            file_family.alias_to = alias;
                            file_family.alias_weight = alias_weight;
                            file_family.system = is_system_fonts;
                        }
                        break;
                    }
                }
            } else if (event_type == XmlPullParser.TEXT) {
                // Text is collected only while a font or font-ignore element is the innermost open
                // tag. Text inside a nested axis element is not added to the file name.
                if (parsing.size() > 1 && (parsing.peek().equals("font") || parsing.peek().equals("font-ignore")))
                    font_file.append(parser.getText());
            } else if (event_type == XmlPullParser.END_TAG) {
                String name_tag = parsing.pop();
                switch (name_tag) {
                    case "familyset":
                        return;
                    case "family":
                    case "alias":
                        name = null;
                        family = null;
                        variant = null;
                        file_family = null;
                        break;
                    case "font-ignore":
                    case "font":
                        // A missing index gives -1. An empty axis string is passed as null rather
                        // than "".
                        int index = font_index == null ? -1 : Integer.parseInt(font_index);
                        String font_pars = font_axis.length() > 0 ? font_axis.toString() : null;
                        FontFileInfo f_info;
                        if (file_family == null) {
                            // An unnamed family takes its name from its first font file
                            f_info = fmgr.getFontFileInfo(font_file.toString(), syskeyc);
                            if (f_info != null && f_info.name != null) {
                                // The family name from the config is still passed, together with
                                // the name read from the file. The new family is marked as
                                // fallback when the element had no name attribute. Later fonts in
                                // the same element reuse this record until the family end tag
                                // clears it.
                                file_family = fmgr.makeFontFamilyInfo(family, f_info.name, name, variant);
                                file_family.system = is_system_fonts;
                                file_family.fallback = family == null;
                            }
                        }
                        f_info = fmgr.addFontFile(file_family, font_file.toString(), index, font_pars, font_weight, font_style, syskeyc);
                        if (f_info != null && font_fallback != null)
                            f_info.fallbackFor = font_fallback.intern();
                        if (f_info != null && name_tag.equals("font-ignore"))
                            f_info.disabled = true;
                        // Per-font state is cleared here so a later font without these attributes
                        // does not inherit them.
                        font_weight = null;
                        font_style = null;
                        font_fallback = null;
                        font_index = null;
                        font_file.setLength(0);
                        font_axis.setLength(0);
                        break;
                }
            }
            event_type = parser.next();
        }
    }

    /**
     * Each row is chosen by a FontBaseFamily ordinal, so the row order must follow the order of
     * that enum. String entries must match the whole lowercased name. In simple-glob form ".*"
     * matches any run of characters, so ".*sans.*" accepts any name containing "sans", such as
     * "droid sans".
     */
    private final static Object[][] FAMILY_NAMES = {
        {"fallback"},
        {"sans-serif","arial","helvetica","tahoma","verdana",new PatternMatcher(".*sans.*", PatternMatcher.PATTERN_SIMPLE_GLOB)},
        {"serif","times","times new roman","palatino","georgia","baskerville",new PatternMatcher(".*serif.*", PatternMatcher.PATTERN_SIMPLE_GLOB)},
        {"monospace","courier","monaco"},
        {"others"}
    };

    /**
     * Returns true on the first entry in the row that matches and false if none does.
     * PatternMatcher.match tests the whole string, not a substring.
     */
    private boolean fontNameMatch(String name, FontBaseFamily font_base) {
        for (Object nm : FAMILY_NAMES[font_base.ordinal()]) {
            if (nm instanceof String) {
                if (name.equals(nm))
                    return true;
            } else if (nm instanceof PatternMatcher) {
                if (((PatternMatcher)nm).match(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * Failures are logged and not rethrown, so a failed write leaves the stored config untouched
     * only as far as the manager's write was never reached.
     */
    void generateConfig(FontFamilyInfo[] fonts) {
        try {
            writeConfigFile(fonts);
        } catch (Exception e) {
            Log.e("font mgr", e, "Error while creating fonts.xml");
        }
    }

    /**
     * The whole document is built in memory first, so the manager receives a complete byte array
     * or nothing. Version 23 is written so that loading this file later takes the new-format
     * reader.
     */
    private void writeConfigFile(FontFamilyInfo[] family_list) throws IOException {
        ByteArrayOutputStream mem = new ByteArrayOutputStream();
        OutputStream os = new BufferedOutputStream(mem);
        XmlSerializer xmlWriter = Xml.newSerializer();

        xmlWriter.setOutput(os, "UTF-8");
        xmlWriter.startDocument(null, Boolean.TRUE);
        xmlWriter.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

        xmlWriter.startTag(null, "familyset");
        xmlWriter.attribute(null, "version", "23");

        // Disabled, system and fallback families are left out, as are families with neither a
        // family nor a name. Only user-added families are written, so system fonts are not
        // duplicated when the system config is also loaded.
        for (FontFamilyInfo file_family : family_list) {
            if (file_family.disabled)
                continue;
            if (file_family.system || file_family.fallback)
                continue;
            if (TextUtils.isEmpty(file_family.family) && TextUtils.isEmpty(file_family.name))
                continue;
            // A family without files is written only as an alias, and only when it has both a
            // family and an alias_to. Any other empty family is dropped.
            if (file_family.files.isEmpty()) {
                if (!TextUtils.isEmpty(file_family.family) && !TextUtils.isEmpty(file_family.alias_to)) {
                    xmlWriter.startTag(null, "alias");
                    xmlWriter.attribute(null, "name", file_family.family);
                    xmlWriter.attribute(null, "to", file_family.alias_to);
                    if (!TextUtils.isEmpty(file_family.alias_weight))
                        xmlWriter.attribute(null, "weight", file_family.alias_weight);
                    xmlWriter.endTag(null, "alias");
                }
                continue;
            }
            xmlWriter.startTag(null, "family");
            // The explicit family name is used first. A family known only by the name taken from
            // its font file is written under that name.
            if (!TextUtils.isEmpty(file_family.family)) {
                xmlWriter.attribute(null, "name", file_family.family);
            } else if (!TextUtils.isEmpty(file_family.name)) {
                xmlWriter.attribute(null, "name", file_family.name);
            }
            if (!TextUtils.isEmpty(file_family.lang))
                xmlWriter.attribute(null, "lang", file_family.lang);
            if (!TextUtils.isEmpty(file_family.variant))
                xmlWriter.attribute(null, "variant", file_family.variant);
            for (FontFileInfo f : file_family.files) {
                xmlWriter.startTag(null, f.disabled ? "font-ignore" : "font");
                if (f.weight != null)
                    xmlWriter.attribute(null, "weight", f.weight.asIntStr());
                // Regular becomes "normal", and both italic and oblique become "italic". Any other
                // style writes no style attribute.
                if (f.style == FontStyle.REGULAR)
                    xmlWriter.attribute(null, "style", "normal");
                else if (f.style == FontStyle.ITALIC || f.style == FontStyle.OBLIQUE)
                    xmlWriter.attribute(null, "style", "italic");
                if (f.file_index >= 0)
                    xmlWriter.attribute(null, "index", Integer.toString(f.file_index));
                String file_name = f.file;
                // Files in the system font directory are written as bare names, for example
                // "/system/fonts/Roboto-Regular.ttf" becomes "Roboto-Regular.ttf". Other paths
                // stay absolute.
                if (file_name.startsWith("/system/fonts/"))
                    file_name = file_name.substring("/system/fonts/".length());
                // The file name is written as text before any axis children, which matches what
                // the reader collects while font is the innermost tag.
                xmlWriter.text(file_name);
                if (!TextUtils.isEmpty(f.file_axis)) {
                    String[] axis_list = f.file_axis.split("\\s+");
                    for (String a : axis_list) {
                        // A pair is written only if '=' is neither first nor last. For example
                        // "wght=400" gives tag wght and stylevalue 400, while "=5" and "wght=" are
                        // skipped.
                        int ss = a.indexOf('=');
                        if (ss > 0 && ss < a.length() - 1) {
                            xmlWriter.startTag(null, "axis");
                            xmlWriter.attribute(null, "tag", a.substring(0, ss));
                            xmlWriter.attribute(null, "stylevalue", a.substring(ss + 1));
                            xmlWriter.endTag(null, "axis");
                        }
                    }
                }
                xmlWriter.endTag(null, f.disabled ? "font-ignore" : "font");
            }
            xmlWriter.endTag(null, "family");
        }

        xmlWriter.endTag(null, "familyset");
        xmlWriter.endDocument();
        xmlWriter.flush();
        // Closing the buffered stream flushes its remaining bytes into mem. Without this step,
        // toByteArray could return a truncated document.
        os.close();
        fmgr.writeConfigFile("fonts.xml", mem.toByteArray());
    }


}
