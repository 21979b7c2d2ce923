/*
 * Prepares the host as a phone would, with Firebase sessions unhooked and the needed grants given.
 * It then builds the intent from system properties in startIntent, resolves it against the
 * manifest and follows each activity the current one starts. Once no further start comes, the last
 * activity's decor view feeds both collectText and writePng, together with the newest dialog if it
 * still shows. collectText gathers text from plain views and from Compose semantics, and writePng
 * draws the dialog centred over the screen.
 */
package com.cyvevo.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): does the host's part of a phone's start. Robolectric creates the
 * Application from the manifest; this resolves the activity that the manifest marks MAIN/LAUNCHER
 * (or the one that takes the intent given by -Dstart.data / -Dstart.action) through the package
 * manager, starts it, follows the activities it starts, and writes what the first screen shows:
 * its visible text on standard output and a PNG in target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = HostedReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Robolectric runs no Firebase session service: the sessions library's callbacks would fail
        // on their own thread and Crashlytics' handler would end the JVM.
        com.google.firebase.sessions.FirebaseSessions.Companion.getInstance();
        ((android.app.Application) context).unregisterActivityLifecycleCallbacks(com.google.firebase.sessions.SessionsActivityLifecycleCallbacks.INSTANCE);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The phone's answers to the all-files access and the notifications the start asks for.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The all-files grant is an AppOps mode keyed by uid and package, so the uid is first
        // registered as this package's owner.
        int uid = android.os.Process.myUid();
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        shadowOf(context.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                uid, context.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        Intent intent = startIntent(context);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // No match means no manifest activity fits either the launcher query or the given action
        // and data.
        if (info == null)
            throw new IllegalStateException("no activity of the manifest takes " + intent);
        intent.setClassName(context, info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
        // Follows at most five hops; StartActivity starting HomeActivity is one hop, after which
        // HomeActivity is built and watched in turn.
        for (int i = 0; i < 5; i++) {
            // What the activity starts on a background thread (the first start's migration) gets time to end.
            for (int t = 0; t < 30 && shadowOf(activity).peekNextStartedActivity() == null; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops at the first activity that starts nothing, or that starts by implicit intent,
            // which cannot be built here.
            if (next == null || next.getComponent() == null)
                break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The newest dialog may come from any activity in the chain, and it counts only while it
        // is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> text = new ArrayList<>();
        collectText(screen, text);
        if (dialog != null && dialog.isShowing())
            collectText(dialog.getWindow().getDecorView(), text);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String line : text)
            System.out.println("  " + line);
        System.out.println("PNG: " + writePng(screen, dialog));
    }

    private static Intent startIntent(Context context) {
        String data = System.getProperty("start.data", "");
        String action = System.getProperty("start.action", "");
        if (data.isEmpty() && action.isEmpty())
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_VIEW : action).setPackage(context.getPackageName());
        if (!data.isEmpty()) {
            Uri uri = data.contains(":") ? Uri.parse(data) : Uri.fromFile(new File(data).getAbsoluteFile());
            String type = System.getProperty("start.type", "");
            if (type.isEmpty())
                intent.setData(uri);
            else
                intent.setDataAndType(uri, type);
        }
        return intent;
    }

    /**
     * Walks depth first in child order; an INVISIBLE or GONE view hides its whole subtree, and
     * empty TextViews add nothing. A Compose host keeps its text in semantics rather than in
     * TextViews, so its unmerged semantics tree is walked too.
     */
    private static void collectText(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof ViewRootForTest)
            collectText(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Each text value is a list of AnnotatedString whose toString is the plain text; a node with
     * several entries adds one line for each.
     */
    private static void collectText(SemanticsNode node, List<String> out) {
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText()))
            for (Object t : node.getConfig().get(SemanticsProperties.INSTANCE.getText()))
                out.add(t.toString());
        for (SemanticsNode child : node.getChildren())
            collectText(child, out);
    }

    private static File writePng(View screen, Dialog dialog) throws Exception {
        // createBitmap refuses a zero size, so a screen that was never laid out still gives a 1 by
        // 1 image.
        int w = Math.max(1, screen.getWidth()), h = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog's window over the screen: a 1080-wide screen and a 900-wide
            // dialog give an offset of 90.
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // start.out picks the directory; the default is relative to the JVM's working directory.
        File out = new File(System.getProperty("start.out", "target/start"), "screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getAbsoluteFile();
    }
}
