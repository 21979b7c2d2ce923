package com.pelrira.core.reporting.tools;

public final class Tools {

    public static final Tools INSTANCE = new Tools();

    /**
     * Fixed false, so isDebugBuild() always returns false.
     */
    private static final boolean isDebugBuild = false;

    private Tools() {

    }

    public final boolean isDebugBuild() {
        return isDebugBuild;
    }
}
