/*
 * Narrows the return type of Glide's RequestBuilder option and load methods to GlideRequest, so a
 * chain such as load(url).override(w, h).priority(p) keeps this type from start to end. Every
 * override delegates to the superclass method with the same arguments and casts its result, adding
 * no state of its own. Instances can only be built inside this package, and because the superclass
 * is used raw, the resource type is not checked by the compiler.
 */
package com.cyvevo.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * {@link RequestBuilder} whose option methods return {@code GlideRequest} for chaining.
 */
public class GlideRequest extends RequestBuilder implements Cloneable
{
    /**
     * The constructor is package-private, so these builders can only be created from within
     * com.cyvevo.reader. The raw transcodeClass means the resource type is not checked at compile
     * time.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override below follows this pattern. The cast relies on the base method returning this
     * builder or a copy made through clone, whose runtime class is still GlideRequest. If a base
     * method returned any other builder type, the cast would throw ClassCastException.
     */
    @Override
    public GlideRequest sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest useAnimationPool(boolean flag) {
        return (GlideRequest) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest priority(Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override
    public GlideRequest fallback(int resourceId) {
        return (GlideRequest) super.fallback(resourceId);
    }

    @Override
    public GlideRequest error(Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    @Override
    public GlideRequest error(int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    @Override
    public GlideRequest skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequest override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override
    public GlideRequest signature(Key signature) {
        return (GlideRequest) super.signature(signature);
    }

    /**
     * Option and value are raw here, so the compiler does not check that the value has the type
     * the option expects.
     */
    @Override
    public GlideRequest set(Option option, Object value) {
        return (GlideRequest) super.set(option, value);
    }

    @Override
    public GlideRequest decode(Class clazz) {
        return (GlideRequest) super.decode(clazz);
    }

    @Override
    public GlideRequest downsample(DownsampleStrategy strategy) {
        return (GlideRequest) super.downsample(strategy);
    }

    @Override
    public GlideRequest timeout(int timeout) {
        return (GlideRequest) super.timeout(timeout);
    }

    @Override
    public GlideRequest optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    public GlideRequest fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    public GlideRequest optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    public GlideRequest transform(Transformation transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    /**
     * After lock, a later option call on a builder that is not auto-cloning makes Glide throw
     * IllegalStateException, so all options must be set before this call.
     */
    @Override
    public GlideRequest lock() {
        return (GlideRequest) super.lock();
    }

    /**
     * Copies the settings made in the given options object onto this builder, and those settings
     * replace the ones already here.
     */
    @Override
    public GlideRequest apply(BaseRequestOptions requestOptions) {
        return (GlideRequest) super.apply(requestOptions);
    }

    /**
     * listener replaces any listeners set earlier, while addListener below appends one. Calling
     * listener after addListener therefore drops the listeners that were added.
     */
    @Override
    public GlideRequest listener(RequestListener requestListener) {
        return (GlideRequest) super.listener(requestListener);
    }

    @Override
    public GlideRequest addListener(RequestListener requestListener) {
        return (GlideRequest) super.addListener(requestListener);
    }

    /**
     * The given builder runs as its own request, and only when this request fails.
     */
    @Override
    public GlideRequest error(RequestBuilder requestBuilder) {
        return (GlideRequest) super.error(requestBuilder);
    }

    /**
     * load(Object) takes models that have no typed overload, while the Bitmap and String overloads
     * below choose Glide's handling for those specific types.
     */
    @Override
    public GlideRequest load(Object object) {
        return (GlideRequest) super.load(object);
    }

    @Override
    public GlideRequest load(Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    public GlideRequest load(String string) {
        return (GlideRequest) super.load(string);
    }

    /**
     * The copy has its own options, so changing the copy leaves this builder unchanged. Start from
     * clone() when a shared builder must not be altered by a chain.
     */
    @Override
    public GlideRequest clone() {
        return (GlideRequest) super.clone();
    }
}
