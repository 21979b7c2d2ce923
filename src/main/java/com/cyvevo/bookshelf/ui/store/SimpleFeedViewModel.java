package com.cyvevo.bookshelf.ui.store;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.data.library.OpdsDataSource;
import com.cyvevo.bookshelf.data.library.SimpleFeedDataSource;
import com.cyvevo.bookshelf.ui.RefreshableViewModel;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.opds.model.Feed;

import org.json.JSONArray;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A screen's model over one feed document at {@link #getUrl()}: the feed (or one complete entry)
 * as it arrives, the loading state, and the messages the load leaves for the screen.
 */
public abstract class SimpleFeedViewModel extends RefreshableViewModel {
    public final MutableLiveData<Feed> feedContent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> needLogin = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> showProgressBar = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Event<String>> showToast = new MutableLiveData<>();
    public final MutableLiveData<Event<Integer>> showToastRes = new MutableLiveData<>();
    public final MutableLiveData<Event<Boolean>> showReloginDialog = new MutableLiveData<>();

    /** The address of the feed (or entry, or store list) this screen shows. */
    public abstract String getUrl();

    /** A load began; the screen shows its progress until the load ends. */
    public void onRefreshStart(Object source) {
        showProgressBar.postValue(Boolean.TRUE);
    }

    public void onRefreshStop(Object source) {
        showProgressBar.postValue(Boolean.FALSE);
    }

    /** The loaded feed, or null when it could not be had. */
    public void postFeed(Feed feed) {
        feedContent.postValue(feed);
    }

    public void loadFeed() {
        new SimpleFeedDataSource(this, getUrl()).listFeeds(true);
    }

    public void loadEntry() {
        new SimpleFeedDataSource(this, getUrl()).listEntry();
    }

    /** Reads the list of stores (a JSON array) at the address and hands it to postStores. */
    public void loadStores() {
        final String url = getUrl();
        if (url == null || url.isEmpty()) return;
        onRefreshStart(this);
        OpdsDataSource.theOPDSClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("StoreSource", e, "Error loading the store list: %s", url);
                showToast.postValue(new Event<>(e.getLocalizedMessage()));
                onRefreshStop(SimpleFeedViewModel.this);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    postStores(response.isSuccessful() && response.body() != null ? new JSONArray(response.body().string()) : null);
                } catch (Exception e) {
                    Log.e("StoreSource", e, "Error reading the store list: %s", url);
                    postStores(null);
                } finally {
                    response.close();
                    onRefreshStop(SimpleFeedViewModel.this);
                }
            }
        });
    }

    /** The stores read by loadStores (null when none could be read); a store chooser shows them. */
    public void postStores(JSONArray stores) {
    }
}
