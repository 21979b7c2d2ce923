/*
 * Splits code points into UTF-16 surrogate halves and rebuilds them through a single shared
 * instance.
 */
package net.obvizo.erik.urlencoder;

public final class Character {

    // 55232 = high surrogate start minus (first supplementary code point >>> 10)
    public final char highSurrogateOf(final int cp) {
        // For cp 128512, cp >>> 10 is 125, plus 55232 gives 55357.
        return (char) ((cp >>> 10) + 55232);
    }

    public final boolean isBmpCodePoint(final int cp) {
        // True only when the upper 16 bits are clear, so negative values fail.
        return cp >>> 16 == 0;
    }

    public final boolean isSupplementaryCodePoint(final int cp) {
        return (java.lang.Character.MIN_SUPPLEMENTARY_CODE_POINT <= cp) && (cp < 1114112);
    }

    public final char lowSurrogateOf(final int cp) {
        // Keeps only the low 10 bits, offset into the low-surrogate range.
        return (char) ((cp & 0x3ff) + java.lang.Character.MIN_LOW_SURROGATE);
    }

    public final int toCodePoint(final char high, final char low) {
        return (high << 10) + low - 56613888;
    }

    public static final Character INSTANCE = new Character();

    private Character() {}
}
