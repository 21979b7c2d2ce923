/*
 * Builds a scrolled column with a label and a spinner for each event code, and every spinner
 * offers all Cmd values. Picking an entry writes that command's name into the matching field of
 * the chosen area. Picking NoOp writes null instead. show() copies the area's fields back into the
 * spinners, so the screen matches whichever area the activity selects. It does nothing until
 * onCreateView has made the spinners, and onCreateView then calls it itself.
 */
package com.cyvevo.bookviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The commands of the chosen area, one for each touch (tap, double tap, swipes, drags); NoOp leaves a touch free. */
public class PlainCmdsFragment extends Fragment {
    /**
     * Each code indexes spinners and is also the switch key in get and set. A code missing from
     * those switches falls to the default branch and reads or writes hdr.
     */
    private static final String[] EVENTS = {"tap", "dbl", "ltr", "rtl", "ttb", "btt", "vdr", "hdr"};
    private ReaderAreas.Area area;
    /**
     * Holds one spinner per entry of EVENTS, at the same index. The slots stay null until
     * onCreateView runs.
     */
    private final Spinner[] spinners = new Spinner[EVENTS.length];
    /**
     * Stays true while show() sets the selections, so the listener does not write those
     * programmatic selections back into the area.
     */
    private boolean showing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout col = new LinearLayout(inflater.getContext());
        col.setOrientation(LinearLayout.VERTICAL);
        // All spinners share this one adapter, so a spinner position equals the Cmd ordinal, and
        // both the listener and show() rely on that.
        ArrayAdapter<Cmd> cmds = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, Cmd.values());
        cmds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < EVENTS.length; i++) {
            TextView label = new TextView(inflater.getContext());
            label.setText(EVENTS[i]);
            col.addView(label);
            // Keeps a final copy of the loop index, because the listener needs it after the loop
            // has moved on.
            final int e = i;
            spinners[i] = new Spinner(inflater.getContext());
            spinners[i].setAdapter(cmds);
            spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                    // For example, picking NoOp on the "tap" spinner sets area.tap to null. Any
                    // other pick stores the interned enum name, such as the name of
                    // Cmd.values()[pos].
                    if (!showing && area != null)
                        set(area, EVENTS[e], pos == Cmd.NoOp.ordinal() ? null : Cmd.values()[pos].name().intern());
                }
                @Override public void onNothingSelected(AdapterView<?> p) { }
            });
            col.addView(spinners[i]);
        }
        // Fills the spinners right away, in case an area was chosen before the view existed.
        show();
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(col);
        return scroll;
    }

    /**
     * Choosing another set of areas leaves no area chosen, so every spinner goes back to NoOp.
     */
    public void setSelectedPlain(ReaderAreas.Plain plain) {
        setSelectedArea(null);
    }

    public void setSelectedArea(ReaderAreas.Area area) {
        this.area = area;
        show();
    }

    /**
     * Reads the field named by the event code. Any code other than the first seven reads hdr.
     */
    private static String get(ReaderAreas.Area a, String e) {
        switch (e) {
            case "tap": return a.tap;
            case "dbl": return a.dbl;
            case "ltr": return a.ltr;
            case "rtl": return a.rtl;
            case "ttb": return a.ttb;
            case "btt": return a.btt;
            case "vdr": return a.vdr;
            default: return a.hdr;
        }
    }

    private static void set(ReaderAreas.Area a, String e, String cmd) {
        switch (e) {
            case "tap": a.tap = cmd; break;
            case "dbl": a.dbl = cmd; break;
            case "ltr": a.ltr = cmd; break;
            case "rtl": a.rtl = cmd; break;
            case "ttb": a.ttb = cmd; break;
            case "btt": a.btt = cmd; break;
            case "vdr": a.vdr = cmd; break;
            default: a.hdr = cmd;
        }
    }

    private void show() {
        // Before onCreateView has run there are no spinners to fill. The area is kept and shown
        // later.
        if (spinners[0] == null)
            return;
        showing = true;
        for (int i = 0; i < EVENTS.length; i++)
            spinners[i].setSelection(area == null ? Cmd.NoOp.ordinal() : Cmd.valueOfString(get(area, EVENTS[i])).ordinal());
        showing = false;
    }
}
