/*
 * Node of a table of contents, either mirrored from a native item through ti_ptr or built directly
 * with fixed values when ti_ptr is 0. update() reloads text, uri and page number from native code
 * and then does the same for its children, going down the whole tree. Child objects whose pointer
 * is still present are reused, so fields such as show_open survive a refresh. The children list is
 * replaced rather than edited, and each child's depth is set to one more than its parent's.
 */
package com.cyvevo.bookviewer.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TOCItem {
    public final Document doc;
    final long ti_ptr;
    private String text;
    private String uri;
    private float pageno;
    private int   depth;
    private List<TOCItem> children;
    public  float next_pageno;
    public  boolean show_open;
    public  boolean maybe_modified;

    TOCItem(Document doc, long ti_ptr) {
        this.doc = doc;
        this.ti_ptr = ti_ptr;
    }

    public TOCItem(Document doc, String text, String uri, float pageno) {
        this.doc = doc;
        this.ti_ptr = 0;
        this.text = text;
        this.uri = uri;
        this.pageno = pageno;
    }

    private static native String getText0(long ti_ptr);
    private static native float  getPageNo0(long ti_ptr);
    private static native String getUri0(long ti_ptr);
    private static native long[] getChidlren0(long ti_ptr);

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public float getPageNo() {
        return pageno;
    }

    public int getDepth() {
        return depth;
    }

    public List<TOCItem> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children == null || children.size() == 0;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Copies the list before adding, so any list getChildren returned earlier stays unchanged.
     */
    void addChild(TOCItem c) {
        c.depth = depth + 1;
        if (children == null)
            children = new ArrayList<>(1);
         else
            children = new ArrayList<>(children);
        children.add(c);
        children = Collections.unmodifiableList(children);
    }

    /**
     * Null text becomes "???" and line breaks become "|", while a null uri or a NaN page number
     * keeps the old value. Native children [B, C] replacing [A, B] keep the B object, create C and
     * drop A; an unchanged pointer list keeps the list as it is.
     */
    void update() {
        if (ti_ptr == 0)
            return; // no native item behind this one
        maybe_modified = true;
        String text0 = getText0(ti_ptr);
        this.text = text0 == null ? "???" : text0.replace('\n', '|');
        String uri0 = getUri0(ti_ptr);
        if (uri0 != null)
            this.uri = uri0;
        float pageno0 = getPageNo0(ti_ptr);
        if (!Float.isNaN(pageno0))
            this.pageno = pageno0;
        long[] ch_prts = getChidlren0(ti_ptr);
        if (ch_prts == null || ch_prts.length == 0){
            this.children = null;
            return;
        }
        boolean same_children = this.children != null && this.children.size() == ch_prts.length;
        if (same_children) {
            for (int i = 0; i < ch_prts.length; i++) {
                if (this.children.get(i).ti_ptr != ch_prts[i]) {
                    same_children = false;
                    break;
                }
            }
        }
        if (!same_children) {
            HashMap<Long, TOCItem> ch_map = new HashMap<Long, TOCItem>();
            if (this.children != null) {
                for (TOCItem ch : this.children)
                    ch_map.put(ch.ti_ptr, ch);
            }
            ArrayList<TOCItem> added_children = new ArrayList<TOCItem>(ch_prts.length);
            for (int i = 0; i < ch_prts.length; i++) {
                TOCItem ch = ch_map.get(ch_prts[i]);
                if (ch == null)
                    ch = new TOCItem(doc, ch_prts[i]);
                added_children.add(ch);
                ch.depth = this.depth + 1;
            }
            this.children = Collections.unmodifiableList(added_children);
        }
        for (TOCItem ch : this.children)
            ch.update();
    }
}
