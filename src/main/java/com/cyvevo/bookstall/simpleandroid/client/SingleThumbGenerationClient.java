/*
 * Fetches one book's cover thumbnail from the cloud in the background and hands the decoded bitmap
 * to a BitmapWaiter. doInBackground runs off the UI thread, tries each cloud account that holds
 * the cover until one download returns bytes, and decodes them. onPostExecute then runs on the UI
 * thread and passes the result, which may be null, to the listener together with the book.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.util.Utils;

public class SingleThumbGenerationClient extends AsyncTask<Void, Void, Bitmap> {

    private final BookT mBook;
    private BitmapWaiter mListener;

    public SingleThumbGenerationClient(BookT bookT, BitmapWaiter listener) {
        mBook = bookT;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            byte[] imgArray = null;
            {   // try download from cloud:
                // With no connection the loop is skipped and imgArray stays null, so the task
                // delivers null.
                if (Utils.isInternetConnected(GlobalUtils.getApplication())) {
                    for (CloudAccount account: CloudAccount.getAllAccounts()) {
                        if (!mBook.hasCoverInCloud(account))
                            continue;
                        Cloud cloud = Cloud.getInstance(account.getCloudID());
                        if (cloud == null)
                            continue;
                        imgArray = cloud.downloadThumb(account, mBook);
                        if (imgArray != null) {     // thumbnail downloaded successfully
                            break;
                        }
                    }
                }
            }
            Bitmap bitfromArray = null;
            // An empty array is treated like a failed download: decodeByteArray is not called and
            // null is returned.
            if (imgArray != null && imgArray.length > 0)
                bitfromArray = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
            return bitfromArray;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mListener.onBitmapGenerated(mBook, bitmap);
    }
}
