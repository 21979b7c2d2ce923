/*
 * Turns a FilterInfo description into a BaseFilter and caches it by width, height and name.
 * makeFilter first probes the static map with one reused Key. On a miss it picks a concrete filter
 * by the info's type, and wraps it in a SeqFilter when the info names an after filter, which a
 * recursive call builds. The result is stored under a new Key, so later calls with the same size
 * and name get the same instance back, along with any state it has created lazily.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.PorterDuff;

import java.util.HashMap;

import net.lanlelin.ui.theme.model.FilterInfo;

public class FilterFactory {
    /**
     * Shared cache of built filters; only makeFilter adds to it, and nothing here removes entries.
     */
    static HashMap<Key, BaseFilter> filters = new HashMap<Key, BaseFilter>();
    /**
     * Probe key that each makeFilter call overwrites, so lookups allocate no Key; it must not be
     * stored in the map itself.
     */
    static Key key = new Key(0, 0, "");

    final static class Key {
        int w, h;
        String name;

        Key(int w, int h, String name) {
            this.w = w;
            this.h = h;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;

            Key key = (Key) o;
            if (h != key.h) return false;
            if (w != key.w) return false;
            //noinspection RedundantIfStatement
            if (name != key.name) return false;

            return true;
        }

        /**
         * Combines size and name: w=2, h=3 gives 2*31+3=65 before the name's hash is folded in, so
         * name must be non-null.
         */
        @Override
        public int hashCode() {
            int result;
            result = w;
            result = 31 * result + h;
            result = 31 * result + name.hashCode();
            return result;
        }
    }

    /**
     * Recursion follows the after chain, so each link of the chain is also cached under its own
     * name.
     */
    public static BaseFilter makeFilter(FilterInfo filter, int w, int h) {
        Key key = FilterFactory.key;
        key.w = w;
        key.h = h;
        key.name = filter.name;

        BaseFilter baseFilter = filters.get(key);
        if (baseFilter != null) {
            return baseFilter;
        }

        BaseFilter fst;
        // Every colour type becomes a TintFilter with the matching PorterDuff mode; MultiplayColor
        // maps to MULTIPLY.
        switch (filter.type) {
            case MultiplayColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.MULTIPLY);
                break;
            case FlipHorz:
                fst = new FlipFilter(w, h);
                break;
            case FlopVert:
                fst = new FlopFilter(w, h);
                break;
            case SrcColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.SRC);
                break;
            case DstColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.DST);
                break;
            case SrcOverColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.SRC_OVER);
                break;
            case DstOverColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.DST_OVER);
                break;
            case SrcInColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.SRC_IN);
                break;
            case DstInColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.DST_IN);
                break;
            case SrcOutColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.SRC_OUT);
                break;
            case DstOutColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.DST_OUT);
                break;
            case SrcAtopColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.SRC_ATOP);
                break;
            case DstAtopColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.DST_ATOP);
                break;
            case XorColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.XOR);
                break;
            case AddColor:
                fst = new TintFilter(w, h, filter.color.argb, PorterDuff.Mode.ADD);
                break;
            case InvertColor:
                fst = new InvertFilter(w, h);
                break;
            // Types without a case fall back to a pass-through filter instead of failing.
            default:
                fst = new NoOpFilter(w, h);
        }

        // The SeqFilter runs the after filter first and this type's filter second, because nxt is
        // passed in the constructor's fst slot.
        if (filter.after != null) {
            BaseFilter nxt = makeFilter(filter.after, w, h);
            fst = new SeqFilter(w, h, nxt, fst);
        }

        // A fresh Key is stored because the shared probe key is overwritten on the next call,
        // including the recursive one above.
        filters.put(new Key(w, h, filter.name), fst);

        return fst;
    }
}
