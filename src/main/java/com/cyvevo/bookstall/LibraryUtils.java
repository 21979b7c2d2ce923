/*
 * Static helpers that open a library book in the reader, create a launcher shortcut for it, and
 * schedule cover regeneration for collections. openBook picks the path: a cloud-only book is
 * queued for download, a book without a local file shows a toast and forces a rescan, an outdated
 * book is passed to RequestBooksHandler to reload its data (which then calls openBook again on the
 * UI thread), and a readable book goes to openBookForce, which builds a VIEW intent and gives it
 * to the UI handler. Shortcut creation scales the cover with getScaledIconBitmap and ends by
 * posting a result message to the caller's handler.
 */
package com.cyvevo.bookstall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CoverGenerator;
import com.cyvevo.bookstall.dialog.OpenBookCorruptedAlertDialogFragment;
import com.cyvevo.bookstall.info.CreateShortcut;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Library utils
 *
 */
public class LibraryUtils {

    /**
     * Returns true when the book has no recorded read error for the engine that would open it. A
     * preference tag of "rmsdk", "pdfium" or "webkit" selects one error key. With no recognised
     * preference the book counts as readable if either of its type's two keys is clear. A PDF with
     * a non-empty "doc.adept.resource" tag is checked only against the rmsdk key. Types other than
     * PDF and EPUB are checked against the empty key.
     */
    private static boolean canReadBook(BookT book) {
        if ("PDF".equalsIgnoreCase(book.getBookType())) {
            if (!TextUtils.isEmpty(book.getRealTag("doc.adept.resource")))
                return !book.hasReadError("adobe-pdf");
            String pref_elib_PDF = book.getRealTag("doc.pdf_pref_elib");
            if ("rmsdk".equals(pref_elib_PDF))
                return !book.hasReadError("adobe-pdf");
            if ("pdfium".equals(pref_elib_PDF))
                return !book.hasReadError("pdfium");
            // Example: a PDF with no preference whose only recorded error is under "pdfium" still
            // returns true, because the other key is clear.
            return !book.hasReadError("adobe-pdf") || !book.hasReadError("pdfium");
        } else if ("EPUB".equalsIgnoreCase(book.getBookType())) {
            String pref_elib_EPUB = book.getRealTag("doc.pdf_pref_elib");
            if ("rmsdk".equals(pref_elib_EPUB))
                return !book.hasReadError("adobe-epub");
            if ("webkit".equals(pref_elib_EPUB))
                return !book.hasReadError("webkit-epub");
            return !book.hasReadError("adobe-epub") || !book.hasReadError("webkit-epub");
        }
        return !book.hasReadError("");

    }
    /**
     * Open book method
     *
     * @param book {@link BookT}
     */
    public static void openBook(BookT book) {
        // A RuntimeException from any step is shown as a long toast only when an activity is
        // current and the message is non-empty; otherwise it is dropped.
        try {
            String launchFilePath = GlobalUtils.getDataHolderConnector().getString("launch.filePath");

            // restart the viewer process when the book can't be read or a launch file is pending
            if ((!book.outdated && !canReadBook(book)) || !TextUtils.isEmpty(launchFilePath)) {
                ActivityManager manager = (ActivityManager) GlobalUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    // Only the first process whose name is the package name plus ":viewer" is
                    // killed; if no such process runs, nothing happens.
                    if (process.processName.equals(GlobalUtils.getApplication().getPackageName() + ":viewer")) {
                        android.os.Process.killProcess(process.pid);
                        break;
                    }
                }
            }
            // A cloud-only book is not opened here: a CLOUD_DOWNLOAD action for the first account
            // holding the file is submitted and the method returns. If no account matches, control
            // falls through to the local-file check.
            if (book.hasOnlyCloudFile()) {
                for (CloudAccount account : CloudAccount.getAllAccounts()) {
                    if (book.hasCloudFile(account)) {
                        BooksDownloadUpload.submit(BookAction.createNewAction(book, account,
                                BookAction.Action.CLOUD_DOWNLOAD, 7));
                        return;
                    }
                }
            }
            File bookFile = book.getLocalFsFile();
            // With no local file nothing is opened; the user gets a toast when an activity is
            // current, and a forced scan always starts through the UI handler.
            if (bookFile == null) {
                if (LibraryContext.getCurrActivity() != null)
                    Toast.makeText(LibraryContext.getCurrActivity(), R.string.book_is_not_available, Toast.LENGTH_LONG).show();
                LibraryContext.getUiHandler().scanForce();
                return;
            }
            // For current data, a readable book opens with forceOpenBad false and an unreadable
            // one gets the corrupted-book dialog with its title and path; without a current
            // activity an unreadable book is skipped silently. Outdated data goes to
            // requestBookInfoOnLaunch, which drops pending book requests and reopens through
            // checkBookOpening.
            if (!book.outdated) {
                AppCompatActivity currActivity = LibraryContext.getCurrActivity();
                if (canReadBook(book)) {
                    openBookForce(bookFile, false);
                } else if (currActivity != null) {
                    OpenBookCorruptedAlertDialogFragment.newInstance(book.getTitle(), bookFile.getAbsolutePath())
                            .show(currActivity.getSupportFragmentManager(), "OpenBookCorruptedAlertDialogFragment");
                }
            } else {
                LibraryContext.getRequestBooksHandler().requestBookInfoOnLaunch(book.getId());
            }
        } catch (RuntimeException e) {
            if (LibraryContext.getCurrActivity() != null && !TextUtils.isEmpty(e.getMessage()))
                Toast.makeText(LibraryContext.getCurrActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Open the book without the readability checks
     * @param bookFile
     * @param forceOpenBad
     */
    public static void openBookForce(File bookFile, boolean forceOpenBad) {
        // The MIME type is looked up from the extension of the absolute path. From Android N, if
        // the current activity is in multi-window mode the reader is launched in the adjacent
        // window; otherwise SINGLE_TOP and REORDER_TO_FRONT bring an existing reader instance
        // forward instead of stacking a new one.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = GlobalUtils.getMimeType(Utils.getFileExtension(bookFile.getAbsolutePath()));
        intent.setDataAndType(Uri.fromFile(bookFile), mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LibraryContext.getCurrActivity() != null) {
            if (LibraryContext.getCurrActivity().isInMultiWindowMode())
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Files ending in ".acsm" go to StartActivity with the BROWSABLE and DEFAULT categories;
        // all others go directly to ReaderActivity. Lowercasing with the English locale means, for
        // example, "BOOK.ACSM" matches whatever the device locale is.
        if (!bookFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".acsm")) {
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookviewer.ReaderActivity"));
        } else {
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.reader.StartActivity"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // openBook always passes false here because it has already checked readability.
        intent.putExtra("launch.reader.force_open_bad", forceOpenBad);
        LibraryContext.getUiHandler().openBook(intent);
    }


    /**
     * Trims potential cover icon to fit launcher icon format
     *
     * @param icon    - cover icon
     * @param iconDim - launcher thumbnail dimension
     * @return square icon of the launcher dimension
     */
    static Bitmap getScaledIconBitmap(Bitmap icon, int iconDim) {
        // Scales the cover so its longer side equals iconDim while keeping its aspect ratio, then
        // centres it on a transparent square. Example: a 300 wide, 200 high cover with iconDim 96
        // gives scale 0.32, a 96x64 bitmap, and a draw offset of (0, 16). The offsets use integer
        // division, so an odd gap leaves the extra pixel on the right or at the bottom.
        int ih = icon.getHeight();
        int iw = icon.getWidth();
        float scale = iconDim / (float) Math.max(ih, iw);
        int sx = (int) (iw * scale);
        int sy = (int) (ih * scale);
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, sx, sy, false);
        Bitmap icBmp = Bitmap.createBitmap(iconDim, iconDim, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(icBmp);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(scaledIcon, (iconDim - sx) / 2, (iconDim - sy) / 2, null);
        return icBmp;
    }


    /**
     * Create shortcut action for selected book
     * @param act
     * @param bookT
     * @param thumb
     * @param handler
     * @param msgHandlerResult
     * @param fromLauncer
     */
    public static void createShortcut(Activity act, BookT bookT, Bitmap thumb, Handler handler, int msgHandlerResult, boolean fromLauncer) {
        // A null book returns without messaging the handler. A null thumb leaves icon null, and
        // the default cover resource is used later.
        if (bookT == null)
            return;
        int iconDim = GlobalUtils.getLauncherIconSize();
        Bitmap icon = null;
        if (thumb != null)
            icon = getScaledIconBitmap(thumb, iconDim);
        CreateShortcut createShortcut = new CreateShortcut(icon, bookT, iconDim, fromLauncer, handler, msgHandlerResult);
        createShortcut(createShortcut, act);
    }

    /**
     * Return name for shortcut
     * @param book
     * @return book title or empty string
     */
    public static String getShortcutName(BookT book) {
        // Both a null and an empty title map to "", so callers can test the result with isEmpty.
        String title = book.getTitle();
        if (!TextUtils.isEmpty(title))
            return title;
        return "";
    }

    /**
     * Return not empty name for shortcut
     * @param book
     * @return title, author, file name or a random name
     */
    public static String getNotEmptyShortcutName(BookT book) {
        // Fallback order is title, author, local file name, then "?" plus a random 0..9999 (e.g.
        // "?4821"), and each call draws a new number. The random name is used only when the book
        // reports no local file; if it reports one but getLocalFsFile returns null, the name stays
        // empty.
        String name = getShortcutName(book);
        if (name.isEmpty())
            name = book.getAuthor();
        if (name.isEmpty()) {
            if (book.hasLocalFsFile()) {
                File file = book.getLocalFsFile();
                if (file != null)
                    name = file.getName();
            } else
                name = "?" + new Random().nextInt(10_000);
        }
        return name;
    }
    /**
     * Create or return the shortcut for the book
     * @param data
     * @param act
     */
    public static void createShortcut(CreateShortcut data, Activity act) {
        // The target intent opens the book file in StartActivity in a new task, clearing anything
        // above it. Without a local file the request is cancelled and the method returns, but the
        // finally block still sends the handler message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(GlobalUtils.getApplication(), "com.cyvevo.reader.StartActivity");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            File book_file = data.book.getLocalFsFile();
            if (book_file == null) {
                cancelShortcutCreate(data.fromLauncher, act);
                return;
            }
            String mime = GlobalUtils.getMimeType(Utils.getFileExtension(book_file.getName()));
            intent.setDataAndType(Uri.fromFile(book_file), mime);

            Intent shortcutIntent = new Intent();

            // Only a non-launcher request sets the INSTALL_SHORTCUT action; a launcher request
            // returns shortcutIntent as the activity result instead.
            if (!data.fromLauncher) {
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            }
            // A cover is sent as a bitmap; otherwise a resource reference to the default cover is
            // sent.
            if (data.cover != null)
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, data.cover);
            else
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, R.drawable.sa_shortcut_default_cover));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // This name can be empty because it comes from getShortcutName. The pinned shortcut
            // below uses the fallback name for both its id and its label.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, LibraryUtils.getShortcutName(data.book));

            if (data.fromLauncher) {
                act.setResult(Activity.RESULT_OK, shortcutIntent);
                act.finish();
            } else {
                IconCompat icon = null;
                if (data.cover != null)
                    icon = IconCompat.createWithBitmap(data.cover);
                // Two books with the same fallback name get the same shortcut id. When there is no
                // cover, setIcon receives null.
                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(act, LibraryUtils.getNotEmptyShortcutName(data.book))
                        .setIcon(icon)
                        .setShortLabel(LibraryUtils.getNotEmptyShortcutName(data.book))
                        .setIntent(intent)
                        .build();
                ShortcutManagerCompat.requestPinShortcut(act, shortcutInfo, null);
            }
        } finally {
            // Runs on success, cancellation and exception alike, so a caller that supplied a
            // handler is signalled every time.
            if (data.handler != null)
                Message.obtain(data.handler, data.msgHandlerResultShortcut).sendToTarget();
        }
    }

    /**
     * Ends a shortcut request that has no book file: an activity started by the launcher finishes
     * with RESULT_CANCELED, and any other caller gets a toast and stays open.
     */
    private static void cancelShortcutCreate(boolean fromLauncher, Activity act) {
        if (fromLauncher) {
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
        } else {
            Toast.makeText(act, R.string.shortcut_not_created, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Force generation of new cover for specified collections.
     */
    public static void generateNewCoversforCollections(final Context ctx, Set<Long> collIds, long delayms) {
        // Copies the set into a primitive array in its iteration order and delegates; a null or
        // empty set does nothing.
        if (collIds == null || collIds.isEmpty())
            return;
        final long[] ids = new long[collIds.size()];
        int i = 0;
        for (Long id : collIds)
            ids[i++] = id;
        generateNewCoversforCollections(ctx, ids, delayms);
    }
    /**
     * Force generation of new cover for specified collections.
     */
    public static void generateNewCoversforCollections(final Context ctx, final long[] collIds, long delayms) {
        if (collIds == null || collIds.length == 0)
            return;
        // Covers are generated on the thumbnail handler's thread after delayms. The Runnable
        // captures the caller's array by reference, so later changes to that array change which
        // collections are processed.
        LibraryContext.getThumbnailHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoverGenerator.generateCovers(ctx, collIds);
            }
        }, delayms /* delay */);
    }
}
