/*
 * Holds one font family: its identifiers, alias target, flags and the files gathered for it.
 * addFile grows the file list and fills in missing identifiers from file names, and
 * getRegularFontFile picks the file closest to an upright normal weight.
 */
package com.cyvevo.books.fonts;

import java.util.ArrayList;

public final class FontFamilyInfo {

    public FontFamilyInfo(String family, String name) {
        this.family = family;
        this.name = name;
        files = new ArrayList<>();
    }

    /**
     * A file already in the list is ignored. Otherwise a null family takes the file's name unless
     * the family is a fallback, and a null name takes it when the file has one.
     */
    public void addFile(FontFileInfo file) {
        if (!files.contains(file)) {
            files.add(file);
            if (!fallback && family == null)
                family = file.name;
            if (file.name != null && name == null)
                name = file.name;
        }
    }
    
    public String getRegularFontFile() {
        if (files == null || files.size() == 0)
            return null;
        String rv = "";
        // The score is the style ordinal plus the weight ordinal's distance from FW_400_NORMAL. A
        // file is picked only if it scores below 100, and a score of 0 ends the search, so if no
        // file scores under 100 the result is the empty string.
        int abs = 100;
        for (FontFileInfo file : files) {
            int score = 0;
            if (file.style != null)
                score += file.style.ordinal();
            if (file.weight != null)
                score += Math.abs(file.weight.ordinal()-FontWeight.FW_400_NORMAL.ordinal());
            if (score < abs) {
                abs = score;
                rv = file.file;
                if (score == 0)
                    break;
            }
        }
        return rv;
    }

    public String family;
    public String name;
    public String alias_to;
    public String alias_weight;
    public String lang;
    public String variant;

    public boolean system;
    public boolean fallback;
    public boolean disabled;
    public ArrayList<FontFileInfo> files;

    @Override
    public String toString() {
        if (family != null && family.length() > 0)
            return family;
        else if (name != null && name.length() > 0)
            return name;
        else if (lang != null && lang.length() > 0)
            return "fallback " + lang;
        else
            return "fallback";
    }
}
