/*
 * Declares a constant holding this app's C2D_MESSAGE permission name string.
 */
package com.cyvevo.reader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyvevo.reader.permission.C2D_MESSAGE";
    }
}
