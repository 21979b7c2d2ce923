package com.cyvevo.bookshelf.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Closes the app: started as a new task over the app's own, it clears that task and finishes. */
public class ExitAppActivity extends Activity {

    public static void exit(Activity activity) {
        Intent intent = new Intent(activity, ExitAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
