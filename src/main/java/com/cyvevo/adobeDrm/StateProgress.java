package com.cyvevo.adobeDrm;

/** The state of a native DRM operation; the native side sends its ordinal. */
public enum StateProgress {
    IN_PROGRESS,
    FINISHED,
    ABORTED;

    /** Unknown numbers count as still in progress. */
    public static StateProgress fromInteger(int value) {
        StateProgress[] all = values();
        return value >= 0 && value < all.length ? all[value] : IN_PROGRESS;
    }
}
