/*
 * Chains two filters, feeding fst's output into nxt in both the array form and the Bitmap form.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;

public class SeqFilter extends BaseFilter {
    protected final BaseFilter fst;
    protected final BaseFilter nxt;

    protected SeqFilter(int width, int height, BaseFilter fst, BaseFilter nxt) {
        super(width, height);
        this.fst = fst;
        this.nxt = nxt;
    }

    @Override
    public int[] filter(int[] inPixels) {
        inPixels = this.fst.filter(inPixels);
        inPixels = this.nxt.filter(inPixels);
        return inPixels;
    }

    @Override
    public Bitmap filter(Bitmap src) {
        // The drawing filters here recycle their input, so the bitmap from fst is released once
        // nxt has drawn it.
        src = this.fst.filter(src);
        src = this.nxt.filter(src);
        return src;
    }
}
