/*
 * Holds nine named opacity levels as immutable float fields, each set once by the constructor.
 * Equality, hashing and the string form all work on the values of all nine fields, so two
 * instances built from the same numbers are interchangeable as keys or in comparisons.
 */
package com.pelrira.resources.ui.theme.data.styles;

public final class Opacity {
    private final float Transparent;
    private final float Ghost;
    private final float Faint;
    private final float Subtle;
    private final float Light;
    private final float Heavy;
    private final float Strong;
    private final float Intense;
    private final float Opaque;

    /**
     * Arguments are stored in the same order as the fields are declared, and no range check is
     * made, so values outside 0 to 1 are kept as given.
     */
    public Opacity(float transparent, float ghost, float faint, float subtle, float light, float heavy, float strong, float intense, float opaque) {
        Transparent = transparent;
        Ghost = ghost;
        Faint = faint;
        Subtle = subtle;
        Light = light;
        Heavy = heavy;
        Strong = strong;
        Intense = intense;
        Opaque = opaque;
    }

    public final float getGhost() {
        return Ghost;
    }

    public final float getFaint() {
        return Faint;
    }

    public final float getSubtle() {
        return Subtle;
    }

    public final float getLight() {
        return Light;
    }

    public final float getHeavy() {
        return Heavy;
    }

    public final float getStrong() {
        return Strong;
    }

    public final float getIntense() {
        return Intense;
    }

    public final float getOpaque() {
        return Opaque;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Opacity)) {
            return false;
        }
        // The instanceof check above guarantees this cast cannot fail.
        Opacity opacity = (Opacity) obj;
        // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equals consistent with Float.hashCode below.
        if (Float.compare(Transparent, opacity.Transparent) != 0) {
            return false;
        }
        if (Float.compare(Ghost, opacity.Ghost) != 0) {
            return false;
        }
        if (Float.compare(Faint, opacity.Faint) != 0) {
            return false;
        }
        if (Float.compare(Subtle, opacity.Subtle) != 0) {
            return false;
        }
        if (Float.compare(Light, opacity.Light) != 0) {
            return false;
        }
        if (Float.compare(Heavy, opacity.Heavy) != 0) {
            return false;
        }
        if (Float.compare(Strong, opacity.Strong) != 0) {
            return false;
        }
        if (Float.compare(Intense, opacity.Intense) != 0) {
            return false;
        }
        return Float.compare(Opaque, opacity.Opaque) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the usual multiplier of 31, letting int
        // overflow wrap. Example: Transparent 0f gives 0, then Ghost 1f gives 31 * 0 + 1065353216
        // = 1065353216. Any field added to equals must also be added here.
        int result = Float.hashCode(Transparent);
        result = 31 * result + Float.hashCode(Ghost);
        result = 31 * result + Float.hashCode(Faint);
        result = 31 * result + Float.hashCode(Subtle);
        result = 31 * result + Float.hashCode(Light);
        result = 31 * result + Float.hashCode(Heavy);
        result = 31 * result + Float.hashCode(Strong);
        result = 31 * result + Float.hashCode(Intense);
        result = 31 * result + Float.hashCode(Opaque);
        return result;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order, including Transparent.
        return "Opacity(Transparent=" + Transparent + ", Ghost=" + Ghost + ", Faint=" + Faint + ", Subtle=" + Subtle + ", Light=" + Light + ", Heavy=" + Heavy + ", Strong=" + Strong + ", Intense=" + Intense + ", Opaque=" + Opaque + ")";
    }
}
