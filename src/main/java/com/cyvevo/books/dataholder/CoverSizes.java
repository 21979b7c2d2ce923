/*
 * An immutable width/height pair for a cover image. It can be sent through a Parcel, parsed from a
 * "WIDTHxHEIGHT"-style string, and written back as "WIDTH-HEIGHT" for use in a URI part. Sorting
 * goes by area.
 */
package com.cyvevo.books.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CoverSizes implements Parcelable, Comparable<CoverSizes> {
    public static final Creator<CoverSizes> CREATOR = new Creator<CoverSizes>() {
        @Override
        public CoverSizes createFromParcel(Parcel in) {
            return new CoverSizes(in);
        }

        @Override
        public CoverSizes[] newArray(int size) {
            return new CoverSizes[size];
        }
    };

    public final int h;
    public final int w;
    
    /**
     * The pattern is anchored at both ends and allows exactly one non-digit separator. For
     * example, "600x800" gives width 600 and height 800, while "600xx800" and "600x800px" do not
     * match.
     */
    private static Pattern sCoverSizesStringPattern = Pattern.compile("^(\\d+)\\D{1}(\\d+)$");

    public CoverSizes(int width, int height) {
        this.h = height;
        this.w = width;
    }
    
    /**
     * Height is read before width, in the same order writeToParcel writes them; changing one order
     * without the other would swap the two values.
     */
    private CoverSizes(Parcel in) {
        h = in.readInt();
        w = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(h);
        dest.writeInt(w);
    }
    
    public boolean hasProblem() {
        return h <= 0 || w <= 0;
    }
    
    @Override
    public String toString() {
        return "cover sizes width=" + w + " height=" + h;
    }
    
    /**
     * Width 600 and height 800 give "600-800", which fromString parses back into an equal object
     * because '-' is a non-digit.
     */
    public String toPartUriString() {
        return Integer.toString(w) + "-" + Integer.toString(h);
    }
    
    /** 
     * @param str width and height separated by one non-digit character,
     *            e.g. "WWWWxHHHH" or "WWWW-HHHH".
     * @return the parsed sizes, or null if the string does not match
     */
    public static CoverSizes fromString(String str) {
        CoverSizes res = null;
        Matcher m = sCoverSizesStringPattern.matcher(str);
        // Digit runs too large for an int make Integer.parseInt throw NumberFormatException
        // instead of returning null.
        if(m.find()) {
            String w = m.group(1);
            String h = m.group(2);
            res = new CoverSizes(Integer.parseInt(w), Integer.parseInt(h));
        }
        return res;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + h;
        result = prime * result + w;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CoverSizes))
            return false;
        CoverSizes other = (CoverSizes) obj;
        if (h != other.h)
            return false;
        if (w != other.w)
            return false;
        return true;
    }

    @Override
    public int compareTo(CoverSizes another) {
        if(this == another) { return 0; }
        // Only the area is compared, so 400x600 and 600x400 compare as 0 even though equals
        // returns false for them.
        long square = h * w;
        long anotherSquare = another.w * another.h;
        return Long.valueOf(square).compareTo(anotherSquare);
    }
}
