package com.cyvevo.bookstall.simpleandroid.client;

import android.graphics.Bitmap;

import com.cyvevo.bookshelf.lib.BookT;

/**
 * Wait for bitmap load from web
 */
public interface BitmapWaiter {
    /**
     * Called on the main thread from onPostExecute; bitmap is null when no cover could be fetched
     * or decoded.
     */
    void onBitmapGenerated(BookT instance, Bitmap bitmap);
}
