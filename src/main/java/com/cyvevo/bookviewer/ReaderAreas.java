/*
 * Keeps the reader's touch-area layouts ("plains") in one process-wide instance. They are parsed
 * from a JSON array stored in user shared preferences under gui_reader_areas, or from the bundled
 * bookviewer/default-areas.json when nothing is stored. Each plain lists the view modes it applies
 * to and areas whose regions lie on a 12x12 grid, each area carrying a command name per event
 * kind. getCommandAtPos scales a touch position onto that grid and returns the first fitting
 * command in list order. Callers edit the live list from getPlains, the reset methods restore
 * defaults in memory, and saveAreas writes the list back to the same preference.
 */
package com.cyvevo.bookviewer;

import android.content.SharedPreferences;

import com.cyvevo.books.GlobalUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderAreas {
    /**
     * Created lazily, under the lock of getInstance, from the user shared preferences.
     */
    private static ReaderAreas instance = null;

    public synchronized static ReaderAreas getInstance() {
        if (null == instance)
            instance = new ReaderAreas(GlobalUtils.getUserSharedPreference());
        return instance;
    }

    private final android.content.SharedPreferences prefs;
    /**
     * Live list handed out by getPlains; lookups and saveAreas read it directly, so caller changes
     * take effect at once but persist only through saveAreas.
     */
    private final ArrayList/*<Plain>*/ plains;
    /**
     * Array last parsed by loadPlains, whichever list it filled; resetPlain and resetAllPlains
     * overwrite it with the parsed defaults.
     */
    private JSONArray jplains_current;
    /**
     * Default text kept so resetAllPlains can reparse it without reading the file again.
     */
    private String jplains_default_str;
    private JSONArray jplains_default;

    /**
     * One touch zone: region is in grid cells, and each string field holds the command name for
     * the event key of the same name, as used in the JSON and by getCommandAtPos.
     */
    static class Area {
        final android.graphics.Region region = new android.graphics.Region();
        String tap;
        String dbl;
        String ltr;
        String rtl;
        String ttb;
        String btt;
        String vdr;
        String hdr;
        void addRect(android.graphics.Rect rect) {
            // The first rectangle is set directly and later ones are joined by union, so (0,0,4,2)
            // then (0,10,4,12) covers rows 0-1 and 10-11 of columns 0-3.
            if (region.isEmpty()) {
                region.set(rect);
            } else {
                region.op(rect, android.graphics.Region.Op.UNION);
            }
        }
    }
    /**
     * Constant names are the strings stored in a plain's modes list; Mode.valueOf needs an exact
     * match.
     */
    enum Mode {
        page, scrn, scrl, ascrl
    }
    /**
     * A named layout; force lets it apply even when bit 1 of the lookup flags is set.
     */
    static class Plain {
        String name;
        boolean force;
        Collection/*<Area>*/ areas;
        EnumSet/*<Mode>*/ modes;
        Plain(String name) {
            this.areas = new ArrayList();
            this.modes = EnumSet.noneOf(Mode.class);
            this.name = name;
        }
        public String toString() {
            String rv = name;
            if (null == rv || 0 == rv.length()) rv="@anonymouse";
            if ('@' == rv.charAt(0)) {
                String translated = GlobalUtils.getTranslationRaw("str.area."+rv.substring(1));
                if (null != translated)
                    return translated;
            }
            return rv;
        }
    }
    /**
     * An empty stored string means nothing was saved, so the bundled defaults are parsed instead.
     * Any failure is only logged, leaving plains filled as far as parsing got, possibly empty.
     */
    private ReaderAreas(SharedPreferences pref) {
        prefs = pref;
        plains = new ArrayList();
        try {
            jplains_default_str = new String(GlobalUtils.readFileFrom("bookviewer/", "default-areas.json"), "UTF-8");
            jplains_default = new JSONArray(jplains_default_str);

            String jar_str = prefs.getString("gui_reader_areas", "");
            if (0 == jar_str.length())
                jar_str = jplains_default_str;
            loadPlains(plains, jar_str);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends parsed plains to amp and sets jplains_current. A JSONException inside one area skips
     * only that area; one at plain level stops parsing but keeps plains already added.
     * Mode.valueOf throws IllegalArgumentException for an unknown mode name, which is not caught
     * here and passes to the caller.
     */
    private void loadPlains(ArrayList amp, String json_str) {
        try {
            // fill
            jplains_current = new JSONArray(json_str);
            for (int ip = 0; ip<jplains_current.length(); ++ip) {
                JSONObject jplain = jplains_current.getJSONObject(ip);
                Plain plain = new Plain(jplain.optString("name", ""));
                plain.force = jplain.optBoolean("force");
                JSONArray jareas;
                // modes and areas are read with optString and reparsed, so a JSON array or its
                // text form both work, and a missing key gives an empty array.
                JSONArray jmodes = new JSONArray(jplain.optString("modes", "[]"));
                for (int im=0; im<jmodes.length(); ++im)
                    plain.modes.add(Mode.valueOf(jmodes.getString(im)));
                // The plain is added before its areas are read, so it stays listed even if some of
                // its areas fail to parse.
                amp.add(plain);
                jareas = new JSONArray(jplain.optString("areas", "[]"));
                for (int ia=0; ia<jareas.length(); ++ia) {
                    try {
                        if (jareas.isNull(ia))
                            continue;
                        Area area = new Area();
                        JSONObject jarea = jareas.getJSONObject(ia);
                        // The single rectangle l,t,r,b counts only when all four keys give
                        // non-negative values with positive width and height; a missing key leaves
                        // -1, which fails the test.
                        int l=jarea.optInt("l", -1);
                        int t=jarea.optInt("t", -1);
                        int r=jarea.optInt("r", -1);
                        int b=jarea.optInt("b", -1);
                        if (l >= 0 && t >= 0 && r > l && b > t)
                            area.addRect(new android.graphics.Rect(l, t, r, b));
                        JSONArray rects = jarea.optJSONArray("rects");
                        if (null != rects) {
                            // rects is a flat list of l,t,r,b groups; a trailing group of fewer
                            // than four values is ignored, e.g. 10 values give rectangles from
                            // indices 0 and 4 and drop 8-9.
                            for (int ir = 0; ir <= rects.length() - 4; ir+=4)
                                area.addRect(new android.graphics.Rect(
                                        rects.getInt(ir), rects.getInt(ir + 1),
                                        rects.getInt(ir + 2), rects.getInt(ir + 3)));
                        }
                        // Command names are interned, so equal names share one String instance.
                        if (jarea.has("tap")) area.tap = jarea.getString("tap").intern();
                        if (jarea.has("dbl")) area.dbl = jarea.getString("dbl").intern();
                        if (jarea.has("ltr")) area.ltr = jarea.getString("ltr").intern();
                        if (jarea.has("rtl")) area.rtl = jarea.getString("rtl").intern();
                        if (jarea.has("ttb")) area.ttb = jarea.getString("ttb").intern();
                        if (jarea.has("btt")) area.btt = jarea.getString("btt").intern();
                        if (jarea.has("vdr")) area.vdr = jarea.getString("vdr").intern();
                        if (jarea.has("hdr")) area.hdr = jarea.getString("hdr").intern();
                        // An area with no valid rectangle is dropped, even when it carries
                        // commands.
                        if (!area.region.isEmpty())
                            plain.areas.add(area);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public List/*<Plain>*/ getPlains() {
        return plains;
    }

    /**
     * Rereads the default file, finds the first default plain whose non-empty name equals plain
     * and puts it in place of the first live plain of that name; if either list has no match
     * nothing changes. Like resetAllPlains it does not persist, so saveAreas must follow.
     */
    public void resetPlain(String plain) {
        try {
            byte[] file_contents = GlobalUtils.readFileFrom("bookviewer/", "default-areas.json");
            String json_str = new String(file_contents, "UTF-8");
            ArrayList amp;
            int idx_s=-1, idx_d=-1;
            amp = new ArrayList();
            loadPlains(amp, json_str);
            for (int i=0; i<amp.size(); ++i) {
                Plain map = (Plain)amp.get(i);
                if (null != map.name && map.name.length() > 0 && map.name.equals(plain)) {
                    idx_s = i;
                    break;
                }
            }
            // The live list is searched only when a default plain was found.
            for (int i=0; idx_s>=0&&i<plains.size(); ++i) {
                Plain map = (Plain)plains.get(i);
                if (null != map.name && map.name.length() > 0 && map.name.equals(plain)) {
                    idx_d = i;
                    break;
                }
            }
            if (idx_s >= 0 && idx_d >= 0)
                plains.set(idx_d, amp.get(idx_s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the whole list with a fresh parse of the cached default text; the new Plain objects
     * mean elements taken earlier from getPlains no longer affect lookups.
     */
    public void resetAllPlains() {
        try {
            ArrayList amp;
            amp = new ArrayList();
            loadPlains(amp, jplains_default_str);
            plains.clear();
            for (Object map: amp)
                plains.add(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each plain's name, force only when true, modes and non-empty areas. Regions are
     * written under rects only, as the rectangles RegionIterator yields, so l/t/r/b never reappear
     * and the rectangles may differ from those loaded while covering the same cells. Empty command
     * strings are omitted. A JSONException stops building, but what was collected is still saved.
     */
    public void saveAreas() {
        /** save to shared preferences */
        JSONArray jplains = new JSONArray();
        try {
            android.graphics.Rect rect = new android.graphics.Rect();
            for (Object o1: plains) {
                Plain plain = (Plain)o1;
                JSONObject jplain = new JSONObject();
                jplain.put("name", plain.name);
                if (plain.force)
                    jplain.put("force", plain.force);

                JSONArray jmodes = new JSONArray();
                for (Object m: plain.modes)
                    jmodes.put(((Mode)m).toString());
                jplain.put("modes", jmodes);

                JSONArray jarea = new JSONArray();
                for (Object o2: plain.areas) {
                    Area area = (Area)o2;
                    JSONObject new_area = new JSONObject();
                    if (area.region.isEmpty()) continue;
                    JSONArray jrects = new JSONArray();
                    android.graphics.RegionIterator region_iter = new android.graphics.RegionIterator(area.region);
                    while (region_iter.next(rect)) {
                        jrects.put(rect.left);
                        jrects.put(rect.top);
                        jrects.put(rect.right);
                        jrects.put(rect.bottom);
                    }
                    new_area.put("rects", jrects);
                    if (area.tap != null && area.tap.length() != 0) new_area.put("tap", area.tap);
                    if (area.dbl != null && area.dbl.length() != 0) new_area.put("dbl", area.dbl);
                    if (area.ltr != null && area.ltr.length() != 0) new_area.put("ltr", area.ltr);
                    if (area.rtl != null && area.rtl.length() != 0) new_area.put("rtl", area.rtl);
                    if (area.ttb != null && area.ttb.length() != 0) new_area.put("ttb", area.ttb);
                    if (area.btt != null && area.btt.length() != 0) new_area.put("btt", area.btt);
                    if (area.vdr != null && area.vdr.length() != 0) new_area.put("vdr", area.vdr);
                    if (area.hdr != null && area.hdr.length() != 0) new_area.put("hdr", area.hdr);
                    jarea.put(new_area);
                }
                jplain.put("areas", jarea);
                jplains.put(jplain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveChanges(jplains.toString());
    }
    private void saveChanges(String json) {
        android.content.SharedPreferences.Editor ed = prefs.edit();
        ed.putString("gui_reader_areas", json);
        // apply writes in the background, to the same key the constructor reads.
        ed.apply();
    }

    /**
     * A command counts only when it is not NoOp; InputGesturingOnce also needs flag bit 2 and both
     * backlight commands need bit 4, otherwise the search goes on to later areas.
     */
    private boolean cmdMatch(String scmd, int flags) {
        Cmd cmd = Cmd.valueOfString(scmd);
        if (Cmd.NoOp == cmd)
            return false;
        if (Cmd.InputGesturingOnce == cmd && (flags & 2) == 0)
            return false;
        if (Cmd.BacklightBrighter == cmd && (flags & 4) == 0)
            return false;
        if (Cmd.BacklightDarker == cmd && (flags & 4) == 0)
            return false;
        return true;
    }
    /**
     * x and y are scaled by 12 and clamped to 0..11, e.g. x=0.5 gives column 6 and x=1.0 gives 12,
     * clamped to 11. Plains are scanned in list order; one qualifies when mode is null or in its
     * modes, and when bit 1 of flags is clear or the plain has force. The first containing area
     * whose command for evt passes cmdMatch wins; otherwise NoOp.
     */
    Cmd getCommandAtPos(float x, float y, Mode mode, String evt, int flags) {
        // positions are mapped onto a 12x12 grid
        int ix = (int)(x * 12.0F);
        int iy = (int)(y * 12.0F);
        if (ix<0) ix=0;
        if (ix>=12) ix = 11;
        if (iy<0) iy=0;
        if (iy>=12) iy = 11;
        for (Object o: plains) {
            Plain plain = (Plain)o;
            if ((null==mode||plain.modes.contains(mode)) && (plain.force || 0==(flags & 1)) )
                for (Object a: plain.areas) {
                    Area area = (Area)a;
                    // Region cells are half-open, so a rectangle (0,0,4,12) contains columns 0-3
                    // but not 4.
                    if (area.region.contains(ix, iy)) {
                        if (evt == "tap" && cmdMatch(area.tap, flags))
                            return Cmd.valueOfString(area.tap);
                        else if (evt == "dbl" && cmdMatch(area.dbl, flags))
                            return Cmd.valueOfString(area.dbl);
                        else if (evt == "ltr" && cmdMatch(area.ltr, flags))
                            return Cmd.valueOfString(area.ltr);
                        else if (evt == "rtl" && cmdMatch(area.rtl, flags))
                            return Cmd.valueOfString(area.rtl);
                        else if (evt == "ttb" && cmdMatch(area.ttb, flags))
                            return Cmd.valueOfString(area.ttb);
                        else if (evt == "btt" && cmdMatch(area.btt, flags))
                            return Cmd.valueOfString(area.btt);
                        else if (evt == "vdr" && cmdMatch(area.vdr, flags))
                            return Cmd.valueOfString(area.vdr);
                        else if (evt == "hdr" && cmdMatch(area.hdr, flags))
                            return Cmd.valueOfString(area.hdr);
                    }
                }
        }
        return Cmd.NoOp;
    }
}
