/*
 * Wraps a Listener as a View.OnLongClickListener that passes the source id given at construction
 * and returns the Listener's result as whether the long click was consumed.
 */
package com.cyvevo.bookshelf.generated.callback;

import android.view.View;

public final class OnLongClickListener implements View.OnLongClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnLongClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public boolean onLongClick(android.view.View v) {
        return mListener._internalCallbackOnLongClick(mSourceId, v);
    }

    public interface Listener {
        boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0);
    }
}
