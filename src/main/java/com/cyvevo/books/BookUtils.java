/*
 * Static callbacks that run when a BookAction finishes downloading, scanning or uploading, plus
 * generators for placeholder cover bitmaps. onBookDownloaded does one of three things: it hands
 * .acsm and .lcpl files to the app's start activity, or it builds a proto describing where the
 * file came from, starts the scan action and queues a media scan, or it launches the reader for
 * auto-open actions. onBookScanned sends .acsm files to a dedicated activity and otherwise may
 * open the reader. The cover methods fill a background color chosen from author and publisher,
 * then draw the title and the author centered.
 */
package com.cyvevo.books;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.util.Utils;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.tools.utils.ZipUtils;
import com.pelrira.features.bookshelves.views.book_cover.BookCoverUtils;
import com.pelrira.features.bookshelves.views.book_cover.data.CoverColor;

import core.proto.ProtoBuilder;
import core.proto.ProtoItem;

import java.io.File;

public abstract class BookUtils {
    /**
     * Returns early when there is no file or when the status ordinal is at or above STATUS_ERROR;
     * auto-scan is checked before auto-open, so only one of them runs.
     */
    public static void onBookDownloaded(BookAction action) {
        String filepath = action.getFile();
        if (filepath == null) {
            return;
        }

        if (action.getStatus().ordinal() >= BookAction.STATUS_ERROR) {
            return;
        }

        if (action.isAutoScan()) {
            // Both suffix checks ignore case; the mp3/zip check further down does not.
            if (filepath.toLowerCase().endsWith(".acsm") || filepath.toLowerCase().endsWith(".lcpl")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mime = GlobalUtils.getMimeType(Utils.getFileExtension(action.getFile()));

                intent.setDataAndType(Uri.fromFile(new File(action.getFile())), mime);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The component is set to this application, so the package check below always
                // matches, and the file URI is stored under launch.filePath before the activity
                // starts.
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.reader.StartActivity"));

                intent.addCategory("android.intent.category.BROWSABLE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("launch.reader.force_open_bad", true);
                try {
                    ComponentName componentName = intent.getComponent();
                    if (componentName != null && componentName.getPackageName().equals(GlobalUtils.getApplication().getPackageName())) {
                        GlobalUtils.getDataHolderConnector().putString("launch.filePath", intent.getDataString());
                    }
                    SharedPreferences sp = GlobalUtils.getUserSharedPreference();
                    // Records the launch source as "act:uri"; each part is "" when unset.
                    intent.putExtra("launch.reader.from", sp.getString("start.act", "") + ":" + sp.getString("start.uri", ""));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any exception from starting the activity is caught here, and the action gets
                    // no finished or error report on this path.
                    GlobalUtils.getApplication().startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // Case-sensitive: a ".MP3" file does not start the sync.
                if (filepath.endsWith(".mp3") || filepath.endsWith(".zip")) {
                    if (action.account != null) {
                        SyncManager.startManualSync(action.account, true);
                    }
                }
                BookT book = BookT.getBook(action.getBookId());
                ProtoBuilder protoBuilder = new ProtoBuilder();
                // Picks the proto origin. A meta book becomes the parent id. An existing book with
                // a storage id contributes that storage's cloud hash. An unknown book from one of
                // the four listed store cloud types gets the store id plus its OPDS id, for
                // example "123" for a sample becomes "123_sample". In any other case the proto
                // stays empty.
                if (book != null && book.isMetaBook()) {
                    protoBuilder.setParentId(book.getId());
                    action.setMetaBookId(book.getId());
                } else if (book != null && action.getDbStorId() != 0) {
                    String up_hash = book.getCloudHash(action.getDbStorId());
                    protoBuilder.addItem(new ProtoBuilder(action.getDbStorId(), up_hash).build());
                } else if(book == null && action.account != null &&
                        (StoreCloud.getCloudID().equals(action.account.getCloudID())
                                || GoogleBooksCloud.getCloudID().equals(action.account.getCloudID())
                                || CloudType.GraphQLStore.getId().equals(action.account.getCloudID())
                                || CloudType.GraphQLStoreQuest.getId().equals(action.account.getCloudID()))) {
                    String up_hash = action.getOpdsId() + (action.isSample() ? "_sample" : "");
                    protoBuilder.addItem(new ProtoBuilder(action.account.getDbStoreID(), up_hash).build()).setTag(Proto.ID.DOC_IS_PREVIEW, action.isSample(), true);
                }
                // The scan action starts before the zip path rewrite below, so only the stored
                // action file and the media scan see the rewritten path.
                action.startScanAction(protoBuilder.build());
                if (action.getCloudFile() != null && action.getCloudFile().isAudiobook() &&
                        BookFormat.isUnknownZipFileFormat(filepath)) {
                    // For an audiobook zip of no known format, the path becomes the zip path plus
                    // ":" plus the first MP3 entry, e.g. "/d/book.zip:01.mp3"; an empty result
                    // leaves it unchanged.
                    String songFileInZip = ZipUtils.findFirstMp3File(filepath);
                    if (!songFileInZip.isEmpty()) {
                        filepath = filepath + ":" + songFileInZip;
                        action.setFile(filepath);
                    }
                }
                GlobalUtils.scanFile(GlobalUtils.getApplication(), filepath, action);
            }
        } else if (action.isAutoOpen()) {
            // A successful launch reports the action finished; a failed one reports error code -1.
            if (Utils.launchReader(filepath)) {
                action.reportFinished();
            } else {
                action.reportError(-1, "Cannot start reader");
            }
        }
    }

    public static void onBookScanned(BookAction action) {
        String filepath = action.getFile();
        if (filepath == null) {
            return;
        }

        if (action.getStatus().ordinal() >= BookAction.STATUS_ERROR) {
            return;
        }

        // Suffix check ignores case; the file goes to an activity named by explicit package and
        // class as a file URI, and auto-open is not tried for it.
        if (filepath.toLowerCase().endsWith(".acsm")) {
            Intent intent = new Intent();
            intent.setClassName(
                    "com.cyvevo.reader",
                    "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmAcsmActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromFile(new File(filepath)));
                GlobalUtils.getApplication().startActivity(intent);
        } else if (action.isAutoOpen()) {
            if (Utils.launchReader(filepath)) {
                action.reportFinished();
            } else {
                action.reportError(-1, "Cannot start reader");
            }
        }
    }

    public static void onBookUploaded(BookAction action, ProtoItem update) {
        String filepath = action.getFile();
        if (filepath == null) {
            return;
        }
        action.getStatus().ordinal();
        String updateAction = BookAction.BOOK_ACTION_UPDATE;
    }

    /**
     * Draws a 64×100 or 100×100 bitmap: it fills the background, then draws a 15px title and a
     * 12px author, black or white as the color asks. title and author must be non-null for
     * StaticLayout.
     */
    public static Bitmap setDefaultCoverMini(String title, String author, String publisher, boolean large) {
        int W = large ? 100 : 64, H = 100;
        CoverColor bg = BookCoverUtils.BackGroundColor.calc(author, publisher);

        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(bg.getValue());
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(mBackgroundPaint);

        TextPaint mTextPaint = new TextPaint();
        if (bg.getBlackText())
            mTextPaint.setColor(Color.BLACK);
        else mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(15.0f);
        StaticLayout mTextLayoutTitle = new StaticLayout(title, mTextPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.f, 0, false);

        TextPaint mTextPaint2 = new TextPaint();
        if (bg.getBlackText())
            mTextPaint2.setColor(Color.BLACK);
        else mTextPaint2.setColor(Color.WHITE);
        mTextPaint2.setTextSize(12.0f);
        StaticLayout mTextLayoutAuthor = new StaticLayout(author, mTextPaint2, canvas.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.f, 0, false);
        // The title starts 20px down and the author starts right after the title's laid-out
        // height; a 40px-tall title puts the author at y=60.
        canvas.save();
        canvas.translate(0, 20);
        mTextLayoutTitle.draw(canvas);
        canvas.translate(0, mTextLayoutTitle.getHeight());
        mTextLayoutAuthor.draw(canvas);
        canvas.restore();
        return b;
    }

    /**
     * Same drawing at 320×500 or 500×500 with 30px and 25px text, but the author's top is fixed at
     * y=120 whatever the title's height.
     */
    public static Bitmap setDefaultCover(String title, String author, String publisher, boolean large) {
        int W = large ? 500 : 320, H = 500;
        CoverColor bg = BookCoverUtils.BackGroundColor.calc(author, publisher);

        Bitmap b = null;
        Canvas canvas = null;
        try {
            b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(b);
        } catch (Exception e) {
        }
        Paint mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(bg.getValue());
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(mBackgroundPaint);

        TextPaint mTextPaint = new TextPaint();
        if (bg.getBlackText())
            mTextPaint.setColor(Color.BLACK);
        else mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(30.0f);
        StaticLayout mTextLayoutTitle = new StaticLayout(title, mTextPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.f, 0, false);

        TextPaint mTextPaint2 = new TextPaint();
        if (bg.getBlackText())
            mTextPaint2.setColor(Color.BLACK);
        else mTextPaint2.setColor(Color.WHITE);
        mTextPaint2.setTextSize(25.0f);
        StaticLayout mTextLayoutAuthor = new StaticLayout(author, mTextPaint2, canvas.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.f, 0, false);
        canvas.save();
        canvas.translate(0, 20);
        mTextLayoutTitle.draw(canvas);
        canvas.translate(0, 100);
        mTextLayoutAuthor.draw(canvas);
        canvas.restore();
        return b;
    }
}
