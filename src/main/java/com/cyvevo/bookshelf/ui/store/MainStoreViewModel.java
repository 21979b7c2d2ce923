package com.cyvevo.bookshelf.ui.store;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.cloud.StoreCloud;

import org.json.JSONObject;

/**
 * The store's home catalog: the feed of the chosen store (kept under the store settings as JSON
 * with its "url"), or the audiobook feed while the audio mode is on.
 */
public class MainStoreViewModel extends SimpleFeedViewModel {
    /** The key (after the store settings' prefix) of the chosen store's catalog, as JSON. */
    public static final String catalogUrlPref = ".catalog";
    private static final String thumbnailSizePref = ".thumbnail_size";

    public final MutableLiveData<Integer> thumbnailSize = new MutableLiveData<Integer>(
            NavActivity.getSharedPreferences().getInt(DataSourceFactory.storePrefix + thumbnailSizePref, 5)) {
        @Override
        public void setValue(Integer value) {
            super.setValue(value);
            if (value != null)
                NavActivity.getSharedPreferences().edit().putInt(DataSourceFactory.storePrefix + thumbnailSizePref, value).apply();
        }
    };
    public final MutableLiveData<Boolean> isAudioMode = new MutableLiveData<>(Boolean.FALSE);
    /** The store account the shown feed was loaded for; a new one reloads the feed. */
    public String storeAccount;
    private String audioUrl;

    /** The store's search, for a feed that names none (as StoreActivity's search links). */
    public static String getSearchTemplate() {
        return StoreCloud.getBaseStoreContentUrl() + "pbook/opensearch/search?q={searchTerms}";
    }

    /** The audio feed names its own search; without it the store's search is used. */
    public static String getSearchTemplateForAudio() {
        return getSearchTemplate();
    }

    @Override
    public String getUrl() {
        if (isAudioMode() && audioUrl != null) return audioUrl;
        String json = NavActivity.getSharedPreferences().getString(DataSourceFactory.storePrefix + catalogUrlPref, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json).getString("url");
            } catch (Exception ignored) {
            }
        }
        return StoreCloud.getBaseStoreContentUrl() + "pbook/opds/home";
    }

    public boolean isAudioMode() {
        return Boolean.TRUE.equals(isAudioMode.getValue());
    }

    public void enableAudioMode(String url) {
        audioUrl = url;
        isAudioMode.setValue(Boolean.TRUE);
    }

    public void disableAudioMode() {
        isAudioMode.setValue(Boolean.FALSE);
    }

    public boolean isLoggedIn() {
        return StoreCloud.getStoreRESTAccount() != null && !StoreCloud.getStoreRESTAccount().needRelogin;
    }

    @Override
    public void invalidate() {
        loadFeed();
    }
}
