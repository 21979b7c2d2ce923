/*
 * Four download phases; isFinished returns true only for Done and Fail.
 */
package com.pelrira.core.network.downloading.data;

import kotlin.collections.SetsKt;

public enum DownloadPhase {
    Connect, Download, Done, Fail;

    public final boolean isFinished() {
        return SetsKt.setOf(new DownloadPhase[]{Done, Fail}).contains(this);
    }
}
