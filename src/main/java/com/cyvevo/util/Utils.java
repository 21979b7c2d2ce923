/*
 * Static helpers for the app's file, display and network chores: launching the book viewer for a
 * file path, deriving file extensions, checking connectivity, converting between dp and pixels,
 * turning drawable resources into bitmaps, styling the system bars from the app background color,
 * and hashing files. The reader-launch methods form a chain. An intent's data yields a path, the
 * one-argument overload adds a "from" marker built from the user's start-screen preferences, and
 * the three-argument overload builds and fires the view intent. The other methods stand alone and
 * keep no state.
 */
package com.cyvevo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Abstract and holding only static members, so callers use it without an instance.
 */
public abstract class Utils {

    /**
     * Matches a local part of 1 to 256 letters, digits or + . _ % -, then @, then a domain label
     * of 1 to 65 characters starting with a letter or digit, then one or more dot-separated labels
     * of 1 to 26 characters. The pattern has no anchors, so checking a whole address needs
     * matcher().matches() rather than find().
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

    /**
     * Tells if the application is connected to the Internet. Returns FALSE if not connected.
     *
     * @return {@code true} if connected, {@code false} otherwise
     */
    public static boolean isInternetConnected(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false. A network that exists but is still connecting also gives false.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns false without launching when the intent or its data is null or parsing fails, since
     * the exception is caught and logged. Otherwise the URI's scheme-specific part is used as the
     * file path.
     */
    public static boolean launchReaderFromIntent(Intent intent) {
        String path;
        try {
            path = intent.getData().getSchemeSpecificPart();
        } catch (Exception e) {
            Log.e("Utils", "Utils click cover exception from data :\n" + e.getMessage());
            return false;
        }
        return launchReader(path);
    }

    public static boolean launchReader(String path) {
        // Reads the user's saved start screen. When it is anything other than "reader", the viewer
        // is told where it was launched from as "activity:location". Empty preferences therefore
        // give ":", which is non-empty and is still passed on.
        SharedPreferences pref = GlobalUtils.getUserSharedPreference();
        String startActivity = pref.getString("start.act", "");
        String startLocation = pref.getString("start.uri", "");
        if (!"reader".equals(startActivity))
            return launchReader(path, startActivity + ":" + startLocation, null);
        return launchReader(path, null, null);
    }

    /**
     * Starts the viewer activity by explicit component name, with a file URI and a MIME type
     * chosen from the path's extension. from and location become extras only when non-empty. The
     * result is false only when no such activity can be found.
     */
    public static boolean launchReader(String path, String from, String location) {
        File book = new File(path);
        String ext = getFileExtension(path);

        Intent bookReadIntent = new Intent(Intent.ACTION_VIEW);
        bookReadIntent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookviewer.ReaderActivity"));

        // The application context, not an Activity, starts this intent, so NEW_TASK is required
        // for startActivity to succeed.
        bookReadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bookReadIntent.setDataAndType(Uri.fromFile(book), GlobalUtils.getMimeType(ext));
        bookReadIntent.putExtra("launch.reader.only", true);
        if (!TextUtils.isEmpty(from))
            bookReadIntent.putExtra("launch.reader.from", from);
        if (!TextUtils.isEmpty(location))
            bookReadIntent.putExtra("launch.reader.location", location);
        try {
            GlobalUtils.getApplication().startActivity(bookReadIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("Utils", "Utils reader not found for intent = " + bookReadIntent + "\n" + e.getMessage());
            return false;
        }
    }


    /**
     * Checks the double extensions for zipped fb2, txt and rtf first, without regard to case, so
     * "Book.FB2.ZIP" yields ".fb2.zip". The > 8 guard means a path of exactly ".fb2.zip" skips
     * these checks and falls through to yield ".zip".
     */
    public static String getFileExtension(final String path) {
        if (path == null || path.length() == 0)
            return "";
        if (path.length() > 8 && path.regionMatches(true, path.length() - 8, ".fb2.zip", 0, 8))
            return ".fb2.zip";
        if (path.length() > 8 && path.regionMatches(true, path.length() - 8, ".txt.zip", 0, 8))
            return ".txt.zip";
        if (path.length() > 8 && path.regionMatches(true, path.length() - 8, ".rtf.zip", 0, 8))
            return ".rtf.zip";
        int i = path.lastIndexOf('/');
        int j = path.lastIndexOf('.');
        // The dot must follow the last slash and must not be the first character. "/dir.v2/readme"
        // gives "" because its dot sits in a directory name, and ".hidden" gives "" because its
        // dot is at index 0.
        if (j > 0 && j > i)
            return path.substring(j);
        return "";
    }

    /**
     * Opens a GET connection with a 15-second connect timeout and a 10-second read timeout, then
     * hands back the response body stream. The caller must close that stream, and connection or
     * HTTP failures surface as IOException.
     */
    public static InputStream downloadUrl(String link, long from, long till) throws IOException {
        URL url = new URL(link);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);

        // Starts the query
        connection.connect();
        return connection.getInputStream();
    }


    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (Device independent pixels) unit. Which we need to convert into
     *                pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpInPx(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates, so 3 dp at
        // density 1.5 gives 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density in dpi over the 160 dpi baseline gives the scale: at 480 dpi the divisor is 3,
        // so 90 px becomes 30 dp.
        return px / (metrics.densityDpi / 160f);
    }

    public static boolean entryExists(File name) {
        if (name == null)
            return false;
        String path = name.getPath();
        // A colon after the first character marks a path into an archive entry, so only the part
        // before it is tested. "/sdcard/a.zip:inner.fb2" checks whether "/sdcard/a.zip" exists,
        // and the entry itself is not looked up.
        int idx = path.indexOf(':');
        if (idx > 0) {
            name = new File(path.substring(0, idx));
            return name.exists();
        } else {
            return name.exists();
        }
    }

    /**
     * Returns the bitmap of a resource id
     * @return the bitmap of a resource id
     */
    public static Bitmap getBitmapFromResourceId(Resources resources, int resourceId) {
        Drawable drawable = resources.getDrawable(resourceId);
        if (drawable == null)
            return null;
        // Removes one layer of wrapping so that a wrapped bitmap drawable is still recognised by
        // the fast path below.
        if (drawable instanceof WrappedDrawable)
            drawable = ((WrappedDrawable) drawable).getWrappedDrawable();
        else if (drawable instanceof DrawableWrapper)
            drawable = ((DrawableWrapper) drawable).getDrawable();

        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than a copy, so a caller that recycles or
            // modifies it affects the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bm = null;
        try {
            // Drawables that are not bitmaps are first tried as a decodable image. Decoding errors
            // are swallowed so that the rendering fallback still runs.
            bm = BitmapFactory.decodeResource(resources, resourceId);
        } catch (Exception e) {
            // fall back to drawing the drawable below
        }
        if (bm != null)
            return bm;

        // As a last resort, renders the drawable, such as a shape or vector, into a new ARGB_8888
        // bitmap sized to its intrinsic width and height.
        bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    /**
     * Returns the BitmapDrawable of a resource id
     * @return  the BitmapDrawable of a resource id
     */
    public static BitmapDrawable getBitmapDrawableFromResourceId(Resources resources, int resourceId) {
        // Follows the same steps as getBitmapFromResourceId. It returns the drawable itself when
        // it already is a BitmapDrawable, and otherwise wraps the decoded or rendered bitmap in a
        // new one.
        Drawable drawable = resources.getDrawable(resourceId);
        if (drawable == null)
            return null;
        if (drawable instanceof WrappedDrawable)
            drawable = ((WrappedDrawable) drawable).getWrappedDrawable();
        else if (drawable instanceof DrawableWrapper)
            drawable = ((DrawableWrapper) drawable).getDrawable();

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable);
        }

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(resources, resourceId);
        } catch (Exception e) {
            // fall back to drawing the drawable below
        }
        if (bm != null)
            return new BitmapDrawable(bm);

        bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(bm);
    }

    /**
     * Scans the array in order and returns the position of the first match, or -1 when the array
     * is null or lacks the id. Duplicates after the first are never reported.
     */
    public static int indexOf(long[] ids, long id) {
        if (ids == null)
            return -1;
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == id)
                return i;
        }
        return -1;
    }

    public static boolean contains(long[] ids, long id) {
        if (ids == null)
            return false;
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == id)
                return true;
        }
        return false;
    }

    public static float convertDpToPixel(float dp){
        // Uses system resources, so it needs no context but ignores any app-level display
        // overrides. The product is rounded, so 10.5 dp at 420 dpi gives 27.5625 and then 28.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    public static int themeAttributeToColor(int attr, Context context) {
        TypedValue tv = new TypedValue();
        // resolveRefs is true, so a reference chain ends at a resource id when the attribute
        // points at a color resource. A zero id means the theme stored a literal color in data.
        // Attributes that cannot be resolved fall back to gray.
        if (context.getTheme().resolveAttribute(attr, tv, true)) {
            int resId = tv.resourceId;
            if (resId == 0) {
                return tv.data;
            } else {
                return ContextCompat.getColor(context, resId);
            }
        } else {
            return Color.GRAY;
        }
    }

    public static void setLightStatusBar(Activity activity) {
        final int background = activity.getResources().getColor(R.color.backgroundColor);
        // The background counts as light only when all three channels exceed 200. 0xF0F0F0 is
        // light, while 0xC8FFFF counts as dark because its red channel is exactly 200.
        final boolean backgroundIsLight = Color.red(background) > 200 && Color.green(background) > 200 && Color.blue(background) > 200;
        final Window window = activity.getWindow();
        // A light background gets a white bar with dark icons, and a dark one gets a black bar
        // with light icons. Navigation bar icon contrast is set only on API 35 and newer.
        window.setStatusBarColor(backgroundIsLight ? Color.WHITE : Color.BLACK);
        final WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(window, window.getDecorView());
        wic.setAppearanceLightStatusBars(backgroundIsLight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            wic.setAppearanceLightNavigationBars(backgroundIsLight);
        }
    }

    public static void copyToClipboard(String text, String lable, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with plain text, and lable becomes the clip's
        // description.
        ClipData clip = ClipData.newPlainText(lable, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Streams the file through the hasher in 1024-byte chunks and returns the digest as lowercase
     * hex. It returns null when the file cannot be opened or read.
     */
    public static String calcDropboxHash(String fileName) {
        try {
            MessageDigest md = new DropboxContentHasher();

            byte[] buf = new byte[1024];
            InputStream in = new FileInputStream(fileName);
            try {
                while (true) {
                    int n = in.read(buf);
                    if (n < 0) break;
                    md.update(buf, 0, n);
                }
            } finally {
                // The stream is closed even when a read throws, before the IOException reaches the
                // outer catch.
                in.close();
            }

            return hex(md.digest());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Masks each byte to 0–255 and splits it into high and low nibbles, so byte -1 becomes "ff"
     * and byte 10 becomes "0a". The output is always twice the input length.
     */
    public static String hex(byte[] raw) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[raw.length * 2];
        for (int j = 0, v; j < raw.length; j++) {
            v = raw[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
