package com.cyvevo.books.fonts;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Adds the font files found in a folder (TrueType, OpenType and their collections); each file's
 * family comes from the font's own name.
 */
class FontsFromDir {
    private static final String[] FONT_EXTENSIONS = {".ttf", ".otf", ".ttc", ".otc"};

    private final FontManagerAndroid fmgr;

    FontsFromDir(FontManagerAndroid fmgr) {
        this.fmgr = fmgr;
    }

    void loadFontDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null)
            return;
        // Sorted, so the families are listed in the same order on every scan.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && isFontFile(f.getName()))
                fmgr.addFontFile((String) null, f.getName(), -1, null, null, null, dir);
        }
    }

    static boolean isFontFile(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (String ext : FONT_EXTENSIONS)
            if (n.endsWith(ext))
                return true;
        return false;
    }
}
