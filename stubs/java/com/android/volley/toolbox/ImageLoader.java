package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ImageLoader of the modified Volley library the older store was built with
 * (com.android.volley:volley 1.2.1 lacks the NetworkImageView members the code calls): fetches an
 * image over HTTP on a worker thread, keeps it in the given cache and hands it over on the main
 * thread.
 */
public class ImageLoader {

    /** The cache of decoded images, keyed by address. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** Gets the image, or null when it could not be had. */
    public interface ImageListener {
        void onResponse(String url, Bitmap bitmap);
    }

    private final ImageCache mCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public ImageLoader(ImageCache cache) {
        mCache = cache;
    }

    public void get(final String url, final ImageListener listener) {
        Bitmap cached = mCache != null ? mCache.getBitmap(url) : null;
        if (cached != null) {
            listener.onResponse(url, cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = con.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        con.disconnect();
                    }
                } catch (Exception ignored) {
                }
                if (bitmap != null && mCache != null) mCache.putBitmap(url, bitmap);
                final Bitmap result = bitmap;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(url, result);
                    }
                });
            }
        });
    }
}
