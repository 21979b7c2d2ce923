/*
 * Builds the app's list of font families by merging several sources into shared state: the saved
 * fonts.json, font directories in the profile and on external storage, bundled XML configs, and
 * the system's font config or directory. The FontsFromJSON, FontsFromDir and FontsFromXML readers
 * call back into makeFontFamilyInfo, checkFontFile and addFontFile. The fontFiles set is meant to
 * keep a file from being added twice across sources. After loading, initialize marks or drops
 * families, sorts them, and writes both config formats back through updateConfig and
 * writeConfigFile.
 */
package com.cyvevo.books.fonts;

import android.os.Environment;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.pelrira.core.system.storage.AppDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class FontManagerAndroid {
    private final ArrayList<FontFamilyInfo> fontFamilies = new ArrayList<>();
    /**
     * Lookup key for files already registered by addFontFile; checkFontFile only queries it.
     */
    private final HashSet<FontFileInfo> fontFiles = new HashSet<>();
    private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

    public FontFamilyInfo[] getFontFamilies() {
        return fontFamilies.toArray(new FontFamilyInfo[fontFamilies.size()]);
    }

    public void initialize(boolean rescanSystem) {
        String path_config = GlobalUtils.getProfileDir();
        String path_profile = appDirs.getValue().getExternalResourcesDir();
        String path_resources = GlobalUtils.getResourcesDir();
        String path_ext_storage = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Both collections are cleared first, so every call rebuilds the whole list.
        fontFamilies.clear();
        fontFiles.clear();
        FontsFromJSON fCfg1 = new FontsFromJSON(this);
        FontsFromDir fDir = new FontsFromDir(this);
        FontsFromXML fCfg2 = new FontsFromXML(this);

        // system fonts are rescanned when requested or when the saved config can't be loaded
        boolean use_system = fCfg1.loadFontCfg(path_config + "/fonts.json", !rescanSystem, "/system/fonts") ? rescanSystem : true;

        fDir.loadFontDir(path_profile + "/fonts");

        // Finds a "fonts" directory at the external storage root, matched case-insensitively;
        // list() can return null, for example when the directory is unreadable.
        String[] dir_files = new File(path_ext_storage).list();
        if (dir_files != null) {
            for (String fn: dir_files) {
                if ("fonts".equalsIgnoreCase(fn))
                    fDir.loadFontDir(new File(path_ext_storage,fn).getAbsolutePath());
            }
        }

        // Bundled configs are loaded as non-system, with relative file names resolved against the
        // resources fonts directory.
        fCfg2.loadFontCfg(path_resources + "/fonts/adobe_fonts.xml", false, path_resources + "/fonts");
        fCfg2.loadFontCfg(path_resources + "/fonts/dyslexic_fonts.xml", false, path_resources + "/fonts");

        if (use_system) {
            // The newer fonts.xml is preferred. Without it, the older system_fonts.xml is loaded
            // with both fallback lists, and if neither exists the font directory is scanned
            // directly.
            if (new File("/system/etc/fonts.xml").exists()) {
                fCfg2.loadFontCfg("/system/etc/fonts.xml", true, "/system/fonts");
            } else if (new File("/system/etc/system_fonts.xml").exists()) {
                fCfg2.loadFontCfg("/system/etc/system_fonts.xml", true, "/system/fonts");
                fCfg2.loadFontCfg("/system/etc/fallback_fonts.xml", true, "/system/fonts");
                fCfg2.loadFontCfg("/vendor/etc/fallback_fonts.xml", true, "/system/fonts");
            } else {
                fDir.loadFontDir("/system/fonts");
            }
        }

        // drop empty families; disable families whose files or alias target are all disabled or missing
        for (FontFamilyInfo ffi: fontFamilies.toArray(new FontFamilyInfo[0])) {
            boolean ffi_disabled = false;
            if (TextUtils.isEmpty(ffi.alias_to) || TextUtils.isEmpty(ffi.alias_weight)) {
                if (ffi.files.isEmpty()) {
                    fontFamilies.remove(ffi);
                    ffi_disabled = true;
                } else {
                    // A family with files is disabled only when every one of its files is
                    // disabled.
                    ffi_disabled = true;
                    for (final Object ff : ffi.files)
                        ffi_disabled = ffi_disabled && ((FontFileInfo)ff).disabled;
                }
            } else {
                // An alias whose target family is absent is disabled. Otherwise it takes the
                // target's flag as it stands now, which includes this pass's result only if the
                // target comes earlier in the list.
                ffi_disabled = true;
                for (FontFamilyInfo ffi2: fontFamilies) {
                    if (ffi.alias_to.equals(ffi2.family)) {
                        ffi_disabled = ffi2.disabled;
                        break;
                    }
                }
            }
            if (ffi_disabled)
                ffi.disabled = true;
        }

        // Collections.sort is stable, so load order is kept within each group. The resulting order
        // is non-system before system, and within each of those, non-fallback before fallback.
        Collections.sort(fontFamilies, new Comparator<FontFamilyInfo>() {
            @Override
            public int compare(FontFamilyInfo lhs, FontFamilyInfo rhs) {
                if (lhs.system != rhs.system)
                    return lhs.system ? 1 : -1;
                if (lhs.fallback != rhs.fallback)
                    return lhs.fallback ? 1 : -1;
                return 0;
            }
        });
        updateConfig();
    }

    /**
     * Finds a family by family name, or by display name when the family is null, and appends a new
     * one if none matches. lang and variant are overwritten on every call, including with null.
     */
    FontFamilyInfo makeFontFamilyInfo(String family, String name, String lang, String variant) {
        FontFamilyInfo fci = null;
        if (family != null) {
            for (final FontFamilyInfo ffi : fontFamilies)
                if (family.equals(ffi.family)) {
                    fci = ffi;
                    break;
                }
        } else {
            for (final FontFamilyInfo ffi : fontFamilies)
                if (name != null && name.equals(ffi.name)) {
                    fci = ffi;
                    break;
                }
        }
        if (fci == null) {
            fci = new FontFamilyInfo(family, name);
            fontFamilies.add(fci);
        }
        fci.lang = lang;
        fci.variant = variant;
        return fci;
    }

    /**
     * Returns the canonical path of a readable, not yet registered file, or null. With a null dir
     * the trimmed path is kept as given, without existence checks. The file is not added to
     * fontFiles.
     */
    String checkFontFile(String file, int index, String axis, String dir) {
        file = file.trim();
        File ffile;
        if (dir != null) {
            try {
                if (!file.startsWith("/"))
                    ffile = new File(dir + "/" + file);
                else
                    ffile = new File(file);
                if (!ffile.exists() || !ffile.canRead())
                    return null;
                file = ffile.getCanonicalPath();
            } catch (IOException e) {
                return null;
            }
        }
        FontFileInfo fti = new FontFileInfo(file, index, axis, null, null, null);
        if (fontFiles.contains(fti))
            return null;
        return file;
    }

    /**
     * Resolves the path the same way, then returns the metadata that GlobalUtils reads from the
     * file; there is no duplicate check.
     */
    FontFileInfo getFontFileInfo(String file, String dir) {
        file = file.trim();
        File ffile;
        try {
            if (!file.startsWith("/"))
                ffile = new File(dir + "/" + file);
            else
                ffile = new File(file);
            if (!ffile.exists() || !ffile.canRead())
                return null;
            file = ffile.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        return GlobalUtils.getFontFileInfo(file);
    }

    /**
     * ffi is either a FontFamilyInfo or a family name cast to String; a null ffi reaches the
     * second branch as a null family, so the lookup goes by the file's name.
     */
    FontFileInfo addFontFile(Object ffi, String file, int index, String axis, String weight, String style, String dir) {
        file = file.trim();
        File ffile;
        if (!file.startsWith("/"))
            ffile = new File(dir + "/" + file);
        else
            ffile = new File(file);
        try {
            if (!ffile.exists() || !ffile.canRead())
                return null;
            file = ffile.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        FontFileInfo fti = new FontFileInfo(file, index, axis, null, null, null);
        if (fontFiles.contains(fti))
            return null;
        fti = GlobalUtils.getFontFileInfo(file);
        // For an explicit family, weight and style strings override the values read from the file,
        // and the file is added even when no metadata could be read, leaving its name null.
        if (ffi instanceof FontFamilyInfo) {
            FontWeight fw = null;
            if (fti != null)
                fw = fti.weight;
            if (weight != null)
                fw = FontWeight.fromString(weight);
            FontStyle fs = null;
            if (fti != null)
                fs = fti.style;
            if (style != null)
                fs = FontStyle.fromString(style);
            fti = new FontFileInfo(file, index, axis, fti != null ? fti.name : null, fw, fs);
            ((FontFamilyInfo) ffi).addFile(fti);
            fontFiles.add(fti);
            return fti;
        } else if (fti != null) {
            // Here the metadata object is stored as returned, so the index and axis arguments are
            // not applied to it, and the family's lang and variant are reset to null.
            FontFamilyInfo fci = makeFontFamilyInfo((String)ffi, fti.name, null, null);
            fci.addFile(fti);
            fontFiles.add(fti);
            return fti;
        }
        return null;
    }

    /**
     * A null array keeps the current list and only rewrites the configs.
     */
    public void generateConfig(FontFamilyInfo[] fifs) {
        if (fifs != null) {
            fontFamilies.clear();
            fontFamilies.addAll(Arrays.asList(fifs));
        }
        updateConfig();
    }

    public void updateConfig() {
        // The XML config is written first, then fonts.json, both from the same family list.
        FontsFromXML fCfg2 = new FontsFromXML(this);
        fCfg2.generateConfig(fontFamilies.toArray(new FontFamilyInfo[fontFamilies.size()]));
        FontsFromJSON fCfg1 = new FontsFromJSON(this);
        fCfg1.generateConfig("fonts.json", getFontFamilies());
    }

    /**
     * The target file is resolved inside the profile directory and any existing file is
     * overwritten.
     */
    void writeConfigFile(String file, byte[] data) throws IOException {
        File dir = new File(GlobalUtils.getProfileDir());
        File fFile = new File(dir, file);
        // skip writing when the file already holds the same content
        if (fFile.exists() && fFile.canRead()) {
            RandomAccessFile rf = new RandomAccessFile(fFile, "r");
            if (rf.length() == data.length) {
                byte[] buf = new byte[(int) rf.length()];
                rf.readFully(buf);
                // rf is nulled after closing so that the check below doesn't close it a second
                // time.
                rf.close(); rf = null;
                if (Arrays.equals(data, buf))
                    return;
            }
            if (rf != null)
                rf.close();
        }
        OutputStream wf = new FileOutputStream(fFile);
        try {
            wf.write(data);
        } finally {
            wf.close();
        }
    }
}
