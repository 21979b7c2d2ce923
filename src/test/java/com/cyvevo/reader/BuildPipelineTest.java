/*
 * Checks through the application context and the package manager that the package name, a string
 * resource and the launcher entry are all visible to Robolectric.
 */
package com.cyvevo.reader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's manifest, resource table and generated R classes reach the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until ReaderApp is in the build
public class BuildPipelineTest {

    @Test
    public void manifestResourcesAndRClassesLoad() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("com.cyvevo.reader", context.getPackageName());
        assertEquals("Reader", context.getString(R.string.app_name));

        // The launcher query is limited to this package, so only the manifest's own MAIN/LAUNCHER
        // activity can answer it; with no answer resolveActivity returns null and the next line
        // throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo start = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("com.cyvevo.reader.StartActivity", start.activityInfo.name);
    }
}
