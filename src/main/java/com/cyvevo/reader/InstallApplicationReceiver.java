/*
 * Watches package broadcasts after a user's click toward the dictionary app, whose time in seconds
 * GlobalUtils stores. It reports an analytics event when that app is installed. It disables itself
 * when no click is pending, the app appears, more than 7200 seconds pass, or the app is already
 * present.
 */
package com.cyvevo.reader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

public class InstallApplicationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An initialization error ends the whole process rather than just skipping this intent.
        if (GlobalUtils.getInitializationError() != null)
        {
            Log.e("InstallApplicationReceiver", "<onReceive> ignoring intent since we have initialization error");
            System.exit(-1);
            return;
        }

        Uri packageName = intent.getData();
        if ( null != packageName )
        {
            String name = packageName.getSchemeSpecificPart();

            long time_abbyy_lingvo_click_sec = GlobalUtils.loadTimeAbbyyLingvoClick();
            long current_time_sec = System.currentTimeMillis() / 1000;

            // A non-positive time means no click was saved, and Long.MAX_VALUE is the marker
            // disableComponent writes, so there is nothing to wait for.
            if (time_abbyy_lingvo_click_sec <= 0 ||
                    time_abbyy_lingvo_click_sec == Long.MAX_VALUE)
            {
                disableComponent(context);
                return;
            }

            if (name.equals("com.abbyy.mobile.lingvo.market"))
            {
                GA_TrackerCommands.applicationEvent(GA_TrackerName.Reader_LingvoInstallation, "installed");
                disableComponent(context);
            }
            else if (Math.abs(current_time_sec - time_abbyy_lingvo_click_sec) > 7200) {
                disableComponent(context);
            }
        }
        // This is reached even for intents without data and after the branches above. A missing
        // app only prints the stack trace and leaves the receiver enabled.
        try
        {
            // stop listening once the dictionary app is already installed
            context.getPackageManager().getApplicationInfo("com.abbyy.mobile.lingvo.market", 0);
            disableComponent(context);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void disableComponent(Context context) {
        final ComponentName name = new ComponentName(context, InstallApplicationReceiver.class);
        // Storing Long.MAX_VALUE makes any later broadcast take the early return above.
        GlobalUtils.saveTimeAbbyyLingvoClick(Long.MAX_VALUE);
        context.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

}
