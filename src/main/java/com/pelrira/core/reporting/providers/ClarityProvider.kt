/*
 * Starts Clarity session recording for a small slice of installs, with SDK logging on only in
 * debug builds. Any value of 5 or below passes the check, including zero or negatives.
 */
package com.pelrira.core.reporting.providers

import android.content.Context
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.microsoft.clarity.models.LogLevel
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.reporting.tools.Tools

object ClarityProvider {

    @JvmStatic
    fun init(
        appContext: Context,
        audience: Int
    ) {
        // Only the audiences 1 to 5 (of the 1..100 drawn per install) start Clarity.
        if (audience > 5) return
        try {
            Clarity.initialize(
                appContext,
                ClarityConfig(
                    projectId = "CLARITY_PROJECT_ID",
                    logLevel = if (Tools.isDebugBuild()) LogLevel.Debug else LogLevel.None
                )
            )
        } catch (e: Throwable) {
            // Any init failure is logged as a warning and not rethrown, so the app still starts
            // without Clarity.
            Reporter.logWarning(e)
        }
    }

}
