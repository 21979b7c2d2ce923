/*
 * Loader whose background step only calls the optional callback's onThumbnailLoadInBackground and
 * always returns a null response.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.content.Context;

import com.cyvevo.readrate.RRLoader;
import com.cyvevo.readrate.RRResponse;

class RRThumbnailLoader extends RRLoader {

	interface OnThumbnailLoaderCallback {
		void onThumbnailLoadInBackground();
	};

	private OnThumbnailLoaderCallback mCallback;

	RRThumbnailLoader(Context context, OnThumbnailLoaderCallback callback) {
		super(context, null);
		mCallback = callback;
	}

	@Override
	protected RRResponse onLoadInBackground() {
		// The callback may be null, and the load then does nothing.
		if(mCallback != null) {
			mCallback.onThumbnailLoadInBackground();
		}
		return null;
	}
}
