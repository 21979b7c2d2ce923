/*
 * Binds to GeneratorThumbnailService as soon as it is built and hands out the remote
 * GeneratorThumbnail interface. A one-count latch is released by whichever comes first: connect,
 * disconnect or release. prepare blocks until that release, so the expected order is construct,
 * prepare, getGeneratorThumbnail, then release. The interface is still null if the latch was
 * released by a disconnect or by release before any connection.
 */
package com.cyvevo.books.dataholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class ThumbGeneratorClient {
    private GeneratorThumbnail mGeneratorThumbnail;
    private boolean mBound;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGeneratorThumbnail = null;
            mLatch.countDown();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGeneratorThumbnail = GeneratorThumbnail.Stub.asInterface(service);
            mLatch.countDown();
        }

    };
    /**
     * There is a single count, so only the first countDown matters; after it, prepare returns at
     * once.
     */
    private CountDownLatch mLatch = new CountDownLatch(1);

    public ThumbGeneratorClient(Context context) {
        bind(context);
    }

    public void prepare() {
        try {
            // Connection callbacks arrive on the main thread, so calling this there would wait for
            // a callback that can never run.
            mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored so callers can see it; the interface may still be
            // null at this point.
            Thread.currentThread().interrupt();
        }
    }
    
    public void release(Context context) {
        unbind(context);
        // Frees any thread blocked in prepare even when no connection ever arrived.
        mLatch.countDown();
    }
    
    public GeneratorThumbnail getGeneratorThumbnail() {
        return mGeneratorThumbnail;
    }
    
    private void bind(Context context) {
        Intent intent = new Intent("com.cyvevo.books.dataholder.action.BIND_THUMBNAIL_GENERATOR");
        intent.setClass(context, GeneratorThumbnailService.class);
        // If bindService returns false, no callback follows, and only release can free a waiting
        // prepare.
        mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbind(Context context) {
        // Unbinding happens only while the binding is held; errors from unbindService are
        // ignored.
        if(mBound) {
            mBound = false;
            try {
                context.unbindService(mConnection);
            } catch(Throwable ee) {
            }
        }
    }
}
