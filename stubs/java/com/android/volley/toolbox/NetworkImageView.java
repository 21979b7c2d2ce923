package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the NetworkImageView of the modified Volley library the older store was built with:
 * shows the image at an address through an {@link ImageLoader}, a default drawable and background
 * while it loads, and the error background when it can't be had.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    private Drawable mDefaultImage;
    private int mDefaultBackgroundId;
    private int mErrorBackgroundId;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url, ImageLoader loader) {
        mUrl = url;
        setImageDrawable(mDefaultImage);
        if (mDefaultBackgroundId != 0) setBackgroundResource(mDefaultBackgroundId);
        if (TextUtils.isEmpty(url) || loader == null) {
            if (mErrorBackgroundId != 0) setBackgroundResource(mErrorBackgroundId);
            return;
        }
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(String loadedUrl, Bitmap bitmap) {
                if (!loadedUrl.equals(mUrl)) return; // the view shows another address by now
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else if (mErrorBackgroundId != 0) {
                    setBackgroundResource(mErrorBackgroundId);
                }
            }
        });
    }

    public String getImageUrl() {
        return mUrl;
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mDefaultImage = drawable;
    }

    public void setDefaultBackroundId(int resId) {
        mDefaultBackgroundId = resId;
    }

    public void setErrorBackgroundResId(int resId) {
        mErrorBackgroundId = resId;
    }
}
