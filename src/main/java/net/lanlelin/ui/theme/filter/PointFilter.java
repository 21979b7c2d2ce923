package net.lanlelin.ui.theme.filter;

/**
 * A filter that maps each pixel on its own, through filterRGB; the pixel array is changed in place.
 */
public abstract class PointFilter extends BaseFilter {
    /**
     * True when filterRGB ignores the pixel position, so a colour table could be filtered instead.
     */
    protected boolean canFilterIndexColorModel = false;

    protected PointFilter(int width, int height) {
        super(width, height);
    }

    public abstract int filterRGB(int x, int y, int rgb);

    @Override
    public int[] filter(int[] inPixels) {
        for (int y = 0, i = 0; y < height; y++)
            for (int x = 0; x < width; x++, i++)
                inPixels[i] = filterRGB(x, y, inPixels[i]);
        return inPixels;
    }
}
