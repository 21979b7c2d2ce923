// Stand-in for Microsoft Clarity's session-recording SDK (com.microsoft.clarity:clarity, not served):
// initialize() only keeps the config; nothing is recorded or sent.
package com.microsoft.clarity;

import android.content.Context;

public final class Clarity {
    private static ClarityConfig config;

    private Clarity() {
    }

    public static boolean initialize(Context context, ClarityConfig clarityConfig) {
        config = clarityConfig;
        return true;
    }

    public static ClarityConfig getConfig() {
        return config;
    }
}
