/*
 * Reads and writes the version 2 fonts.json format: a root object with "version" and a "fonts"
 * array whose entries are either aliases ("to" and "weight") or families with a "typefaces" array.
 * Loading merges entries into the manager through makeFontFamilyInfo and checkFontFile. Writing
 * serializes a family array and hands the bytes to the manager's writeConfigFile, which skips
 * unchanged content.
 */
package com.cyvevo.books.fonts;

import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FontsFromJSON {
    private final FontManagerAndroid fmgr;

    FontsFromJSON(FontManagerAndroid fmgr) {
        this.fmgr = fmgr;
    }

    /**
     * Returns false for a missing or unreadable file, a wrong version, or any exception, which is
     * logged. Families merged before a parse error stay in the manager.
     */
    boolean loadFontCfg(String file, boolean system, String fontdir) {
        File fFile = new File(file);
        if (!fFile.exists() || !fFile.canRead())
            return false;
        try {
            Log.i("font mgr", "Parsing config file %s", file);
            return parseFontCfg(fFile, system, fontdir);
        } catch (Exception e) {
            Log.e("font mgr", e, "Error while parsing font config file %s", file);
            return false;
        }
    }

    private boolean parseFontCfg(File fFile, boolean system, String fontdir) throws UnsupportedEncodingException, JSONException {

        byte[] data = GlobalUtils.readFileFrom(null, fFile.getAbsolutePath());
        JSONObject jso = new JSONObject(new String(data, "UTF-8"));

        // optInt yields 0 when "version" is absent, so such a file is rejected as well.
        if (2 != jso.optInt("version")) {
            return false;
        }

        JSONArray jsfonts = jso.getJSONArray("fonts");

        for (int idx = 0; idx < jsfonts.length(); ++idx) {
            JSONObject jsfont = jsfonts.getJSONObject(idx);

            String family = jsfont.optString("family", null);
            String name = jsfont.optString("name", null);
            String lang = jsfont.optString("lang", null);
            String variant = jsfont.optString("variant", null);

            // The entry's flags are applied to the found or new family before the skip checks, so
            // skipped system entries still leave a family with no files.
            FontFamilyInfo fci = fmgr.makeFontFamilyInfo(family, name, lang, variant);
            fci.system = jsfont.optBoolean("system");
            // An entry becomes a fallback only if it is also marked system.
            fci.fallback = jsfont.optBoolean("fallback") && fci.system;
            fci.disabled = jsfont.optBoolean("disabled");

            fci.alias_to = jsfont.optString("to", null);
            // Alias entries carry no typefaces; the manager later derives their disabled state
            // from the target family.
            if (fci.alias_to != null)
                fci.alias_weight = jsfont.optString("weight", null);
            else {
                if (!system && fci.system)
                    continue;

                // getJSONArray throws when "typefaces" is missing, and loadFontCfg then reports
                // the whole load as failed.
                JSONArray jsffiles = jsfont.getJSONArray("typefaces");

                for (int ffidx = 0; ffidx < jsffiles.length(); ++ffidx) {
                    JSONObject jsffile = jsffiles.getJSONObject(ffidx);

                    String file = jsffile.getString("file");
                    // An index of -1 means absent; the writer omits "index" for negative values,
                    // so this round-trips.
                    int file_index = jsffile.has("index") ? jsffile.getInt("index") : -1;
                    String file_axis = jsffile.has("axis") ? jsffile.getString("axis") : null;
                    // Missing, unreadable or already registered files come back as null and are
                    // skipped.
                    String file_rp = fmgr.checkFontFile(file, file_index, file_axis, fontdir);
                    if (file_rp == null)
                        continue;
                    FontStyle style = jsffile.has("style") ? FontStyle.fromString(jsffile.getString("style")) : null;
                    FontWeight weight = jsffile.has("weight") ? FontWeight.fromString(jsffile.getString("weight")) : null;

                    // Each file takes the family's name; a per-typeface "name" key is not read.
                    FontFileInfo fti = new FontFileInfo(file_rp, file_index, file_axis, fci.name, weight, style);
                    if (jsffile.has("disabled"))
                        fti.disabled = jsffile.getBoolean("disabled");
                    if (jsffile.has("fallbackFor"))
                        fti.fallbackFor = jsffile.getString("fallbackFor");
                    fci.addFile(fti);
                }
            }
        }
        return true;
    }

    /**
     * Errors are only logged, so a failed write leaves the previous file in place.
     */
    void generateConfig(String fname, FontFamilyInfo[] fontfamilies) {
        try {
            writeConfigFile(fname, fontfamilies);
        } catch (Exception e) {
            Log.e("font mgr", e,"Error while creating fonts.json");
        }
    }

    private void writeConfigFile(String fname, FontFamilyInfo[] fontfamilies) throws IOException, JSONException {

        JSONArray jsfonts = new JSONArray();

        for (int fdidx = 0; fdidx < fontfamilies.length; ++fdidx) {
            FontFamilyInfo ffi = fontfamilies[fdidx];
            // Families with neither files nor an alias target are left out of the file.
            if (ffi.files.isEmpty() && TextUtils.isEmpty(ffi.alias_to))
                continue;
            JSONObject jsfont = new JSONObject();
            if (!TextUtils.isEmpty(ffi.family))
                jsfont.put("family", ffi.family);
            if (ffi.system)
                jsfont.put("system", true);
            if (ffi.fallback)
                jsfont.put("fallback", true);
            if (ffi.disabled)
                jsfont.put("disabled", true);

            // Alias entries are written without name, lang, variant or typefaces.
            if (!TextUtils.isEmpty(ffi.alias_to)) {
                jsfont.put("to", ffi.alias_to);
                if (!TextUtils.isEmpty(ffi.alias_weight))
                    jsfont.put("weight", ffi.alias_weight);
                jsfonts.put(jsfont);
            } else {
                if (!TextUtils.isEmpty(ffi.name))
                    jsfont.put("name", ffi.name);
                if (!TextUtils.isEmpty(ffi.lang))
                    jsfont.put("lang", ffi.lang);
                if (!TextUtils.isEmpty(ffi.variant))
                    jsfont.put("variant", ffi.variant);
                JSONArray jstypes = new JSONArray();

                for (Object item : ffi.files) {
                    FontFileInfo fti = (FontFileInfo) item;
                    JSONObject jsType = new JSONObject();
                    jsType.put("file", fti.file);
                    if (fti.file_index >= 0)
                        jsType.put("index", fti.file_index);
                    if (!TextUtils.isEmpty(fti.file_axis))
                        jsType.put("axis", fti.file_axis);
                    if (!TextUtils.isEmpty(fti.name))
                        jsType.put("name", fti.name);
                    // The weight is stored as the string from asIntStr, which the reader parses
                    // with FontWeight.fromString.
                    if (fti.weight != null)
                        jsType.put("weight", fti.weight.asIntStr());
                    // Only the three listed styles produce a "style" key; any other value writes
                    // none.
                    if (fti.style != null) {
                        if (fti.style == FontStyle.REGULAR)
                            jsType.put("style", "normal");
                        if (fti.style == FontStyle.ITALIC)
                            jsType.put("style", "italic");
                        if (fti.style == FontStyle.OBLIQUE)
                            jsType.put("style", "oblique");
                    }
                    if (!TextUtils.isEmpty(fti.fallbackFor))
                        jsType.put("fallbackFor", fti.fallbackFor);
                    if (fti.disabled)
                        jsType.put("disabled", true);
                    jstypes.put(jsType);
                }
                jsfont.put("typefaces", jstypes);
                jsfonts.put(jsfont);
            }
        }

        JSONObject jroot = new JSONObject();
        jroot.put("version", 2);
        jroot.put("fonts", jsfonts);
        // Pretty-printed with an indent of 2 and encoded as UTF-8, so identical family data yields
        // identical bytes and the manager can skip the rewrite.
        byte[] rv = jroot.toString(2).getBytes("UTF-8");

        fmgr.writeConfigFile(fname, rv);
    }

}
