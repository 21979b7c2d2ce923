/*
 * Runs the request once and caches the response. A restart delivers the cached answer without
 * calling the server again, and only a reset clears it so that the next start reloads.
 */
package com.cyvevo.readrate;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Runs one ReadRate request off the main thread and keeps its answer for the screen.
 */
public class RRLoader extends AsyncTaskLoader<RRResponse> {
    private final RRBaseRequest mRequest;
    private RRResponse mResponse;

    public RRLoader(Context context, RRBaseRequest request) {
        super(context);
        mRequest = request;
    }

    @Override
    public RRResponse loadInBackground() {
        return onLoadInBackground();
    }

    @Override
    protected RRResponse onLoadInBackground() {
        // A loader built without a request delivers null.
        return mRequest != null ? mRequest.execute() : null;
    }

    @Override
    public void deliverResult(RRResponse data) {
        mResponse = data;
        // The result is cached even while the loader is stopped, so an answer that finishes then
        // is handed over at the next start.
        if (isStarted()) super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (mResponse != null) deliverResult(mResponse);
        else forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mResponse = null;
    }
}
