/*
 * Stores, loads, displays and prepares a per-user profile image kept as pblogo.png inside that
 * user's profile directory. One lazily created shared instance does the file work: saveLogoToFile
 * writes a bitmap there as PNG, loadLogo decodes it back, displayLogo passes its file URI to
 * Universal Image Loader, and removeLogo deletes it. The static decodeUri turns an image URI into
 * a square bitmap of a requested pixel size, rotated by its EXIF orientation. Most methods return
 * early on null arguments instead of throwing.
 */
package com.cyvevo.users;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PBUserLogoManager {
    private static final String LOGO_FILE_PATH = "/pblogo.png";

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PBUserLogoManager sInstance = null;

    /**
     * Shows the sa_profile drawable while loading, for an empty URI and on failure; memory and
     * disc caching are off, so a replaced logo file is not served from a cached copy.
     */
    private final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.sa_profile).showImageForEmptyUri(R.drawable.sa_profile)
        .showImageOnFail(R.drawable.sa_profile).resetViewBeforeLoading(false).cacheInMemory(false)
        .cacheOnDisc(false).decodingOptions(new BitmapFactory.Options()).build();

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static PBUserLogoManager getInstance() {
        if (sInstance == null) {
            synchronized (PBUserLogoManager.class) {
                if (sInstance == null) {
                    sInstance = new PBUserLogoManager();
                }
            }
        }
        return sInstance;
    }

    private PBUserLogoManager() {
    }

    /**
     * A missing file is a no-op, and any exception from building the path or deleting is
     * swallowed.
     */
    public void removeLogo(PBUser user) {
        if (user == null) {
            return;
        }
        try {
            File file = getLogoFile(user);
            if (file.exists())
                file.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the file is absent or cannot be decoded, since decodeFile then yields
     * null.
     */
    public Bitmap loadLogo(PBUser user) {
        if (user == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(getLogoFile(user).getAbsolutePath());
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * ImageLoader loads asynchronously, so this returns before the image appears; a missing file
     * shows the placeholder drawable.
     */
    public void displayLogo(PBUser user, ImageView targetView) {
        if (user == null || targetView == null) {
            return;
        }
        try {
            Uri uri = Uri.fromFile(getLogoFile(user));
            ImageLoader.getInstance().displayImage(uri.toString(), targetView, displayImageOptions);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a size by size RGB_565 bitmap or null; removeUri asks for a file URI's source file
     * to be deleted afterwards.
     */
    public static Bitmap decodeUri(Context context, Uri imageUri, boolean removeUri, int size) {
        if (context == null || imageUri == null || size <= 0) {
            return null;
        }
        Bitmap logo = null;
        boolean delete_after_decoding = removeUri;
        File tmp_file = null;
        boolean is_temp_copy = false;
        try {
            // A file URI is read in place; any other scheme is first copied to a cache temp file
            // so FileInputStream and ExifInterface below get a real path.
            if ("file".equals(imageUri.getScheme())) {
                tmp_file = new File(imageUri.getPath());
            } else {
                InputStream content = context.getContentResolver().openInputStream(imageUri);
                tmp_file = File.createTempFile("delme", ".jpg", context.getCacheDir());
                is_temp_copy = true;
                GlobalUtils.copyStream(content, new FileOutputStream(tmp_file), true);
                // Points the bounds pass below at the copy, and the copy is always deleted
                // afterwards.
                imageUri = Uri.fromFile(tmp_file);
                delete_after_decoding = true;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            InputStream content2 = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(content2, null, opts);
            content2.close();
            opts.inJustDecodeBounds = false;
            // Downsample by powers of two until the shorter side fits the requested size
            opts.inSampleSize = 1;
            // Example: a 3000x2000 image with size 300 gives imageSize 2000; 2000, 1000 and 500
            // all exceed 300, so inSampleSize ends at 8 and decodes about 375x250.
            int imageSize = Math.min(opts.outWidth, opts.outHeight);
            while (imageSize / opts.inSampleSize > size)
                opts.inSampleSize *= 2;
            InputStream content3 = new FileInputStream(tmp_file);
            logo = BitmapFactory.decodeStream(content3, null, opts);
            content3.close();
        } catch (IOException e) {
            logo = null;
            Log.w("users", e, "Cannot decode logo image");
        }
        if (logo != null) {
            Bitmap processedLogo;
            // Center-crop to a square
            if (logo.getWidth() != logo.getHeight()) {
                // Example: for 375x250, side 375 is not below height 250, so x becomes (375-250)/2
                // = 62, y 0 and side 250.
                int side = logo.getWidth();
                int y, x;
                int ht = logo.getHeight();
                if (side < ht) {
                    y = (ht - side) / 2;
                    x = 0;
                } else {
                    x = (side - ht) / 2;
                    y = 0;
                    side = ht;
                }
                processedLogo = Bitmap.createBitmap(logo, x, y, side, side);
                // createBitmap can return the source bitmap itself, so it is recycled only when a
                // new one came back.
                if (processedLogo != logo) {
                    logo.recycle();
                }
            } else
                processedLogo = logo;
            Matrix m = new Matrix();
            try {
                // Rotates about the centre, which keeps the square crop inside its bounds;
                // orientations other than the three rotations leave the matrix as identity.
                int orientation = new ExifInterface(tmp_file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int x = processedLogo.getWidth();
                int y = processedLogo.getHeight();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    m.setRotate(90, x/2, y/2);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    m.setRotate(180, x/2, y / 2);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    m.setRotate(270, x/2, y / 2);
            } catch (IOException e) {
                // On EXIF failure the identity matrix stays, so the image is only scaled, not
                // rotated.
                Log.w("users", e, "Cannot exif logo image");
            }
            try {
                // Scale is applied after any rotation; the crop is square, so both factors match,
                // e.g. 300/250 = 1.2 for the example above.
                m.postScale(size/ (float) processedLogo.getWidth(), size/ (float) processedLogo.getHeight());
                Bitmap scaledLogo = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(scaledLogo);
                c.drawBitmap(processedLogo, m, null);
                processedLogo.recycle();
                processedLogo = scaledLogo;
            } catch (Exception e) {
                // If this fails, processedLogo is still the cropped bitmap at its decoded size,
                // and that is returned.
                Log.w("users", e, "Cannot scale/rotate logo image");
            }
            logo = processedLogo;
        } else {
            // Returns before the cleanup below; only a temporary cache copy is deleted when
            // decoding gave no bitmap.
            if (is_temp_copy && tmp_file != null)
                tmp_file.delete();
            return null;
        }
        // A temp copy is always deleted here; a file URI's own file only when removeUri was true.
        if (delete_after_decoding && tmp_file != null)
            tmp_file.delete();
        return logo;
    }

    /**
     * Replaces any existing logo; returns false on null input or an IOException while writing.
     */
    public boolean saveLogoToFile(PBUser user, Bitmap logo) {
        if (user == null || logo == null) {
            return false;
        }
        try{
            File f = getLogoFile(user);
            if (f.exists())
                f.delete();
            // Creates the profile directory so the first save for a new profile can open the
            // stream.
            f.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect.
            logo.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            Log.w("users", e, "Cannot save logo image");
            return false;
        }
    }

    private File getLogoFile(PBUser user) {
        // The path is the profile directory followed by /pblogo.png.
        String filename = GlobalUtils.getProfileDir(user) + LOGO_FILE_PATH;
        return new File(filename);
    }

    /**
     * Converts a dimension resource to whole pixels for the current display density.
     */
    public static int getImageSize(Context context, int dpRes) {
        return context.getResources().getDimensionPixelSize(dpRes);
    }
}
