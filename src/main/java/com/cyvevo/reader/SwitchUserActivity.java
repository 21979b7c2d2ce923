/*
 * Switches the app to another user profile and restarts it. onResume starts run on a background
 * thread. run reads the target user's guid, an optional sync account and an optional launch intent
 * from the extras. It records the chosen user in global preferences, launches the target intent
 * (StartActivity in a fresh task by default), and then ends the process. onPause finishes the
 * activity without animation, and onDestroy also ends the process.
 */
package com.cyvevo.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.users.PBUser;
import com.cyvevo.users.PBUsersManager;

public class SwitchUserActivity extends Activity implements Runnable
{
    protected void onResume()
    {
        super.onResume();
        Thread thr = new Thread(this);
        thr.start();
    }

    protected void onPause()
    {
        super.onPause();
        finish();
        overridePendingTransition(0, 0);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void run()
    {
        String guid = getIntent().getStringExtra("extra.pbuser.guid");
        String account = getIntent().getStringExtra("extra.pbuser.account");
        Intent target = getIntent().getParcelableExtra("extra.pbuser.intent");
        GlobalUtils.autoQuitOurProcesses(false, true);
        PBUsersManager mgr = PBUsersManager.getInstance();
        PBUser user = mgr.getUser(guid);
        // An unknown or missing guid falls back to a newly created default user.
        if (user == null)
            user = mgr.createDefaultUser();
        // commit writes synchronously, so the guid and switching flag reach disk before the
        // process is killed below.
        if (user != null)
            getSharedPreferences("settings_global", Context.MODE_PRIVATE).edit().putString("app_current_user_guid", user.getGuid()).putBoolean("user_switching", true).commit();
        // The account is written to this user's own settings file, whose name is derived through
        // fixSharedPrefsName.
        if(account != null)
            getSharedPreferences(GlobalUtils.fixSharedPrefsName("settings", user), Context.MODE_PRIVATE).edit().putString("pref_sync_cloud_account", account).commit();
        if(target == null)
        {
            target = new Intent(Intent.ACTION_MAIN);
            target.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(target);
        overridePendingTransition(0, 0);
        // The one-second pause gives the queued launch time to be handed off before System.exit
        // ends this process.
        try {Thread.sleep(1000);} catch (Throwable e) {}
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
